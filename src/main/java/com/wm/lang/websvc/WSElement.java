/*
 * Holds a web-service element's name and the one source its structure comes from: an external
 * schema (URL plus element), the input or output signature of a service, or a document type. The
 * setters setSchema, setNSRecord and setDocType each switch that source and clear the fields of
 * the other kinds. getNSRecord resolves the stored owner in the namespace into a cloned NSRecord
 * and derives the record's name from the element name, the resolved record or the service. The
 * persistent fields round-trip through Values and IData under the same seven keys. Helpers wrap
 * SOAP 1.1 and 1.2 extensibility elements, and walk record references depth-first to find the
 * first document the namespace lacks.
 */
package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;

/**
 * Subclasses supply the namespace and a WS_* kind at construction; toDefinition and setSchemaType
 * throw UnsupportedOperationException unless a subclass overrides them.
 */
public abstract class WSElement implements ValuesCodable, IDataPortable{
    
    // String constants for Values object
    public static final String      KEY_WSO_ELEMENT_NAME            = "name";
    public static final String      KEY_WSO_ELEMENT_DOCTYPE         = "docType";
    public static final String      KEY_WSO_ELEMENT_NSOWNER         = "nsOwner";
    public static final String      KEY_WSO_ELEMENT_NSOWNER_TYPE    = "nsOwnerType";
    public static final String      KEY_WSO_ELEMENT_SCHEMA_URL      = "schemaURL";
    public static final String      KEY_WSO_ELEMENT_SCHEMA_ELEMENT  = "schemaElement";
    public static final String      KEY_WSO_ELEMENT_ADDED_BY_CLIENT = "addedByClient";
    
    /**
     * Element kinds; the constructor stores one in _elementType, and no setter changes it
     * afterwards.
     */
    public static final int         WS_ELEMENT      = 0;
    public static final int         WS_BINDER       = 1;
    public static final int         WS_BODY         = 2;
    public static final int         WS_FAULT        = 3;
    public static final int         WS_HEADER       = 4;
    public static final int         WS_MSG          = 5;
    public static final int         WS_REQ_MSG      = 6;
    public static final int         WS_RESP_MSG     = 7;
    
    private String      _name;
    private String      _docType;           // Document name
    private Namespace   _namespace;
    private String      _nsOwnerName;       // Document/Service name
    private int         _nsOwnerType;       // Input = 1, Output = 2, Doc=3
    private int         _elementType;       // One of the WS_* constants
    private String      _schemaURL;         // Schema XSD location
    private String      _schemaElement;     // Schema element
    
    // if Schema, the NSType could be external, service signature or document type
    public static final int TYPE_EXTERNAL_SCHEMA	= 0;
	/**
	 * These are the values of _nsOwnerType; getNSRecord resolves only 1 to 3, so external-schema
	 * elements and any other value get a bare record that carries only the derived name.
	 */
	public static final int TYPE_SERVICE_SIGNATURE_IN	= 1;
	public static final int TYPE_SERVICE_SIGNATURE_OUT	= 2;
	public static final int TYPE_DOCUMENT_TYPE		= 3;

    /**
     * Read by getNSRecordToMergeWSDL, so only client-added elements contribute a record to the
     * merge.
     */
    private boolean		_addedByClient = false;	// If client added binder, record is needed contained binder ns element
    
    /**
     * The namespace is dereferenced by getNSRecord and getMissingDocumentName whenever an owner or
     * document lookup happens.
     */
    protected WSElement(Namespace ns, int type) {
        _namespace = ns;
        _elementType = type;
    }
    
    /** Return binder or element name */
	public String getName(){
		return _name;  
	}
	
	
    /** Return namespace */
    public Namespace getNamespace() {
        return _namespace;
    }
	
	/** Set element name */
	public void setName(String name){
		_name = name; 
	}
	
	/** 
	 * Returns null if add by client is false.
	 * If true, returns getNSRecord(). */
	public NSRecord getNSRecordToMergeWSDL() {

		// Elements not added by the client yield null, so callers merging WSDL must skip them.
		if (!_addedByClient)
			return null;
		
		return getNSRecord();
	}
	
