/*
 * Represents one web service operation: its name, the service it maps to, and a request and a
 * response message. Three routes fill it: the public constructor names the bodies from an existing
 * service's signature; the WSDL create reads a binding operation's SOAP body, header and fault
 * extensions, finds or generates document types under the interface's docTypes folder and builds
 * both messages from parameter tables; and setValues or setFromData restore data written by
 * getValues or getAsData. toDefinition writes the operation back into a WSDL definition, and
 * getAllRecordsForOperation collects body, header and fault records. Service lookups and new
 * messages all use the held Namespace.
 */
package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.lang.websvc.resources.NSWebsvcExceptionBundle;
import com.wm.lang.wsdl.WSDUtil;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;

/**
 * Implements both ValuesCodable (getValues/setValues) and IDataPortable (getAsData/setFromData)
 * with the same four keys, so a stored operation can be read back through either form.
 */
public class WSOperation implements ValuesCodable, IDataPortable {

    /**
     * Read once when the class loads from the watt.server.WSDL.debug system property; only a
     * case-insensitive "true" turns it on. It only decides whether otherwise swallowed exceptions
     * and missing-record notices are printed.
     */
    private static boolean debug = new Boolean(System.getProperty("watt.server.WSDL.debug",
            "false")).booleanValue();

    /**
     * These four keys are shared by the writers (getValues, getAsData) and the readers (setValues,
     * setFromData); changing one on a single side means stored data is no longer found under it.
     */
    public static final String KEY_WSO_OP_NAME = "operationName";
    public static final String KEY_WSO_SERVICE_NAME = "serviceName";
    public static final String KEY_WSO_REQUEST_ELEMENT = "requestElement";
    public static final String KEY_WSO_RESPONSE_ELEMENT = "responseElement";
    /**
     * Passed to WSDUtil.genRecords as its prefix argument whenever body records are generated from
     * WSDL parts.
     */
    public static final String ATTR_PREFIX = "@";
    private String _operationName;
    /**
     * Can stay null when the operation came from WSDL or stored data and no service node existed
     * at the service name; getService retries the lookup on demand.
     */
    private NSService _service;
    private WSReqMessage _requestMessage;
    private WSRespMessage _responseMessage;
    private Namespace _namespace;
    /**
     * Key for the service lookup; the WSDL path places it in ifcName.services for providers and
     * ifcName.connectors otherwise.
     */
    private NSName _serviceName;
    /**
     * Header attribute names; the WSDL path matches the same words on message extension
     * attributes, ignoring case, by literal text rather than through these constants.
     */
    public static final String ROLE = "role";
    public static final String ACTOR = "actor";
    public static final String MUST_UNDERSTAND = "mustUnderstand";
    /**
     * Attribute value types for "use" attribute.
     */
    private static final String[] validUse = {"literal", "encoded"};

    /**
     * Sets only the namespace, leaving name, service and messages null; create(IData, ...) fills
     * them through setFromData and the WSDL create assigns them field by field.
     */
    private WSOperation(Namespace ns) {
        _namespace = ns;
    }

    /**
     * Needs a non-null service, whose signature decides the body names. For each direction a
     * signature record with at least one field gives its own name, unless that name is blank or
     * the service type is AdapterService, where the text after the first colon of name is used
     * instead, with "Response" added for output. Without a usable record, or without any
     * signature, the service node name is used.
     */
    public WSOperation(String name,NSService service) {
        _service = service;
        _serviceName = service.getNSName();
        _operationName = name;
        _namespace = _service.getNamespace();
        _requestMessage = new WSReqMessage(_namespace);
        _responseMessage = new WSRespMessage(_namespace);
        NSRecord inRecord = null;
        NSRecord outRecord = null;
        NSSignature sig  = service.getSignature();
        if(sig!=null) {
            // name passed should be in the form wsdl_interface:opname; extract opname
            int indx = name.indexOf(":");
            inRecord = sig.getInput();
            // A record reference is replaced by the record it points to so the field check sees
            // real fields; a null result falls into the else branch.
            if(inRecord instanceof NSRecordRef) {
                inRecord = ((NSRecordRef)inRecord).getNSRecord();
            }
            if(inRecord != null && inRecord.getFields() != null && inRecord.getFields().length > 0) {
                String inName = inRecord.getName();
                String srvType = service.getServiceType().getType();
                // Example: an input record named "" with name "svc:add" gives a body named "add";
                // for an AdapterService even a named record is replaced by "add".
                if((inName == null || inName.trim().equals("")) || (srvType.equals("AdapterService"))){ 
                	inName = name.substring(indx + 1);
                }
                WSBody inputBody = new WSBody(inName,service,true);
                _requestMessage.setWSBody(inputBody);
            } else {
                // An input with no fields still gets a body, named after the service node, so
                // every path through this constructor sets a request body.
                _requestMessage.setWSBody(new WSBody(_serviceName.getNodeName().toString(),service,true));
            }

            outRecord = sig.getOutput();
            if(outRecord instanceof NSRecordRef) {
                outRecord = ((NSRecordRef)outRecord).getNSRecord();
            }
            if(outRecord != null && outRecord.getFields() != null && outRecord.getFields().length > 0) {
                String outName = outRecord.getName();
                String srvType = service.getServiceType().getType();
                if((outName == null || outName.trim().equals("")) || (srvType.equals("AdapterService"))) {
                	// Example: name "svc:add" gives the response body "addResponse".
                	outName = name.substring(indx + 1) + "Response";
                }
                WSBody outputBody = new WSBody(outName,service,false);
                _responseMessage.setWSBody(outputBody);
            } else {
                _responseMessage.setWSBody(new WSBody(_serviceName.getNodeName().toString() + "Response",service,false));
            }
        }  else {
            // With no signature both bodies use the node name, so node "add" gives "add" and
            // "addResponse".
            _requestMessage.setWSBody(new WSBody(_serviceName.getNodeName().toString(),service,true));
            _responseMessage.setWSBody(new WSBody(_serviceName.getNodeName().toString() + "Response",service,false));
        }
    }

    /**
     * Goes through the namespace-only constructor first so that setFromData can look up the
     * service and build both messages against ns.
     */
    public static WSOperation create(IData data, Namespace ns) {
        WSOperation operation = new WSOperation(ns);
        operation.setFromData(data);
        return operation;
    }

