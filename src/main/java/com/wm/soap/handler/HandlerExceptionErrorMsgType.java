/*
 * Failure kinds that HandlerExceptionErrorMsgUtil maps to a message key for each handler type.
 */
package com.wm.soap.handler;

public enum HandlerExceptionErrorMsgType {
	HANDLER_ALREADY_REGISTERED,
	HANDLER_INIT_ERROR,
	HANDLER_DESTROY_ERROR,
	HANDLER_NOT_REGISTERED,
	HANDLER_NOT_FOUND,
	HANDLER_QNAME_NOT_FOUND;
}