	/** Creates an NSRecord for documents and input/output messages */
	public NSRecord getNSRecord(){
		
		// This empty record is returned, renamed, whenever the owner cannot be resolved to a
		// service signature or document record.
		NSRecord nsr = new NSRecord(_namespace);
        NSNode node = null;
        NSSignature sig = null;
        String xmlns = "";
		// A "{ns}local" name loses the braces: "{urn:a}Order" gives xmlns "urn:a" and "Order". A
		// prefixed name splits at the last colon: "urn:a:Order" gives xmlns "urn:a" and "Order".
		// xmlns is used only for the document-type lookup below.
		String elementname = (_name != null) ? _name : "";		
		int indx = elementname.lastIndexOf("}");
		if (indx>-1){
			xmlns = elementname.substring(1, indx);
			elementname = elementname.substring(indx+1);
		}else
		{
			indx = elementname.lastIndexOf(":");
			if (indx>-1){
				xmlns = elementname.substring(0, indx);
				elementname = elementname.substring(indx+1);
			}
		}

        // A literal "null" namespace is treated as no namespace
        if (xmlns.equals("null")) xmlns = "";
                        
        // A blank or null owner name leaves node null, which sends the document-type case to the
        // name-based lookup below.
        if (_nsOwnerName!=null && !_nsOwnerName.trim().equals(""))
        {
    		node = _namespace.getNode(NSName.create(_nsOwnerName));
    	}	
    	
    	switch (_nsOwnerType)
		{
    		case TYPE_SERVICE_SIGNATURE_IN: //Input
    			// sig stays null unless the owner is a service, which is also what makes the
    			// NSService cast below hold.
    			if (node != null && node instanceof NSService)
                    sig = ((NSService)node).getSignature();
    			if (sig != null)
                {
                    NSService temp = (NSService)node;
    				node = sig.getInput();
                    if (node != null && node instanceof NSRecordRef)
                    {
                        // A reference clones the referenced record and takes the element name from
                        // the target's node name; an inline record is cloned and keeps its own
                        // name when it has one.
                        nsr = (NSRecord)((NSRecordRef)node).getNSRecord().clone();
                        elementname = ((NSRecordRef)node).getTargetName().getNodeName().toString();
                    } else
                    if (node != null && node instanceof NSRecord)
                    {
                        nsr = (NSRecord)node.clone();
                        if (nsr.getName() != null) elementname = nsr.getName();
                    }

                    // Adapter services drop a trailing "Input": "createOrderInput" becomes
                    // "createOrder"; a name without that suffix is left alone.
                    String srvType = temp.getServiceType().getType();
                    if (srvType.equals("AdapterService"))
                    {
                        if (elementname.endsWith("Input"))
                          elementname = elementname.substring(0, elementname.lastIndexOf("Input"));
                    }
    			}
    			break;
    		case TYPE_SERVICE_SIGNATURE_OUT: //Output
    			if (node != null && node instanceof NSService)
                    sig = ((NSService)node).getSignature();
    			if (sig != null)
                {
                    NSService temp = (NSService)node;
    				node = sig.getOutput();
                    if (node != null && node instanceof NSRecordRef)
                    {
                        nsr = (NSRecord)((NSRecordRef)node).getNSRecord().clone();
                        elementname = ((NSRecordRef)node).getTargetName().getNodeName().toString();
                    } else
                    if (node != null && node instanceof NSRecord)
                    {
                        nsr = (NSRecord)node.clone();
                        if (nsr.getName() != null) elementname = nsr.getName();
                    }

                    // When the output record carries the service's own node name, "Response" is
                    // appended: service and record "getOrder" give "getOrderResponse", so input
                    // and output element names differ.
                    if (elementname.equals(temp.getNSName().getNodeName().toString()))
                        if (!elementname.endsWith("Response"))
                            elementname += "Response";

                    String srvType = temp.getServiceType().getType();
                    // Adapter outputs drop a trailing "Output" and always end in "Response":
                    // "createOrderOutput" becomes "createOrderResponse".
                    if (srvType.equals("AdapterService"))
                    {
                        if (elementname.endsWith("Output"))
                          elementname = elementname.substring(0, elementname.lastIndexOf("Output"));

                        if (!elementname.endsWith("Response"))
                            elementname += "Response";
                    }
    			}
    			break;
    		case TYPE_DOCUMENT_TYPE: //Document
    			if (node == null)
                {
                    // With no owner node, the document name is derived from the parsed namespace
                    // and local name; on a hit, setDocType records it, so this getter also changes
                    // the element's state and clears any schema fields.
                    String dType = NSWSDescriptor.resolveNSRecordname(QName.create(xmlns, elementname));
                    node = _namespace.getNode(NSName.create(dType));
                    if (node != null)
                        setDocType(dType);
                    
                }
                
                // A reference takes its name from the target, then is dereferenced so the record
                // branch below clones the referenced record.
                if (node != null && node instanceof NSRecordRef)
                {
                    elementname = ((NSRecordRef)node).getTargetName().getNodeName().toString();
                    node = ((NSRecordRef)node).getNSRecord();
                }
                if (node != null && node instanceof NSRecord)
                {
                    // The document record is cloned because setName below would otherwise rename
                    // the shared record in the namespace; the input and output records above are
                    // cloned for the same reason.
                    nsr = (NSRecord)node.clone();
                    if (nsr.getName() != null) elementname = nsr.getName();
                }
    			break;
    		default:
    			break;
    	}
    	// The derived name is always applied, whichever record was chosen.
    	nsr.setName(elementname);

		return nsr;
	}
	

