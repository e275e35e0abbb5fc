/*
 * Models a web service descriptor node: its direction and WS-I flag, SOAP protocol, target
 * namespace, external WSDL text and location, attachment and MTOM settings, namespace
 * declarations, and the binders, operations and handlers it owns. The same state is persisted two
 * ways: as Values through getValues and setValues, and as IData through getAsData and setFromData.
 * The readers fill in version, stack and header defaults when keys are absent. writeWSDL first
 * runs validateInternal; toDefinition then groups every operation's records by namespace, runs a
 * WSDL generator per namespace to harvest schema text, and lets each binder add its bindings to a
 * javax.wsdl Definition, after which the written text is merged, rewritten with string edits and
 * schema-checked. The schema buffers used by formatMessageFragment and formatNSRecord exist only
 * while toDefinition runs, and toDefinition needs the WSDL factory and extension registry that
 * writeWSDL creates first.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.wsd.FieldValidator;
import com.wm.lang.ns.wsd.NoAttributes;
import com.wm.lang.schema.datatypev2.WmString;
import com.wm.lang.schema.xsd.XSDSource;
import com.wm.lang.schema.xsd.XSDXercesCompiler;
import com.wm.lang.websvc.WSBinder;
import com.wm.lang.websvc.WSBody;
import com.wm.lang.websvc.WSElement;
import com.wm.lang.websvc.WSFault;
import com.wm.lang.websvc.WSHandler;
import com.wm.lang.websvc.WSHeader;
import com.wm.lang.websvc.WSMessage;
import com.wm.lang.websvc.WSOperation;
import com.wm.lang.websvc.WSReqMessage;
import com.wm.lang.websvc.WSRespMessage;
import com.wm.lang.websvc.resources.NSWebsvcExceptionBundle;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSD;
import com.wm.lang.wsdl.WSDServiceName;
import com.wm.lang.wsdl.WSDSourcePackager;
import com.wm.lang.wsdl.WsdlMerger;
import com.wm.lang.wsdl.generator.WSDGenerator;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

/**
 * Implements both ValuesCodable and IDataPortable, so every persisted field appears in two
 * parallel pairs of methods; a key added to one pair but not the other is lost when the descriptor
 * travels in the other format.
 */
