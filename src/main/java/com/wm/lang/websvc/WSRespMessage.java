package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;

import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;

public class WSRespMessage extends WSMessage 
{
	/** A NVPair key for the body node.  Applies only to WSRespMessage.             <p> */
	public static final String KEY_WSRESP_BODY = "body";
	/** A NVPair key for the header nodes.  Applies only to WSRespMessage.           <p> */
	public static final String KEY_WSRESP_HEADERS = "headers";
	/** A NVPair key for the fault nodes.  Applies only to WSRespMessage.            <p> */
	public static final String KEY_WSRESP_FAULTS = "faults";

	/**
	 * Constructs a new WSRespMessage in the specified namespace. All properties are
	 * initialized to empty or "false" values.
	 * 
	 * @param namespace The namespace in which this WSRespMessage resides.
	 */
	public WSRespMessage(Namespace namespace)
	{
		super(namespace, WS_RESP_MSG);
	}

	/**
	 * Creates a new WSRespMessage and loads it from the specified IData object.
	 * All properties are initialized to empty or "false" values.
	 * 
	 * @param data
	 *            Values for this WSRespMessage in an IData object.
	 * @return A new WSRespMessage.
	 * @param namespace
	 *            The namespace in which this WSRespMessage resides.
	 */
	public static WSRespMessage create(IData data, Namespace namespace)
	{
		WSRespMessage resp = new WSRespMessage(namespace);
		resp.setFromData(data);
		return resp;
	}
	
	public void toDefinition(Definition definition, WSDLElement parent, WSDLElement bindingparent,
			NSWSDescriptor wsd, String portType) 
	throws WSDLException
	{
		//Binding output is attached only if needed
		BindingOutput bindingoutput = definition.createBindingOutput();
		
		Output output = null;
		//Body
		if (this.getWSBody() != null && this.getWSBody().getName() != null && 
				wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) {

			output = definition.createOutput();
			
			this.getWSBody().toDefinition(definition, output, bindingoutput, wsd, portType);
		}
		
		//Must build the message nodes first - Headers
		boolean headerfound = false;
		WSHeader[] wsheaders = this.getWSHeaders();
		// Header messages are written before faults and before the output is attached. A header is
		// included for type 1, or when added by the client.
		for (int h=0; h<wsheaders.length; h++)
			if ((wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) ||
					(wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER && wsheaders[h].isAddedByClient())) {
				wsheaders[h].toDefinition(definition, definition, bindingoutput, wsd);
				headerfound = true;
			}
				
		//Fault - Before OPERATION
		boolean faultfound = false;
		WSFault[] wsfaults = this.getFaults();
		for (int f=0; f<wsfaults.length; f++)
			//Disregard faults not added by client unless the descriptor is of type 1
			if ((wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) || 
					(wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER && wsfaults[f].isAddedByClient())) {
				wsfaults[f].toDefinition(definition, parent, bindingparent, wsd);
				faultfound = true;
			}
		
		//Do this only if there is a body message or any headers or faults
		if (output != null && output.getMessage() != null) {
			((Operation)parent).setOutput(output);
			((BindingOperation)bindingparent).setBindingOutput(bindingoutput);
		}
		else if (headerfound || faultfound) {
			((BindingOperation)bindingparent).setBindingOutput(bindingoutput);
		}
	}
}
