package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.NCName;
import com.wm.util.Values;

import java.util.Arrays;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

/**
 * Defines a header message element used in a SOAP interface.
 * This class is a subclass of
 * {@link WSElement WSElement}.
 */
public class WSHeader extends WSElement
{
	/** A NVPair key for the mustUnderstand parameter.  Applies only to WSHeader.  <p> */
	public static final String KEY_WSH_MUST_UNDERSTAND = "mustUnderstand";
	/** A NVPair key for the actor parameter.  Applies only to WSHeader.             <p> */
	public static final String KEY_WSH_ACTOR = "actor";
	/** A NVPair key for the role parameter.  Applies only to WSHeader.              <p> */
	public static final String KEY_WSH_ROLE = "role";

    /** A NVPair key for the role of "None".                                         <p> */
	public static final String KEY_WSH_NONE = "None";
    /** A NVPair key for the role of "Next".                                         <p> */
	public static final String KEY_WSH_NEXT = "Next";
    /** A NVPair key for the role of "Ultimate Receiver".                            <p> */
	public static final String KEY_WSH_ULTIMATE_RECEIVER = "Ultimate Receiver";


	/**
	 * Specifies whether the header element must be understood by the
	 * server to which the header element is targeted.
	 */
	private boolean _mustUnderstand;

    /**
     * Specifies a role for a server that is acting on behalf of another
     * server. This header element is targeted to a server that is
     * playing the specified <code>role</code> in performing some work.
     * <code>role</code> is a string, such as "shipping" to
     * designate shipping intermediaries.
     */
	private String _role;


	/**
	 * Constructs a new WSHeader in the specified namespace. All properties are
	 * initialized to empty or "false" values.
	 *
	 * @param namespace The namespace in which this WSHeader resides.
	 */
	public WSHeader(Namespace namespace)
	{
		// The element type code 4 is passed through to WSElement unchanged; WSMessage uses 5,
		// WSReqMessage 6 and WSRespMessage 7, so each subclass keeps its own code.
		super(namespace, WS_HEADER);
	}

	/**
	 * Constructs a new WSHeader with the specified name and document type in
	 * the specified namespace. Other properties are initialized to empty or
	 * "false" values.
	 *
	 * @param name The name of this WSHeader.
	 * @param docType The document type for this WSHeader.
	 * @param namespace The namespace in which this WSHeader resides.
	 */
	public WSHeader(String name, String docType, Namespace namespace)
	{
		super(namespace, WS_HEADER);
		setName(name);
		setDocType(docType);
	}

	/**
	 * Creates a new WSHeader and loads it from the specified IData object. All
	 * properties are initialized to empty or "false" values.
	 * 
	 * @param data
	 *            Values for this WSHeader in an IData object.
	 * @param namespace
	 *            The namespace in which this WSHeader resides.
	 * @return A new WSHeader.
	 */
	public static WSHeader create(IData data, Namespace namespace)
	{
		WSHeader header = new WSHeader(namespace);
		header.setFromData(data);
		return header;
	}

    /**
     * Gets the role for this WSHeader. The role is a
     * string used to designate a type of intermediary. For example, a role
     * string such as "shipping" can designate a shipping intermediary.
     *
	 * @return The role for this WSHeader.
	 *
	 * @see #setRole
	 */
	public String getRole()
	{
		return _role;
	}

	/**
	 * Sets the role for this WSHeader. The <code>role</code> is a string used
     * to designate the role played by a partner server that is acting
     * on behalf of another server. For example, a role string such as
     * "shipping" can designate that a shipping intermediary has been selected
     * to handle the header.
     *
	 * @param role The role. This string specifies that the header is
     * directed to a partner server playing the specified role in doing some
	 * work.
	 *
	 * @see #getRole
	 */
	public void setRole(String role)
	{
		_role = role;
	}

    /**
     * Reports whether the recipient of this WSHeader must understand the
     * header data. A value of true means that the recipient is required to
     * understand the header data and can process it.
     *
     * @return Returns true or false to designate whether the recipient of
     * this WSHeader is required to understand the header data.
     *
     * @see #setMustUnderstand
     */
	public boolean isMustUnderstand()
	{
		return _mustUnderstand;
	}

    /**
     * Sets the mustUnderstand property for this WSHeader.
     *
     * @param mustUnderstand Specify true to indicate that the recipient of
     * this WSHeader is required to understand the header data.
     *
     * @see #isMustUnderstand
     */
	public void setMustUnderstand(boolean mustUnderstand)
	{
		_mustUnderstand = mustUnderstand;
	}