    /**
     * Create an operation from WSDL binding operation.
     *
     * @param definition     WSDL definition.
     * @param binding        WSDL binding.
     * @param bindingoperation WSDL binding operation.
     * @param ns    namespace
     * @return WSOperation object.
     */
    public static WSOperation create(Definition definition,
                                     Binding binding,
                                     Service service,
                                     BindingOperation bindingoperation,
                                     Namespace ns,
                                     boolean provider,
                                     Vector<NSNode> nodesPersisted,
                                     NSSchema[] schemaArray, NSPackage nsPkg,
                                     String ifcName)
            throws WSInvalidWSDLException {
        // Works in stages: read the SOAP style, collect the input body parts and headers, then the
        // output ones, then the faults; next fall back to the portType operation's messages, find
        // or generate the body document types under ifcName.docTypes, and finally build both
        // messages and look up the service. A use other than literal or encoded, or a fault
        // without a name, stops it with WSInvalidWSDLException.
        Message inMessage = null;
        Message outMessage = null;
        String inName = null;
        String outName = null;
        String style = null;

        // WSDUtil receives the caller's schemas and the vector of persisted nodes; every record
        // generated below for message parts goes through this one instance.
        WSDUtil util = new WSDUtil(schemaArray, nodesPersisted);
        Operation operation = bindingoperation.getOperation();
        WSOperation op = new WSOperation(ns);
        // _service stays null until the end, where the computed service name is looked up in ns.
        op._service = null;
        op._namespace = ns;
        op._operationName = operation.getName();
        List opExt = bindingoperation.getExtensibilityElements();
        Iterator opExtIterator = opExt.iterator();

        WSSOAPBody inputSoapBody = null;
        WSSOAPBody outputSoapBody = null;

        // Only the first SOAP 1.1 or 1.2 operation element counts; its style, which may be null,
        // later decides together with use whether records are generated in RPC-encoded form.
        while (opExtIterator.hasNext()) {
            ExtensibilityElement ext = (ExtensibilityElement) opExtIterator.next();
            if (ext instanceof SOAPOperation) {
                style = ((SOAPOperation) ext).getStyle();
                break;
            } else if (ext instanceof SOAP12Operation) {
                style = ((SOAP12Operation) ext).getStyle();
                break;
            }
        }

        // Both message names start empty; the fallback section below tests them together with the
        // part lists to decide whether to read the portType operation's messages.
        String inputmsgname = "";
        String outputmsgname = "";
        String inputnamespace = "";
        String outputnamespace = "";
        String inputdoctype = null;
        String outputdoctype = null;
        List inParts = null;
        String inPartNames[] = null;
        QName inPartTypes[] = null;
        QName inPartElements[] = null;
        List outParts = null;
        String outPartNames[] = null;
        QName outPartTypes[]  = null;
        QName outPartElements[] = null;
        javax.xml.namespace.QName inputheadername = null;
        String inputheadertype = "";

        javax.xml.namespace.QName outputheadername = null;
        String outputheadertype = "";
        String faulttype = "";


        // Each header or fault becomes a Values with name, docType and nsOwner, plus nsOwnerType,
        // mustUnderstand and role for headers; these lists become the messages' headers and
        // faults.
        List<Values> inputheaders = new ArrayList<Values>();
        List<Values> outputheaders = new ArrayList<Values>();
        List<Values> faults = new ArrayList<Values>();
        // Empty means no body has declared a use yet: the input body's use wins, the output body's
        // fills in only when still empty, and literal is the last default.
        String use = "";

        HashMap<String ,String> namespaces = new HashMap<String ,String>();
        Iterator namespaceIter = definition.getNamespaces().keySet().iterator();
        while (namespaceIter.hasNext()) {
            String key = (String) namespaceIter.next();
            String nsname = definition.getNamespace(key);
            namespaces.put(nsname, key);
        }
        BindingInput bindinginput = bindingoperation.getBindingInput();
        if (bindinginput != null) {
            // Only the first SOAP body of the input is taken; its use is checked before its
            // namespace and parts are read.
            Object[] obj = findExtensibilityElement(bindinginput.getExtensibilityElements(), "SOAPBody", op);
            if (obj != null && obj.length > 0) {
                WSSOAPBody soapBody = (WSSOAPBody)obj[0];
                inputSoapBody = soapBody ;
                validateUse(soapBody.getUse(), op._operationName, binding.getQName());
                use = soapBody.getUse();
                inputnamespace = soapBody.getNamespaceURI();
                inParts = soapBody.getParts();
                // Parts are copied into three parallel arrays only when the first entry is a Part;
                // slot i holds the name, the type QName and the element QName, with null where the
                // part lacks a type or element.
                if (inParts != null && inParts.size() > 0 &&
                        inParts.get(0) != null && inParts.get(0) instanceof Part) {
                    inPartNames = new String[inParts.size()];
                    inPartTypes = new QName[inParts.size()];
                    inPartElements = new QName[inParts.size()];
                    for (int i = 0; i < inPartNames.length; i++) {
                        Part part = (Part) inParts.get(i);
                        inPartNames[i] = part.getName();
                        javax.xml.namespace.QName qn = part.getTypeName();
                        if (qn != null)
                            inPartTypes[i] = QName.create(qn.getNamespaceURI(), part.getTypeName().getLocalPart());
                        qn = part.getElementName();
                        if (qn != null)
                            inPartElements[i] = QName.create(qn.getNamespaceURI(), qn.getLocalPart());
                    }
                }
            }

            obj = findExtensibilityElement(bindinginput.getExtensibilityElements(), "SOAPHeader", op);
            if (obj != null) {
                for (int sh = 0; sh < obj.length; sh++) {
                    WSSOAPHeader soapheader = (WSSOAPHeader)obj[sh];
                    validateUse(soapheader.getUse(), op._operationName, binding.getQName());
                    String role = null;
                    String mustunderstand = "";
                    // The doc type is ifcName.docTypes:<record name>, with the record name from
                    // obtainRecordName over the header's message and its one part: message
                    // "AuthMsg" with part "token" gives "AuthMsg" if that is its only part, and
                    // "AuthMsg_token" if the message has other parts.
                    inputheadertype = ifcName + "." + "docTypes" +  ":" + obtainRecordName(getMessage(definition, soapheader.getMessage()),new String[] { soapheader.getPart() });
                    inputheadername = new javax.xml.namespace.QName(obtainRecordName(getMessage(definition, soapheader.getMessage()),new String[] { soapheader.getPart() }));
                    // The header element name is that record name without the folder; docType and
                    // nsOwner both hold the full doc type path.
                    Object headerparms[][] = { {"name", inputheadername},
                            {"docType", inputheadertype},
                            {"nsOwner", inputheadertype},
                            {"nsOwnerType", WSElement.TYPE_DOCUMENT_TYPE},
                            {"mustUnderstand", mustunderstand.equals("1") || mustunderstand.equalsIgnoreCase("true") ? "true" : "false"},
                            {"role", role}};
                    inputheaders.add(new Values(headerparms));
                }
            }
        }

        BindingOutput bindingoutput = bindingoperation.getBindingOutput();
        if (bindingoutput != null) {
            // Mirrors the input side, except that this body's use only fills use when the input
            // gave none.
            Object[] obj = findExtensibilityElement(bindingoutput.getExtensibilityElements(), "SOAPBody", op);
            if (obj != null && obj.length > 0) {
                WSSOAPBody soapBody = (WSSOAPBody)obj[0];
                outputSoapBody = soapBody;
                outputnamespace = soapBody.getNamespaceURI();
                validateUse(soapBody.getUse(), op._operationName, binding.getQName());
                if (use.equals("")) {
                    use = soapBody.getUse();
                }
                outParts = soapBody.getParts();
                if (outParts != null && outParts.size() > 0 &&
                        outParts.get(0) != null && outParts.get(0) instanceof Part) {
                    outPartNames = new String[outParts.size()];
                    outPartTypes = new QName[outParts.size()];
                    outPartElements = new QName[outParts.size()];
                    for (int i = 0; i < outPartNames.length; i++) {
                        Part part = (Part) outParts.get(i);
                        outPartNames[i] = part.getName();
                        javax.xml.namespace.QName qn = part.getTypeName();
                        if (qn != null)
                            outPartTypes[i] = QName.create(qn.getNamespaceURI(), part.getTypeName().getLocalPart());
                        qn = part.getElementName();
                        if (qn != null)
                            outPartElements[i] = QName.create(qn.getNamespaceURI(), qn.getLocalPart());
                    }
                }
            }

            // Output headers follow the input header steps, then also search the definition's own
            // messages for the header message to read role or actor and mustUnderstand extension
            // attributes.
            obj = findExtensibilityElement(bindingoutput.getExtensibilityElements(), "SOAPHeader", op);
            if (obj != null) {
                for (int sh = 0; sh < obj.length; sh++) {
                    WSSOAPHeader soapheader = (WSSOAPHeader)obj[sh];
                    validateUse(soapheader.getUse(), op._operationName, binding.getQName());
                    String role = null;
                    String mustunderstand = "";
                    outputheadertype =  ifcName + "." + "docTypes" +  ":" + obtainRecordName(getMessage(definition, soapheader.getMessage()),new String[] { soapheader.getPart() });
                    outputheadername = new javax.xml.namespace.QName(obtainRecordName(getMessage(definition, soapheader.getMessage()),new String[] { soapheader.getPart() }));
                    // Messages are matched on local name alone, without the namespace, and the
                    // search stops at the first match.
                    Iterator messagesIter = definition.getMessages().keySet().iterator();
                    while( messagesIter.hasNext() ) {
                    	Message msg = getMessage(definition, (javax.xml.namespace.QName)messagesIter.next());
                    	if ( !msg.getQName().getLocalPart().equals(soapheader.getMessage().getLocalPart()) )
                    		continue;
                    
	                    Map attrmap = ((AttributeExtensible)msg).getExtensionAttributes();
	                    if (attrmap != null) {
	                        Iterator attrIter = attrmap.keySet().iterator();
	                        while (attrIter.hasNext()) {
	                            javax.xml.namespace.QName attrname = (javax.xml.namespace.QName)attrIter.next();
	                            // role and actor are treated alike, compared ignoring case; when
	                            // both are present, the one iterated last sets role.
	                            if (attrname.getLocalPart().equalsIgnoreCase("role") ||
	                                    attrname.getLocalPart().equalsIgnoreCase("actor")) {
	                                role = ((AttributeExtensible)msg).getExtensionAttribute(attrname).toString();
	                            } else if (attrname.getLocalPart().equalsIgnoreCase("mustUnderstand")) {
	                                // The header value becomes "true" only when this text is "1"
	                                // or, ignoring case, "true"; any other text, or no attribute,
	                                // gives "false".
	                                mustunderstand = ((javax.xml.namespace.QName) ((AttributeExtensible)msg).getExtensionAttribute(attrname)).toString();
	                            }
	                        }
	                    }
	                    break;
                    }
                    Object headerparms[][] = { {"name", outputheadername},
                                             {"docType", outputheadertype},
                                             {"nsOwner", outputheadertype},
                                             {"nsOwnerType", WSElement.TYPE_DOCUMENT_TYPE},
                                             {"mustUnderstand", mustunderstand.equals("1") || mustunderstand.equalsIgnoreCase("true") ? "true" : "false"},
                                             {"role", role}};
                    outputheaders.add(new Values(headerparms));
                }
            }
        }

        // A binding fault can hold several SOAP fault extensions, and each becomes a fault entry
        // of its own.
        Iterator faultsIter = bindingoperation.getBindingFaults().keySet().iterator();
        while (faultsIter.hasNext()) {
            BindingFault bindingfault = bindingoperation.getBindingFault((String)faultsIter.next());
            Object[] obj = findExtensibilityElement(bindingfault.getExtensibilityElements(), "SOAPFault", op);
            if (obj != null && obj.length > 0) {
                for (int sf = 0;  sf < obj.length; sf++) {
                    WSSOAPFault soapfault = (WSSOAPFault)obj[sf];
                    validateUse(soapfault.getUse(), op._operationName, binding.getQName());
                    String faultname = soapfault.getName();
                    // A SOAP fault with no name attribute is rejected, with the operation and
                    // binding names in the exception.
                    if (null == faultname || faultname.equals("")) {
                        String opName = op._operationName;
                        javax.xml.namespace.QName bindingQName = binding.getQName();
                        String bindingName = bindingQName != null ? bindingQName.toString() : "";
                        throw new WSInvalidWSDLException(NSWebsvcExceptionBundle.class.getName(),
                                NSWebsvcExceptionBundle.WSDL_ATTRIBUTE_NOT_FOUND_EXCEPTION,
                                new Object[] {"name", "soap:fault", opName, bindingQName});
                    }
                    // A prefixed fault name keeps only its local part, so "tns:Oops" becomes
                    // "Oops".
                    String prefix = "";
                    int indx4 = faultname.lastIndexOf(":");
                    if (indx4 > -1) {
                        prefix = faultname.substring(0, indx4);
                        faultname = faultname.substring(indx4 + 1);
                    }
                    // The doc type comes from the portType operation's fault of the same name;
                    // passing no parts makes obtainRecordName return just the message name, giving
                    // ifcName.docTypes:<message name>.
                    faulttype =  ifcName + "." + "docTypes" +  ":" + obtainRecordName(operation.getFault(bindingfault.getName()).getMessage(),new String[] {}) ;
                    Object faultparms[][] = {{"name",faultname},
                                         {"docType",faulttype},
                                         {"nsOwner", faulttype}};
                    faults.add(new Values(faultparms));
                }
            }
        }

        //try looking in the operation element now
        NSNode innode = null;
        // The input body name comes from the portType operation's input message: a message with no
        // parts here or in the body keeps its local name, otherwise the name is
        // <portType>_<operation>_Input, e.g. "QuotePT_getQuote_Input".
        if (inputmsgname == null || inputmsgname.trim().equals("") || inParts == null) {
            Input input = operation.getInput();
            if (input != null) {
                Message msg = input.getMessage();
                if (msg != null) {
                    Map inMsgparts = msg.getParts();
                    if (((inParts == null || inParts.size() == 0) && (inMsgparts == null || inMsgparts.size() == 0))) {
                        inputmsgname = msg.getQName().getLocalPart();
                    } else {
                        inputmsgname = binding.getPortType().getQName().getLocalPart() + "_"
                                + bindingoperation.getName() + "_Input";
                    }

                    // The namespace is taken from the message QName, replacing any namespace the
                    // SOAP body gave.
                    inputnamespace = msg.getQName().getNamespaceURI();

                    if (inputmsgname != null && !inputmsgname.trim().equals("")) {
                        inputdoctype = ifcName +  "."
                                + "docTypes" + ":"
                                + inputmsgname;
                        // An existing record at ifcName.docTypes:<name> is reused later, so the
                        // parts need not be collected again.
                        innode = ns.getNode(NSName.create(inputdoctype));
                    }

                    // Without such a record the parts are read again in the message's declared
                    // order, replacing any list taken from the body.
                    if (innode == null || !(innode instanceof NSRecord)) {
                        inParts = msg.getOrderedParts(null);
                        List<String> parts = null;
                        if(inputSoapBody != null) {
                            	parts = inputSoapBody.getParts();
                        } 
                        // When the SOAP body names parts, the arrays follow the body's list: slot
                        // i gets the message part whose name equals the i-th listed name, and a
                        // listed name with no matching part leaves slot i null.
                        if(inParts != null && parts != null) {
                            // May be parts specified in the binding and only some of
                            // them should be included in the body. Below code checks
                            // for this condition and adjusts accordingly
                            inPartNames = new String[parts.size()];
                            inPartTypes = new QName[parts.size()];
                            inPartElements = new QName[parts.size()];
                            for(int i=0;i<parts.size();i++) {
                                String partToBeIncludedInBody = parts.get(i);
                                for(int j=0; j<inParts.size(); j++) {
                                    Part part = (Part) inParts.get(j);
                                    if(part.getName().equals(partToBeIncludedInBody)) {
                                        inPartNames[i] = part.getName();
                                        javax.xml.namespace.QName qn = part.getTypeName();
                                        if (qn != null)
                                            inPartTypes[i] = QName.create(qn.getNamespaceURI(),
                                                part.getTypeName().getLocalPart());
                                        qn = part.getElementName();
                                        if (qn != null)
                                            inPartElements[i] = QName.create(qn.getNamespaceURI(),
                                                qn.getLocalPart());
                                        break;
                                    }
                                }
                            }
                        } else if(inParts != null) {
                            // With no body part list, every message part is copied in message
                            // order.
                            inPartNames = new String[inParts.size()];
                            inPartTypes = new QName[inParts.size()];
                            inPartElements = new QName[inParts.size()];
                            for (int i = 0; i < inPartNames.length; i++) {
                                Part part = (Part) inParts.get(i);
                                inPartNames[i] = part.getName();
                                javax.xml.namespace.QName qn = part.getTypeName();
                                if (qn != null)
                                    inPartTypes[i] = QName.create(qn.getNamespaceURI(), part.getTypeName().getLocalPart());
                                qn = part.getElementName();
                                if (qn != null)
                                    inPartElements[i] = QName.create(qn.getNamespaceURI(), qn.getLocalPart());
                            }
                        }
                    } 
                }
            }
        }

        NSNode outnode = null;
        // Same fallback for the output message; the generated name ends in _Output, e.g.
        // "QuotePT_getQuote_Output".
        if (outputmsgname == null || outputmsgname.trim().equals("") || outParts == null) {
            Output output = operation.getOutput();
            if (output != null) {
                Message msg = output.getMessage();

                if (msg != null) {
                    Map outMsgParts = msg.getParts();
                    if (((outParts == null || outParts.size() == 0) && (outMsgParts == null || outMsgParts.size() == 0))) {
                        outputmsgname = msg.getQName().getLocalPart();
                    } else {
                        outputmsgname = binding.getPortType().getQName().getLocalPart() + "_"
                                + bindingoperation.getName() + "_Output";
                    }

                    outputnamespace = msg.getQName().getNamespaceURI();

                    if (outputmsgname != null && !outputmsgname.trim().equals("")) {
                        outputdoctype = ifcName  + "."
                                + "docTypes" + ":"
                                + outputmsgname;
                        outnode = ns.getNode(NSName.create(outputdoctype));
                    }

                    if (outnode == null || !(outnode instanceof NSRecord)) {
                        outParts = msg.getOrderedParts(null);
                        List<String> parts = null;
                        if(outputSoapBody != null) {
                            	parts = outputSoapBody.getParts();
                        } 
                        if(outParts != null && parts != null) {
                            // May be parts specified in the binding and only some of
                            // them should be included in the body. Below code checks
                            // for this condition and adjusts accordingly
                            outPartNames = new String[parts.size()];
                            outPartTypes = new QName[parts.size()];
                            outPartElements = new QName[parts.size()];
                            for(int i=0;i<parts.size();i++) {
                                String partToBeIncludedInBody = parts.get(i);
                                for(int j=0; j<outParts.size(); j++) {
                                    Part part = (Part) outParts.get(j);
                                    if(part.getName().equals(partToBeIncludedInBody)) {
                                        outPartNames[i] = part.getName();
                                        javax.xml.namespace.QName qn = part.getTypeName();
                                        if (qn != null)
                                            outPartTypes[i] = QName.create(qn.getNamespaceURI(), part.getTypeName().getLocalPart());
                                        qn = part.getElementName();
                                        if (qn != null)
                                            outPartElements[i] = QName.create(qn.getNamespaceURI(), qn.getLocalPart());
                                        break;
                                    }
                                }
                            }
                        } else if(outParts != null) {
                            outPartNames = new String[outParts.size()];
                            outPartTypes = new QName[outParts.size()];
                            outPartElements = new QName[outParts.size()];
                            for (int i = 0; i < outPartNames.length; i++) {
                                Part part = (Part) outParts.get(i);
                                outPartNames[i] = part.getName();
                                javax.xml.namespace.QName qn = part.getTypeName();
                                if (qn != null)
                                    outPartTypes[i] = QName.create(qn.getNamespaceURI(), part.getTypeName().getLocalPart());
                                qn = part.getElementName();
                                if (qn != null)
                                    outPartElements[i] = QName.create(qn.getNamespaceURI(), qn.getLocalPart());
                            }
                        }

                    }

                }
            }
        }

        // Literal is the default when neither body declared a use.
        if (use.equals("")) {
            use = "literal";
        }

        Values bodyvalues = new Values();

        // An existing input record is used as is; otherwise, if there is a message name, records
        // are generated.
        if (innode != null && innode instanceof NSRecord) {
            bodyvalues = ((NSRecord)innode).getValues();
        } else if (innode == null && inputmsgname != null && !inputmsgname.trim().equals("")) {

            boolean verbose = true;
            try {
                // The name is converted with wsdl2isname before generation, and the doc type path
                // is rebuilt from the converted name so the lookup after generation and the body
                // parameters use the same path.
                inputmsgname = NSWSDescriptor.wsdl2isname(inputmsgname);
                inputdoctype = ifcName + "."
                    + "docTypes" + ":" + inputmsgname;

                // RPC-encoded generation needs style rpc and use encoded, both compared ignoring
                // case; a null style gives false.
                boolean rpcEnc = false;
                if ( "RPC".equalsIgnoreCase(style) && 
                     "encoded".equalsIgnoreCase(use) ) {                        
                    rpcEnc = true;   
                }
                // genRecords creates records under ifcName.docTypes in ns and nsPkg from the three
                // part arrays; the new node is looked up only when it reports true.
                boolean added = 
                    util.genRecords(inputmsgname,
                                   inPartNames, inPartTypes, inPartElements, 
                                   ns, nsPkg, ifcName + "."
                                   + "docTypes",
                                   ATTR_PREFIX, verbose, Locale.getDefault(), rpcEnc);

                if ( added ) {
                    innode = ns
                            .getNode(NSName
                                    .create(inputdoctype));
                }
                // Exceptions from this block are caught below and only printed in debug mode, so
                // the operation is still built with the doc type path as computed.
                if (innode != null && innode.getNodeTypeObj() == NSRecord.TYPE) {
                    bodyvalues = ((NSRecord)innode).getValues();
                } else {
                    if (debug)
                        System.out.println ("!!! DEBUG - No Input Record Found for Operation:" + inputdoctype);
                }
            } catch (Exception ex) {
                if (debug)
                    ex.printStackTrace();
            }
        }

        // The body name is "<namespace>:<message name>", e.g. "urn:quote:QuotePT_getQuote_Input";
        // docType and nsOwner both carry the doc type path.
        Object inputbodyparms[][] = {{"name", inputnamespace + ":" + inputmsgname},
                                   {"docType", inputdoctype},
                                   {"nsOwner", inputdoctype},
                                   {"nsOwnerType", WSElement.TYPE_DOCUMENT_TYPE}};

        // The request gets no faults; every binding fault collected above goes onto the response
        // message.
        Object inputmsgparms[][] = {{"body", new Values(inputbodyparms)},
                                  {"headers", inputheaders},
                                  {"faults", null}};
        bodyvalues = new Values();

         // The output node is looked up again from the current path before deciding whether output
         // records must be generated.
         if (outputdoctype != null) {
            outnode = ns.getNode(NSName
                    .create(outputdoctype));
        }

        if (outnode != null && outnode instanceof NSRecord) {
            bodyvalues = ((NSRecord)outnode).getValues();
        } else if (outnode == null && outputmsgname != null && !outputmsgname.trim().equals("")) {

            boolean verbose = true;

            try {
                // Same conversion and regeneration steps as for the input, using the output part
                // arrays.
                outputmsgname = NSWSDescriptor.wsdl2isname(outputmsgname);
                outputdoctype = ifcName + "."
                    + "docTypes" + ":" + outputmsgname;

                boolean rpcEnc = false;
                if ( "RPC".equalsIgnoreCase(style) && 
                     "encoded".equalsIgnoreCase(use) ) {
                    rpcEnc = true;
                }

                boolean added = 
                    util.genRecords(outputmsgname,
                                   outPartNames, outPartTypes, outPartElements, 
                                   ns, nsPkg, ifcName + "."
                                   + "docTypes",
                                   ATTR_PREFIX, verbose, Locale.getDefault(), rpcEnc);

                if ( added ) {
                    outnode = ns.getNode(NSName
                        .create(outputdoctype));
                }
                if (outnode != null && outnode.getNodeTypeObj() == NSRecord.TYPE) {
                    bodyvalues = ((NSRecord)outnode).getValues();
                } else {
                    if (debug)
                        System.out.println ("!!! DEBUG - No Output Record Found for Operation:" + outputdoctype);
                }
            } catch (Exception ex) {
                if (debug)
                    ex.printStackTrace();
            }
        }
        // Example output body name: "urn:quote:QuotePT_getQuote_Output", with docType and nsOwner
        // set to the output doc type path.
        Object outputbodyparms[][] = {{"name", outputnamespace + ":" + outputmsgname},
                                   {"docType", outputdoctype},
                                   {"nsOwner", outputdoctype},
                                   {"nsOwnerType", WSElement.TYPE_DOCUMENT_TYPE}};

        Object outputmsgparms[][] = {{"body", new Values(outputbodyparms)},
                                   {"headers", outputheaders},
                                   {"faults", faults}};

        // Both messages are built from the parameter tables through the message classes' create
        // methods with ns.
        op._requestMessage = WSReqMessage.create(IDataFactory.create(inputmsgparms),ns);
        op._responseMessage = WSRespMessage.create(IDataFactory.create(outputmsgparms),ns);
        // The service name is the converted operation name placed in ifcName.services for a
        // provider or ifcName.connectors otherwise; with ifcName "pkg.ws" a provider's folder is
        // pkg.ws.services.
        String serviceName = NSWSDescriptor.wsdl2isname(op._operationName);
        if (provider) {
            op._serviceName = NSName.create
                (ifcName + "." + "services" ,serviceName);
        } else {
            op._serviceName = NSName.create
                (ifcName + "." + "connectors" ,serviceName);
        }

        // _service is set only when a service node already exists at that name; otherwise it stays
        // null until getService finds one.
        NSNode opSvc = ns.getNode(op._serviceName);
        if (opSvc instanceof NSService)
            op._service = (NSService) opSvc;
        return op;
    }