	/** Not supported here; subclasses that accept a schema type override it */
    public void setSchemaType(String schemaURL, String schemaElement) {
        throw new UnsupportedOperationException("WSElement.setSchemaType");
    }
    
	/** Set schema URL and element */
	protected void setSchema(String schemaURL, String schemaElement){
		// The call is ignored unless both parts are given, leaving the previous source in place.
		if (schemaURL != null && schemaElement != null)
		{	
			_nsOwnerType = TYPE_EXTERNAL_SCHEMA;
			_schemaURL = schemaURL;
			_schemaElement = schemaElement;
			
			// Clear other pointers
            _nsOwnerName = null;
			_docType = null;
		}
	}

	/** Get schema URL  */
	public String getSchemaURL(){
		return _schemaURL;
	}

	/** Get schema element  */
	public String getSchemaElement(){
		return _schemaElement;
	}


	/** Set document or service signature type and name */
    public void setNSRecord(String nsOwnerName, int nsOwnerType) {
		// A null name or the external-schema type leaves state unchanged; other type values are
		// stored as given, and getNSRecord treats anything outside 1 to 3 like an external schema.
		if (nsOwnerName != null && nsOwnerType != TYPE_EXTERNAL_SCHEMA)
		{
			_nsOwnerName = nsOwnerName;
			_nsOwnerType = nsOwnerType;
			
			// clear other pointers
			_docType = null;
			_schemaURL = null;
			_schemaElement = null;
		}
	}
	
	/** returns document name -- or null if type=DocType is not used */
	public String getDocType(){
		
		// An explicit document name wins; otherwise the owner name counts as the document only
		// when the owner type is a document.
		if (_docType != null)
			return _docType;
		else
		if (_nsOwnerType == TYPE_DOCUMENT_TYPE)	
			return _nsOwnerName;
		else
			return null;
	}
	
	/** Set Doctype as type and nsOwnerName */
	public void setDocType(String docType){
		// The document name becomes the owner name too, so getDocType and getNSRecord resolve the
		// same node.
		_docType = docType;
		_nsOwnerName = docType;		
		_nsOwnerType = TYPE_DOCUMENT_TYPE;

		// clear other pointers
		_schemaURL = null;
		_schemaElement = null;
	}
	
	
	// ================================================ IData and Values implementation
	
	/** Returns a shadow copy as a Values */
	public Values getValues(){
		// The int and boolean fields are boxed so the array can hold them; the namespace, element
		// kind and expanded flag are not encoded.
		Object o [][] = {{KEY_WSO_ELEMENT_NAME, _name},
				{KEY_WSO_ELEMENT_DOCTYPE, _docType},
				{KEY_WSO_ELEMENT_NSOWNER, _nsOwnerName}, 
				{KEY_WSO_ELEMENT_NSOWNER_TYPE, Integer.valueOf(_nsOwnerType)}, 
				{KEY_WSO_ELEMENT_SCHEMA_URL, _schemaURL},
				{KEY_WSO_ELEMENT_SCHEMA_ELEMENT, _schemaElement},
                {KEY_WSO_ELEMENT_ADDED_BY_CLIENT, Boolean.valueOf(_addedByClient)}
				};
		
		return new Values(o);
	}
	