public class NSWSDescriptor extends NSNode implements ValuesCodable,
    IDataPortable {

  public static final String STAR_BODY = "*body";

  public static final String ATTRIBUTE_PREFIX = "@";

  public static final String TYPE_KEY = "webServiceDescriptor";

  public static final NSType TYPE = NSType.create(TYPE_KEY);

  /**
   * Read once when the class loads; it only decides whether parseNSRecord and createExtension
   * print a stack trace before handling a failure.
   */
  private static boolean debug =
      new Boolean(System.getProperty("watt.server.WSDL.debug", "false")).booleanValue();

  /**
   * Keys shared by getValues, setValues, getAsData and setFromData; stored descriptors are read
   * back by these exact strings, so renaming one leaves existing data under the old key unread.
   */
  public static final String KEY_WSD_INBOUND = "inbound";
  public static final String KEY_WSD_WSI = "WSICompliant";
  public static final String KEY_WSD_SOAP_PROTOCOL = "SOAPProtocol";
  public static final String KEY_WSD_TARGET_NAMESPACE = "targetNamespace";
  public static final String KEY_WSD_WSDL_URL = "WSDLURL";
  public static final String KEY_WSD_EXTERNAL_WSDL_URL = "externalWSDLURL";
  public static final String KEY_WSD_EXTERNAL_WSDL = "externalWSDL";
  public static final String KEY_WSD_ATTACHMENT = "attachmentEnabled";
  public static final String KEY_WSD_MTOM_THRESHOLD = "mtomThreshold";
  public static final String KEY_WSD_BINDERLIST = "binderList";
  public static final String KEY_WSD_OPERATIONMAP = "operationMap";
  public static final String KEY_WSD_OPERATIONLIST = "operationList";
  public static final String KEY_WSD_DEFINITION_NAME = "definitionName";
  public static final String KEY_WSD_NAMESPACES = "namespaces";
  public static final String KEY_WSD_HANDLERLIST = "handlerList";
  public static final String KEY_WSD_STACK71X = "stack71X";
  public static final String KEY_WSD_HEADERS_IN_PIPELINE = "HeadersInPipelineEnabled";
  public static final String KEY_WSD_VALIDATE_SOAP_RESPONSE = "validateSOAPResponse";
  public static final String KEY_WSD_RAW_ARRAY = "rawArray";
  public static final String KEY_WSD_VERSION = "version";

  /**
   * Returned by getSOAPProtocol while no protocol is set; it is a mutable static, so reassigning
   * it changes the default for every descriptor in the process.
   */
  public static String DEFAULT_SOAP_PROTOCOL = "SOAP 1.1 Protocol";

  private boolean _inbound;

  private boolean _wsi;

  private String _soapProtocol;

  private String _targetNamespace;

  private String _externalWSDL;

  private String _externalWSDLURL;

  private boolean _attachmentEnabled;

  /**
   * Stored and restored as a plain int; no range is enforced in this class.
   */
  private int _mtomThreshold;

  /**
   * Prefix and URI pairs in declaration order; getNamespaces renders each as "prefix:uri". It must
   * be non-null before getNamespaces, updateNamespaceDecl or a first getNamespaceMap call, since
   * they index it directly.
   */
  private NamespaceDecl[] _nsdecls;

  /**
   * Only the local part is persisted; on load its namespace is the target namespace read in the
   * same call, and toDefinition pairs the local part with the current target namespace.
   */
  private QName _definitionName;

  /**
   * Created lazily by writeWSDL and kept for later calls; toDefinition, createSchemaElement and
   * createExtension use these fields without creating them, so they depend on writeWSDL having
   * done its setup first.
   */
  private WSDLFactory _factory;
  private ExtensionRegistry _extregistry;

  /**
   * Schema text per target namespace, filled and then cleared by toDefinition; each buffer holds
   * an opening schema tag and its elements but no closing tag until createSchemaElement appends
   * it.
   */
  private HashMap<String, StringBuffer> _schemastringBuffers;

  /**
   * Flag for the 7.1.x stack, set by setValues, setFromData or set71X; toDefinition reads it
   * through is71X to choose how the service is named.
   */
  private Boolean _stack71X;

  /**
   * True only when a restore from NDF data found no stack key and defaulted the stack flag to
   * true. While set, getValues and getAsData leave the stack key out, so the value stays a default
   * on the next load, and the headers-in-pipeline default follows it; set71X clears it.
   */
  private boolean _defaultedExistingStackVersion;

  /**
   * When the stored data has no key, this takes the value of _defaultedExistingStackVersion, so
   * only descriptors restored from NDF data without a stack key default to true.
   */
  private Boolean _headersInPipelineEnabled;

  /**
   * Defaults to true when the stored data has no key.
   */
  private Boolean _validateSOAPResponse;

  /**
   * Defaults to false when the stored data has no key; while false, writeWSDL rewrites
   * SOAP-encoded array types into plain sequences.
   */
  private Boolean _rawArray;

  /**
   * Constant names are written with toString and read back with valueOf, so renaming a constant
   * breaks loading of stored descriptors, and an unknown stored name throws
   * IllegalArgumentException.
   */
  public static enum Version {
    _7_1_X, _8_0
  }

  public static final Version CURRENT_VERSION = Version._8_0;

  private Version _version;

  /**
   * One generator model per record namespace, filled by toDefinition and read by parseNSRecord
   * through the message's namespace to recover the part types the generator chose.
   */
  private Map<String,WSD> _oldWSDs = new HashMap<String, WSD>();

  /**
   * Operations keyed by operation name, so adding a second operation under an existing name
   * replaces the first in this map.
   */
  private Map<String,WSOperation> _operations;

  /**
   * Binders in insertion order; findOperation, findBinder and getBinder return the first match in
   * this order.
   */
  private Vector<WSBinder> _binders;

  private Vector<WSHandler> _handlers;

  /**
   * Type names the generator renamed to avoid clashes, mapped to their original names;
   * toDefinition reassigns it for each namespace it generates, and writeWSDL reads it while
   * rewriting array item types.
   */
  HashMap<com.wm.util.QName,com.wm.util.QName> _duplicatesResolved;

  public static final String WSDL_NAMESPACE_PREFIX = "wsdl";
  public static final String XSD_NAMESPACE_PREFIX = "xsd";
  public static final String WSDNS1_NAMESPACE_PREFIX = "wsdns1";
  public static final String HTTP_NAMESPACE_PREFIX = "http";
  public static final String MIME_NAMESPACE_PREFIX = "mime";
  public static final String SOAP_NAMESPACE_PREFIX = "soap";
  public static final String WS_NAMESPACE_PREFIX = "ns";

  public static final String WSDL_NAMESPACE =
      "http://schemas.xmlsoap.org/wsdl/";
  public static final String XSD_NAMESPACE =
      "http://www.w3.org/2001/XMLSchema";
  public static final String WSDNS1_NAMESPACE =
      "http://www.webmethods.com/";
  public static final String HTTP_NAMESPACE =
      "http://schemas.xmlsoap.org/wsdl/http/";
  public static final String MIME_NAMESPACE =
      "http://schemas.xmlsoap.org/wsdl/mime/";
  public static final String SOAP_NAMESPACE =
      "http://schemas.xmlsoap.org/wsdl/soap/";
  public static final String SOAP_TRANSPORT =
      "http://schema.xmlsoap.org/soap/http";
  public static final String SOAP12_NAMESPACE =
      "http://schemas.xmlsoap.org/wsdl/soap12/";

  /**
   * Creates an empty descriptor of this node type; an UnknownHostException from the local host
   * lookup is ignored, so construction does not fail because of it.
   */
  protected NSWSDescriptor(Namespace ns, NSPackage pkg, NSName nsName) {
    super(ns, pkg, nsName, TYPE);

    String host = "localhost";

    try {
      InetAddress hostAddr = Config.getLocalHost();
      host = hostAddr.getHostName();
    } catch (UnknownHostException ex) {
    }
  }

  protected NSWSDescriptor(Namespace ns, IData values) {
    super(ns, values);
  }

  protected NSWSDescriptor(Namespace ns, Values values) {
    super(ns, values);
  }

  /**
   * Returns null rather than a descriptor when there is nothing to load; the IData overload below
   * follows the same rule.
   */
  public static NSWSDescriptor create(Namespace namespace, Values values) {

    if (values == null) {
      return null;
    }

    return new NSWSDescriptor(namespace, values);
  }

  public static NSWSDescriptor create(Namespace namespace, IData anIData) {
    if (anIData == null) {
      return null;
    }
    return new NSWSDescriptor(namespace, anIData);
  }

  public String toString() {
    return getNSName().toString();
  }

  public boolean isInbound() {
    return _inbound;
  }

  public void setInbound(boolean inbound) {
    this._inbound = inbound;
  }

  public boolean isWSI() {
    return _wsi;
  }

  public void setWSI(boolean wsi) {
    this._wsi = wsi;
  }

  public Version getVersion() {
    return _version;
  }

  public void setVersion(Version version) {
    this._version = version;
  }

  public boolean isRawArray() {
    return _rawArray;
  }

  public void setRawArray(boolean rawArray) {
    this._rawArray = new Boolean(rawArray);
  }

  public QName getDefinitionName() {
    return _definitionName;
  }

  public void setDefinitionName(QName name) {
    _definitionName = name;
  }

  public boolean is71X() {
    return _stack71X;
  }

  public void set71X(boolean stack71X) {
    this._defaultedExistingStackVersion = false;
    this._stack71X = stack71X;
  }

  public boolean isHeadersInPipelineEnabled() {
    return _headersInPipelineEnabled;
  }

  public void setHeadersInPipelineEnabled(boolean headersInPipelineEnabled) {
    this._headersInPipelineEnabled = headersInPipelineEnabled;
  }

  public boolean isValidateSOAPResponse() {
    return _validateSOAPResponse;
  }

  public void setValidateSOAPResponse(boolean validateSOAPResponse) {
    this._validateSOAPResponse = validateSOAPResponse;
  }

  /**
   * Example: a declaration with prefix "tns" and URI "urn:a" yields "tns:urn:a"; toDefinition
   * splits such entries at the first colon, so a prefix must not contain one.
   */
  public String[] getNamespaces() {
    String[] ns = new String[_nsdecls.length];
    for (int i = 0; i < _nsdecls.length; i++) {
      ns[i] = _nsdecls[i].getPrefixWm() + ":" + _nsdecls[i].getUri();
    }
    return ns;
  }

  /**
   * Accepts "prefix{uri" entries, where everything after the first brace is taken as the URI as
   * is, or a single name otherwise. Each entry whose URI equals the SOAP 1.1 or SOAP 1.2 WSDL
   * binding namespace also sets the SOAP protocol, so when both appear the later entry decides.
   */
  public void setNamespaces(String[] ns) {
    _nsdecls = new NamespaceDecl[ns.length];
    for (int i = 0; i < ns.length; i++) {
      int indx = ns[i].indexOf("{");
      if (indx > -1) {
        _nsdecls[i] = new NamespaceDecl(Name.create(ns[i].substring(0, indx)), Name.create(ns[i]
            .substring(indx + 1)));
      } else {
        _nsdecls[i] = new NamespaceDecl(Name.create(ns[i]));
      }

      if (_nsdecls[i].getUri().toString().equals(SOAP12_NAMESPACE)) {
        setSOAPProtocol("SOAP 1.2 Protocol");
      } else if (_nsdecls[i].getUri().toString().equals(SOAP_NAMESPACE)) {
        setSOAPProtocol("SOAP 1.1 Protocol");
      }
    }
  }

  /**
   * Rebuilds the declarations from a map whose keys are URIs and whose values are prefixes; array
   * order follows the map's key order, and a null map leaves the current declarations in place.
   */
  private void setNamespaces(HashMap<String, String> ns) {
    if (ns == null) {
      return;
    } else {
      _nsdecls = new NamespaceDecl[ns.size()];
      Iterator<String> iter = ns.keySet().iterator();
      for (int i = 0; i < _nsdecls.length; i++) {
        String key = iter.next();
        _nsdecls[i] = new NamespaceDecl(Name.create(ns.get(key)), Name.create(key));
      }
    }
  }

  public int getMTOMThreshold() {
    return _mtomThreshold;
  }

  public void setMTOMTHreshold(int mtomThreshold) {
    _mtomThreshold = mtomThreshold;
  }

  public boolean isAttachmentEnabled() {
    return _attachmentEnabled;
  }

  public void setAttachmentEnabled(boolean attachmentEnabled) {
    _attachmentEnabled = attachmentEnabled;
  }

  /**
   * Falls back to DEFAULT_SOAP_PROTOCOL when unset, so callers see a protocol even for descriptors
   * loaded without one.
   */
  public String getSOAPProtocol() {
    return _soapProtocol != null ? _soapProtocol : DEFAULT_SOAP_PROTOCOL;
  }

  /**
   * Only the exact strings "SOAP 1.1 Protocol" and "SOAP 1.2 Protocol" pass; anything else throws
   * a RuntimeException and a null argument throws NullPointerException. toDefinition calls this
   * once per binder, so a binder carrying another value stops WSDL generation.
   */
  public void setSOAPProtocol(String soapProtocol) {
    if (!soapProtocol.equals("SOAP 1.1 Protocol") && !soapProtocol.equals("SOAP 1.2 Protocol")) {
      throw new RuntimeException("Invalid Protocol:" + soapProtocol);
    }

    _soapProtocol = soapProtocol;
  }

  public String getTargetNamespace() {
    return _targetNamespace;
  }

  /**
   * Looks the target namespace up in the URI-to-prefix map, which may be the one toDefinition
   * built. Example: a target namespace declared with prefix "ns1" gives "ns1"; one that is
   * undeclared or declared with an empty prefix gives "tns".
   */
  public String getDefaultPrefix() {
    String df = null;
    Map<String, String> nsMap = getNamespaceMap();
    String prefix = nsMap.get(getTargetNamespace());

    if (prefix != null && !prefix.equals("")) {
      return prefix;
    } else {
      return "tns";
    }
  }

  public void setTargetNamespace(String targetNamespace) {
    _targetNamespace = targetNamespace;
  }

  /**
   * Changes the URI of the first declaration whose local name equals the prefix and does nothing
   * when none matches; a map already cached by getNamespaceMap keeps the old URI.
   */
  public void updateNamespaceDecl(String prefix, String uri) {
    for (int i = 0; i < _nsdecls.length; i++) {
      if (_nsdecls[i] != null  && _nsdecls[i].getLocalName() != null
            && _nsdecls[i].getLocalName().equals(prefix)) {
        _nsdecls[i].setUri(Name.create(uri));
        break;
      }
    }
  }

  public String getExternalWSDLURL() {
    return _externalWSDLURL;
  }

  public void setExternalWSDLURL(String externalWSDLURL) {
    _externalWSDLURL = externalWSDLURL;
  }

  /**
   * Built on every call from the node name and the server's host and port, not from stored data.
   */
  public String getWSDLURL() {
    return buildWSDLURL(nsName);
  }

  public void setWSDLURL(String wsdlURL) {
  }

  public String getExternalWSDL() {
    return _externalWSDL;
  }

  public void setExternalWSDL(String wsdl) {
    _externalWSDL = wsdl;
  }

  /**
   * Returns a live iterator, so removing through it removes binders from this descriptor.
   */
  public ListIterator<WSBinder> getBinderList() {
    return _binders.listIterator();
  }

  /**
   * Sets the binder's back-reference before adding it; requires the binder list, which setValues
   * or setFromData creates, to exist.
   */
  public boolean addBinder(WSBinder binder) {
    binder.setWSD(this);
    return _binders.add(binder);
  }

  public boolean removeBinder(WSBinder binder) {
    return _binders.remove(binder);
  }


  /**
   * Registers the operation with every binder using no explicit SOAP action; with no binders the
   * call returns early and the operation is not recorded in the operation map either.
   */
  public void addOperation(WSOperation operation) {
    if ((operation == null) || (_binders == null) || _binders.size() < 1) {
      return;
    }
    Enumeration<WSBinder> binderList = _binders.elements();

    while (binderList.hasMoreElements()) {
      WSBinder wsb = binderList.nextElement();
      addOperation(wsb, operation, null);
    }
  }

  /**
   * Removes the operation from every binder and then from the map by name; with no binders nothing
   * is removed, not even from the map.
   */
  public void removeOperation(WSOperation operation) {
    if ((operation == null) || (_binders == null) || _binders.size() < 1) {
      return;
    }
    Enumeration<WSBinder> binderList = _binders.elements();

    while (binderList.hasMoreElements()) {
      WSBinder wsb = binderList.nextElement();
      wsb.removeOperation(operation);
    }
    _operations.remove(operation.getOperationName());
  }

  /**
   * Registers with one binder under the given SOAP action and records the operation by name; a
   * null binder or operation makes it a no-op.
   */
  public void addOperation(WSBinder binder, WSOperation operation, String soapAction) {
    if ((binder == null) || (operation == null)) {
      return;
    }
    binder.addOperation(operation, soapAction);
    _operations.put(operation.getOperationName(), operation);
  }

  /**
   * After removal from the binder, a null action is replaced by the binder's default action for
   * the operation, and the operation leaves the map only when no binder of the same protocol still
   * resolves that action. Example: two SOAP 1.1 binders both map action "A"; removing it from one
   * leaves the other matching, so the result is false and the operation stays listed.
   */
  public boolean removeOperation(WSBinder binder, WSOperation operation, String soapAction) {
    if ((binder == null) || (operation == null)) {
      return false;
    }
    binder.removeOperation(operation, soapAction);
    if (soapAction == null) {
      soapAction = binder.getDefaultSoapAction(operation.getOperationName());
    }

    if (findOperation(soapAction, binder.getSOAPProtocol()) == null) {
      _operations.remove(operation.getOperationName());
      return true;
    }

    return false;
  }

  public WSOperation findOperation(String soapAction) {
    return findOperation(soapAction, null);
  }

  /**
   * Scans binders in order and returns the first operation mapped to the action; with a protocol
   * given, the binder's protocol must also equal it, so a match on a binder of another protocol is
   * passed over.
   */
  public WSOperation findOperation(String soapAction, String soapProtocol) {

    if (_binders == null) return null;

    Enumeration binders = _binders.elements();
    while (binders.hasMoreElements()) {
      WSBinder binder = (WSBinder)binders.nextElement();
      WSOperation op = binder.findOperation(soapAction);


      if ((soapProtocol != null) && binder.getSOAPProtocol().equals(soapProtocol) && op != null) {
        return op;
      } else if (soapProtocol == null && op != null) {
        return op;
      }
    }

    return null;
  }

  public WSBinder findBinder(String soapAction) {
    return findBinder(soapAction, null);
  }

  /**
   * Same search as findOperation, but returns the binder that holds the match.
   */
  public WSBinder findBinder(String soapAction, String soapProtocol) {
    if (_binders == null) return null;

    Enumeration binders = _binders.elements();
    while (binders.hasMoreElements()) {
      WSBinder binder = (WSBinder)binders.nextElement();
      WSOperation op = binder.findOperation(soapAction);


      if ((soapProtocol != null) && binder.getSOAPProtocol().equals(soapProtocol) && op != null) {
        return binder;
      } else if (soapProtocol == null && op != null) {
        return binder;
      }
    }

    return null;
  }

  /**
   * Order follows the map's iteration order, not insertion order; the returned array is a fresh
   * copy.
   */
  public WSOperation[] getOperations() {
    WSOperation[] wsOperations = new WSOperation[_operations.size()];
    _operations.values().toArray(wsOperations);
    return wsOperations;
  }

  public WSOperation getOperation(String operationName) {
    return _operations.get(operationName);
  }

  /**
   * Rekeys the map entry only when the old name is present, storing the given operation under the
   * new name; binder registrations are not touched.
   */
  public void updateOperation(String oldOperationName, String newOperationName, WSOperation op) {
    if ((oldOperationName == null) || (newOperationName == null) || (op == null)) {
      return;
    }
    if (_operations.containsKey(oldOperationName)) {
      _operations.remove(oldOperationName);
      _operations.put(newOperationName, op);
    }
    return;
  }

  /**
   * Returns a copy, so changing the array does not change the descriptor.
   */
  public WSBinder[] getBinders() {
    WSBinder[] wsBinder = new WSBinder[_binders.size()];
    _binders.copyInto(wsBinder);
    return wsBinder;
  }

  /**
   * First binder whose name equals the argument; null when none matches or the name is null.
   */
  public WSBinder getBinder(String binderName) {
    WSBinder wsBinder = null;
    if (_binders != null && binderName != null) {
      Enumeration<WSBinder> binderList = _binders.elements();
      while (binderList.hasMoreElements()) {
        WSBinder wsb = binderList.nextElement();
        if (binderName.equals(wsb.getBinderName())) {
          wsBinder = wsb;
          break;
        }
      }
    }
    return wsBinder;
  }

  /**
   * Children are serialised first: each binder, operation and handler contributes its own Values,
   * and a null binder or handler leaves a null slot at its index. Flags are stored as the string
   * "true" or null, _version must already be set, and the result is merged onto the superclass
   * values.
   */
  public Values getValues() {
    Values binderList[] = null;
    if (_binders != null) {
      binderList = new Values[_binders.size()];
      for (int i = 0; i < binderList.length; i++) {
        WSBinder wsBinder = _binders.get(i);
        if (wsBinder != null) {
          binderList[i] = wsBinder.getValues();
        }
      }
    }

    Values operationList[] = null;
    if (_operations != null) {
      operationList = new Values[_operations.size()];
      Iterator<WSOperation> opIterator = _operations.values().iterator();
      int i = 0;
      while (opIterator.hasNext()) {
        WSOperation wsOperation = opIterator.next();
        operationList[i] = wsOperation.getValues();

        i++;
      }
    }

    Values handlerList[] = null;
    if (_handlers != null) {
      handlerList = new Values[_handlers.size()];
      for (int i = 0; i < handlerList.length; i++) {
        WSHandler wsHandler = _handlers.get(i);
        if (wsHandler != null) {
          handlerList[i] = wsHandler.getValues();
        }
      }
    }

    // Namespaces are stored under their prefixes with the URI as value, which setValues and
    // setFromData read back as key and value.
    Values nsvalues = new Values();
    if (_nsdecls != null && _nsdecls.length > 0) {
      for ( int i = 0; i < _nsdecls.length; i++ ) {
        nsvalues.put(_nsdecls[i].getPrefixWm().toString(), _nsdecls[i].getUri().toString());
      }
    }

    // A stack flag that was only defaulted is written as null so that, on the next load, the key
    // still looks absent and the NDF default applies again instead of being fixed in place.
    Boolean stackVersion = (_defaultedExistingStackVersion ? null : _stack71X);
    Object[][] o = {{KEY_WSD_INBOUND, _inbound ? "true" : null}, {KEY_WSD_WSI, _wsi ? "true" : null}, {KEY_WSD_SOAP_PROTOCOL, _soapProtocol},
            {KEY_WSD_TARGET_NAMESPACE, _targetNamespace}, {KEY_WSD_DEFINITION_NAME, _definitionName != null ? _definitionName.getLocalPart() : null},
            {KEY_WSD_VERSION, _version.toString()}, {KEY_WSD_RAW_ARRAY, _rawArray},
            {KEY_WSD_ATTACHMENT, (_attachmentEnabled ? "true" : null)}, {KEY_WSD_MTOM_THRESHOLD, _mtomThreshold},
            {KEY_WSD_EXTERNAL_WSDL_URL, _externalWSDLURL}, {KEY_WSD_EXTERNAL_WSDL, _externalWSDL},
            {KEY_WSD_BINDERLIST, binderList}, {KEY_WSD_OPERATIONLIST, operationList},
            {KEY_WSD_NAMESPACES, nsvalues}, {KEY_WSD_STACK71X, stackVersion}, {KEY_WSD_HANDLERLIST, handlerList},
            {KEY_WSD_HEADERS_IN_PIPELINE, _headersInPipelineEnabled}, {KEY_WSD_VALIDATE_SOAP_RESPONSE, _validateSOAPResponse}
    };

    return super.getValues().copyFrom(new Values(o));
  }

  /**
   * Order matters here: the NDF marker is detected and removed before any default is chosen, and
   * the target namespace is read before the definition name is built from it. Unlike setFromData,
   * the plain scalar fields are read from the Values getters whether or not their keys are
   * present.
   */
  public void setValues(Values values) {
    if (values == null) {
      return;
    }
    super.setValues(values);

    String originalTargetNamespace = _targetNamespace;

    boolean restoringFromNDF = false;
    // The marker is removed from the caller's Values object, so passing the same object again
    // treats it as not coming from NDF.
    if ( values.containsKey("NSWSDescriptorFactory") ) {
      restoringFromNDF = true;
      values.remove("NSWSDescriptorFactory");
    }

    // Without a version key, data restored from NDF is taken as 7.1.x and anything else as the
    // current version.
    if ( values.containsKey(KEY_WSD_VERSION) ) {
      _version = Version.valueOf( values.getString(KEY_WSD_VERSION) );
    } else {
      if ( restoringFromNDF )
        _version = Version._7_1_X;
      else
        _version = CURRENT_VERSION;
    }

    if ( values.containsKey(KEY_WSD_RAW_ARRAY) ) {
        _rawArray = values.getBoolean(KEY_WSD_RAW_ARRAY);
    } else {
        _rawArray = new Boolean(false);
    }

    // Without a stack key, NDF data gets true and is flagged as defaulted; other data gets the
    // inverse of the preview system property.
    if ( values.containsKey(KEY_WSD_STACK71X) ) {
      _stack71X = values.getBoolean(KEY_WSD_STACK71X);
    } else {
      if ( restoringFromNDF ) {
        _defaultedExistingStackVersion = true;
        _stack71X = new Boolean(true);
      } else {
        // Example: with the property unset it reads "false", so the flag becomes true; with "true"
        // the flag becomes false.
        _stack71X = !new Boolean(System.getProperty("watt.server.ws.wsstack.previewIS", "false"));
      }
    }

    // Defaults to true only for descriptors whose stack flag was defaulted from NDF data.
    if ( values.containsKey(KEY_WSD_HEADERS_IN_PIPELINE) ) {
        _headersInPipelineEnabled = values.getBoolean(KEY_WSD_HEADERS_IN_PIPELINE);
    } else {
      _headersInPipelineEnabled = _defaultedExistingStackVersion;
    }

    if ( values.containsKey(KEY_WSD_VALIDATE_SOAP_RESPONSE) ) {
      _validateSOAPResponse = values.getBoolean(KEY_WSD_VALIDATE_SOAP_RESPONSE);
    } else {
        _validateSOAPResponse = true;
    }

    _inbound = values.getBoolean(KEY_WSD_INBOUND);
    _wsi = values.getBoolean(KEY_WSD_WSI);
    _soapProtocol = values.getString(KEY_WSD_SOAP_PROTOCOL);
    _targetNamespace = values.getString(KEY_WSD_TARGET_NAMESPACE);
    _attachmentEnabled = values.getBoolean(KEY_WSD_ATTACHMENT);
    _mtomThreshold = values.getInt(KEY_WSD_MTOM_THRESHOLD);
    _externalWSDL = values.getString(KEY_WSD_EXTERNAL_WSDL);
    _externalWSDLURL = values.getString(KEY_WSD_EXTERNAL_WSDL_URL);

    // Built only when a name is stored; otherwise the previous definition name is kept. Its
    // namespace is the target namespace read just above.
    String defName = values.getString(KEY_WSD_DEFINITION_NAME);
    if ( defName != null ) {
        _definitionName = new QName(_targetNamespace, defName);
    }

    // The handler list can arrive as a Vector, an IData array or an ArrayList depending on how the
    // data was produced; a missing list yields an empty vector, and any other type leaves the
    // current handlers unchanged.
    Object h = values.get(KEY_WSD_HANDLERLIST);
    if (h instanceof Vector || h == null) {
      _handlers = createHandlers((Vector)h);
    } else if (h instanceof IData[])
      _handlers = createHandlers((IData[])h);
    else if (h instanceof ArrayList) {
      _handlers = createHandlers((ArrayList)h);
    }


    // Binders are rebuilt before operations, and each created binder gets this descriptor as its
    // owner.
    Object f = values.get(KEY_WSD_BINDERLIST);
    if (f instanceof Vector || f == null)
      _binders =createBinders((Vector)f);
    else if (f instanceof ArrayList)
      _binders = createBinders((ArrayList)f);
    else if (f instanceof IData[]) {
      _binders =createBinders((IData[])f);
    }

    Object o = values.get(KEY_WSD_OPERATIONLIST);
    if (o instanceof Vector || o == null)
      _operations =createOperations((Vector)o);
    else if (o instanceof ArrayList)
      _operations = createOperations((ArrayList)o);
    else if (o instanceof IData[]) {
      _operations =createOperations((IData[])o);
    }

    // Declarations are replaced only when the stored namespaces value is an IData with at least
    // one entry; otherwise the previous declarations remain.
    Object n = values.get(KEY_WSD_NAMESPACES);

    if ( n != null && n instanceof IData ) {
      IDataCursor idc = ((IData)n).getCursor();
      Vector nsdecls = new Vector();
      while (idc.next()) {
        String key = idc.getKey();
        String value = (String)idc.getValue();
        nsdecls.add( new NamespaceDecl(Name.create(key), Name.create(value)) );
      }
      if ( nsdecls.size() > 0 ) {
        this._nsdecls = new NamespaceDecl[nsdecls.size()];
        nsdecls.toArray(this._nsdecls);
      }
    }

  }

  /**
   * IData counterpart of getValues with the same keys; here flags are inserted as boolean values
   * rather than as "true" or null, and a defaulted stack flag is left out entirely.
   */
  public IData getAsData() {

    IData values = super.getAsData();
    IDataCursor ic = values.getCursor();

    ic.insertAfter(KEY_WSD_INBOUND,  _inbound);
    ic.insertAfter(KEY_WSD_WSI,  _wsi);
    ic.insertAfter(KEY_WSD_SOAP_PROTOCOL,  _soapProtocol);
    ic.insertAfter(KEY_WSD_TARGET_NAMESPACE,  _targetNamespace);
    ic.insertAfter(KEY_WSD_ATTACHMENT, _attachmentEnabled);
    ic.insertAfter(KEY_WSD_MTOM_THRESHOLD, _mtomThreshold);
    ic.insertAfter(KEY_WSD_EXTERNAL_WSDL, _externalWSDL);
    ic.insertAfter(KEY_WSD_EXTERNAL_WSDL_URL, _externalWSDLURL);
    ic.insertAfter(KEY_WSD_DEFINITION_NAME, _definitionName != null ? _definitionName.getLocalPart() : null );
    ic.insertAfter(KEY_WSD_VERSION, _version.toString());
    ic.insertAfter(KEY_WSD_RAW_ARRAY, _rawArray);

    IData handlerList[] = null;
    if (_handlers != null) {
      handlerList = new IData[_handlers.size()];
      for (int i = 0; i < handlerList.length; i++) {
        WSHandler wsHandler = _handlers.get(i);
        if (wsHandler != null) {
          handlerList[i] = wsHandler.getAsData();
        }
      }
    }
    ic.insertAfter(KEY_WSD_HANDLERLIST, handlerList);

    IData binderList[] = null;
    if (_binders != null) {
      binderList = new IData[_binders.size()];
      for (int i = 0; i < binderList.length; i++) {
        WSBinder wsBinder = _binders.get(i);
        if (wsBinder != null) {
          binderList[i] = wsBinder.getAsData();
        }
      }
    }

    ic.insertAfter(KEY_WSD_BINDERLIST, binderList);

    IData operationList[] = null;
    if (_operations != null) {
      operationList = new IData[_operations.size()];
      Iterator<WSOperation> opIterator = _operations.values().iterator();
      int i = 0;
      while (opIterator.hasNext()) {
        WSOperation wsOperation = opIterator.next();
        operationList[i] = wsOperation.getAsData();

        i++;
      }
    }

    ic.insertAfter(KEY_WSD_OPERATIONLIST, operationList);

    IData nsvalues = IDataFactory.create(0);
    if (_nsdecls != null && _nsdecls.length > 0) {
      IDataCursor nsidc = nsvalues.getCursor();
      nsidc.last();
      for ( int i = 0; i < _nsdecls.length; i++ ) {
        nsidc.insertAfter(_nsdecls[i].getPrefixWm().toString(), _nsdecls[i].getUri().toString());
      }
    }
    ic.insertAfter(KEY_WSD_NAMESPACES, nsvalues);

    if ( ! _defaultedExistingStackVersion )
      ic.insertAfter(KEY_WSD_STACK71X, _stack71X);

    ic.insertAfter(KEY_WSD_HEADERS_IN_PIPELINE, _headersInPipelineEnabled);
    ic.insertAfter(KEY_WSD_VALIDATE_SOAP_RESPONSE, _validateSOAPResponse);

    // The cursor is released once all keys are written; the returned IData is the superclass data
    // with these keys added.
    ic.destroy();

    return values;
  }

  /**
   * IData counterpart of setValues: scalar fields change only when their key is present, so
   * missing keys keep the current values, while the version, raw array, stack, header and
   * response-validation flags still receive their defaults. The definition name uses the target
   * namespace read a few lines earlier in this call.
   */
  public void setFromData(IData values) {
    if (values == null) return;

    super.setFromData( values );

    String originalTargetNamespace = _targetNamespace;

    IDataCursor ic = values.getCursor();
    if (ic.first(KEY_WSD_INBOUND)) {
      _inbound = IDataUtil.getBoolean(ic);
    }

    if (ic.first(KEY_WSD_WSI)) {
      _wsi = IDataUtil.getBoolean(ic);
    }

    if (ic.first(KEY_WSD_SOAP_PROTOCOL)) {
      _soapProtocol = IDataUtil.getString(ic);
    }

    if (ic.first(KEY_WSD_TARGET_NAMESPACE)) {
      _targetNamespace = IDataUtil.getString(ic);
    }

    if (ic.first(KEY_WSD_ATTACHMENT)) {
      _attachmentEnabled = IDataUtil.getBoolean(ic);
    }

    if (ic.first(KEY_WSD_MTOM_THRESHOLD)) {
      _mtomThreshold = IDataUtil.getInt(ic);
    }

    if (ic.first(KEY_WSD_EXTERNAL_WSDL)) {
      _externalWSDL = IDataUtil.getString(ic);
    }

    if (ic.first(KEY_WSD_EXTERNAL_WSDL_URL)) {
      _externalWSDLURL = IDataUtil.getString(ic);
    }

    if (ic.first(KEY_WSD_DEFINITION_NAME)) {
      _definitionName = new QName(_targetNamespace, IDataUtil.getString(ic));
    }

    // The NDF marker is looked for after the scalar keys and deleted from the caller's IData; it
    // must stay ahead of the version and stack defaults that depend on it.
    boolean restoringFromNDF = false;
    if (ic.first("NSWSDescriptorFactory") ) {
      restoringFromNDF = true;
      ic.delete();
    }

    if (ic.first(KEY_WSD_VERSION)) {
      _version = Version.valueOf(IDataUtil.getString(ic));
    } else {
      if ( restoringFromNDF )
        _version =Version._7_1_X;
      else
        _version = CURRENT_VERSION;
    }

    if (ic.first(KEY_WSD_RAW_ARRAY)) {
        _rawArray = IDataUtil.getBoolean(ic);
    } else {
        _rawArray = new Boolean(false);
    }

    if (ic.first(KEY_WSD_STACK71X)) {
      _stack71X = IDataUtil.getBoolean(ic);
    } else {
      if ( restoringFromNDF ) {
        _defaultedExistingStackVersion = true;
        _stack71X = new Boolean(true);
      } else {
        _stack71X = !new Boolean(System.getProperty("watt.server.ws.wsstack.previewIS", "false"));
      }
    }

    if (ic.first(KEY_WSD_HEADERS_IN_PIPELINE)) {
        _headersInPipelineEnabled = IDataUtil.getBoolean(ic);
    } else {
      _headersInPipelineEnabled = _defaultedExistingStackVersion;
    }

    if (ic.first(KEY_WSD_VALIDATE_SOAP_RESPONSE)) {
        _validateSOAPResponse = IDataUtil.getBoolean(ic);
    } else {
        _validateSOAPResponse = true;
    }

    // Lists are accepted in the same three shapes as in setValues, and a missing list again yields
    // an empty collection.
    Object o = IDataUtil.get(ic, KEY_WSD_HANDLERLIST);
    if (o instanceof Vector || o == null) {
      _handlers = createHandlers((Vector)o);
    } else if (o instanceof IData[])
      _handlers =createHandlers((IData[])o);
    else if (o instanceof ArrayList) {
      _handlers = createHandlers((ArrayList)o);
    }

    Object f = IDataUtil.get(ic, KEY_WSD_BINDERLIST);
    if (f instanceof Vector || f == null)
      _binders =createBinders((Vector)f);
    else if (f instanceof ArrayList)
      _binders = createBinders((ArrayList)f);
    else if (f instanceof IData[]) {
      _binders =createBinders((IData[])f);
    }

    Object o1 = IDataUtil.get(ic, KEY_WSD_OPERATIONLIST);
    if (o1 instanceof Vector || o1 == null)
      _operations =createOperations((Vector)o1);
    else if (o1 instanceof ArrayList)
      _operations = createOperations((ArrayList)o1);
    else if (o1 instanceof IData[]) {
      _operations =createOperations((IData[])o1);
    }

    Object n = IDataUtil.get(ic, KEY_WSD_NAMESPACES);

    if ( n != null && n instanceof IData ) {
      IDataCursor idc = ((IData)n).getCursor();
      Vector nsdecls = new Vector();
      while (idc.next()) {
        String key = idc.getKey();
        String value = (String)idc.getValue();
        nsdecls.add( new NamespaceDecl(Name.create(key), Name.create(value)) );
      }
      if ( nsdecls.size() > 0 ) {
        this._nsdecls = new NamespaceDecl[nsdecls.size()];
        nsdecls.toArray(this._nsdecls);
      }
    }
  }

  /**
   * Each entry fills a blank handler through setFromData; a null array gives an empty vector.
   */
  private Vector<WSHandler> createHandlers(IData[] v) {
    if (v == null) {
      return new Vector<WSHandler>();
    }
    Vector<WSHandler> nv = new Vector<WSHandler>(v.length);
    for (int i = 0; i < v.length; i++) {
      WSHandler handler = new WSHandler(null, null, null, null, null);
      handler.setFromData(v[i]);
      if (handler != null) {
        nv.add(handler);
      }
    }
    return nv;
  }

  /**
   * Every element is cast to IData, so an element of another type throws ClassCastException; the
   * Vector overload below behaves the same.
   */
  private Vector<WSHandler> createHandlers(ArrayList v) {
    if (v == null) {
      return new Vector<WSHandler>();
    }

    int vSize = v.size();
    Vector<WSHandler> nv = new Vector<WSHandler>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSHandler handler = new WSHandler(null, null, null, null, null);
      handler.setFromData((IData)o);
      if (handler != null) {
        nv.add(handler);
      }
    }
    return nv;
  }

  private Vector<WSHandler> createHandlers(Vector v) {
    if (v == null) {
      return new Vector<WSHandler>();
    }

    int vSize = v.size();
    Vector<WSHandler> nv = new Vector<WSHandler>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSHandler handler = new WSHandler(null, null, null, null, null);
      handler.setFromData((IData)o);
      if (handler != null) {
        nv.add(handler);
      }
    }
    return nv;
  }

  /**
   * WSBinder.create may return null, and such entries are dropped, so the result can be shorter
   * than the input; each kept binder is pointed at this descriptor.
   */
  private Vector<WSBinder> createBinders(IData[] v) {
    if (v == null) {
      return new Vector<WSBinder>();
    }
    Vector<WSBinder> nv = new Vector<WSBinder>(v.length);
    for (int i = 0; i < v.length; i++) {
      WSBinder binder = WSBinder.create(v[i], getNamespace());
      if (binder != null) {
        nv.add(binder);
        binder.setWSD(this);
      }
    }
    return nv;
  }

  /**
   * Elements that are not IData are skipped rather than rejected, as in the ArrayList overload
   * below.
   */
  private Vector<WSBinder> createBinders(Vector v) {
    if (v == null) {
      return new Vector<WSBinder>();
    }

    int vSize = v.size();
    Vector<WSBinder> nv = new Vector<WSBinder>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSBinder binder = null;
      if (o instanceof IData) {
        binder = WSBinder.create((IData)o, getNamespace());
      }
      if (binder != null) {
        nv.add(binder);
        binder.setWSD(this);
      }
    }
    return nv;
  }

  private Vector<WSBinder> createBinders(ArrayList v) {
    if (v == null) {
      return new Vector<WSBinder>();
    }

    int vSize = v.size();
    Vector<WSBinder> nv = new Vector<WSBinder>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSBinder binder = null;
      if (o instanceof IData) {
        binder = WSBinder.create((IData)o, getNamespace());
      }
      if (binder != null) {
        nv.add(binder);
        binder.setWSD(this);
      }
    }
    return nv;
  }

  /**
   * Keys the table by operation name: a later entry with the same name replaces an earlier one,
   * and since Hashtable rejects null keys an operation without a name throws NullPointerException.
   */
  private Map<String, WSOperation> createOperations(IData[] v) {
    if (v == null) {
      return new Hashtable<String, WSOperation>();
    }

    Hashtable<String, WSOperation> nv = new Hashtable<String, WSOperation>(v.length);
    for (int i = 0; i < v.length; i++) {
      WSOperation op = WSOperation.create(v[i], getNamespace());
      if (op != null) {
        nv.put(op.getOperationName(), op);
      }
    }
    return nv;
  }

  private Map<String, WSOperation> createOperations(Vector v) {
    if (v == null) {
      return new Hashtable<String, WSOperation>();
    }

    int vSize = v.size();
    Hashtable<String, WSOperation> nv = new Hashtable<String, WSOperation>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSOperation op = null;
      if (o instanceof IData) {
        op = WSOperation.create((IData)o, getNamespace());
      }
      if (op != null) {
        nv.put(op.getOperationName(), op);
      }
    }
    return nv;
  }

  private Map<String, WSOperation> createOperations(ArrayList v) {
    if (v == null) {
      return new Hashtable<String, WSOperation>();
    }

    int vSize = v.size();
    Hashtable<String, WSOperation> nv = new Hashtable<String, WSOperation>(vSize);
    for (int i = 0; i < vSize; i++) {
      Object o = v.get(i);

      WSOperation op = null;
      if (o instanceof IData) {
        op = WSOperation.create((IData)o, getNamespace());
      }
      if (op != null) {
        nv.put(op.getOperationName(), op);
      }
    }
    return nv;
  }

  /**
   * Looks the operation up through findOperation, so operationname is matched as a SOAP action on
   * the binders; inbound selects the request message and otherwise the response is used.
   */
  public Vector<QName> getHeaderQNames(String operationname, boolean inbound) {
    Vector<QName> headers = new Vector<QName>();
    WSOperation operation = findOperation(operationname, null);
    if (operation != null) {
      WSMessage message = null;
      if (inbound) {
        message = operation.getWSRequest();
      } else
        message = operation.getWSResponse();

      if (message != null) {
        String[] headernames = message.getHeaderNames();
        for (int i=0; i < headernames.length; i++) {
          String headerlocalpart = headernames[i];
          String headernamespace = "";
          // Header names in "{ns}local" form are split at the closing brace; example:
          // "{urn:x}Auth" gives namespace "urn:x" and local part "Auth", while a name without a
          // brace keeps an empty namespace.
          int indx = headernames[i].indexOf("}");
          if (indx > -1) {
            headerlocalpart = headernames[i].substring(indx+1);
            headernamespace = headernames[i].substring(1,indx);
          }
          headers.add(new QName(headernamespace,headerlocalpart));
        }
      }
    }
    return headers;
  }

  /**
   * Indexed by NSField.getType(): index 2 is a record and index 4 a record reference, matching the
   * checks in recursiveCheckForStarBodyAndAttributes.
   */
  private static final String[] fieldtypenames = {"anyType", "string", "record", "object", "recref"};

  /**
   * Scratch state for one toDefinition run, created at its start and set back to null at its end.
   */
  private Vector<String> schemafields = null;
  private Vector<String> messagesformatted = null;
  private Vector<String> schemasformatted = null;
  private Vector<String> externalNSformatted = null;

  private HashMap<String, String> namespaces = null;

  private HashMap<StringBuffer, Vector<String>> schemaElements = null;

  /**
   * Indexed by a field's Java wrapper type; parseNSRecord treats index 3 ("string") and index 10
   * ("byte") specially and maps the others to XML Schema type names from this table.
   */
  private static final String objecttypes[] = {"anyType", "boolean", "byte", "string", "double", "float", "int", "long", "short", "dateTime", "byte", "decimal", "integer"};

  /**
   * Created fresh at the start of writeWSDL and reset to null after the merge step, so it is
   * non-null only while a WSDL is being generated.
   */
  public Vector<ExtensibilityElement> definitionSOAPObjects;

  /**
   * Set in toDefinition from each binder's style and use, taking the first three letters of each:
   * "document" and "literal" give "doclit", "rpc" and "encoded" give "rpcenc". It starts as
   * "doclit" and keeps the last binder's value afterwards.
   */
  private String binderStyleAndUse = "doclit";

  public String getBinderStyleAndUse () {
    return binderStyleAndUse;
  }

  public Vector<ExtensibilityElement> getSOAPObjectsVector() {
    return definitionSOAPObjects;
  }

  /**
   * Produces the WSDL text in stages: signature validation, Definition construction and
   * serialisation to UTF-8, a merge with the external WSDL for WSDL-first and consumer
   * descriptors, textual rewrites of message prefixes, arrays and imports, and a final schema
   * check. Any failure while building or writing the Definition is reported as a WSDL generation
   * exception naming this node.
   */
  public String writeWSDL() throws NSException {
    validateInternal();
    String wsdl = "";
    definitionSOAPObjects = new Vector<ExtensibilityElement>();

    try {
      // The factory and extension registry are created once and reused; toDefinition and
      // createExtension rely on them.
      if ( _factory == null )
        _factory = WSDLFactory.newInstance();

      if ( _extregistry == null )
        _extregistry = _factory.newPopulatedExtensionRegistry();

      WSDLWriter writer = _factory.newWSDLWriter();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Definition definition = toDefinition();
      writer.writeWSDL( definition, baos );
      wsdl = baos.toString("UTF-8");
      definition = null;
    } catch (Exception e) {

      NSException temp = new NSException(NSWebsvcExceptionBundle.class, NSWebsvcExceptionBundle.WSDL_GENERATION_EXCEPTION, "", new Object[] {this.getNSName().getNodeName().toString(),
        e.getLocalizedMessage()});

      throw temp;
    }

    // Only descriptors that came from an external WSDL are merged with it; provider descriptors
    // keep the generated text.
    if (getWSDType() == TYPE_WSDL_FIRST || getWSDType() == TYPE_CONSUMER) {
        WsdlMerger wsdlMerger = new WsdlMerger();
        wsdl = wsdlMerger.mergeWSDL(wsdl, _externalWSDL, getWSDLURL(), _externalWSDLURL, getWSDType());
     }

    this.definitionSOAPObjects = null;

    // Points every message="prefix:Name" attribute at the default prefix; example: with default
    // prefix "tns", message="ns1:Req" becomes message="tns:Req", while a value without a colon is
    // left alone.
    int indx = 0;
    while (indx < wsdl.length()) {
      indx = wsdl.indexOf("message=", indx);
      if ( indx <= -1 )
        break;
      // Nine characters skip the attribute name, its equals sign and the opening quote, so start
      // is the first character of the value; after a rewrite the search resumes from start because
      // the text has shifted.
      int start = indx + 9;
      indx += 9;
      while (indx < wsdl.length() && wsdl.charAt(indx) != '"') {
        if (wsdl.charAt(indx) == ':') {
          String dpfix = getDefaultPrefix();
          wsdl = wsdl.substring(0, start) + dpfix + wsdl.substring(indx);
          indx = wsdl.indexOf("message=", start);
          if (indx == -1)
            indx = wsdl.length();
          break;
        }
      indx++;
      }
    }

    // The array and import rewrites run only when binders exist; they use the XML Schema and WSDL
    // prefixes that toDefinition recorded in the namespaces map.
    WSBinder[] binders = getBinders();
    if (binders != null && binders.length > 0) {
      boolean hasEncodedBinding = hasEncodedBinding();

      String xsdprefix = namespaces.get("http://www.w3.org/2001/XMLSchema");
      String wsdlPrefix = namespaces.get("http://schemas.xmlsoap.org/wsdl/");

      // Unless raw arrays are requested, each complex type restricting SOAP_ENC:Array is rewritten
      // into a sequence of item elements; with an encoded binding the original is kept beside it
      // under an "ENC" name.
      if (!isRawArray()) {

          indx = 0;
          String soapEncPrefix = "SOAP_ENC";

          while (indx < wsdl.length()) {
              indx = wsdl.indexOf(soapEncPrefix + ":Array", indx);
              if ( indx <= -1 )
                  break;
              // The type being rewritten is the last complexType opening before the match; without
              // one the pass stops.
              int start = wsdl.substring(0, indx).lastIndexOf("<" + xsdprefix + ":complexType");
              if ( start <= -1 )
                  break;
              String orgDef = "";
              // Copies already renamed to ArrayOfENC or TableOfENC are skipped, otherwise the scan
              // would find the encoded copy it just inserted and rewrite it again.
              if (hasEncodedBinding) {
                  int complexTypeEnd = wsdl.substring(indx).indexOf("</" + xsdprefix + ":complexType");
                  orgDef = wsdl.substring(start, indx+ complexTypeEnd);
                  orgDef+="</"+xsdprefix+":complexType>";
                  if (orgDef.startsWith("<"+xsdprefix+":complexType name=\"ArrayOfENC") || orgDef.startsWith("<"+xsdprefix+":complexType name=\"TableOfENC")) {
                      indx = start+orgDef.length();
                      continue;
                  }
              }
              // The first quoted value after the tag start is taken as the type name; end is the
              // close of the opening tag, extended over a following newline so the new content
              // starts on its own line.
              int namestart = wsdl.indexOf("\"", start);
              int nameend = wsdl.indexOf("\"", namestart+1);
              int end = wsdl.indexOf(">", start);
              if (wsdl.charAt(end+1) == '\n')
                  end++;
              String realtype = "";
              String ccend = "</"+xsdprefix+":complexContent";
              // Everything from the end of the opening tag to the end of the closing
              // complexContent tag is the part replaced; if either bound is missing the pass
              // stops.
              int complexcontent = wsdl.indexOf(ccend, end);
              int complexcontentEnd = wsdl.indexOf(">", complexcontent);

              if (complexcontent <= -1 || complexcontentEnd <= -1 )
                  break;
              String cc = wsdl.substring(end + 1, complexcontentEnd + 1);
              // The item type comes from the WSDL arrayType attribute, and trailing "[]" pairs are
              // stripped, so "xsd:string[][]" becomes "xsd:string".
              int typeindx = cc.indexOf(wsdlPrefix + ":arrayType");
              typeindx = cc.indexOf("\"", typeindx);
              if (typeindx>-1) {
                  int closequote = cc.indexOf("\"", typeindx+1);
                  if (closequote>-1) {
                      realtype = cc.substring(typeindx + 1, closequote);
                  }
                  while (realtype.endsWith("[]")) {
                      realtype = realtype.substring(0,realtype.length()-2);
                  }
              }
              String newdef = null;
              // A "[,]" suffix marks a two-dimensional array, rewritten as nested sequences.
              // Example: for type "TableOfstring" with arrayType "xsd:string[,]", the item type
              // becomes "xsd:string" and arrayname skips the five letters of "Table" to give
              // "ArrayOfstring", whose items are "ArrayOfstringItem".
              if (realtype.endsWith("[,]")) {
                  realtype = realtype.substring(0,realtype.length() - 3);
                  String arrayTypeName = wsdl.substring(namestart+1,nameend);
                  String arrayname = "Array"+wsdl.substring(namestart+6,nameend);
                  newdef =
                      "<"+xsdprefix+":sequence>\n" +
                          "\t\t\t<"+xsdprefix+":element name=\""+ arrayname + "\" maxOccurs=\"unbounded\">\n" +
                             "<"+xsdprefix+":complexType>\n" +
                                "<"+xsdprefix+":sequence>\n" +
                                "<"+xsdprefix+":element name=\""+arrayname+"Item\""+
                                " type=\""+realtype+"\""+
                                " maxOccurs=\"unbounded\"" +
                                "/>"+
                                "</"+xsdprefix+":sequence>\n" +
                            "</"+xsdprefix+":complexType>\n" +
                            "</"+xsdprefix+":element>\n" +
                        "\t\t</"+xsdprefix+":sequence>";
              } else {
                  // One-dimensional case: a single repeated element named after the array type
                  // plus "Item". When the item type's prefix is not the schema prefix, including
                  // an empty prefix, its namespace is looked up among the declarations to check
                  // for a renamed type.
                  String arrayTypeName = wsdl.substring(namestart + 1, nameend);
                  String realTypePrefix = "";
                  String realTypeLocalName = "";
                  int realTypePrefixIndex = realtype.indexOf(':');
                  if (realTypePrefixIndex > 0) {
                      realTypePrefix = realtype.substring(0, realTypePrefixIndex);
                      realTypeLocalName = realtype.substring(realTypePrefixIndex + 1);
                  }

                  if (realTypePrefix != null && !realTypePrefix.equals(xsdprefix)) {
                      String realTypeNamespace = null;
                      for (int i = 0; i < _nsdecls.length; i++) {
                          if (realTypePrefix.equals(_nsdecls[i].getPrefixWm().toString())) {
                              realTypeNamespace = _nsdecls[i].getUri().toString();
                              break;
                          }
                      }
                      // Example: if the generator renamed Foo to Foo2, the item type is "p:Foo2"
                      // and the array type name "ArrayOfFoo2" is turned back into "ArrayOfFoo", so
                      // the item element keeps the original name.
                      com.wm.util.QName realTypeQName = com.wm.util.QName.create(realTypeNamespace, realTypeLocalName);
                      if (_duplicatesResolved != null && _duplicatesResolved.containsKey(realTypeQName)) {
                          String originalTypeName = _duplicatesResolved.get(realTypeQName).getNCName();
                          arrayTypeName = arrayTypeName.replace(realTypeLocalName, originalTypeName);
                      }
                  }
                  newdef =
                          "<"+xsdprefix+":sequence>\n" +
                                  "\t\t\t<"+xsdprefix+":element name=\"" + arrayTypeName + "Item\" type=\"" + realtype + "\" maxOccurs=\"unbounded\"/>\n" +
                                  "\t\t</"+xsdprefix+":sequence>\n";
              }
              // With encoded use the literal sequence replaces the content of the original type,
              // the complexType is closed at once, and the original encoded definition follows
              // renamed to its ENC form; the first closing tag left in the remainder belonged to
              // the original and is dropped. The four replacements add "ENC" and then collapse any
              // doubled "ENCENC".
              if (hasEncodedBinding) {
                  String cTEnd ="</"+xsdprefix+":complexType>";
                  orgDef = orgDef.replaceAll("<"+xsdprefix+":complexType name=\"ArrayOf", "<"+xsdprefix+":complexType name=\"ArrayOfENC");
                  orgDef = orgDef.replaceAll("<"+xsdprefix+":complexType name=\"TableOf", "<"+xsdprefix+":complexType name=\"TableOfENC");
                  orgDef = orgDef.replaceAll("<"+xsdprefix+":complexType name=\"ArrayOfENCENC", "<"+xsdprefix+":complexType name=\"ArrayOfENC");
                  orgDef = orgDef.replaceAll("<"+xsdprefix+":complexType name=\"TableOfENCENC", "<"+xsdprefix+":complexType name=\"TableOfENC");
                  String wsdlStartPart = wsdl.substring(0,end+1);
                  String wsdlEndPart = wsdl.substring(complexcontentEnd + 1 );
                  wsdlEndPart = wsdlEndPart.replaceFirst(cTEnd,"");
                  wsdl = wsdlStartPart + newdef + cTEnd + "\n" +orgDef + wsdlEndPart;
                  // Scanning resumes after the inserted encoded copy so it is not matched again.
                  indx = wsdl.indexOf(orgDef)+orgDef.length();
              } else {
                  // Literal-only case: the complexContent block is replaced in place by the new
                  // sequence.
                  wsdl = wsdl.substring(0, end + 1) + newdef + wsdl.substring(complexcontentEnd + 1);
              }
          }

          // References are retargeted the same way: attributes typed with the default prefix and
          // ArrayOf or TableOf now point at the ENC copies, and doubled ENC suffixes are
          // collapsed.
          if (hasEncodedBinding) {
              wsdl = wsdl.replaceAll("type=\"" + getDefaultPrefix() + ":ArrayOf", "type=\"" + getDefaultPrefix() + ":ArrayOfENC");
              wsdl = wsdl.replaceAll("type=\"" + getDefaultPrefix() + ":TableOf", "type=\"" + getDefaultPrefix() + ":TableOfENC");
              wsdl = wsdl.replaceAll("type=\"" + getDefaultPrefix() + ":ArrayOfENCENC", "type=\"" + getDefaultPrefix() + ":ArrayOfENC");
              wsdl = wsdl.replaceAll("type=\"" + getDefaultPrefix() + ":TableOfENCENC", "type=\"" + getDefaultPrefix() + ":TableOfENC");
          }
      } // if (!isRawArray())

      // With only literal binders, every self-closing schema import whose text names the SOAP
      // encoding namespace is removed; scanning continues from the end of the inspected tag, and
      // an import without "/>" ends the scan.
      if (!hasEncodedBinding) {
          int importIndex = wsdl.indexOf("<" + xsdprefix + ":import");
          while (importIndex > -1) {
              int endTagIndex = wsdl.indexOf("/>", importIndex);
              if (endTagIndex > -1) {
                  if (wsdl.substring(importIndex, endTagIndex).indexOf("\"http://schemas.xmlsoap.org/soap/encoding/\"") > -1) {
                      // drop the import of the SOAP encoding schema
                      wsdl = wsdl.substring(0, importIndex) + wsdl.substring(endTagIndex + 2);
                  }
                  importIndex = wsdl.indexOf("<" + xsdprefix + ":import", endTagIndex);
              } else {
                  break;
              }
          }
      } // if (!hasEncodedBinding)
    } // if (binders != null && binders.length > 0)


    // The check runs after every rewrite, so it sees the WSDL exactly as returned.
    validateWSDLSchemas(wsdl);

    return wsdl;
  }

  /**
   * Validates the schemas of the generated WSDL and reports any schema errors.
   *
   * @param wsdlString the generated WSDL
   * @throws NSException if the schemas contain errors or cannot be processed
   */
  private void validateWSDLSchemas( String wsdlString ) throws NSException {
    // Read on every call; the property defaults to "true", and any value other than "true",
    // ignoring case, skips the check.
    boolean validateWSDLSchemas = new Boolean(System.getProperty("watt.server.wsdl.validateWSDLSchemaUsingXerces", "true")).booleanValue();

    // Skip validation when it is switched off by the server property
    if( !validateWSDLSchemas )
      return;

    // Check the generated wsdl for errors
    Document wsdlDoc;
    XSDSource[] xsd;
    Values schemaResult;
    Values[] schemaErrors;
    boolean successful;
    try {
      // The text is parsed into a document, split into schema sources by WSDSourcePackager, and
      // copied into XSDSource objects for the compiler.
      wsdlDoc = new Document( wsdlString, null, null, false, true );

      IData oldWSD = WSDSourcePackager.build(wsdlDoc, this.getExternalWSDLURL());
      IData[] xsdArray = WSDSourcePackager.getXSDArray(oldWSD);

      xsd = new XSDSource[xsdArray.length];
      for(int i=0; i<xsdArray.length; i++){
        xsd[i] = new XSDSource();
        IDataUtil.copy(xsdArray[i], xsd[i]);
      }
      
      // A second switch in the compiler can still skip compilation after the sources are built.
      if( !XSDXercesCompiler.validateIncomingXSDUsingXerces()){
    	  return;
      }
      // On failure each error becomes one line of message and path, using the identifier when no
      // path name is given; the full WSDL is logged at debug level before the schema validation
      // exception is thrown.
      schemaResult = XSDXercesCompiler.compile(xsd, true);
      successful = schemaResult.getBoolean( "isSuccessful" );

      if (!successful) {
        // one line per error: <error message> [<path>]
        schemaErrors = (Values[])schemaResult.get("errors");
        if (schemaErrors != null) {
          String temp = "";
          for (int index = 0; index < schemaErrors.length;index++) {
            IDataCursor erroridc = schemaErrors[index].getCursor();
            Object path = IDataUtil.get(erroridc, "pathName");
            if (path == null)
              path = IDataUtil.get(erroridc,"identifier");
            temp += IDataUtil.get(erroridc,"errorMessage") + " [" +
                path + "]" + "\n";
            erroridc.destroy();
          }
          JournalLogger.logDebugPlus(5, JournalLogger.LOG_MSG, JournalLogger.FAC_NS, "Generated WSDL:"+wsdlString);
          throw new NSException(NSWebsvcExceptionBundle.class, NSWebsvcExceptionBundle.WSDL_SCHEMA_VALIDATION_EXCEPTION, "", new Object[] {this.getNSName().getNodeName().toString(), temp});
        }
      }
    } catch (Exception e) {
      throw new NSException(e);
    }

    return;
  }

  /**
   * Check whether at least one binder uses a non-literal (encoded) use
   * @return boolean
   */
  private boolean hasEncodedBinding(){
      // Any binder whose use is not exactly "literal", including a missing use, counts as encoded;
      // no binders gives false.
      boolean hasEncodedBinding = false;

      WSBinder[] binders = getBinders();
      if (binders != null && binders.length > 0) {
          for (int i=0; i < binders.length; i++){
            if(!("literal".equals(binders[i].getBindingUse()))){
                hasEncodedBinding = true;
                break;
            }
          }
      }

      return hasEncodedBinding;
  }

  /**
   * Check whether at least one binder uses literal use with a non-document style
   * @return boolean
   */
  private boolean hasRpcLiteralBinding(){
      boolean hasRPCLitBinding = false;

      WSBinder[] binders = getBinders();
      if (binders != null && binders.length > 0) {
          for (int i=0; i < binders.length; i++){
            if("literal".equals(binders[i].getBindingUse()) && !"document".equals(binders[i].getBindingStyle())){
                hasRPCLitBinding = true;
                break;
            }
          }
      }

      return hasRPCLitBinding;
  }

  /**
   * Built on the first call and shared by every caller, so a change to the returned object is seen
   * by all later callers; the method is synchronized so concurrent first calls build it once.
   */
  private static Values nsDecls = null;
  /**
   * A run of tabs; formatNSRecord takes its first tabs+1 characters, so callers must keep tabs
   * below its length or substring throws.
   */
  private final static String tabstring = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

  public static synchronized Values getNSDecls() {
    if (nsDecls == null) {
      nsDecls = new Values();
      nsDecls.put(WSDL_NAMESPACE_PREFIX, Name.create(WSDL_NAMESPACE));
      nsDecls.put(XSD_NAMESPACE_PREFIX, Name.create(XSD_NAMESPACE));
      nsDecls.put("xml", Name.create("http://www.w3.org/XML/1998/namespace"));
      nsDecls.put("xsi", Name.create("http://www.w3.org/2001/XMLSchema-instance"));
    }
    return nsDecls;

  }

  private String fixPrefixes(String wsdl, String fragment, String targetAttribute,
      String updateValue) {
    int indx = 0;
    while (indx < wsdl.length()) {
      indx = wsdl.indexOf(fragment, indx);
      if ( indx <= -1 )
        break;
      indx = wsdl.indexOf(targetAttribute, indx);
      if ( indx <= -1 )
        break;
      int start = indx + targetAttribute.length() + 1;
      indx += targetAttribute.length()+1;
      while (indx < wsdl.length() && wsdl.charAt(indx) != '"') {
        if (wsdl.charAt(indx) == ':') {
          wsdl = wsdl.substring(0, start) + updateValue
              + wsdl.substring(indx+1);
          indx = wsdl.indexOf(fragment, start);
          if (indx == -1)
            indx = wsdl.length();
          break;
        }
      indx++;
      }
    }
    return wsdl;
  }

  /**
   * Returns the prefix unchanged when free, otherwise appends the smallest counter from 1 that is
   * unbound; example: with "tns" and "tns1" bound, "tns2" is returned.
   */
  private String computePrefix(Definition _definition, String prefix) {

    if (_definition.getNamespace(prefix) != null) {
      int count = 1;
      while (_definition.getNamespace(prefix + count) != null) count++;
      prefix = prefix + count;
    }
    return prefix;
  }

  /**
   * Builds the Definition from scratch on each call. Records of all operations are grouped by
   * namespace, each group is run through the WSD generator to harvest schemas and keep the
   * generator's model, every binder then writes its bindings and calls back into this object, and
   * finally the schema buffers become the types section. The WSDL factory and extension registry
   * must already be set, and scratch state is dropped at the end.
   */
  public Definition toDefinition() throws Exception {

    schemafields = new Vector<String>();
    messagesformatted = new Vector<String>();
    schemasformatted = new Vector<String>();
    externalNSformatted = new Vector<String>();
    _schemastringBuffers = new HashMap<String,StringBuffer>();
    schemaElements = new HashMap<StringBuffer,Vector<String>>();

    Definition _definition = _factory.newDefinition();
    // Without a definition name the QName is null here, but the per-namespace loop below needs one
    // as soon as any operation yields records.
    _definition.setQName(
        (getDefinitionName() != null ? new QName(getTargetNamespace(), getDefinitionName().getLocalPart()) : null)
    );
    _definition.setTargetNamespace(_targetNamespace);
    namespaces = new HashMap<String, String>();

    // Each "prefix:uri" entry is split at its first colon; the map is keyed by URI, so a URI
    // declared under two prefixes keeps the later one. Example: "ns1:urn:a" registers prefix "ns1"
    // for "urn:a".
    String[] namespacenames = getNamespaces();
    for (int n=0; n < namespacenames.length; n++) {
      String prefix = "";
      String url = namespacenames[n];
      int indx = namespacenames[n].indexOf(":");
      if (indx > -1) {
        prefix = namespacenames[n].substring(0, indx);
        url = namespacenames[n].substring(indx+1);
      }
      _definition.addNamespace(prefix, url);
      namespaces.put(url, prefix);
    }

    // An undeclared target namespace gets "tns", or "tns1", "tns2" and so on when those are taken.
    String prefix = namespaces.get(_targetNamespace);
    if ( prefix == null ) {
        prefix = computePrefix(_definition, "tns");
        if ( prefix != null && _definition.getNamespace(prefix) == null) {
            _definition.addNamespace(prefix, _targetNamespace);
            namespaces.put(_targetNamespace, prefix);
        }
    }

    // The "xsd" prefix is assumed for XML Schema when undeclared; it is added to the map only, not
    // to the definition.
    if (!namespaces.containsKey(XSD_NAMESPACE)) {
      namespaces.put(XSD_NAMESPACE, XSD_NAMESPACE_PREFIX);
    }

    //allrecords holds one vector of messages per record namespace;
    //allrecordnames holds the matching namespaces
    ArrayList allrecords = new ArrayList();
    // Parallel lists: the message vector at index i holds the records whose namespace is the
    // string at index i of allrecordnames.
    ArrayList allrecordnames = new ArrayList();
    WSOperation operations[] = getOperations();
    for (int op=0; op < operations.length; op++) {
      Vector<Boolean> isRpcList = new Vector<Boolean>();
      // The operation fills isRpcList alongside the records, and both are consumed from the front
      // together, so each record is paired with its own RPC flag.
      Vector records = operations[op].getAllRecordsForOperation(this.getWSDType(), isRpcList);
      while (records.size() > 0) {
        NSRecord nsRec = (NSRecord) records.remove(0);
        // Namespace resolution order: the target namespace, then the record's XML namespace, then
        // its universal name, which also supplies the local name.
        String tns = getTargetNamespace();
        String localname = nsRec.getName();
        Name name = nsRec.getXmlNamespace();
        if ( name != null )
          tns = name.toString();

        com.wm.util.QName qn = nsRec.getUniversalName();
        if ( qn != null ) {
          tns = qn.getNamespace();
          localname = qn.getNCName();
        }

        qn = com.wm.util.QName.create(tns, localname);
        Message msg = Message.create(qn, null);
        msg.setNSRecord(nsRec);
        msg.setTypeNameURI(tns);
        msg.setGenerateTypeNameWithPrefix(false);
        // RPC records use the SOAP RPC form unless raw arrays are on and every binder is literal,
        // in which case they use the literal form; document-style records use neither.
        boolean isRpc = Boolean.valueOf((isRpcList.remove(0)).booleanValue()).booleanValue();
        if (isRpc) {
          if (isRawArray()) {
            if (hasEncodedBinding()) {
              msg.setUseSoapRpc(true);
            } else {
              msg.setUseSoapLiteral(true);
            }
          } else {
            msg.setUseSoapRpc(true);
          }
        } else {
          msg.setUseSoapRpc(false);

          msg.setUseSoapLiteral(false);
        }

        // The record's message joins the vector of its namespace, which is created the first time
        // that namespace is seen.
        Vector<Message> msgvector = null;
        if ( allrecordnames.indexOf(tns) > -1 ) {
          //namespace already exists - get vector
          msgvector = (Vector<Message>) allrecords.get(allrecordnames.indexOf(tns));
        } else {
          //new namespace -
          msgvector = new Vector<Message>();
          allrecords.add(msgvector);
          allrecordnames.add(tns);
        }
        msgvector.add(msg);
      }
    }

    // Each namespace group is generated on its own; the generator's model is kept for
    // parseNSRecord, and its renamed-type map replaces the previous group's.
    for (int n=0; n < allrecords.size(); n++) {
      Vector<Message> msgvector = (Vector<Message>) allrecords.get(n);
      Message msgs[] = new Message[msgvector.size()];
      msgs = msgvector.toArray(msgs);
      WSD oldwsd = WSD.create(new Service[0], new Binding[0], msgs, new Folder[0], new ExtendedElement[0], getDefinitionName().getLocalPart(), getTargetNamespace());
      _oldWSDs.put((String) allrecordnames.get(n), oldwsd);
      IData temp = new WSDGenerator().generate(oldwsd, true);
      this._duplicatesResolved = (HashMap)IDataUtil.get(temp.getCursor(),"DUPLICATES_RESOLVED");
      String generatedwsdl = IDataUtil.getString(temp.getCursor(), "source");

      // Only the types section of the generated WSDL is used; twelve characters skip the
      // "<wsdl:types>" tag itself.
      int start = generatedwsdl.indexOf("<wsdl:types>");
      int end = generatedwsdl.indexOf("</wsdl:types>");
      if (start > -1 && end > -1) {
        String xsdprefix = namespaces.get("http://www.w3.org/2001/XMLSchema");
        String defaultTag = "xsd:schema";
        String usedTag = xsdprefix+":schema";

        String schemas = generatedwsdl.substring(start+12, end).trim();
        while (schemas.length() > 0) {
          String endtag = "</"+defaultTag+">";
          // The generator's output is expected to use the "xsd" prefix; each schema is cut just
          // before its closing tag, which stays off because createSchemaElement appends it after
          // binders have added elements.
          end = schemas.indexOf(endtag);
          if ( end <= -1 )
            break;
          String schemastring = schemas.substring(0, end);
          // When the declared XML Schema prefix differs, the generated tags are renamed to it.
          if ( !defaultTag.equals(usedTag))
            schemastring = schemastring.replace(defaultTag, usedTag);

          // Seventeen characters skip targetNamespace=" to reach the value; a later schema with
          // the same target namespace replaces the earlier buffer.
          int tnsindx = schemastring.indexOf("targetNamespace=\"");
          if (tnsindx > -1) {
            String tnsstring = schemastring.substring(tnsindx+17, schemastring.indexOf("\"",tnsindx+17));

            _schemastringBuffers.put(tnsstring, new StringBuffer(schemastring));

            // For schemas in other namespaces, each further occurrence of the namespace URI in the
            // opening tag, such as its own xmlns declaration, makes sure the definition has a
            // prefix bound to that namespace.
            if ( !tnsstring.equals(_targetNamespace)){
              int iii = schemastring.indexOf(">");
              int curindx = 0;
              // add any namespaces defined in schema other than targetNamespace
              // to wsdl:definitions
              while (curindx < iii) {
                int nsindx = schemastring.substring(curindx, iii).indexOf(tnsstring);
                if ( nsindx == -1 )
                break;
                if (curindx+nsindx != tnsindx+17) {
                  String nsdecl = schemastring.substring(curindx, curindx+nsindx-2);
                  String prfx = null;
                  if (namespaces.get(tnsstring) != null) {
                    prfx =  namespaces.get(tnsstring);
                  if ( _definition.getNamespace(prfx) == null )
                    _definition.addNamespace(prfx, tnsstring);
                  }else {
                    // A new prefix is sought as HDR1, HDR2 and so on; example: with HDR1 bound to
                    // another URI and HDR2 free, HDR2 is added to the definition and recorded in
                    // the map.
                    String newprefix = "HDR";
                    int sufx = 1;
                    String existingNS = _definition.getNamespace(newprefix+sufx);
                    while ( existingNS != null && !tnsstring.equals(existingNS)) {
                      sufx++;
                      existingNS = _definition.getNamespace(newprefix+sufx);
                    }
                    if( existingNS == null) {
                      newprefix = newprefix+sufx;
                      _definition.addNamespace(newprefix, tnsstring);
                    }
                    namespaces.put(tnsstring, newprefix);
                  }
                }
                curindx += nsindx+1;
                }
              }
          }
          // Moves past the closing tag to the next schema in the section.
          schemas = schemas.substring(end+endtag.length());
        }
      }
    }

    String xsdprefix = namespaces.get("http://www.w3.org/2001/XMLSchema");
    // Guarantees a schema buffer for the target namespace, opened with its own XML Schema
    // declaration, so binder callbacks can append elements to it.
    if (_schemastringBuffers.get(_targetNamespace) == null) {
      StringBuffer schemastring = new StringBuffer("<"+xsdprefix+":schema xmlns:"+xsdprefix+"=\"http://www.w3.org/2001/XMLSchema"+"\""+" targetNamespace=\""+_targetNamespace+"\">\n");
      _schemastringBuffers.put(_targetNamespace,schemastring);
    }

    javax.wsdl.Service service = _definition.createService();
    // The 7.1.x stack names the service after the node; otherwise the name comes from
    // WSDServiceName.
    if ( is71X() ) {
      service.setQName(new QName(getTargetNamespace(), getNSName().getNodeName().toString()));
    } else {
      WSDServiceName wsdsn = new WSDServiceName( this, false );
      service.setQName(new QName(getTargetNamespace(), wsdsn.getNCName()));
    }

    // Each binder is generated under its own SOAP protocol, because createExtension reads the
    // current protocol to choose the binding namespace, and binderStyleAndUse is set for
    // parseNSRecord. The saved protocol is restored afterwards; since it came from
    // getSOAPProtocol, an unset protocol ends up stored as the default.
    String originalSOAPProtocol = getSOAPProtocol();
    WSBinder[] binders = getBinders();
    for (int b=0; b < binders.length; b++) {
      setSOAPProtocol(binders[b].getSOAPProtocol());
      binderStyleAndUse = binders[b].getBindingStyle().substring(0,3)+binders[b].getBindingUse().substring(0,3);
      binders[b].toDefinition(_definition, service, null, this);
    }
    setSOAPProtocol(originalSOAPProtocol);
    _definition.addService(service);

    // Each schema buffer becomes a schema extensibility element; the types section is attached
    // only when at least one schema has content.
    Types types = _definition.createTypes();
    Iterator iter = _schemastringBuffers.keySet().iterator();
    while (iter.hasNext()) {
      createSchemaElement(types, _schemastringBuffers.get(iter.next()));
    }

    List schemaslist = types.getExtensibilityElements();
    if (schemaslist != null && schemaslist.size() > 0) {
      _definition.setTypes(types);
    }

    // From here on the fragment helpers have no buffers to write to until the next toDefinition
    // call.
    schemafields = null;
    messagesformatted = null;
    schemasformatted = null;
    externalNSformatted = null;
    _schemastringBuffers = null;
    schemaElements = null;

    return _definition;
  }

  /**
   * Appends the closing schema tag to the buffer itself, parses the text with the XML Schema
   * prefix declared, and adds the result to the types only when the root has at least one child
   * element.
   */
  private void createSchemaElement(Types types, StringBuffer sb)
        throws WSDLException, WMDocumentException, IOException {
    sb.append("\t</"+namespaces.get("http://www.w3.org/2001/XMLSchema")+":schema>");
    Schema schema = null;
    schema = (Schema) _extregistry.createExtension(Types.class, new QName("http://www.w3.org/2001/XMLSchema", "schema"));
    Document doc = new Document(sb.toString(), null, "UTF-8", false, true);
    doc.assignNamespaceDecl(new NamespaceDecl(Name.create(namespaces.get("http://www.w3.org/2001/XMLSchema")), Name.create("http://www.w3.org/2001/XMLSchema")));
    doc.completeLoad();
    ElementNode schemanode = (ElementNode) doc.getFirstElement();
    if (schemanode != null) {
      Node child = null;
      boolean atleastone = false;
      for (child = schemanode.getFirstChildWm(); child != null; child = child.getNextSiblingWm()) {
        if (child instanceof ElementNode) {
          atleastone = true;
          break;
        }
      }
      if (!atleastone)
        return; // an empty schema gets no extensibility element
    }
    schema.setElement(schemanode);
    types.addExtensibilityElement(schema);
  }

  /**
   * Returns the map toDefinition built when there is one; otherwise builds a URI-to-prefix map
   * from the declarations and caches it, so later declaration changes are not reflected until
   * toDefinition replaces it.
   */
  public HashMap getNamespaceMap() {
    if (namespaces != null)
      return namespaces;

    if (namespaces == null) {
      namespaces = new HashMap<String, String>();
      String ns[] = new String[_nsdecls.length];
      for (int i=0; i < _nsdecls.length; i++) {
        namespaces.put(_nsdecls[i].getUri().toString(), _nsdecls[i].getPrefixWm().toString());
      }
    }

    return namespaces;
  }

  /**
   * Adds the schema text for one message element to the buffer of its target namespace, once per
   * element type, namespace, name and message. A new buffer's opening tag is left unterminated,
   * and each exit path then inserts the xmlns declaration and the closing angle bracket at
   * xmlnsindex.
   */
  public void formatMessageFragment(WSElement element, String msgname) {
    StringBuffer sb = null;
    String targetns = null;
    String xsdNS = namespaces.get("http://www.w3.org/2001/XMLSchema");
    int xmlnsindex = -1;
    int attributeindx = -1;

    if (element != null) {

      targetns = resolveTargetNamespace(element);

      String elementname = element.getElementType()+"_"+targetns+"_"+element.getName()+"_"+msgname;
      if (schemasformatted.contains(elementname))
        return;

      schemasformatted.add(elementname);
      sb = _schemastringBuffers.get(targetns);
      // For a new buffer both insertion points are its end; for an existing one, new includes or
      // imports go right after the first closing angle bracket, which ends the opening tag.
      if (sb == null) {
        sb = new StringBuffer("<"+xsdNS+":schema  targetNamespace=\""+targetns+ "\"");
        xmlnsindex = sb.length();
        attributeindx = sb.length();
        _schemastringBuffers.put(targetns,sb);
      } else {
        attributeindx = sb.toString().indexOf(">")+1;
      }

      // owner type 0: the element refers to an external schema
      if (element.get_nsOwnerType() == WSElement.TYPE_EXTERNAL_SCHEMA) {


        //Check if the schema has already been included
        String xsdURL = element.getSchemaURL();
        // The schema element name is expected in "{ns}local" form; without a closing brace after
        // position 0 no namespace is known and no include or import is written.
        String xsdElement = element.getSchemaElement();
        String elementNamespace = null;
        String elementName = null;
        if (xsdElement != null) {
            int index = xsdElement.indexOf('}');
            if (index > 0) {
                elementName = xsdElement.substring(index + 1);
                elementNamespace = xsdElement.substring(1, index);
            }
        }
        // Each external namespace is referenced once per definition: an include when it is the
        // buffer's own namespace and an import otherwise. On a new buffer the xmlns text is
        // inserted later at the same offset, so it lands before the import and closes the opening
        // tag first.
        if (elementNamespace != null && !externalNSformatted.contains(elementNamespace)) {
            externalNSformatted.add(elementNamespace);
            if (elementNamespace.equals(targetns)) {
                sb.insert(attributeindx, "\n" + "\t<" + xsdNS + ":include " + " schemaLocation=\"" + xsdURL + "\"" + "/>");
            } else {
                sb.insert(attributeindx, "\n" + "\t<" + xsdNS + ":import namespace=\"" + elementNamespace + "\"" + " schemaLocation=\"" + xsdURL +
                        "\"" + "/>");
            }
        }

        if (xmlnsindex > -1) {
          sb.insert(xmlnsindex, " xmlns:"+namespaces.get(targetns)+"=\""+targetns+"\">\n");
        }

        return;
      }else if(element.get_nsOwnerType() == WSElement.TYPE_DOCUMENT_TYPE
                && getWSDType() == TYPE_PROVIDER
                && element.getElementType() == WSElement.WS_BODY) {
        // Provider bodies typed by a document are not written here; only a new buffer's opening
        // tag is completed.
        if (xmlnsindex > -1) {
          sb.insert(xmlnsindex, " xmlns:"+namespaces.get(targetns)+"=\""+targetns+"\">\n");
        }
        return;
      }
      // Falls back to looking the document type up by name in the namespace when the element
      // carries no record.
      NSRecord inputSig = element.getNSRecord();
      if (inputSig == null) {
        NSNode innode = ns.getNode(NSName.create(element.getDocType()));
        if (innode != null && innode instanceof NSRecord) {
          inputSig = (NSRecord) innode;
        }
      }
      if (inputSig != null) {
        formatNSRecord(sb, inputSig, msgname, targetns, 2, element);
      }
    }
    if (xmlnsindex > -1) {
      sb.insert(xmlnsindex, " xmlns:"+namespaces.get(targetns)+"=\""+targetns+"\">\n");
    }
  }

  /**
   * Derives the namespace from the element name: "{ns}local" gives ns, and a brace value of "null"
   * gives the target namespace; "p:local" gives the text p as is. Otherwise the record's universal
   * name is used, then the target namespace.
   */
  public String resolveTargetNamespace(WSElement element) {
    String targetns = null;
    String elementname = element.getName();
    int indx = elementname.lastIndexOf("}");
    if (indx > -1) {
      targetns = elementname.substring(1,indx);
      if (targetns.trim().equalsIgnoreCase("null"))
        return _targetNamespace;
    } else {
      indx = elementname.lastIndexOf(":");
      if (indx > -1)
        targetns = elementname.substring(0,indx);
    }
    if (targetns != null)
      return targetns;

    NSRecord record = element.getNSRecord();
    if ( record != null ) {
      com.wm.util.QName qname = record.getUniversalName();
      if ( qname != null )
        targetns = qname.getNamespace();
    }
    if (targetns == null )
      targetns = _targetNamespace;
    return targetns;
  }

  /**
   * Writes one element declaration for a record; for descriptors that are neither providers nor
   * client-added elements it writes nothing and still returns true. It returns false only for a
   * null record.
   */
  private boolean formatNSRecord(StringBuffer sb, NSRecord nsrecord, String msgname, String targetns, int tabs, WSElement element) {
    if (!(this.getWSDType() == TYPE_PROVIDER
    || element.isAddedByClient())) {
      return true;
    }
    String xsdprefix = namespaces.get("http://www.w3.org/2001/XMLSchema");
    if (nsrecord != null) {
      String recordname = nsrecord.getName();
      if (recordname == null)
        recordname = msgname;
      String elementname = recordname;
      com.wm.util.QName qn = nsrecord.getUniversalName();
      // Headers and faults with a universal name use its local part as the element name and the
      // record's node name as the type name.
      if ( qn != null && qn.getNCName() != null && ( element instanceof WSHeader || element instanceof WSFault )) {
        elementname = qn.getNCName();
        if ( nsrecord.getNSName() != null )
          recordname = nsrecord.getNSName().getNodeName().toString();
      }
      // A prefix in the type name is dropped; example: "ns1:Order" becomes "Order".
      if (recordname.indexOf(':') > -1)
        recordname = recordname.substring(recordname.indexOf(':')+1);

      String tnsprefix = null;
      if (targetns != null) {
        tnsprefix = (String)(getNamespaceMap().get(targetns));
      }
      // Duplicates are tracked per buffer; StringBuffer keeps Object identity equality, so each
      // buffer instance has its own list of element names.
      Vector<String> elementsInSchema = schemaElements.get(sb);
      if (schemaElements.get(sb) == null) {
        elementsInSchema = new Vector<String>();
        schemaElements.put(sb, elementsInSchema);
      }
      if (elementsInSchema.contains(elementname)) {
        return true;
      } else
        elementsInSchema.add(elementname);

      // Faults take their type name from the owner node's name.
      if ( element.getElementType() == WSElement.WS_FAULT )
        recordname = NSName.create(element.get_nsOwnerName()).getNodeName().toString();

      // Example: element "Req", type "ReqType", prefix "ns1" and tabs 2 append three tabs and an
      // element named Req typed ns1:ReqType. An empty or unknown prefix falls back to "tns".
      if ( tnsprefix != null && !tnsprefix.trim().equals("")) {
        sb.append(
          tabstring.substring(0,++tabs) +
          "<"+xsdprefix+":element name=\""+elementname+"\" type=\""+tnsprefix+":"+recordname+ "\"/>\n"
        );
      } else {
        sb.append(
          tabstring.substring(0,++tabs) +
          "<"+xsdprefix+":element name=\""+elementname+"\" type=\"tns:"+recordname+ "\"/>\n"
        );
      }
      return true;
    }
    return false;
  }

  /**
   * Returns null when the name does not resolve to a record in this namespace.
   */
  public ArrayList<String> parseNSRecord(Definition definition, javax.wsdl.Message message, String doctype, String type) {
    NSRecord oneSig = null;
    NSNode onenode = ns.getNode(NSName.create(doctype));
    if (onenode != null && onenode instanceof NSRecord) {
      oneSig = (NSRecord) onenode;
      return parseNSRecord(definition, message, oneSig, type);
    }
    return null;
  }

  public ArrayList<String> parseNSRecord(Definition definition, javax.wsdl.Message message, NSRecord oneSig, String type) {
    return parseNSRecord(definition, message, oneSig, type, null);
  }

  public ArrayList<String> parseNSRecord(Definition definition, javax.wsdl.Message message, NSRecord oneSig, String type, com.wm.util.QName qName) {
    return parseNSRecord(definition, message, oneSig, type, qName, null);
  }

  /**
   * Adds parts for the record's fields to the message and returns their names, or null when none
   * were added. A wrapper part named "parameters" is used for document-literal messages other than
   * DOCBODY and for RPC headers and faults; otherwise each field becomes its own part. It reads
   * the namespaces map, _oldWSDs and binderStyleAndUse left by toDefinition.
   */
  public ArrayList<String> parseNSRecord(Definition definition, javax.wsdl.Message message, NSRecord oneSig, String type, com.wm.util.QName qName, com.wm.util.QName elementQName) {
    ArrayList<String> parts = new ArrayList<String>();
    String recordname = oneSig.getName();

    boolean parsedOnce = false;
    boolean createWrapper = false;
    if (getBinderStyleAndUse().equalsIgnoreCase("doclit") && !type.equals("DOCBODY")) {
      createWrapper = true;
    } else if (
      (getBinderStyleAndUse().equalsIgnoreCase("rpclit") ||
      getBinderStyleAndUse().equalsIgnoreCase("rpcenc")) &&
      (type.equals("FAULT") || type.equals("HEADER")) ) {
      createWrapper = true;
    }

    String arrayTypePrefix = "ArrayOf";

    try {
      NSField[] fields = oneSig.getFields();
      if (fields != null) {

        // The generator model for the message's namespace, when toDefinition built one, supplies
        // the original part types through resolveType.
        WSD oldWSD = _oldWSDs.get(message.getQName().getNamespaceURI());
        Message oldMsg = null;
        if( oldWSD != null ) {
        	  oldMsg = oldWSD.getMessage(com.wm.util.QName.create(message.getQName().getNamespaceURI(), message.getQName().getLocalPart()));
        }

        for (int i=0; i < fields.length; i++) {
          String prefix = null;
          String uri = null;
          String fieldname = fields[i].getName();
          // Namespace declaration fields starting with "@xmlns:" never become parts.
          if ( ! fieldname.startsWith("@xmlns:") ) {
            // Consumer bodies skip these named fields, and skipped fields do not count as parsed,
            // so a wrapper is still added later when nothing else was found.
            if (getWSDType() == TYPE_CONSUMER && type.equals("BODY") && (fieldname.equals("auth") || fieldname.equals("timeout") || fieldname.equals("_port") || fieldname.equals("_url") || fieldname.equals("SOAP-FAULT"))) {
              continue;
            } else {
              parsedOnce = true;
            }
            Part part = definition.createPart();
            // A "p:name" field name yields prefix p and local name name.
            int indx = fieldname.indexOf(":");
            if (indx > -1) {
              prefix = fieldname.substring(0, indx);
              fieldname = fieldname.substring(indx+1);
            }

            String typename = fieldtypenames[fields[i].getType()];
            // Without a field prefix, the parent record's prefix is tried with its URI taken from
            // the definition, then the message's own namespace, read from its "{ns}local" string
            // form, with the prefix from the map.
            if (prefix == null) {
              String temp = fields[i].getParentRecord().getName();
              if (temp != null) {
                indx = temp.indexOf(":");
                if (indx > -1) {
                  prefix =  temp.substring(0, indx);
                  uri = definition.getNamespace(prefix);
                }
              }
              if (prefix == null) {
                // default namespace for record is used
                temp = message.getQName().toString();
                indx = temp.indexOf("}");
                if (indx > -1) {
                  uri =  temp.substring(1,indx);
                  prefix = namespaces.get(uri);
                }
              }
            }

            // A field's own XML namespace replaces any URI found so far; the nested fallbacks to
            // the record namespace, qName and universal name apply only when that namespace
            // renders as null. When nothing yields a URI, the target namespace is used.
            Name nsName = fields[i].getXmlNamespace();
            if ( nsName != null ) {
              uri = nsName.toString();
              if ( uri == null ) {
                nsName = oneSig.getXmlNamespace();
                if ( nsName != null )
                  uri = nsName.toString();
                if ( uri == null ) {
                  if ( qName != null )
                    uri = qName.getNamespace();
                  else {
                      com.wm.util.QName universal = oneSig.getUniversalName();
                      if ( universal != null )
                        uri = universal.getNamespace();
                  }
                }
              }
            }

            if ( uri == null)
                uri = _targetNamespace;

            // Without a wrapper element each field becomes its own part
            if ( !createWrapper ) {
            	// encode names that are not valid NCNames
                if(!NCName.validate(fieldname)) {
                	// Field names that are not valid NCNames are encoded before becoming part
                	// names.
                	fieldname = NCName.encode(fieldname);
                }
                part.setName(fieldname);

                // Object fields map by Java wrapper type: scalar byte data becomes ArrayOfbyte and
                // scalar strings a type named after the field; other scalars take the XML Schema
                // name from objecttypes, such as "int" at index 6.
                if (typename.equals("object")) {
                  QName objQname = null;
                  switch (fields[i].getDimensions()) {
                  case NSField.DIM_SCALAR:
                    switch (fields[i].getJavaWrapperType()) {
                    case 10:
                      if (prefix == null) {
                        prefix = namespaces.get(uri);
                      }
                      objQname = new QName(uri, "ArrayOfbyte", prefix);
                      break;
                    case 3:
                      if (prefix == null) {
                        prefix = namespaces.get(uri);
                      }
                      objQname = new QName(uri, fieldname, prefix);
                      break;
                    default:
                      typename = objecttypes[fields[i].getJavaWrapperType()];
                      objQname = new QName(XSD_NAMESPACE, typename);
                    }
                    break;
                  // Arrays: strings become ArrayOf plus the field name and byte data ArrayOfbyte
                  // in the target namespace; others become ArrayOf plus the schema name, for
                  // example ArrayOfint, unless raw arrays are on with only literal binders, when
                  // the record name is used.
                  case NSField.DIM_ARRAY:
                    // arrays need a prefix
                    if (prefix == null) {
                      prefix = namespaces.get(uri);
                    }
                    switch (fields[i].getJavaWrapperType()) {
                    case 3:
                      objQname = new QName(_targetNamespace, arrayTypePrefix + fieldname, prefix);
                      break;
                    case 10:
                        objQname = new QName(_targetNamespace, arrayTypePrefix + "byte", prefix);
                        break;
                    default:
                      typename = objecttypes[fields[i].getJavaWrapperType()];
                      if ( !isRawArray() || hasEncodedBinding()) {
                        objQname = new QName(_targetNamespace, arrayTypePrefix + typename, prefix);
                      } else {
                        objQname = new QName(uri, recordname, prefix);
                      }
                    }
                    break;
                  default:
                        break;
                  }
                  // Provider DOCBODY parts refer to an element named after the field instead of a
                  // type.
                  if (getWSDType() == TYPE_PROVIDER && type.equals("DOCBODY")) {
                    objQname = new QName(uri,fieldname,prefix);
                    part.setElementName(objQname);
                  } else {
                    part.setTypeName(objQname);
                  }
                } else if (typename.equals("recref")) {
                  // Record references: provider DOCBODY parts refer to an element named after the
                  // field, keeping a prefix given in the field name; other parts take the
                  // referenced record's node name as type, unless resolveType finds the
                  // generator's choice.
                  NSRecordRef recref = (NSRecordRef) fields[i];
                  NSRecord rec = recref.getNSRecord();
                  NSName recRefName = rec.getNSName();
                  QName qn = null;
                  String recName = fields[i].getName();
                  String newPrefix = null;
                  if (prefix == null) {
                    prefix = namespaces.get(uri);
                  } else {
                    int iii = recName.indexOf(":");
                    if (iii > -1) {
                      newPrefix = recName.substring(0, iii);
                      recName = recName.substring(iii+1);
                    }
                  }
                  if ( getWSDType() == TYPE_PROVIDER
                  && type.equals("DOCBODY")) {
                    if ( newPrefix != null ) {
                        qn = new QName( uri, recName, newPrefix);
                    }  else {
                        newPrefix = namespaces.get(uri);
                        if (newPrefix == null)
                            newPrefix = "";
                        qn = new QName( uri, recName, newPrefix);
                    }
                    part.setElementName(qn);
                  } else {
                      String typeLocalName = recRefName.getNodeName().toString();
                      String typeURI = uri;
                      String typePrefix = prefix;
                      QName resolvedQname = resolveType (oldMsg, part);
                      if (resolvedQname != null) {
                          typeLocalName = resolvedQname.getLocalPart();
                          typeURI = resolvedQname.getNamespaceURI();
                          if (typeURI != null)
                              typePrefix = namespaces.get(typeURI);

                      } // if (resolvedQname != null)
                      qn = new QName(typeURI, typeLocalName, typePrefix);
                      part.setTypeName(qn);
                  }

                  if (prefix != null) {
                    if (definition.getNamespace(prefix) == null) {
                      definition.addNamespace(prefix, uri);
                      namespaces.put(uri, prefix);
                    }
                  }
                } else if (typename.equals("record")) {
                  // Embedded records: the type name is the part name unless resolveType finds the
                  // generator's name; a prefix in the record name replaces the derived prefix when
                  // the field name had one.
                  NSRecord rec = (NSRecord) fields[i];
                  String recName = rec.getName();
                  QName qn = null;
                  if (prefix == null) {
                    prefix = namespaces.get(uri);
                  } else {
                    int iii = recName.indexOf(":");
                    if (iii > -1) {
                      prefix = recName.substring(0, iii);
                      recName = recName.substring(iii+1);
                    }
                  }

                  String typeLocalName = part.getName();

                  QName resolvedQname = resolveType (oldMsg, part);
                  if (resolvedQname != null)
                       typeLocalName = resolvedQname.getLocalPart();
                  qn = new QName( uri, typeLocalName, prefix);
                  if (getWSDType() == TYPE_PROVIDER
                  && type.equals("DOCBODY")) {
                    part.setElementName(qn);
                  } else {
                    part.setTypeName(qn);
                  }
                  if (prefix != null) {
                    if (definition.getNamespace(prefix) == null) {
                      definition.addNamespace(prefix, uri);
                      namespaces.put(uri, prefix);
                    }
                  }

                } else if ( getWSDType() == TYPE_PROVIDER
                && typename.equals("string")
                && type.equals("DOCBODY")
                && prefix != null ) {
                  // Provider DOCBODY strings with a prefix refer to an element: a scalar uses the
                  // field name and an array uses ArrayOf plus the name in the target namespace.
                  String strName = fields[i].getName();
                  QName qn = null;
                  int iii = strName.indexOf(":");
                  if (iii > -1) {
                    prefix = strName.substring(0, iii);
                    strName = strName.substring(iii+1);
                  }
                  if (fields[i].getDimensions() == NSField.DIM_SCALAR) {
                    qn = new QName(uri, strName, prefix);
                  } else {
                    qn = new QName(_targetNamespace, arrayTypePrefix + strName, prefix);
                  }
                  part.setElementName(qn);
                  if (definition.getNamespace(prefix) == null) {
                    definition.addNamespace(prefix, uri);
                    namespaces.put(uri,prefix);
                  }
                } else if (fields[i].getDimensions() == NSField.DIM_SCALAR) {
                  // Scalars: a WmString content type gets a type named after the field in the
                  // field's namespace; another content type uses resolveType, falling back to the
                  // XML Schema type, as does a field with no content type, so a plain string gives
                  // xsd string.
                  QName qn = null;
                  if (fields[i].getContentType() instanceof WmString) {
                    qn=new QName(uri, fieldname);
                    part.setTypeName(qn);
                  } else if (fields[i].getContentType() != null) {
                    qn = resolveType (oldMsg, part);
                    if (qn != null) {
                      part.setTypeName(qn);
                    } else {
                      part.setTypeName(
                        new QName(XSD_NAMESPACE, typename)
                      );
                    }
                  } else {
                    part.setTypeName(
                      new QName(XSD_NAMESPACE, typename)
                    );
                  }
                } else {
                  // arrays need a prefix
                  if (prefix == null) {
                    prefix = namespaces.get(uri);
                  }
                  String tableTypePrefix = arrayTypePrefix;
                  // Tables use "TableOf" instead of "ArrayOf", so a string table without content
                  // type becomes TableOfstring in the target namespace.
                  if (fields[i].getDimensions() == NSField.DIM_TABLE) {
                    tableTypePrefix = "TableOf";
                  }
                  QName qn = null;
                  if (fields[i].getContentType() != null) {
                    if (fields[i].getContentType() instanceof WmString) {
                      qn=new QName(uri, fieldname);
                      part.setTypeName(qn);
                    } else {
                      qn = resolveType (oldMsg, part);
                    }
                    if (qn != null) {
                      part.setTypeName(qn);
                    } else {
                      part.setTypeName(
                        new QName(_targetNamespace, tableTypePrefix + typename, prefix)
                      );
                      }
                  } else {
                    part.setTypeName(
                      new QName(_targetNamespace, tableTypePrefix + typename, prefix)
                    );
                  }
                }
              // else clause for createWrapper parameter
              } else {
                // Wrapper part: named "parameters" and referring to an element in the element
                // QName's namespace, else the message's, with a prefix from the map or the first
                // free of tns, tns1, tns2 and so on.
                fieldname = "parameters";

                if ( elementQName != null )
                    uri = elementQName.getNamespace();
                else if ( message.getQName().getNamespaceURI() != null )
                    uri = message.getQName().getNamespaceURI();

                QName qn = null;

                prefix = namespaces.get(uri);
                if ( prefix == null ) {
                    prefix = "tns";
                    if ( definition.getNamespace(prefix) != null ) {
                        int fp = 1;
                        while ( definition.getNamespace("tns"+fp) != null)
                        fp++;
                        prefix = "tns"+fp;
                    }
                }

                if ( elementQName != null  )
                    qn=new QName(uri, elementQName.getNCName(), prefix);
                else
                    qn=new QName(uri, message.getQName().getLocalPart(), prefix);


                part.setName(fieldname);
                part.setElementName(qn);

                if (prefix != null) {
                  if (definition.getNamespace(prefix) == null) {
                    definition.addNamespace(prefix, uri);
                    namespaces.put(uri, prefix);
                  }
                }
              }
              // Any part namespace still without a prefix gets the first free of BDY1, BDY2 and so
              // on.
              if (namespaces.get(uri) == null) {
                int fp = 1;
                while (definition.getNamespace("BDY"+fp) != null) fp++;
                String pfix = "BDY"+fp;
                definition.addNamespace(pfix, uri);
                namespaces.put(uri,pfix);
              }
              if (typename.equals("object")) {
                typename = objecttypes[fields[i].getJavaWrapperType()];
              }

              message.addPart(part);
              parts.add(part.getName());
              // With a wrapper only the first eligible field produces a part.
              if ( createWrapper )
                break;
            }
          }
        }
      // A wrapper is still added when no eligible field was found, including a record with no
      // fields; here the namespace also falls back to the target namespace.
      if (!parsedOnce && createWrapper) {
        String fieldname = "parameters";
        String prefix = null;
        String uri = null;

        if ( elementQName != null )
            uri = elementQName.getNamespace();
        else if ( message.getQName().getNamespaceURI() != null )
            uri = message.getQName().getNamespaceURI();
        else
            uri = _targetNamespace;

        Part part = definition.createPart();

        QName qn = null;
        if ( prefix == null)
            prefix = namespaces.get(uri);

        if ( prefix == null ) {
            prefix = "tns";
            if ( definition.getNamespace(prefix) != null ) {
                int fp = 1;
                while ( definition.getNamespace("tns"+fp) != null)
                   fp++;
                prefix = "tns"+fp;
            }
        }

        if ( elementQName != null )
            qn=new QName(uri, elementQName.getNCName(), prefix);
        else
            qn=new QName(uri, message.getQName().getLocalPart(), prefix);

        part.setName(fieldname);
        part.setElementName(qn);

        if (prefix != null) {
            if (definition.getNamespace(prefix) == null) {
                definition.addNamespace(prefix, uri);
                namespaces.put(uri, prefix);
            }
        }
        message.addPart(part);
        parts.add(part.getName());
      }

      // no parts yields a null result
      if( parts.size() == 0 ){
          parts = null;
      }

    } catch (Exception e) {
      // Any failure, including an unexpected field type, is rethrown unchecked so it stops
      // generation.
      if (debug) e.printStackTrace();
      throw new RuntimeException(e);
    }
    return parts;
  }
  /**
   * Finds the type the generator gave a part with the same name: from the old message's parts when
   * it has them, otherwise from its record-derived element and type pairs, preferring the type and
   * falling back to the element. Returns null without an old message or a match.
   */
  private QName resolveType(Message oldMsg, Part part) {
     String typeLocalName = null;
     String typeNamespaceName = null;
     if (oldMsg != null) {
       if (oldMsg.getParts() != null) {
         com.wm.lang.wsdl.Part oldPart = oldMsg.getPart(part.getName());
         typeLocalName = oldPart.getType().getNCName();
         typeNamespaceName = oldPart.getType().getNamespace();
       } else if (oldMsg.getNSRecord() != null) {
         ArrayList list = oldMsg.getPartInfoFromRecord();
         for (int j=0; j < list.size(); j++) {
           com.wm.util.QName[] partQNames = (com.wm.util.QName[]) list.get(j);
           com.wm.util.QName elementQName = partQNames[0];
           if (elementQName.getNCName().equals(part.getName())) {
             if (partQNames[1]!= null) {
               typeNamespaceName = partQNames[1].getNamespace();
               typeLocalName = partQNames[1].getNCName();
             } else {
               typeNamespaceName = partQNames[0].getNamespace();
               typeLocalName = partQNames[0].getNCName();
             }
             break;
           }
         }
       } // if (oldMsg.getNSRecord() != null)

       if ( typeLocalName != null) {
           return new QName(typeNamespaceName, typeLocalName);
       }
     } // if (oldMsg != null)
     return null;
  }
  /**
   * Adds one part referring to an external schema element given as "{ns}local"; a new namespace
   * gets a prefix ns1, ns2 and so on from generatePrefix, and the part is named after the local
   * name.
   */
  public void parseExternalSchema(Definition definition, javax.wsdl.Message message, String elementName) {
    String elementNamespace = null;
    String elementLocalName = null;
    String prefix = null;
    if (elementName != null) {
        int index = elementName.indexOf('}');
        if (index > 0) {
            elementLocalName = elementName.substring(index + 1);
            elementNamespace = elementName.substring(1, index);
        }
    }

    if(elementNamespace != null) {
        prefix = namespaces.get(elementNamespace);
        if (prefix == null)  {
            prefix = generatePrefix("ns");
            namespaces.put(elementNamespace, prefix);
            definition.addNamespace(prefix, elementNamespace);
        }
    }

    QName qn = new QName(elementNamespace, elementLocalName, prefix);
    Part part = definition.createPart();
    part.setElementName(qn);
    part.setName(elementLocalName);
    message.addPart(part);
  }

  /**
   * The requested name's namespace is replaced by the SOAP 1.1 or 1.2 WSDL binding namespace
   * according to the current protocol, which toDefinition sets per binder; a registry failure
   * gives null.
   */
  public ExtensibilityElement createExtension(Class clazz, QName qname)
  {
    ExtensibilityElement element = null;

    String soapns = SOAP_NAMESPACE;
    if (getSOAPProtocol().equals("SOAP 1.2 Protocol"))
        soapns = SOAP12_NAMESPACE;
    qname = new QName(soapns, qname.getLocalPart());

    try {
      element = _extregistry.createExtension(clazz, qname);
    } catch (WSDLException we) {
      if (debug) we.printStackTrace();
      element = null;
    }
    return element;
  }

  /**
   * Maps a universal name to a node name string through the UID registry, or null when it resolves
   * to nothing.
   */
  public static String resolveNSRecordname(com.wm.util.QName qname) {
    NSName name = UIDRegistry.resolve(qname);
    if ( name != null )
      return name.toString();
    return null;
  }

  /**
   * Returns base plus the smallest counter from 1 not already used as a prefix in the namespaces
   * map; example: with "ns1" and "ns2" taken, "ns3". The definition's own prefixes are not
   * consulted.
   */
  private String generatePrefix( String base )
  {
      int i = 0;
      while ( namespaces.containsValue( base + ++i ) );
    return base + i;
  }

  /**
   * Defaults to localhost and port 5555; the port comes from the server configuration, and an
   * unknown host leaves localhost in place. The node name is appended under the ws path with a
   * WSDL query.
   */
  private String buildWSDLURL( NSName nsName ) {
    String host = "localhost";
    String port = "5555";

    try {
      port = Config.getProperty( "5555", "watt.server.port" );
      InetAddress hostAddr = Config.getLocalHost();
      host = hostAddr.getHostName();
    } catch (UnknownHostException ex) {
    }
    return "http://" + host + ":" + port + "/ws/" + nsName + "?WSDL";
  }

  /**
   * Returns a copy, or an empty array when no handler list exists.
   */
  public WSHandler[] getHandlers() {
    WSHandler[] wsHandlers = new WSHandler[0];
    if (_handlers != null) {
      wsHandlers = new WSHandler[_handlers.size()];
      _handlers.copyInto(wsHandlers);
    }
    return wsHandlers;
  }

  /**
   * A null array clears the current list in place; otherwise the list is replaced by a new one
   * holding the given handlers, null entries included.
   */
  public void setHandlers( WSHandler[] handlers )
  {
    if ( handlers == null )
    {
      if ( _handlers != null )
        _handlers.clear();
      return;
    }

    _handlers = new Vector<WSHandler>( handlers.length );

    for ( int i = 0; i < handlers.length; i++ )
        _handlers.add( handlers[i] );
  }

  /**
   * Null handlers are ignored; the list is created on first use.
   */
  public void addHandler( WSHandler handler )
  {
    if ( handler != null ) {
        if ( _handlers == null )
      _handlers = new Vector<WSHandler>( 1 );

        _handlers.add( handler );
    }
  }

  static final String WATT_CHECK_ACLS_INTERNALLY = "watt.server.checkAclsInternally";
  /**
   * Read once when the class loads; any value other than "true", ignoring case, gives false. When
   * true, every descriptor reports that ACLs must be checked internally regardless of its own
   * flag.
   */
  static boolean check =
      (new Boolean(Config.getProperty(WATT_CHECK_ACLS_INTERNALLY))).booleanValue();
  boolean gCheckAclsInternallyRequired = false;

  public boolean checkAclsInternally() {
    if (check) return true;
    return gCheckAclsInternallyRequired;
  }

  public void setCheckAclsInternally(boolean flag) {
      gCheckAclsInternallyRequired = flag;
  }

  /**
   * Turns a label into a usable node name by replacing characters with '_'. Each replace call
   * changes every occurrence of the character, not just the one being inspected. Example, assuming
   * none of these characters is listed as illegal: "1a1" passes the loop, then its first character
   * is not an identifier start, so every '1' becomes '_', giving "_a_". A null label gives "",
   * while an empty label fails at the first-character check.
   */
  public static String wsdl2isname(String labelName) {
    if (labelName == null)
       return "";
    String illegalChars = new String(NSName.ILLEGAL_CHARS);
    for(int i = 0;i<illegalChars.length();i++)
    {
       labelName = labelName.replace(illegalChars.charAt(i), '_');
    }
    // getNumericValue gives 0 to 35 for digits and Latin letters, so characters above that range
    // or without a value, other than '_', are replaced, as are characters not allowed inside a
    // Java identifier.
    for(int q=0;q<labelName.length();q++)
    {
      if (Character.getNumericValue(labelName.charAt(q)) > 35 || ((Character.getNumericValue(labelName.charAt(q)) < 0) && labelName.charAt(q) != '_'))
      {
      labelName = labelName.replace(labelName.charAt(q), '_');
    }
      if (!Character.isJavaIdentifierPart(labelName.charAt(q))) {
      labelName = labelName.replace(labelName.charAt(q), '_');
    }
    }
    if (!Character.isJavaIdentifierStart(labelName.charAt(0))) {
      labelName = labelName.replace(labelName.charAt(0), '_');
    }
    return labelName;
  }

  // 0 means the type has not been determined yet
  private int _wsdType = 0;
  public static final int TYPE_PROVIDER = 1;
  public static final int TYPE_WSDL_FIRST = 2;
  public static final int TYPE_CONSUMER = 3;

  /**
   * Computed on the first call and cached: not inbound gives consumer, inbound with external WSDL
   * text gives WSDL-first, otherwise provider. Later changes to those settings do not change the
   * cached type.
   */
  public int getWSDType() {
    if (_wsdType != 0)
      return _wsdType;
    if (!this.isInbound()) {
      _wsdType = TYPE_CONSUMER;
    } else if (this.isInbound() && this.getExternalWSDL() != null) {
      _wsdType = TYPE_WSDL_FIRST;
    } else {
      _wsdType = TYPE_PROVIDER;
    }
    return _wsdType;
  }

   /**
    * Rebuilds binders from stored values, leaving this descriptor's own list untouched, and
    * compares each binding use with the first binder's; a null first use gives false. Example:
    * uses literal, literal, encoded give true.
    */
   public boolean isMixedUseInWSD (Values values) {
     if (values == null)
       return false;
    Vector<WSBinder> binders = null;
    Object f = values.get(NSWSDescriptor.KEY_WSD_BINDERLIST);
    if (f instanceof Vector || f == null)
      binders = createBinders((Vector)f);
    else if (f instanceof ArrayList)
      binders = createBinders((ArrayList)f);
    else if (f instanceof IData[]) {
      binders = createBinders((IData[])f);
    }
    if (binders == null || binders.size() == 0)
      return false;
    String bindingUse = binders.get(0).getBindingUse();
    for (int i = 1; i < binders.size(); i++) {
      if (bindingUse != null && !bindingUse.equals(binders.get(i).getBindingUse()))
        return true;
    }
    return false;
   }

  /**
   * Walks every binding operation of every port, reading the use from SOAP 1.1 or 1.2 body, header
   * and fault elements of inputs, outputs and faults; the first use found is the reference and the
   * first different one returns true. Elements that are not SOAP body, header or fault give no use
   * and are ignored.
   */
  public static boolean isMixedUseInWSDL (Map allPorts) {

    String tempUse;
    List extElements;
    Iterator elementIterator;
    if (allPorts == null || allPorts.values() == null)
        return false;

    Iterator portIterator = allPorts.values().iterator();
    String firstUse = null;
    tempUse = null;
    while(portIterator.hasNext()) {
      Port port = (Port)portIterator.next();

      javax.wsdl.Binding binding = port.getBinding();

      List bindingOperations = binding.getBindingOperations();

      Iterator bindingOperationIterator = bindingOperations.iterator();
      while(bindingOperationIterator.hasNext()) {
        BindingOperation bindingOp = (BindingOperation)bindingOperationIterator.next();

        BindingInput bindinginput = bindingOp.getBindingInput();
        if(bindinginput != null){
          extElements = bindinginput.getExtensibilityElements();
          elementIterator = extElements.iterator();
          while (elementIterator.hasNext()) {
            ExtensibilityElement extElement = (ExtensibilityElement)elementIterator.next();
            tempUse = getUse (extElement);
            if (firstUse == null)
              firstUse = tempUse;
            if (firstUse != null && tempUse != null && !(firstUse.equals(tempUse)))
              return true;
          }
        }

        BindingOutput bindingoutput = bindingOp.getBindingOutput();
        if(bindingoutput != null){
          extElements = bindingoutput.getExtensibilityElements();
          elementIterator = extElements.iterator();
          while (elementIterator.hasNext()) {
            ExtensibilityElement extElement = (ExtensibilityElement)elementIterator.next();
            tempUse = getUse (extElement);
            if (firstUse == null)
              firstUse = tempUse;
            if (firstUse != null && tempUse != null && !(firstUse.equals(tempUse)))
              return true;
          }
        }

        Map bindingFaultsMap = bindingOp.getBindingFaults();
        if(bindingFaultsMap != null){
          Iterator faultIterator = bindingFaultsMap.values().iterator();
          while (faultIterator.hasNext()) {
            BindingFault bindingFault = (BindingFault) faultIterator.next();
            if(bindingFault != null){
              extElements = bindingFault.getExtensibilityElements();
              elementIterator = extElements.iterator();
              while (elementIterator.hasNext()) {
                ExtensibilityElement extElement = (ExtensibilityElement)elementIterator.next();
                tempUse = getUse (extElement);
                if (firstUse == null)
                  firstUse = tempUse;
                if (firstUse != null && tempUse != null && !(firstUse.equals(tempUse)))
                  return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns null for any other element type, which the caller treats as no use.
   */
  private static String getUse(ExtensibilityElement extElement){
    if(extElement instanceof SOAPBody)
      return ((SOAPBody)extElement).getUse();
    else if(extElement instanceof SOAP12Body)
      return ((SOAP12Body)extElement).getUse();
    else if(extElement instanceof SOAPHeader)
      return ((SOAPHeader)extElement).getUse();
    else if(extElement instanceof SOAP12Header)
      return ((SOAP12Header)extElement).getUse();
    else if(extElement instanceof SOAPFault)
      return ((SOAPFault)extElement).getUse();
    else if(extElement instanceof SOAP12Fault)
      return ((SOAP12Fault)extElement).getUse();
    return null;
  }

  /**
   * Validate the service.
   *
   * @throws NSException
   */
  private void validateInternal() throws NSException {
    // Binding use is judged from the first binder alone. For each operation the referenced
    // documents must exist; provider descriptors also need the operation's service, checked with
    // the request, and bodies without '*body' or attribute fields; encoded descriptors also check
    // request and response headers and response faults. With no binders nothing is checked, and
    // each binder validates itself last.
    boolean isLiteralUse = false;
    WSBinder[] binders = getBinders();
    if (binders == null || binders.length == 0) {
      return;
    }

    if("literal".equals(binders[0].getBindingUse())) {
      isLiteralUse = true;
    }

    WSOperation[] operations = getOperations();
    for (WSOperation operation : operations) {
      WSReqMessage request = operation.getWSRequest();
      if (request != null) {

        // A non-null name is a document the message refers to that cannot be found, and it stops
        // validation.
        String missingDocumentName=request.getMissingDocumentName(this);

        if(missingDocumentName!=null){

           throw new NSException(NSWebsvcExceptionBundle.class,
               NSWebsvcExceptionBundle.NSOWNER_NOT_EXISTS_OR_INVALID, "",
                 new Object[] {missingDocumentName});
        }
        boolean startBodyOrAttributePresent = false;

        // Literal bodies are checked at their top level only, encoded bodies through nested
        // records as well.
        if (this.getWSDType() == TYPE_PROVIDER) {
          validateOperationExists( operation );

          // Verify that there isn't
          //    a '*body' parameter.
          //    an '@' attribute in the body parameter
          startBodyOrAttributePresent =
              checkForStarBodyAndAttributesInTheBody(
                  request.getWSBody(),
                  isLiteralUse,
                  getBodyValidators());
          if (startBodyOrAttributePresent) {
            if (isLiteralUse) {
              throw new NSException(NSWebsvcExceptionBundle.class,
                               NSWebsvcExceptionBundle.INVALID_INPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION, "",
                               new Object[] {operation.getOperationName()});
            } else {
              throw new NSException(NSWebsvcExceptionBundle.class,
                               NSWebsvcExceptionBundle.INVALID_INPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION, "",
                               new Object[] {operation.getOperationName()});
            }
          }
        }

        if (!isLiteralUse) {
          WSHeader[] headers = request.getWSHeaders();
          for (WSHeader header : headers) {
            // Verify that there are no '@' attributes in the request header
            startBodyOrAttributePresent =
                checkForStarBodyAndAttributes(
                    header.getNSRecordToMergeWSDL(),
                    false,
                    getHeaderValidators());
            if (startBodyOrAttributePresent) {
              throw new NSException(NSWebsvcExceptionBundle.class,
                               NSWebsvcExceptionBundle.INVALID_REQUEST_HEADER_FOR_ENCODED_SVC_EXCEPTION, "",
                               new Object[] {operation.getOperationName(), header.getName()});
            }
          }
        }
      }

      WSRespMessage response = operation.getWSResponse();
      if (response != null) {

        String missingDocumentName=response.getMissingDocumentName(this);

        if(missingDocumentName!=null){

           throw new NSException(NSWebsvcExceptionBundle.class,
               NSWebsvcExceptionBundle.NSOWNER_NOT_EXISTS_OR_INVALID, "",
                 new Object[] {missingDocumentName});
        }
        boolean startBodyOrAttributePresent = false;

        if (this.getWSDType() == TYPE_PROVIDER) {
          // Verify that the response body has no
          //    a '*body' parameter.
          //    an '@' attribute in the body parameter
          startBodyOrAttributePresent =
              checkForStarBodyAndAttributesInTheBody(
                  response.getWSBody(),
                  isLiteralUse,
                  getBodyValidators());
          if (startBodyOrAttributePresent) {
            if (isLiteralUse) {
              throw new NSException(NSWebsvcExceptionBundle.class,
                           NSWebsvcExceptionBundle.INVALID_OUTPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION, "",
                           new Object[] {operation.getOperationName()});
            } else {
              throw new NSException(NSWebsvcExceptionBundle.class,
                           NSWebsvcExceptionBundle.INVALID_OUTPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION, "",
                           new Object[] {operation.getOperationName()});
            }
          }
        }

        if (!isLiteralUse) {
          WSHeader[] headers = response.getWSHeaders();
          for (WSHeader header : headers) {
            // Verify that there are no '@' attributes on the response header
            startBodyOrAttributePresent =
                checkForStarBodyAndAttributes(
                    header.getNSRecordToMergeWSDL(),
                    false,
                    getHeaderValidators());
            if (startBodyOrAttributePresent) {
              throw new NSException(NSWebsvcExceptionBundle.class,
                               NSWebsvcExceptionBundle.INVALID_RESPONSE_HEADER_FOR_ENCODED_SVC_EXCEPTION, "",
                               new Object[] {operation.getOperationName(), header.getName()});
            }
          }

          WSFault[] faults = response.getFaults();
          for (WSFault fault : faults) {
            // Verify that there are no '@' attributes in the response fault
            startBodyOrAttributePresent =
                checkForStarBodyAndAttributes(
                    fault.getNSRecordToMergeWSDL(),
                    false,
                    getFaultValidators());
            if (startBodyOrAttributePresent) {
              throw new NSException(NSWebsvcExceptionBundle.class,
                               NSWebsvcExceptionBundle.INVALID_FAULT_FOR_ENCODED_SVC_EXCEPTION, "",
                               new Object[] {operation.getOperationName(), fault.getName()});
            }
          }
        }
      }
    }

    for (WSBinder binder : binders) {
      binder.validate();
    }
  }

  /**
   * Bodies and faults share the same attribute rule while headers use the other setting; new
   * validator instances are made on each call.
   */
  private FieldValidator[] getBodyValidators() {
    return new FieldValidator[] { new NoAttributes(false) };
  }

  private FieldValidator[] getHeaderValidators() {
    return new FieldValidator[] { new NoAttributes(true) };
  }

  private FieldValidator[] getFaultValidators() {
    return getBodyValidators();
  }

  /**
   * Validation is a full WSDL generation, so it costs as much and leaves the same state behind,
   * such as the namespaces map and the generator models.
   */
  public void validate() throws NSException {
    writeWSDL();
  }

  /**
   * The operation's service name must resolve to a node in this namespace.
   */
  private void validateOperationExists(WSOperation operation) throws NSException {
    NSName dt = operation.getServiceName();
    NSNode n = ns.getNode( dt );
    if ( n == null ) {
      throw new NSException(NSWebsvcExceptionBundle.class, NSWebsvcExceptionBundle.UNKNOWN_REFERENCE_EXCEPTION, "",
          new Object[] {dt, operation.getOperationName()});
    }
  }

  // specifically looks for the condition where the '*body'
  // argument is the whole body or there is an '@' attribute;
  // bodies with owner type 3 or 0 are not checked
  private boolean checkForStarBodyAndAttributesInTheBody(WSBody body, boolean isLiteralUse, FieldValidator[] validators)
      throws NSException {

    // Bodies typed by a document or an external schema are not checked; the others are checked
    // against their own record.
    if ( (body == null)
        || (body.get_nsOwnerType() == WSElement.TYPE_DOCUMENT_TYPE)
        || (body.get_nsOwnerType() == WSElement.TYPE_EXTERNAL_SCHEMA) ) {
      return false;
    }

    NSRecord record = body.getNSRecord();
    if (isLiteralUse) {
      return checkForStarBodyAndAttributes(record, true, validators);
    } else {
      return checkForStarBodyAndAttributes(record, false, validators);
    }
  }

  /**
   * Starts a fresh visited list at depth 0.
   */
  private boolean checkForStarBodyAndAttributes(
      NSRecord record,
      boolean topLevelOnly,
      FieldValidator[] validators) {
    return recursiveCheckForStarBodyAndAttributes(
        record,
        topLevelOnly,
        new ArrayList<NSField>(),
        validators,
        0);
  }

  /**
   * Depth-first walk: a record reference is replaced by its target, a record already visited
   * returns false so cycles end, nested records are entered only when not limited to the top
   * level, and each other named field is passed to every validator with its depth. The first
   * failing field returns true.
   */
  private boolean recursiveCheckForStarBodyAndAttributes(
            NSRecord record,
            boolean topLevelOnly,
            List<NSField> visitedRecords,
            FieldValidator[] validators,
            int depth) {
      if ( record == null ) {
          return false;
      }

      // type 4 is a record reference
      if ( record.getType() == NSField.FIELD_RECORDREF ) {
          record = ((NSRecordRef) record).getNSRecord();
          if ( record == null ) {
              return false;
          }
      }

      // List.contains uses equals, so two records that compare equal are walked only once.
      if ( visitedRecords.contains(record) ) {
          return false;
      }
      visitedRecords.add(record);

      NSField[] fields = record.getFields();
      if ( fields != null && fields.length > 0 ) {
          for ( NSField field : fields ) {
              if ( field != null && field.getName() != null ) {
                  // type 2 is a record, type 4 a record reference
                  if (field.getType() == NSField.FIELD_RECORD
                          || field.getType() == NSField.FIELD_RECORDREF ) {
                      if ( !topLevelOnly ) {

              boolean startBodyOrAttributePresent =
                            recursiveCheckForStarBodyAndAttributes(
                                    (NSRecord) field,
                                    false,
                                    visitedRecords,
                                    validators,
                                    depth + 1
                            );
                      if (startBodyOrAttributePresent)
                        return startBodyOrAttributePresent;
                    }
                }
                else {
                  for (FieldValidator validator : validators) {
                            if ( !validator.isValid(field, depth) ) {
                                return true;
                            }
                        }
                }
            }
        }
    }

       return false;
    }

}