    /**
     * Changes only the name; service name and service keep their values, and getService falls back
     * to the operation name only when no service name is set.
     */
    public void setOperationName(String operationName) {
        _operationName = operationName;
    }

    public String getOperationName() {
        return _operationName;
    }

    /**
     * Null until a constructor, setService, setValues, setFromData or getService assigns it.
     */
    public NSName getServiceName() {
        return _serviceName;
    }

    /**
     * Resolves on demand: with no cached service, a missing or blank service name is replaced by
     * the operation name, which is then looked up in the namespace; a miss returns null and the
     * next call tries again.
     */
    public NSService getService() {
        if(_service == null) {
            if(_serviceName == null || _serviceName.toString().trim().equals("")) {
                _serviceName = NSName.create(_operationName);
            }
            NSNode svc = _namespace.getNode(_serviceName);
            if(svc!=null && svc instanceof NSService) {
                _service = (NSService)svc;
            }
        }
        return _service;
    }

    /**
     * Needs a non-null service; sets name and service together so they match.
     */
    public void setService(NSService service) {
        _service = service;
        _serviceName = _service.getNSName();
    }

    /**
     * Null on an object made by the namespace-only constructor until setValues or setFromData has
     * run.
     */
    public WSReqMessage getWSRequest() {
        return _requestMessage;
    }

