/*
 * Builds JAXRPCException instances for handler failures. The plain overloads wrap a message or a
 * cause directly. The typed overloads pass the handler type to getExceptionBundleClass and
 * getErrorMsg, so each exception gets a bundle class and a matching message key, together with the
 * source id and any parameter, substitution objects or cause. For example, SERVICE_HANDLER with
 * HANDLER_NOT_FOUND gives ServiceHandlerExceptionBundle and its SERVICE_HANDLER_NOT_FOUND key.
 */
package com.wm.soap.handler;

import com.wm.lang.jaxrpc.JAXRPCException;
import com.wm.lang.jaxrpc.resources.JAXRPCExceptionBundle;
import com.wm.soap.handler.resources.ServiceHandlerExceptionBundle;

public class HandlerExceptionErrorMsgUtil {
	
	public static JAXRPCException buildJAXRPCException() {
		// The three plain overloads do no bundle lookup and need no handler type.
		return new  JAXRPCException();
	}
	
	public static JAXRPCException buildJAXRPCException(String msg) {
		return new  JAXRPCException(msg);
	}
	
	public static JAXRPCException buildJAXRPCException(Throwable t) {
		return new  JAXRPCException(t);
	}
	
	/**
	 *  @args:  sourceId：<class full name>.<method name>
	 *          parameter:  this exception parm represents.
	 */
	public static JAXRPCException buildJAXRPCException(HandlerType handlerType, HandlerExceptionErrorMsgType errorMsgType, String sourceId, String parameter) {
		// The bundle and the key are chosen by the same test on handler type, so the key always
		// comes from the chosen bundle.
		Class bundleClass = getExceptionBundleClass(handlerType);
		return new  JAXRPCException(bundleClass, getErrorMsg(handlerType, errorMsgType), sourceId, parameter);
	}
	
	/**
	 *  @args:  sourceId：<class full name>.<method name>
	 */
	public static JAXRPCException buildJAXRPCException(HandlerType handlerType, HandlerExceptionErrorMsgType errorMsgType, String sourceId) {
		Class bundleClass = getExceptionBundleClass(handlerType);
		return new  JAXRPCException(bundleClass,  getErrorMsg(handlerType, errorMsgType), sourceId);
	}
	
	/**
	 *  @args:  sourceId：<class full name>.<method name> 
	 *          subs: objects that's toString() is an element of the Exception message. 
	 */
	public static JAXRPCException buildJAXRPCException(HandlerType handlerType, HandlerExceptionErrorMsgType errorMsgType, String sourceId, Object[] subs) {
		Class bundleClass = getExceptionBundleClass(handlerType);
		return new  JAXRPCException(bundleClass, getErrorMsg(handlerType, errorMsgType), sourceId, subs);
	}
	
	/**
	 *  @args:  sourceId：<class full name>.<method name> 
	 *          t   Exception (usually Throwable) 
	 *          subs: objects that's toString() is an element of the Exception message. 
	 */
	public static JAXRPCException buildJAXRPCException(HandlerType handlerType, HandlerExceptionErrorMsgType errorMsgType, String sourceId, Throwable t, Object[] subs) {
		Class bundleClass = getExceptionBundleClass(handlerType);
		return new  JAXRPCException(bundleClass, getErrorMsg(handlerType, errorMsgType), sourceId, t, subs);
	}
	
	private static Class getExceptionBundleClass(HandlerType handlerType) {
		Class bundleClass = null;
		// Only JAXRPC_HANDLER selects the JAX-RPC bundle. Because the test is an identity
		// comparison, SERVICE_HANDLER and a null type both fall through to the service-handler
		// bundle.
		if (HandlerType.JAXRPC_HANDLER == handlerType) {
			bundleClass = JAXRPCExceptionBundle.class;
		}
		else {
			bundleClass = ServiceHandlerExceptionBundle.class;
		}
		return bundleClass;
	}
	
	private static String getErrorMsg(HandlerType handlerType,HandlerExceptionErrorMsgType errorMsgType) {
		String errorMsg = null;
		// Switching on a null errorMsgType throws NullPointerException. Each of the six constants
		// has a case, and each case chooses the JAX-RPC or service-handler key with the same test
		// used in getExceptionBundleClass.
		switch(errorMsgType)
		{
			case HANDLER_ALREADY_REGISTERED:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_ALREADY_REGISTERED;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_ALREADY_REGISTERED;
				}
				break;	
			case HANDLER_INIT_ERROR:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_INIT_ERROR;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_INIT_ERROR;
				}
				break;
			case HANDLER_DESTROY_ERROR:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_DESTROY_ERROR;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_DESTROY_ERROR;
				}
				break;
			case HANDLER_NOT_REGISTERED:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_NOT_REGISTERED;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_NOT_REGISTERED;
				}
				break;	
			case HANDLER_NOT_FOUND:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_NOT_FOUND;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_NOT_FOUND;
				}
				break;	
			case HANDLER_QNAME_NOT_FOUND:
				if (HandlerType.JAXRPC_HANDLER == handlerType) {
					errorMsg = JAXRPCExceptionBundle.JAX_HANDLER_QNAME_NOT_FOUND;
				}
				else {
					errorMsg = ServiceHandlerExceptionBundle.SERVICE_HANDLER_QNAME_NOT_FOUND;
				}
				break;	
		}
		return errorMsg;
	}
}