	/** Sets key/value pairs from a Values object. 
	 * If values is null, has no effect */
	public void setValues(Values values){
		if (values == null)
			return;
		
		// Each of the seven encoded fields is replaced from its key; the namespace, element kind
		// and expanded flag keep their current values.
		_name = values.getString(KEY_WSO_ELEMENT_NAME);
		_docType = values.getString(KEY_WSO_ELEMENT_DOCTYPE);
		_nsOwnerName = values.getString(KEY_WSO_ELEMENT_NSOWNER);
		_nsOwnerType = values.getInt(KEY_WSO_ELEMENT_NSOWNER_TYPE);
		_schemaURL = values.getString(KEY_WSO_ELEMENT_SCHEMA_URL);
		_schemaElement = values.getString(KEY_WSO_ELEMENT_SCHEMA_ELEMENT);
        _addedByClient  = values.getBoolean(KEY_WSO_ELEMENT_ADDED_BY_CLIENT);
	}
	
	/** Returns a shadow copy as an IData */
	public IData getAsData(){
		Object o [][] = {{KEY_WSO_ELEMENT_NAME, _name},
				{KEY_WSO_ELEMENT_DOCTYPE, _docType},
				{KEY_WSO_ELEMENT_NSOWNER, _nsOwnerName}, 
				{KEY_WSO_ELEMENT_NSOWNER_TYPE, Integer.valueOf(_nsOwnerType)}, 
				{KEY_WSO_ELEMENT_SCHEMA_URL, _schemaURL},
				{KEY_WSO_ELEMENT_SCHEMA_ELEMENT, _schemaElement},
                {KEY_WSO_ELEMENT_ADDED_BY_CLIENT, Boolean.valueOf(_addedByClient)}
				};
		
		return IDataFactory.create(o);
	}
	
	
	/** Sets key/value pairs from an IData object. 
	 * If values is null, has no effect */
	public void setFromData(IData values){
		if (values == null)
			return;
		
		// Unlike setValues, a missing owner-type key here falls back to the document type.
		IDataCursor ic = values.getCursor();
		
		_name = IDataUtil.getString(ic, KEY_WSO_ELEMENT_NAME);
		_docType = IDataUtil.getString(ic, KEY_WSO_ELEMENT_DOCTYPE);
		_nsOwnerName = IDataUtil.getString(ic, KEY_WSO_ELEMENT_NSOWNER);
		_nsOwnerType = IDataUtil.getInt(ic, KEY_WSO_ELEMENT_NSOWNER_TYPE, TYPE_DOCUMENT_TYPE);
		_schemaURL = IDataUtil.getString(ic, KEY_WSO_ELEMENT_SCHEMA_URL);
		_schemaElement = IDataUtil.getString(ic, KEY_WSO_ELEMENT_SCHEMA_ELEMENT);
        _addedByClient  = IDataUtil.getBoolean(ic, KEY_WSO_ELEMENT_ADDED_BY_CLIENT);
	}

    // converts WSElement to Some sort of WSDL definition
    public void toDefinition(Definition definition, WSDLElement parent, WSDLElement bindingparent, NSWSDescriptor wsd) throws WSDLException 	{
        // Subclasses that map themselves to WSDL override this.
        throw new UnsupportedOperationException("WSElement.toDefinition");
    }
    
    // ================================================ helper
    // gets the extensibility element specified
    protected Object [] findExtensibilityElement (List extelements, String type) {
        
        // The type name, compared without case, chooses which SOAP 1.1 and 1.2 pair to match; each
        // match is wrapped in its WS* wrapper in list order, and an unknown type yields an empty
        // array.
        Vector objs = new Vector();
        
        for (int e=0; e<extelements.size(); e++) {
            Object obj = extelements.get(e);

               if (type.equalsIgnoreCase("SOAPAddress") )
               {
                   if ( ((obj instanceof SOAPAddress)) || ((obj instanceof SOAP12Address))){
                        objs.add(new WSSOAPAddress(obj));
                   }
               }
               
               if (type.equalsIgnoreCase("SOAPBinding") )
               {
                   if ( ((obj instanceof SOAPBinding)) || ((obj instanceof SOAP12Binding))){
                       objs.add(new WSSOAPBinding(obj));
                   }
               }
               
               if (type.equalsIgnoreCase("SOAPOperation") )
               {
                   if ( ((obj instanceof SOAPOperation)) || ((obj instanceof SOAP12Operation))){
                       objs.add(new WSSOAPOperation(obj));
                   }
               }
               
               if (type.equalsIgnoreCase("SOAPBody") )
               {
                   if ( ((obj instanceof SOAPBody)) || ((obj instanceof SOAP12Body))){
                       objs.add(new WSSOAPBody(obj));
                   }
               }
               
               if (type.equalsIgnoreCase("SOAPHeader") )
               {
                   if ( ((obj instanceof SOAPHeader)) || ((obj instanceof SOAP12Header))){
                       objs.add(new WSSOAPHeader(obj));
                   }
               }
               
               if (type.equalsIgnoreCase("SOAPFault") )
               {
                   if ( ((obj instanceof SOAPFault)) || ((obj instanceof SOAP12Fault))){
                       objs.add(new WSSOAPFault(obj));
                   }
               }
        }

        // return object array
        return objs.toArray(new Object[0]);                       
    }    