    public WSRespMessage getWSResponse() {
        return _responseMessage;
    }

    /**
     * Writes the four keys; a missing message or service name is stored as null, and the service
     * is kept only by its full name, so a reader must look it up again.
     */
    public Values getValues() {
        Values requestMessage = null;

        if(_requestMessage!=null) {
            requestMessage = _requestMessage.getValues();
        }
        Values responseMessage = null;
        if(_responseMessage != null) {
            responseMessage = _responseMessage.getValues();
        }

        Object[][] o = {
            {KEY_WSO_OP_NAME,_operationName},
            {KEY_WSO_SERVICE_NAME, _serviceName != null ? _serviceName.getFullName() : null},
            {KEY_WSO_REQUEST_ELEMENT ,requestMessage},
            {KEY_WSO_RESPONSE_ELEMENT ,responseMessage}
        };
        return new Values(o);
    }

    /**
     * Null input changes nothing. Otherwise the operation name is overwritten, possibly with null,
     * the service is looked up only for a non-empty name, and both messages are replaced by new
     * ones that are filled only when their key holds Values.
     */
    public void setValues(Values values) {
        if(values == null) return;
        _operationName = values.getString(KEY_WSO_OP_NAME);
        String sName = values.getString(KEY_WSO_SERVICE_NAME);

        if(sName != null && sName.length() > 0) {
            _serviceName = NSName.create(sName);
            try {
                // Lookup failures are swallowed; the new name is kept and _service keeps whatever
                // it held before.
                NSNode svc = _namespace.getNode(_serviceName);
                if(svc instanceof NSService) {
                    _service = (NSService)svc;
                }
            } catch(Exception e) {
                if(debug)
                    e.printStackTrace();
            }
        }
        Values f = values.getValues(KEY_WSO_REQUEST_ELEMENT);
        _requestMessage = new WSReqMessage(_namespace);
        if(f!=null) {
            _requestMessage.setValues(f);
        }
        f = values.getValues(KEY_WSO_RESPONSE_ELEMENT);
        _responseMessage = new WSRespMessage(_namespace);
        if(f!=null) {
            _responseMessage.setValues(f);
        }

    }

