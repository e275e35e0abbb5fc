package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.NCName;

import java.util.Arrays;

import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Output;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

/**
 * Defines the body element of a message used in a SOAP interface: the document type, service
 * signature or external schema element the body carries.
 * This class is a subclass of {@link WSElement WSElement}.
 */
public class WSBody extends WSElement
{
	/**
	 * Constructs a new WSBody in the specified namespace. All properties are initialized to
	 * empty values.
	 *
	 * @param namespace The namespace in which this WSBody resides.
	 */
	public WSBody(Namespace namespace)
	{
		super(namespace, WS_BODY);
	}

	/**
	 * Constructs the body of a service's request or response: it carries the service's input
	 * (isInput true) or output signature under the given name.
	 */
	public WSBody(String name, NSService service, boolean isInput)
	{
		super(service.getNamespace(), WS_BODY);
		setName(name);
		// The record is named by the service's full name, typed as its input or output signature.
		setNSRecord(service.getNSName().getFullName(),
				isInput ? TYPE_SERVICE_SIGNATURE_IN : TYPE_SERVICE_SIGNATURE_OUT);
	}

	/**
	 * Creates a new WSBody and loads it from the specified IData object.
	 *
	 * @param data Values for this WSBody in an IData object.
	 * @param namespace The namespace in which this WSBody resides.
	 * @return A new WSBody.
	 */
	public static WSBody create(IData data, Namespace namespace)
	{
		WSBody body = new WSBody(namespace);
		body.setFromData(data);
		return body;
	}

	/**
	 * Adds the body's message to the definition, points the operation's input or output at it,
	 * and adds a soap:body with the descriptor's use (and, except for document/literal and
	 * rpc/literal, its namespace) to the binding input or output.
	 */
	public void toDefinition(Definition definition, WSDLElement parent, WSDLElement bindingparent,
			NSWSDescriptor wsd, String portType)
	throws WSDLException
	{
		NSRecord nsr = getNSRecord();
		// With no record, nothing is added to the definition and the operation gets no message.
		if (nsr == null)
			return;

		String localName = nsr.getName();
		// An unresolved or blank namespace falls back to the descriptor's target namespace.
		String namespace = wsd.resolveTargetNamespace(this);
		if (namespace == null || namespace.trim().equals(""))
			namespace = wsd.getTargetNamespace();

		wsd.formatMessageFragment(this, localName);

		// A message name unique in the descriptor: the port type and the body's name.
		String messageName = NCName.encode(portType + "_" + localName);
		// The message lives in the descriptor's target namespace even when the body's namespace
		// differs; the body's namespace goes to the part.
		QName messageQName = new QName(wsd.getTargetNamespace(), messageName, wsd.getDefaultPrefix());

		// A document body refers to its element; a signature body is written from its fields.
		String type = (getDocType() != null) ? "DOCBODY" : "BODY";

		// An existing message of the name is reused without parsing this record, so bodies with
		// the same port type and name share one message, e.g. "P" and "in" both give P_in.
		Message msg = definition.getMessage(messageQName);
		if (msg == null) {
			msg = definition.createMessage();
			msg.setQName(messageQName);
			msg.setUndefined(false);
			wsd.parseNSRecord(definition, msg, nsr, type, null,
					com.wm.util.QName.create(namespace, localName));
			definition.addMessage(msg);
		}

		// For any other parent the message is still added, but nothing points at it.
		if (parent instanceof Input)
			((Input)parent).setMessage(msg);
		else if (parent instanceof Output)
			((Output)parent).setMessage(msg);

		String soapns = "http://schemas.xmlsoap.org/wsdl/soap/";
		// Only the exact string "SOAP 1.2 Protocol" selects the SOAP 1.2 binding namespace;
		// anything else, null included, gives SOAP 1.1.
		if ("SOAP 1.2 Protocol".equals(wsd.getSOAPProtocol()))
			soapns = "http://schemas.xmlsoap.org/wsdl/soap12/";

		// The extension is registered for BindingInput unless the binding parent is a
		// BindingOutput.
		Class clazz = javax.wsdl.BindingInput.class;
		if (bindingparent instanceof BindingOutput)
			clazz = BindingOutput.class;

		WSSOAPBody soapbody = new WSSOAPBody(wsd.createExtension(clazz, new QName(soapns, "body")));
		String styleAndUse = wsd.getBinderStyleAndUse();
		// Only rpcenc is encoded, and it carries the SOAP encoding style. Every style except
		// doclit and rpclit also gets the namespace. Both comparisons ignore case.
		boolean encoded = styleAndUse.equalsIgnoreCase("rpcenc");
		soapbody.setUse(encoded ? "encoded" : "literal");
		if (!styleAndUse.equalsIgnoreCase("doclit") && !styleAndUse.equalsIgnoreCase("rpclit"))
			soapbody.setNamespaceURI(namespace);
		if (encoded)
			soapbody.setEncodingStyles(Arrays.asList(new String[]{"http://schemas.xmlsoap.org/soap/encoding/"}));

		// The element is recorded with the descriptor as well as added to the binding input or
		// output.
		wsd.getSOAPObjectsVector().add(soapbody.getElement());
		bindingparent.addExtensibilityElement(soapbody.getElement());
	}
}