    /** Returns the name of the first referenced document missing from the namespace, or null */
    public String getMissingDocumentName(){
        // A blank owner name yields null. An owner absent from the namespace is itself the missing
        // document; an owner that is a service or another non-record node yields null without
        // descending.
        String nsOwnerName = this.get_nsOwnerName();
        Namespace namespace = this.getNamespace();
        String missingDocName = null;
        if (nsOwnerName!=null && !nsOwnerName.trim().equals(""))
        {
            NSName nsName = NSName.create(nsOwnerName);
            NSNode node = namespace.getNode(nsName);
            if(node==null) {
                return nsName.toString();
            }
            if (node instanceof NSRecord)
            {
                // A fresh visited list per call, so repeated checks do not share state.
                missingDocName = recursiveCheckForMissingOwnerInRecord (namespace, (NSRecord)node, new ArrayList<NSField>());
                
            }
        }
        return missingDocName;
    }
    
    
    /** 
     * Using existing namespace object, check if all documents are found as a 
     * child of parent record document 
     */
    protected String recursiveCheckForMissingOwnerInRecord(Namespace namespace, NSRecord record, List<NSField> visitedRecords) {
        // Depth-first over the record's fields; it returns the target name of the first reference
        // the namespace cannot resolve, or null when every reachable reference resolves.
        NSName nsName = null;
        NSNode node = null;
        String docName = null;
        
        if (record == null) return null;

        NSField[] fields = record.getFields();

        if(fields!=null && fields.length>0) {
            for(NSField field:fields) {
                // Only inline records and references are followed; a field already in
                // visitedRecords (by equals) is skipped.
                if(field!=null && (field instanceof NSRecordRef || field instanceof NSRecord) && !visitedRecords.contains(field)) {
                    
                    // Marking before descending stops the recursion on cycles, such as a document
                    // whose field refers back to it.
                    visitedRecords.add(field);

                    if (field instanceof NSRecordRef) {
                        nsName = ((NSRecordRef)field).getTargetName();
                        node = namespace.getNode(nsName);

                        if(node==null) {
                            return nsName.toString();
                        }

                        //Recursively check for missing document by traversing again down the child records
                        docName = recursiveCheckForMissingOwnerInRecord(namespace, (NSRecord)node, visitedRecords);

                    } else if ((field instanceof NSRecord)) {

                        //Recursively check for missing document by traversing again down the child records
                        docName = recursiveCheckForMissingOwnerInRecord(namespace, (NSRecord)field, visitedRecords);
                    }

                    // The first missing name found deeper down ends the whole search.
                    if(docName!=null) {
                        return docName;
                    }
                }        
            }
        }
        return null;
    }
    
    /**
     * Not part of the Values or IData encoding, so it is lost in a round-trip.
     */
    private boolean isExpanded = false;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * Holds the document name when the owner type is a document, and the service name for
     * signature types.
     */
    public String get_nsOwnerName() {
        return _nsOwnerName;
    }

    public int get_nsOwnerType() {
        return _nsOwnerType;
    }
    
    public int getElementType() {
        return _elementType;
    }
    
    /** If set true, the NSRecord for this binder will be included in the WSDL merge process */
    public boolean isAddedByClient() {
        return _addedByClient;
    }
    
    /** If set true, the NSRecord for this binder will be included in the WSDL merge process. */
    public void setAddedByClient(boolean original) {
        // Setting this true makes getNSRecordToMergeWSDL return the element's record instead of
        // null.
        _addedByClient = original;
    }


}