    /**
     * Mirrors getValues but nests the messages as IData; setFromData accepts either nesting.
     */
    public IData getAsData() {
        IData requestMessage = null;

        if(_requestMessage!=null) {
            requestMessage = _requestMessage.getAsData();
        }
        IData responseMessage = null;
        if(_responseMessage != null) {
            responseMessage = _responseMessage.getAsData();
        }

        Object[][] o = {
            {KEY_WSO_OP_NAME,_operationName},
            {KEY_WSO_SERVICE_NAME, _serviceName != null ? _serviceName.getFullName() : null},
            {KEY_WSO_REQUEST_ELEMENT ,requestMessage},
            {KEY_WSO_RESPONSE_ELEMENT ,responseMessage}
        };
        return IDataFactory.create(o);
    }

    /**
     * Null input changes nothing. Unlike setValues, a present service name key is used even when
     * empty, and absent keys leave the operation and service name as they were. Both messages are
     * replaced by new instances before reading, so an absent message key leaves an empty message
     * rather than the old one.
     */
    public void setFromData(IData values) {
        IDataCursor ic;
        Object f;
        if(values == null) return;
        ic = values.getCursor();
        if(ic.first(KEY_WSO_OP_NAME)) {
            _operationName = IDataUtil.getString(ic);
        }
        if(ic.first(KEY_WSO_SERVICE_NAME)) {
            String sName = IDataUtil.getString(ic);
            _serviceName = NSName.create(sName);

            try {
                NSNode svc = _namespace.getNode(_serviceName);
                if(svc instanceof NSService) {
                    _service = (NSService)svc;
                }
            } catch(Exception e) {
                if(debug)
                    e.printStackTrace();
            }
        }
        _requestMessage = new WSReqMessage(_namespace);
        if(ic.first(KEY_WSO_REQUEST_ELEMENT)) {
           // A nested message may arrive as Values or IData, since getValues and getAsData nest
           // different types; any other value leaves the new message empty.
           f =  ic.getValue();
            if(f instanceof Values) {
                _requestMessage.setValues((Values)f);
            } else if(f instanceof IData) {
                _requestMessage.setFromData((IData)f);
            }
        }
        _responseMessage = new WSRespMessage(_namespace);
        if(ic.first(KEY_WSO_RESPONSE_ELEMENT)) {
            f = ic.getValue();
            if(f != null) {
                if(f instanceof Values) {
                    _responseMessage.setValues((Values)f);
                } else if(f instanceof IData) {
                    _responseMessage.setFromData((IData)f);
                }
            }
        }

    }