	/**
	 * Reports the values for this WSHeader in a Values object. Values include
	 * role, mustUnderstand, and other parameters.
	 * 
	 * @return Values for this WSHeader in a Values object.
	 */
	public Values getValues()
	{
		Values vals = super.getValues();
		vals.put(KEY_WSH_MUST_UNDERSTAND, Boolean.toString(_mustUnderstand));
		vals.put(KEY_WSH_ROLE, _role);
		return vals;
	}

	/**
	 * Sets the values for this WSHeader from a Values object. Valid values include
     * role and mustUnderstand. This method is useful for restoring
     * a saved WSHeader.
	 *
	 * @param values Values for this WSHeader in a Values object.
	 *
	 * @see #getValues()
	 */
	public void setValues(Values values)
	{
        if(values==null)
		  return;
		super.setValues(values);
		// A missing or non-"true" mustUnderstand string parses as false, because
		// Boolean.parseBoolean treats null and any other text as false.
		_mustUnderstand = Boolean.parseBoolean(values.getString(KEY_WSH_MUST_UNDERSTAND));
		_role = values.getString(KEY_WSH_ROLE);
	}

	/**
	 * Reports the values for this WSHeader in an IData object. Values include
	 * role, mustUnderstand, and other parameters. You can use
	 * the returned IData object to construct another WSHeader using the create
	 * method.
	 * 
	 * @return Values for this WSHeader in an IData object.
	 */
	public IData getAsData()
	{
		IData data = super.getAsData();
		IDataCursor idc = data.getCursor();
		
		// The flag is stored as the text "true" or "false" rather than a Boolean, matching the
		// string form written by getValues.
		IDataUtil.put(idc, KEY_WSH_MUST_UNDERSTAND, _mustUnderstand ? "true" : "false");
		IDataUtil.put(idc, KEY_WSH_ROLE, _role);
		
		idc.destroy();
		return data;
	}

    /**
     * Sets the values for this WSHeader from an IData object. Valid values
     * include role and mustUnderstand. This method is useful
     * for restoring a saved WSHeader.
     *
	 * @param values Values for this WSHeader in an IData object.
	 *
	 * @see #getAsData()
	 */
	public void setFromData(IData values)
	{
        // A null IData leaves every property as it was instead of resetting it.
        if(values==null)
		  return;
		super.setFromData(values);

		IDataCursor ic = values.getCursor();

		_mustUnderstand = IDataUtil.getBoolean(ic, KEY_WSH_MUST_UNDERSTAND);
		_role = IDataUtil.getString(ic, KEY_WSH_ROLE);
	}


