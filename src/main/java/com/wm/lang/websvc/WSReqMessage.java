package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;

public class WSReqMessage extends WSMessage 
{
	/** A NVPair key for the body node.  Applies only to WSReqMessage.            <p> */
	public static final String KEY_WSREQ_BODY = "body";
	/** A NVPair key for the header nodes.  Applies only to WSReqMessage.         <p> */
	public static final String KEY_WSREQ_HEADERS = "headers";
	/** A NVPair key for the fault nodes.  Applies only to WSReqMessage.          <p> */
	public static final String KEY_WSREQ_FAULTS = "faults";

	/**
	 * Constructs a new WSReqMessage in the specified namespace. All properties are
	 * initialized to empty or "false" values.
	 * 
	 * @param namespace The namespace in which this WSReqMessage resides.
	 */
	public WSReqMessage(Namespace namespace)
	{
		super(namespace, WS_REQ_MSG);
	}

	/**
	 * Creates a new WSReqMessage and loads it from the specified IData object.
	 * All properties are initialized to empty or "false" values.
	 * 
	 * @param data
	 *            Values for this WSReqMessage in an IData object.
	 * @return A new WSReqMessage.
	 * @param namespace
	 *            The namespace in which this WSReqMessage resides.
	 */
	public static WSReqMessage create(IData data, Namespace namespace)
	{
		WSReqMessage req = new WSReqMessage(namespace);
		req.setFromData(data);
		return req;
	}
	
	public void toDefinition(Definition definition, WSDLElement parent, WSDLElement bindingparent,
			NSWSDescriptor wsd, String portType) 
	throws WSDLException
	{
		//Binding input is attached only if needed
		BindingInput bindinginput = definition.createBindingInput();
		
		Input input = null;
		//Body
		if (this.getWSBody() != null && this.getWSBody().getName() != null && 
				wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) {
			input = definition.createInput();
			
			this.getWSBody().toDefinition(definition, input, bindinginput, wsd, portType);
		}
		
		//Must add the message nodes first - Headers
		boolean headerfound = false;
		WSHeader[] wsheaders = this.getWSHeaders();
		// Header messages are written before faults and before the input is attached. A header is
		// included for type 1, or when added by the client.
		for (int h=0; h<wsheaders.length; h++)
			if ((wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) ||
					(wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER && wsheaders[h].isAddedByClient())) {
				wsheaders[h].toDefinition(definition, definition, bindinginput, wsd);
				headerfound = true;
			}
				
		
		//Fault - Before OPERATION
		boolean faultfound = false;
		WSFault[] wsfaults = this.getFaults();
		for (int h=0; h<wsfaults.length; h++)
			//Disregard faults not added by client unless the descriptor is of type 1
			if ((wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) ||
					(wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER && wsfaults[h].isAddedByClient())) {
				wsfaults[h].toDefinition(definition, parent, bindingparent, wsd);
				faultfound = true;
			}

		//Do this only if there is a body message or any headers or faults
		if (input != null && input.getMessage() != null) {
			((Operation)parent).setInput(input);
			((BindingOperation)bindingparent).setBindingInput(bindinginput);
		}
		else if (headerfound || faultfound) 
			((BindingOperation)bindingparent).setBindingInput(bindinginput);		
	}
}