    /**
     * Method to get the extensibilityelement objects from the SOAP extended elements based on the type passed.
     */
    private static Object[] findExtensibilityElement(List extelements, String type, WSOperation op) {
        // type is matched ignoring case against SOAPBody, SOAPHeader or SOAPFault; each SOAP 1.1
        // or 1.2 element of that kind is wrapped in the matching WS wrapper, in list order. An
        // unknown type or no match gives an empty array, not null.
        Vector<Object> objs = new Vector<Object>();
        for (int e = 0; e < extelements.size(); e++) {
            Object obj = extelements.get(e);
            if (type.equalsIgnoreCase("SOAPBody") && (obj instanceof SOAPBody || obj instanceof SOAP12Body)) {
                objs.add(new WSSOAPBody(obj));
            }

            if (type.equalsIgnoreCase("SOAPHeader") && (obj instanceof SOAPHeader || obj instanceof SOAP12Header)) {
                objs.add(new WSSOAPHeader(obj));
            }
            if (type.equalsIgnoreCase("SOAPFault") && (obj instanceof SOAPFault || obj instanceof SOAP12Fault)) {
                objs.add(new WSSOAPFault(obj));
            }
        }

        return objs.toArray(new Object[0]);
    }

    /**
     * parent must be the PortType and bindingparent the Binding, since both are cast without a
     * check. An existing portType operation with the stripped name is reused; otherwise a new one
     * is made and added to the portType at the end.
     */
    public void toDefinition(Definition definition,WSDLElement parent,WSDLElement bindingparent, NSWSDescriptor wsd) throws WSDLException{

        int indx = -1;
        String opname = this.getOperationName();
        // Removes the interface prefix, for example "ifc:op" becomes "op", the name the portType
        // lookup below uses too.
        indx = opname.indexOf(":");
        if(indx > -1) {
            opname = opname.substring(indx + 1);
        }

        BindingOperation bindingoperation = definition.createBindingOperation();

        bindingoperation.setName(opname);

        // Set only when the operation is new, so an operation found on the portType is not added a
        // second time.
        boolean operationcreated = false;

        Operation operation = ((PortType)parent).getOperation(opname,null,null);
        if (operation == null) {
            operation = definition.createOperation();
            operation.setName(opname);
            operationcreated = true;
        }

        WSReqMessage req = this.getWSRequest();
        if (req != null) {
            // The request writes its part first and its faults then write themselves into the same
            // operation and binding operation; the portType's local name is passed on to the
            // message writers.
            req.toDefinition(definition,operation,bindingoperation,wsd,((PortType)parent).getQName().getLocalPart());
            WSFault faults[] = req.getFaults();
            for (int f = 0; f < faults.length; f++) {
                faults[f].toDefinition(definition,operation,bindingoperation,wsd);
            }
        }

        WSRespMessage resp = this.getWSResponse();
        if (resp != null)
            resp.toDefinition(definition,operation,bindingoperation,wsd,((PortType)parent).getQName().getLocalPart());

        // The SOAP 1.1 binding namespace is the default; only the exact protocol text "SOAP 1.2
        // Protocol" switches to the SOAP 1.2 namespace.
        String soapns   = "http://schemas.xmlsoap.org/wsdl/soap/";
        if (wsd.getSOAPProtocol().equals("SOAP 1.2 Protocol")) {
            soapns = "http://schemas.xmlsoap.org/wsdl/soap12/";
        }
        // The operation is marked as defined and linked to the binding operation before the SOAP
        // operation element is attached and the binding operation joins the binding.
        operation.setUndefined(false);
        bindingoperation.setOperation(operation);
        WSSOAPOperation soapoperation = new WSSOAPOperation(wsd.createExtension(BindingOperation.class,new javax.xml.namespace.QName(soapns,"operation")));
        // The SOAP operation element is recorded in the descriptor's list of SOAP objects as well
        // as attached to the binding operation.
        wsd.getSOAPObjectsVector().add(soapoperation.getElement());
        bindingoperation.addExtensibilityElement(soapoperation.getElement());
        ((Binding)bindingparent).addBindingOperation(bindingoperation);
        if (operationcreated)
            ((PortType)parent).addOperation(operation);
    }