	/**
	 * Adds itself (cloned) to the new and current service descriptor's XML data structure
	 * 
	 */
	public void toDefinition(Definition definition, 
			WSDLElement parent, 
			WSDLElement bindingparent, 
			NSWSDescriptor wsd)
	throws WSDLException
	{
		String namespace = "";
		String localName = null;
		String prefix = null;
		
		NSRecord nsr = this.getNSRecord();
		// Without a record or a resolvable QName the header adds nothing to the definition and no
		// exception is raised.
		if (nsr == null)
			return;
		
		//Use QName if possible
		QName qn = getQName();
		if (qn == null)
			return;
		
		namespace = qn.getNamespaceURI();
		localName = qn.getLocalPart();
		// A blank namespace on the header's QName is replaced by the descriptor's resolved target
		// namespace before any prefix is looked up.
		if (namespace == null || namespace.trim().equals("")) {
			namespace = wsd.resolveTargetNamespace(this);
			qn = new QName(namespace, localName);
		}
		
		prefix = (String)wsd.getNamespaceMap().get(namespace);
		// Picks the first unused prefix of the form HDRn: if HDR1 and HDR2 are already declared,
		// HDR3 is chosen. The prefix is recorded in the descriptor's namespace map so later
		// headers in the same namespace reuse it.
		if (prefix == null) {
			int fp = 1;
			while(true) {
				if (definition.getNamespace("HDR" + fp) != null)
					fp++;
				else
					break;
			}
			prefix = "HDR" + fp;
			
			definition.addNamespace(prefix, namespace);
			
			wsd.getNamespaceMap().put(namespace, prefix);
		}
		
		wsd.formatMessageFragment(this, localName);
		
		String headerMessageName = localName;
		// Outside version 7.1.x the message is named from the document type, with dots and colons
		// turned into underscores and then NCName-encoded; under 7.1.x the element's local name is
		// used.
		if (wsd.getVersion() != NSWSDescriptor.Version._7_1_X)
			headerMessageName = NCName.encode(getDocType().replace(".", "_").replace(":", "_"));
		
		javax.xml.namespace.QName messageQName = new javax.xml.namespace.QName(
				wsd.getTargetNamespace(), headerMessageName, 
				wsd.getDefaultPrefix());
		
		// An existing message with the same QName is reused, so headers sharing a document type
		// produce a single WSDL message.
		Message msg = definition.getMessage(messageQName);
		if (msg == null) {
			msg = definition.createMessage();
			msg.setQName(messageQName);
			msg.setUndefined(false);
			
			com.wm.util.QName elementQName = com.wm.util.QName.create(namespace, localName);
			wsd.parseNSRecord(definition, msg, nsr, "HEADER", null, elementQName);
			
			// When the descriptor type is 1, every new message is added; for any other type, only
			// headers added by the client add their message.
			if ((wsd.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) ||
					(wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER && isAddedByClient()))
				((Definition)parent).addMessage(msg);
		}
		
		findExtensibilityElement(bindingparent.getExtensibilityElements(), "SOAPHeader");
		
		// The soap:header extension is created for BindingOutput when the binding parent is an
		// output, and for BindingInput otherwise.
		Class clazz = BindingInput.class;
		if (bindingparent instanceof BindingOutput)
			clazz = BindingOutput.class; 
		
		WSSOAPHeader soapheader = new WSSOAPHeader(wsd.createExtension(clazz,
						new javax.xml.namespace.QName("http://schemas.xmlsoap.org/wsdl/soap/","header")));
		// The part name is always "parameters", whatever the header's name.
		soapheader.setPart("parameters");
		
		// The namespace attribute is set for every style except doclit and rpclit, and the SOAP
		// encoding style is added only for rpcenc.
		if (!wsd.getBinderStyleAndUse().equalsIgnoreCase("doclit") && !wsd.getBinderStyleAndUse().equalsIgnoreCase("rpclit"))
			soapheader.setNamespaceURI(namespace);
		
		if (wsd.getBinderStyleAndUse().equalsIgnoreCase("rpcenc"))
			soapheader.setEncodingStyles(Arrays.asList(new String[]{"http://schemas.xmlsoap.org/soap/encoding/"}));
		
		soapheader.setMessage(messageQName);

		// The element is both recorded in the descriptor's SOAP object list and attached to the
		// binding parent.
		wsd.getSOAPObjectsVector().add(soapheader.getElement());
		
		bindingparent.addExtensibilityElement(soapheader.getElement());
	}
	
	
	/**
	 * Copies the header by round-tripping it through getAsData and create. A null copyName keeps
	 * the original name.
	 */
	public WSHeader copy(String copyName) {
		WSHeader copyElement = create(this.getAsData(), this.getNamespace());
		if (copyName != null)
			copyElement.setName(copyName);
		
		return copyElement;
	}
	
	
	/**
	 * Returns the qualified name used for this header when building a WSDL.
	 * 
	 * @return The QName of this header, or null if it has no record.
	 */
	public javax.xml.namespace.QName getQName() {
		String namespace = "";
		String localName = null;
		String prefix = null;
		javax.xml.namespace.QName qn = null;
		
		// Returns null when there is no record. Otherwise the universal name takes precedence, and
		// the "{ns}local" form of the header name is used only as a fallback.
		NSRecord nsr = this.getNSRecord();
		if (nsr == null)
			return qn;
		
		namespace = nsr.getPath();
		
		if ( nsr.getNSName() != null &&  nsr.getNSName().getNodeName() != null )
			localName = nsr.getNSName().getNodeName().toString();
			
		com.wm.util.QName universal = nsr.getUniversalName();
		
		//universal name is the best way
		if (universal != null) {
			namespace = universal.getNamespace();
			localName = universal.getNCName();
		}
		else {
			//nsname could have util.QName embedded
			namespace = "";
			localName = this.getName();
			// For a name such as "{urn:a}Foo" this yields the namespace "urn:a" and the local part
			// "Foo". The text "null" between the braces is treated as an empty namespace.
			int indx = localName.lastIndexOf("}");
			if (indx > -1) {
				namespace = localName.substring(1, indx);
				if (namespace.trim().equalsIgnoreCase("null"))
					namespace = "";
				
				localName = localName.substring(indx + 1);
			}
		}
		
		return new javax.xml.namespace.QName(namespace, localName);
	}
	
	
	/**
	 * Returns the header record, setting its universal name from the NSName
	 * for headers added by the client.
	 */
	public NSRecord getNSRecord(){
		// For a header added by the client, this fills in the record's universal name from its
		// NSName when none is set, so getQName can use it.
		NSRecord headerRecord = super.getNSRecord();
		
		//Build the universal name just for the ones added by client
		if (this.isAddedByClient() && (headerRecord != null) && 
				(headerRecord.getUniversalName() == null) && 
					headerRecord.getNSName() != null)
			headerRecord.setUniversalName(com.wm.util.QName.create(headerRecord.getNSName().getInterfaceName(), 
					headerRecord.getNSName().getNodeName()));
		
		return headerRecord;
	}
}