    /**
     * Copies by round-tripping through getAsData and create, so the copy gets message objects
     * rebuilt from the data and a new service lookup; a null operationName keeps the original
     * name.
     */
    public WSOperation copy (String operationName) {
        IData idata = getAsData();
        WSOperation copyObj = create(idata, _namespace);
        if (operationName != null) {
            copyObj.setOperationName(operationName);
        }
        return copyObj;
    }

    /**
     * Held only in memory; neither getValues nor getAsData writes it, so copies and restored
     * operations start unexpanded.
     */
    private boolean isExpanded = false;
    /**
     * @return boolean return the isExpanded.
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * @param isExpanded The isExpanded to set.
     */
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public Vector<NSRecord> getAllRecordsForOperation(int wsdType) {
        // Passes a new list for the per-record flags, which the caller never sees.
        return getAllRecordsForOperation(wsdType, new Vector<Boolean>());
    }
    
    /**
     * Returns the collection of all records present in the Operation
     * @return allRecords
     */
    public Vector<NSRecord> getAllRecordsForOperation(int wsdType, Vector<Boolean> isRpcList) {
        // Collects records in a fixed order: request body, response body, request headers, request
        // faults, response headers, response faults. One flag is appended to isRpcList for each
        // added record, in step, so both lists share indices when isRpcList starts empty. Bodies
        // are collected only for providers; for other types headers and faults use
        // getNSRecordToMergeWSDL instead of getNSRecord.
        Vector<NSRecord> records = new Vector<NSRecord>();
        NSRecord record = null;
        WSReqMessage req = this.getWSRequest();
        if(req != null && wsdType == NSWSDescriptor.TYPE_PROVIDER) {
            WSBody body = req.getWSBody();
            if(body!= null) {
                NSRecord nsr = body.getNSRecord();
                // getNSRecord gives a copy, so marking it closed leaves the namespace's record as
                // it is.
                nsr.setClosed(true);
                records.add(nsr);
                // A body counts as RPC unless its owner type is document type or external schema;
                // header and fault records are always flagged RPC.
                if (body.get_nsOwnerType() != WSElement.TYPE_DOCUMENT_TYPE && body.get_nsOwnerType() != WSElement.TYPE_EXTERNAL_SCHEMA) {
                    isRpcList.add(Boolean.TRUE);
                }else {
                    isRpcList.add(Boolean.FALSE);
                }
            }
        }

        WSRespMessage resp = this.getWSResponse();

        if(resp != null && wsdType == NSWSDescriptor.TYPE_PROVIDER) {
            WSBody body = resp.getWSBody();
            if(body!= null) {
                NSRecord nsr = body.getNSRecord();
                nsr.setClosed(true);
                records.add(nsr);
                if (body.get_nsOwnerType() != WSElement.TYPE_DOCUMENT_TYPE && body.get_nsOwnerType() != WSElement.TYPE_EXTERNAL_SCHEMA) {
                    isRpcList.add(Boolean.TRUE);
                }else {
                    isRpcList.add(Boolean.FALSE);
                }
            }
        }

        // Request header records
        WSHeader wsheaders[] = req.getWSHeaders();
        for (int h = 0; h < wsheaders.length; h++) {
            if ( wsdType == NSWSDescriptor.TYPE_PROVIDER ) {
                record = wsheaders[h].getNSRecord();
            }            
            else {
                record = wsheaders[h].getNSRecordToMergeWSDL();
            }
            if (record != null) {
                // Each collected header or fault record is marked closed before it is added.
                record.setClosed(true);
                records.add(record);
                isRpcList.add(Boolean.TRUE);
            }
        }
        // Request fault records
        WSFault wsfaultsReq[] = req.getFaults();
        for (int f = 0; f < wsfaultsReq.length; f++) {
            if ( wsdType == NSWSDescriptor.TYPE_PROVIDER ) {
                record = wsfaultsReq[f].getNSRecord();
            }
            else {
                record = wsfaultsReq[f].getNSRecordToMergeWSDL();
            }
            if (record != null) {
                record.setClosed(true);
                records.add(record);
                isRpcList.add(Boolean.TRUE);
            }
        }
        // Response header records
        WSHeader wsheadersResp[] = resp.getWSHeaders();
        for (int h = 0; h < wsheadersResp.length; h++) {
            if ( wsdType == NSWSDescriptor.TYPE_PROVIDER ) {
                record = wsheadersResp[h].getNSRecord();
            }            
            else {
                record = wsheadersResp[h].getNSRecordToMergeWSDL();
            }
            if (record != null) {
                record.setClosed(true);
                records.add(record);
                isRpcList.add(Boolean.TRUE);
            }
        }
        // Response fault records
        WSFault wsfaults[] = resp.getFaults();
        for (int f = 0; f < wsfaults.length; f++) {
            if ( wsdType == NSWSDescriptor.TYPE_PROVIDER ) {
                record = wsfaults[f].getNSRecord();
            }
            else {
                record = wsfaults[f].getNSRecordToMergeWSDL();
            }
            if (record != null) {
                record.setClosed(true);
                records.add(record);
                isRpcList.add(Boolean.TRUE);
            }
        }
        return records;
    }

    /**
     * Method to Obtain the name of the record.
     */
    private static String obtainRecordName(Message msg, String parts[]) {
        // Starts with the message's local name and appends _<part> for each given part, in the
        // given order, unless every part of the message is among them. Message "M" with parts a
        // and b: {a} gives "M_a", {a, b} gives "M", and a null or empty array gives "M"; a message
        // with no parts and {a} gives "M_a". The result goes through wsdl2isname.
        StringBuffer recordNameBuffer = new StringBuffer(16);
        recordNameBuffer.append(msg.getQName().getLocalPart());
        Map partsFromMsgMap = msg.getParts();
        Iterator partsFromMsgIter = partsFromMsgMap.values().iterator();
        boolean allPartFromMsgIncluded = true;

        if(parts != null && parts.length > 0) {
            allPartFromMsgIncluded = false;
            // Stops at the first message part missing from parts, leaving the flag false so the
            // part names are appended.
            while(partsFromMsgIter.hasNext()) {
                String partFromMsg = ((Part) partsFromMsgIter.next()).getName();
                allPartFromMsgIncluded = false;
                for (String part : parts) {
                    if(partFromMsg.equals(part)) {
                        allPartFromMsgIncluded=true;
                        break;
                    }
                }
                if(!allPartFromMsgIncluded) {
                    break;
                }
            }
        }
        if(!allPartFromMsgIncluded && parts != null && parts.length > 0) {
            for (String part : parts) {
                recordNameBuffer.append('_').append(part);
            }
        }
        return NSWSDescriptor.wsdl2isname(recordNameBuffer.toString());
    }
    /**
     * Method to obtain the message definition from the DEFINITION specified.
     */

    private static Message getMessage(Definition def, javax.xml.namespace.QName name) {
        // Looks in the definition's own messages by exact QName, namespace included, then searches
        // imported definitions depth first and returns the first match, or null when none has it.
        Map allMessages = def.getMessages();
        if (allMessages != null &&
                allMessages.get(name) != null) {

            return (Message)allMessages.get(name);
        }
        Map allImports = def.getImports();
        if (allImports != null) {
            Iterator importsItr = allImports.values().iterator();
            while (importsItr.hasNext()) {
                List importsList = (List)importsItr.next();
                if (importsList != null) {
                    Iterator importsListItr = importsList.iterator();
                    while (importsListItr.hasNext()) {
                        Message message =
                                getMessage(((Import)importsListItr.next()).getDefinition(),
                                           name);
                        if (message != null) {
                            return message;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Validates "use" for a given operation.
     *
     * If no "use", which is an invalid WSDL, then an exception is thrown with
     * the operation qname and binding qname attached.
     */
    private static void validateUse(String use,String opName,javax.xml.namespace.QName bindingQName)
            throws WSInvalidWSDLException {

        // A null or blank use fails first; otherwise it must equal literal or encoded exactly,
        // with case and surrounding spaces counting, so " literal" fails.
        boolean isValid = false;

        if (use != null && !"".equals(use.trim())) {
            isValid = true;
        }

        if(isValid) {
            isValid = false;
            for (String tempUse : validUse) {
                if (use.equals(tempUse)) {
                    isValid = true;
                    break;
                }
            }
        }

        if (!isValid) {
            // The exception carries the operation name and the binding QName as text, or an empty
            // string when there is no binding QName.
            String bindingName = (bindingQName != null) ? bindingQName.toString() : "";
            throw new WSInvalidWSDLException(
                    NSWebsvcExceptionBundle.class.getName(),
                    NSWebsvcExceptionBundle.INVALID_USE_IN_OPERATION_EXCEPTION,
                    new Object[] {opName, bindingName});
        }
    }

}
