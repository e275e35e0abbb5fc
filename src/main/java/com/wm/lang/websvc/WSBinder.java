/*
 * WSBinder holds one binding of a web service descriptor: where its port lives, how its SOAP
 * binding is styled and encoded, which transport and JMS settings it uses, and an operation map
 * whose keys are SOAP actions and whose values are operation names. A binder is filled in one of
 * three ways: from IData through create(IData) and setFromData, from a parsed WSDL Service and
 * Binding through create(Service, Binding, ns), or from Values through setValues. getAsData and
 * getValues write the same keys back out. Operation lookups and URL building need the parent
 * descriptor, set by the second constructor or by setWSD, because the map stores only names and
 * the descriptor turns them into WSOperation objects. toDefinition writes the port, binding and
 * port type into a WSDL Definition, and validate rejects certain field shapes for raw-array
 * provider descriptors.
 */
package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.lang.websvc.resources.NSWebsvcExceptionBundle;
import com.wm.util.Config;
import com.wm.util.Values;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WSBinder class representing a binding segment of the WSDL
 * The static "create" methods and "toDefinition" translate
 * from/to the WSDL model
 */
public class WSBinder extends WSElement {

  /**
   * The KEY_WSB_* strings are the shared field keys of getAsData, setFromData, getValues and
   * setValues, so renaming one changes the stored form that the other three methods read back.
   */
  public static final String KEY_WSB_NAME = "binderName";

  public static final String KEY_WSB_PORT_ADDRESS = "portAddress";

  public static final String KEY_WSB_PORT_ALIAS = "portAlias";

  public static final String KEY_WSB_BINDING_NAME = "bindingName";

  public static final String KEY_WSB_BINDING_STYLE = "bindingStyle";

  public static final String KEY_WSB_BINDING_USE = "bindingUse";

  public static final String KEY_WSB_BINDING_TYPE = "bindingType";

  /**
   * Under this key getAsData stores the operation map as IData while getValues wraps it as Values;
   * setFromData and setValues each read back only the form their partner writes.
   */
  public static final String KEY_WSB_BINDING_OPERATION_MAP = "operationMap";

  public static final String KEY_WSB_PORT_NAME = "portName";

  /** represents the portTypeName */
  public static final String KEY_WSB_PORT_TYPE_NAME = "portTypeName";

  /** represents the name of the operation */
  public static final String KEY_WSB_BINDING_OPERATION_NAME = "operationName";

  public static final String KEY_WSB_BINDING_SOAP_ACTION = "soapAction";

  /**
   * The value stored under this key is meant to be one of the two strings that setSOAPProtocol
   * accepts, although setFromData and setValues store it without that check.
   */
  public static final String KEY_WSB_SOAP_PROTOCOL = "SOAPProtocol";

  public static final String KEY_WSB_SOAP_DIRECTIVE = "SOAPDirective";

  public static final String KEY_WSB_TRANSPORT_TYPE = "transportType";

  public static final String KEY_WSB_BINDING_TRANSPORT = "bindingTransport";

  public static final String KEY_WSB_JMS_LOOKUP_VARIANT = "lookupVariant";

  public static final String KEY_WSB_JMS_ALIAS_NAME = "jmsConnectionAliasName";

  public static final String KEY_WSB_JMS_DESTINATION_NAME = "destinationName";

  public static final String KEY_WSB_JMS_TARGET = "jmsTarget";

  /**
   * The names from deliveryMode through jndiURL match the local names of the JMS binding extension
   * elements that create(Service, Binding, ns) reads, and also match the element names that
   * toDefinition writes back.
   */
  public static final String KEY_WSB_JMS_DELIVERY_MODE = "deliveryMode";

  public static final String KEY_WSB_JMS_TIME_TO_LIVE = "timeToLive";

  public static final String KEY_WSB_JMS_PRIORITY = "priority";

  public static final String KEY_WSB_JMS_REPLY_TO_NAME = "replyToName";

  public static final String KEY_WSB_JMS_REPLY_TO_TYPE = "replyToType";

  public static final String KEY_WSB_JMS_JNDI_CON_FAC_NAME = "jndiConnectionFactoryName";

  public static final String KEY_WSB_JMS_JNDI_INITIAL_CONTEXT_FAC = "jndiInitialContextFactory";

  public static final String KEY_WSB_JMS_JNDI_URL = "jndiURL";

  /**
   * The same word names the binding extension element whose name and value attributes become extra
   * JNDI entries in create(Service, Binding, ns).
   */
  public static final String KEY_WSB_JMS_JNDI_CONTEXT_PARAM = "jndiContextParameter";

  /** The binder name */
  private String _binderName;

  /** The URL for the inbound binding */
  private String _portAddress;

  /** The HTTPT connection port alias name from the web service endpoint */
  private String _portAlias;

  /** The local portion of the binding qname */
  private String _bindingName;

  /** The common style from the binding/operation elements. */
  private String _bindingStyle;

  /** The common use from the binding/operation elements. */
  private String _bindingUse;

  /** The name of the port type **/
  private String _portTypeName;

  /** The soapaction and its associated wsoperation mapping */
  private IData _operationMap = IDataFactory.create();

  /** The type of the binding, SOAP by default */
  private String _bindingType;

  /** One of SOAP 1.1 Protocol or SOAP 1.2 Protocol */
  private String _soapProtocol;

  /** The directive as it appears in the url, /directive/name */
  private String _soapDirective;

  /** the transport type for the binding, http, https or jms */
  private String _transportType;

  /** the port name within the wsdl of the binding */
  private String _portName;

  /** The parent wsd for the binder */
  private NSWSDescriptor _wsd;

  /** The JMS lookup variant used for inbound and outbound services */
  private String _jmsLookupVariant;

  /** The name of the JMS connection Alias */
  private String _jmsConnectionAliasName;

  /** The name of the JMS destination for JMS or JMSTopic message types */
  private String _jmsDestinationName;

  /** Target for JMS service */
  private String _jmsTarget;

  /**
   * The delivery mode for JMS or JMSTopic message types. Can be either
   * PERSISTENT or NONPERSISTENT
   */
  private String _jmsDeliveryMode;

  /** A positive integer time for the JMS time to live value */
  private String _jmsTimeToLive;

  /** priority value for JMS and JMSTopic message types */
  private String _jmsPriority;

  /** a name of the object of type deteremined by the JMSReplyToType property */
  private String _jmsReplyToName;

  /** either queue or topic when specifying a JMS ReplyTo messaging type. */
  private String _jmsReplyToType;

  /** name of the JNDI connection factory */
  private String _jmsJndiConnectionFactoryName;

  /** a String value to show the JNDI initial context factory to use */
  private String _jmsJndiInitialContextFactory;

  /** The server URL for the JNDI to find and use any resources. */
  private String _jmsJndiURL;

  /** any other need based parameters for the JNDI. */
  private IData _jmsJndiContextParameters;

  /** The binding transport for the WSD. */
  private String _bindingTransport = "http://schemas.xmlsoap.org/soap/http";

  /**
   * Leaves the descriptor, binder name and SOAP protocol null, so getSOAPProtocol reports the
   * descriptor default until something sets the protocol. Both create factories start from this
   * constructor, and its defaults survive any key that the input does not supply.
   */
  public WSBinder(Namespace ns) {
    super(ns, WS_BINDER);
    _bindingType = "SOAP";
    _portAlias = null;
    _soapDirective = "ws";
    _transportType = "http";
    _bindingUse = "literal";
    _bindingStyle = "document";
  }

  /**
   * Binds the binder to its descriptor at once and takes the descriptor's SOAP protocol. As a
   * result, lookups and buildLocationURI work without a later setWSD call.
   */
  public WSBinder(String name, NSWSDescriptor wsd) {
    super(wsd.getNamespace(), WS_BINDER);
    _binderName = name;
    _wsd = wsd;
    _bindingType = "SOAP";
    _soapProtocol = wsd.getSOAPProtocol();
    _portAlias = null;
    _soapDirective = "ws";
    _transportType = "http";
    _bindingUse = "literal";
    _bindingStyle = "document";
  }

  /**
   * Any key that is missing from data keeps the constructor default. For example, IData holding
   * only binderName yields style "document", use "literal", transport "http" and directive "ws".
   */
  public static WSBinder create(IData data, Namespace ns) {
    // this should probably be moved to another factory so we can plugin
    // other types of binders.

    WSBinder binder = new WSBinder(ns);

    binder.setFromData(data);

    return binder;
  }

  /**
   * Builds a binder from parsed WSDL objects in three passes: the binding-level style and the port
   * address first, then the binding extensions for the SOAP protocol and JMS properties, and last
   * each binding operation for its style and use. The binder has no descriptor afterwards, so
   * setWSD must follow before any lookup.
   */
  public static WSBinder create(Service service, Binding binding, Namespace ns) {
    // this should probably be moved to another factory so we can plugin
    // other types of binders.

    WSBinder binder = new WSBinder(ns);
    binder.setBindingName(binding.getQName().getLocalPart());
    binder.setBinderName(binding.getQName().getLocalPart());
    List extElements, bindingExt, bindingOperations;
    Iterator elementIterator, bindingExtIterator, bindingOperationIterator;
    boolean isStyleSet = false;
    // To get style value on binding level if supplied.
    JMSTransportInfo jmsURI = null;
    IData jndiContext = null;
    // Each binding extension is wrapped in a WSSOAPBinding, and the loop stops at the first one
    // that reports a non-null style.
    extElements = binding.getExtensibilityElements();
    elementIterator = extElements.iterator();
    while (elementIterator.hasNext() && !isStyleSet) {
      WSSOAPBinding soapbinding = new WSSOAPBinding(elementIterator.next());
      if (soapbinding != null && soapbinding.getStyle() != null) {
        binder.setBindingStyle(soapbinding.getStyle());
        isStyleSet = true;
      }
    }
    // With no binding-level style the style becomes null rather than the constructor default
    // "document". A later per-operation style may fill it, and otherwise it stays null.
    if (!isStyleSet) {
      binder.setBindingStyle(null);
    }

    // Add port information
    Map ports = service.getPorts();
    // A port matches only when its binding is this same Binding object, which is a reference
    // comparison. The first match in the service's port map wins.
    Port thePort = null;
    Iterator portIterator = ports.values().iterator();
    while (portIterator.hasNext()) {
      Port port = (Port) portIterator.next();
      if (port.getBinding() == binding) {
        thePort = port;
        break;
      }
    }
    // When no port in the service uses this binding, the port name, port type name and address
    // stay null and the transport stays "http".
    if (thePort != null) {
      binder.setPortName(thePort.getName());
      binder.setPortTypeName(binding.getPortType().getQName().getLocalPart());

      extElements = thePort.getExtensibilityElements();
      elementIterator = extElements.iterator();
      while (elementIterator.hasNext()) {
        WSSOAPAddress soapaddress = new WSSOAPAddress(elementIterator.next());
        if (soapaddress != null) {
          String addr = soapaddress.getLocationURI();
          binder.setPortAddress(addr);
          if (addr == null) {
            binder._transportType = "http";
          } else if (addr.startsWith("https://")) {
            binder._transportType = "https";
          } else if (addr.startsWith("jms:")) {
            binder._transportType = "jms";
            // If parsing the JMS URI throws, the trace is printed and the JMS fields that were
            // already set before the failure stay set.
            try {
              jmsURI = new JMSTransportInfo(addr);
              binder.setJmsLookupVariant(jmsURI.getLookupVariant());
              binder.setJmsConnectionAliasName(jmsURI.getJmsConnectionAliasName());
              binder.setJmsDestinationName(jmsURI.getDestinationName());
              binder.setJmsTarget(jmsURI.getTarget());
              binder.setJmsDeliveryMode(jmsURI.getDeliveryMode());
              binder.setJmsTimeToLive(jmsURI.getTimeToLive());
              binder.setJmsPriority(jmsURI.getPriority());
              // A queue reply-to name takes priority over a topic one. If both are present, the
              // queue name is kept and the type becomes "queue"; if both are empty, neither
              // reply-to field is touched.
              if (jmsURI.getReplyToName() != null && jmsURI.getReplyToName().length() > 0) {
                binder.setJmsReplyToName(jmsURI.getReplyToName());
                binder.setJmsReplyToType("queue");
              } else if (jmsURI.getTopicReplyToName() != null && jmsURI.getTopicReplyToName().length() > 0) {
                binder.setJmsReplyToName(jmsURI.getTopicReplyToName());
                binder.setJmsReplyToType("topic");
              }
              binder.setJmsJndiConnectionFactoryName(jmsURI.getJndiConnectionFactoryName());
              binder.setJmsJndiInitialContextFactory(jmsURI.getJndiInitialContextFactory());
              binder.setJmsJndiURL(jmsURI.getJndiURL());
              // The parsed extra JNDI properties are held here and are only stored on the binder
              // after the binding extensions below have had a chance to add entries.
              jndiContext = jmsURI.getOtherJNDIPropertiesAsData();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          } else {
            binder._transportType = "http";
          }
        }
      }
    }

    // This second pass over the binding extensions does two things. An element named "binding"
    // chooses the SOAP protocol by its namespace, and any element whose namespace ends in "/JMS/",
    // in any case, supplies a JMS property.
    bindingExt = binding.getExtensibilityElements();
    bindingExtIterator = bindingExt.iterator();
    while (bindingExtIterator.hasNext()) {
      ExtensibilityElement ext = (ExtensibilityElement) bindingExtIterator.next();
      QName qn = ext.getElementType();
      if ("binding".equalsIgnoreCase(qn.getLocalPart())) {
        if ("http://schemas.xmlsoap.org/wsdl/soap12/".equalsIgnoreCase(qn.getNamespaceURI())) {
          binder.setSOAPProtocol("SOAP 1.2 Protocol");
        } else {
          if ("http://schemas.xmlsoap.org/wsdl/soap/".equalsIgnoreCase(qn.getNamespaceURI())) {
            binder.setSOAPProtocol("SOAP 1.1 Protocol");
          }
        }
      } else {
        if (qn.getNamespaceURI() != null && qn.getNamespaceURI().toUpperCase().endsWith("/JMS/")) {
          // An empty transport info is created when the address gave none, so that the duplicate
          // check on extra JNDI properties below always has an object to ask.
          if (jmsURI == null) {
            jmsURI = new JMSTransportInfo();
          }

          String jmsPropertyName = null;
          String jmsPropertyValue = null;
          String jmsPropertyAttName = null;
          String jmsPropertyAttValue = null;

          // Only UnknownExtensibilityElement instances yield a property name. For any other kind
          // the name stays null, and the element is skipped at the check below.
          if (ext instanceof UnknownExtensibilityElement) {
            Element jmsElement = ((UnknownExtensibilityElement) ext).getElement();
            jmsPropertyName = jmsElement.getLocalName();
            Node jmsNode = jmsElement.getFirstChild();
            // The value is the trimmed text of the first child, taken only when that child is a
            // text node. DOM getAttribute returns an empty string for an absent attribute, which
            // the length checks below treat as missing.
            if (jmsNode != null && jmsNode.getNodeType() == Node.TEXT_NODE && jmsNode.getNodeValue() != null) {
              jmsPropertyValue = jmsNode.getNodeValue().trim();
            }
            jmsPropertyAttName = jmsElement.getAttribute("name");
            jmsPropertyAttValue = jmsElement.getAttribute("value");
          }

          if (jmsPropertyName != null) {
            // Each property is set only while it is still null. Values from the address URI
            // therefore win over binding elements, and the first binding element of a given name
            // wins over later ones.
            if (jmsPropertyName.equals("deliveryMode") && binder.getJmsDeliveryMode() == null) {
              binder.setJmsDeliveryMode(jmsPropertyValue);
            } else if (jmsPropertyName.equals("timeToLive") && binder.getJmsTimeToLive() == null) {
              binder.setJmsTimeToLive(jmsPropertyValue);
            } else if (jmsPropertyName.equals("priority") && binder.getJmsPriority() == null) {
              binder.setJmsPriority(jmsPropertyValue);
            } else if (jmsPropertyName.equals("replyToName") && binder.getJmsReplyToName() == null) {
              binder.setJmsReplyToName(jmsPropertyValue);
            } else if (jmsPropertyName.equals("replyToType") && binder.getJmsReplyToType() == null) {
              binder.setJmsReplyToType(jmsPropertyValue);
            } else if (jmsPropertyName.equals("jndiConnectionFactoryName") && binder.getJmsJndiConnectionFactoryName() == null) {
              binder.setJmsJndiConnectionFactoryName(jmsPropertyValue);
            } else if (jmsPropertyName.equals("jndiInitialContextFactory") && binder.getJmsJndiInitialContextFactory() == null) {
              binder.setJmsJndiInitialContextFactory(jmsPropertyValue);
            } else if (jmsPropertyName.equals("jndiURL") && binder.getJmsJndiURL() == null) {
              binder.setJmsJndiURL(jmsPropertyValue);
            } else if (jmsPropertyName.equals("jndiContextParameter") && jmsPropertyAttName != null && jmsPropertyAttName.length() > 0
                    && jmsPropertyAttValue != null && jmsPropertyAttValue.length() > 0
                    && (jmsURI.getOtherJndiProperties() == null || !jmsURI.getOtherJndiProperties().containsKey(jmsPropertyAttName))) {
              if (jndiContext == null) {
                jndiContext = IDataFactory.create();
              }
              IDataCursor ic = jndiContext.getCursor();
              IDataUtil.put(ic, jmsPropertyAttName, jmsPropertyAttValue);
              ic.destroy();
            }
          }
        }
      }
    }

    if (jndiContext != null) {
      binder.setJmsJndiContextParameters(jndiContext);
    }

    // Every binding operation can overwrite the binder-wide style and use, so the last operation
    // that supplies a value decides the result.
    bindingOperations = binding.getBindingOperations();
    bindingOperationIterator = bindingOperations.iterator();
    while (bindingOperationIterator.hasNext()) {
      BindingOperation bindingOp = (BindingOperation) bindingOperationIterator.next();
      bindingOp.getName();

      String soapAction = null;
      extElements = bindingOp.getExtensibilityElements();
      elementIterator = extElements.iterator();
      // Only the first SOAPOperation or SOAP12Operation extension of each operation is examined; a
      // blank style on it leaves the current style unchanged.
      while (elementIterator.hasNext()) {
        ExtensibilityElement extElement = (ExtensibilityElement) elementIterator.next();
        if (extElement instanceof SOAPOperation) {
          String style = ((SOAPOperation) extElement).getStyle();
          if (style != null && !style.trim().equals("")) {
            binder.setBindingStyle(style);
          }
          break;
        } else if (extElement instanceof SOAP12Operation) {
          String style = ((SOAP12Operation) extElement).getStyle();
          if (style != null && !style.trim().equals("")) {
            binder.setBindingStyle(style);
          }
          break;
        }

      }
      BindingInput bindinginput = bindingOp.getBindingInput();
      if (bindinginput != null) {
        extElements = bindinginput.getExtensibilityElements();
        elementIterator = extElements.iterator();
        // Every SOAP body in the input overwrites the use, including with null. An empty use is
        // then reset to "literal" below, but a null use stays null.
        while (elementIterator.hasNext()) {
          ExtensibilityElement extElement = (ExtensibilityElement) elementIterator.next();
          if (extElement instanceof SOAPBody) {
            binder._bindingUse = ((SOAPBody) extElement).getUse();
          } else if (extElement instanceof SOAP12Body) {
            binder._bindingUse = ((SOAP12Body) extElement).getUse();
          }
        }
      }
      if ("".equals(binder._bindingUse)) {
        binder._bindingUse = "literal";
      }
    }

    return binder;
  }

  /**
   * The descriptor must be set before findOperation, getOperation, findSOAPAction, getOperations,
   * buildLocationURI or validate can return anything beyond null or an early exit.
   */
  public void setWSD(NSWSDescriptor wsd) {
    _wsd = wsd;
  }

  public NSWSDescriptor getWSD() {
    return _wsd;
  }

  public String getBinderName() {
    return _binderName;
  }
  
  public void setBinderName(String binderName) {
    _binderName = binderName;
  }

  public String getSOAPDirective() {
    return _soapDirective;
  }

  /**
   * A null directive falls back to "ws", because buildLocationURI puts the directive into the URL
   * path.
   */
  public void setSOAPDirective(String soapDirective) {
    _soapDirective = soapDirective;
    if (_soapDirective == null) {
      _soapDirective = "ws";
    }
  }

  public String getPortAddress() {
    return _portAddress;
  }

  public void setPortAddress(String portAddress) {
    _portAddress = portAddress;
  }

  public String getPortAlias() {
    return _portAlias;
  }

  public void setPortAlias(String portAlias) {
    _portAlias = portAlias;
  }

  public String getBindingName() {
    return _bindingName;
  }

  public void setBindingName(String bindingName) {
    _bindingName = bindingName;
  }

  public String getBindingStyle() {
    return _bindingStyle;
  }

  /**
   * The value is trimmed and compared without case, so " HTTPS " becomes "https", "Jms" becomes
   * "jms", and null or any other value becomes "http". setFromData and setValues assign the field
   * directly and skip this step.
   */
  public void setTransportType(String transportType) {
    if (transportType == null) {
      _transportType = "http";
    } else {
      transportType = transportType.trim();
      if (transportType.equalsIgnoreCase("https")) {
        _transportType = "https";
      } else if (transportType.equalsIgnoreCase("jms")) {
        _transportType = "jms";
      } else {
        _transportType = "http";
      }
    }
  }

  public String getTransportType() {
    return _transportType;
  }

  public void setPortName(String portName) {
    _portName = portName;
  }

  public String getPortName() {
    return _portName;
  }

  public void setBindingType(String bindingType) {
    _bindingType = bindingType;
  }

  public String getBindingType() {
    return _bindingType;
  }

  public void setBindingUse(String bindingUse) {
    _bindingUse = bindingUse;
  }

  public String getBindingUse() {
    return _bindingUse;
  }

  public void setBindingStyle(String bindingStyle) {
    _bindingStyle = bindingStyle;
  }

  public void setBindingTransport(String transport) {
    _bindingTransport = transport;
  }

  public String getBindingTransport() {
    return _bindingTransport;
  }

  public String getPortTypeName() {
    return _portTypeName;
  }

  public void setPortTypeName(String porttypeName) {
    this._portTypeName = porttypeName;
  }

  /**
   * toDefinition compares this result with the SOAP 1.2 string to choose the extension namespace,
   * so a null field means the descriptor default decides.
   */
  public String getSOAPProtocol() {
    return _soapProtocol != null ? _soapProtocol : NSWSDescriptor.DEFAULT_SOAP_PROTOCOL;
  }

  /**
   * Only the two exact strings are accepted, and any other text throws. A null argument fails on
   * the equals call before the check is reached.
   */
  public void setSOAPProtocol(String soapProtocol) {
    if (soapProtocol.equals("SOAP 1.1 Protocol") || soapProtocol.equals("SOAP 1.2 Protocol")) {
      this._soapProtocol = soapProtocol;
    } else {
      throw new RuntimeException("Invalid Protocol:" + soapProtocol);
    }
  }

  /**
   * Find the operation name for the given soap action.  If the soap action is not found, the return value will be null.
   */
  public String findOperationName(String soapAction) {
    // The map is keyed by SOAP action. first(key) stops at the first entry with that key, so when
    // an action appears twice, only its first operation name is returned.
    IDataCursor idc = _operationMap.getCursor(); 
    String opName = null;
  
    if(idc.first(soapAction)) {
       opName = (String)idc.getValue();
    }
    
    return opName;
  }

  /**
   * Find an operation for the given soap action.
   * If the soap action is not found, the return value will be null.
   */
  public WSOperation findOperation(String soapAction) {
    // Resolves the action to a name through the map, then resolves the name to an operation
    // through the descriptor; it returns null if either step finds nothing.
    if (_wsd == null) {
      return null;
    }
    String opName = findOperationName(soapAction);
    if (opName != null) {
      return _wsd.getOperation(opName);
    }
    return null;
  }

  /**
   * Get an operation with the given operation name
   */
  public WSOperation getOperation(String name) {
    // An operation is returned only when the descriptor knows it and some map entry names it.
    // Operations of the descriptor that are not bound to this binder therefore give null, and
    // toDefinition relies on that to skip them.
    if (_wsd == null || name == null) {
      return null;
    }
    WSOperation op = _wsd.getOperation(name);
    if (op != null) {
      IDataCursor idc = _operationMap.getCursor();
      String opName = null;
      while (idc.next()) {
        if (name.equals(idc.getValue())) {
          return op;
        }
      }
    }
    return null;
  }

  /**
   * This is the reverse lookup of findOperationName: it returns the key of the first map entry, in
   * map order, whose value equals the operation name.
   */
  public String findSOAPAction(String operationname) {
    if (_wsd == null || operationname == null) {
      return null;
    }
    WSOperation op = _wsd.getOperation(operationname);
    if (op != null) {
      IDataCursor idc = _operationMap.getCursor();
      String opName = null;
      while (idc.next()) {
        // get value will be the operation name.
        if (operationname.equals(idc.getValue())) {
          return idc.getKey();
        }
      }
    }
    return null;
  }

  /**
   * Get all the operations for this binder/service
   */
  public WSOperation[] getOperations() {
    // There is one slot per map entry, so an operation mapped under two actions appears twice, and
    // a name the descriptor does not know leaves a null slot.
    if (_wsd == null) {
      return null;
    }
    String[] opNames = getOperationNames();
    WSOperation[] ops = new WSOperation[opNames.length];
    for (int i = 0; i < ops.length; i++) {
      ops[i] = _wsd.getOperation(opNames[i]);
    }
    return ops;
  }

  /**
   * With no action given, the default action is the binder name joined to the operation name.
   * Binder "B" and operation "getQuote" give "B_getQuote". No existing key is checked, so the same
   * action can end up in the map twice.
   */
  public void addOperation(WSOperation op, String soapAction) {
    if (op != null) {
      if (soapAction == null) {
        soapAction = getDefaultSoapAction(op.getOperationName());
      }
      IDataCursor idc = _operationMap.getCursor();
      idc.insertAfter(soapAction, op.getOperationName());
      idc.destroy();
    }
  }

  /**
   * Removes only the first entry keyed by the action, whichever operation that entry names. The
   * operation itself is used only to derive the default action.
   */
  public void removeOperation(WSOperation op, String soapAction) {
    if (op != null) {
      if (soapAction == null) {
        soapAction = getDefaultSoapAction(op.getOperationName());
      }
      IDataCursor idc = _operationMap.getCursor();
      if (idc.first(soapAction)) {
        idc.delete();
      }
      idc.destroy();
    }
  }

  /**
   * Unlike the two-argument form, this goes by operation name, so every SOAP action bound to the
   * operation is removed.
   */
  public void removeOperation(WSOperation op) {
    if (op != null) {
      String opName = op.getOperationName();
      IDataCursor idc = _operationMap.getCursor();
      // Removes every action mapped to the operation. After each delete the cursor restarts
      // before the first entry, so next() checks every entry left.
      while (idc.next()) {
        if (opName.equals(idc.getValue())) {
          idc.delete();
          idc.home();
        }
      }
    }
  }

  /**
   * Returns the values in map order with duplicates kept, and an empty array for an empty map.
   */
  public String[] getOperationNames() {
    String[] opNames = new String[0];
    IDataCursor idc = _operationMap.getCursor();
    ArrayList<String> names = new ArrayList<>();
    while (idc.next()) {
      names.add((String) idc.getValue());
    }
    return names.toArray(opNames);
  }

  public IData getOperationMap() {
    return _operationMap;
  }

  /**
   * The map must not be null, because every lookup, getOperationNames and toDefinition open a
   * cursor on it.
   */
  public void setOperationMap(IData map) {
    _operationMap = map;
  }

  public String getJmsLookupVariant() {
    return _jmsLookupVariant;
  }

  public void setJmsLookupVariant(String jmsLookupVariant) {
    this._jmsLookupVariant = jmsLookupVariant;
  }

  public String getJmsConnectionAliasName() {
    return _jmsConnectionAliasName;
  }

  public void setJmsConnectionAliasName(String jmsConnectionAliasName) {
    _jmsConnectionAliasName = jmsConnectionAliasName;
  }

  public String getJmsDestinationName() {
    return _jmsDestinationName;
  }

  public void setJmsDestinationName(String jmsDestinationName) {
    this._jmsDestinationName = jmsDestinationName;
  }

   public String getJmsTarget() {
    return _jmsTarget;
  }

  public void setJmsTarget(String jmsTarget) {
    this._jmsTarget = jmsTarget;
  }

  public String getJmsDeliveryMode() {
    return _jmsDeliveryMode;
  }

  /**
   * Returns already validated delivery mode.
   */
  public String getJMSValidDeliveryMode() {
    if ("NONPERSISTENT".equals(_jmsDeliveryMode)) {
      return "NONPERSISTENT";
    }
    return "PERSISTENT";
  }

  public void setJmsDeliveryMode(String jmsDeliveryMode) {
    this._jmsDeliveryMode = jmsDeliveryMode;
  }

  public String getJmsTimeToLive() {
    return _jmsTimeToLive;
  }

  /**
   * Returns already validated time to live mode.
   */
  public String getJMSValidTimeToLive() {
    // A positive number is returned as stored, so "3600" stays "3600". Zero, negatives such as
    // "-5", text such as "abc" and null all return "0".
    if (_jmsTimeToLive != null) {
      try {
        long timeToLive = Long.parseLong(_jmsTimeToLive);
        if (timeToLive <= 0) {
          return "0"; //$NON-NLS-1$
        } else {
          return _jmsTimeToLive;
        }
      } catch(NumberFormatException nfe) {
        return "0"; //$NON-NLS-1$
      }
    } else {
      return "0"; //$NON-NLS-1$
    }
  }

  public void setJmsTimeToLive(String jmsTimeToLive) {
    this._jmsTimeToLive = jmsTimeToLive;
  }

  public String getJmsPriority() {
    return _jmsPriority;
  }

  /**
   * Returns already validated priority mode.
   */
  public String getJmsValidPriority() {
    // Priorities from 1 through 9 are returned as stored text. "0", "10", "high" and null all
    // return "4".
    if (_jmsPriority != null) {
      try {
        int priority = Integer.parseInt(_jmsPriority);
        if (priority <= 0 || priority >= 10) {
          return "4";
        } else {
          return _jmsPriority;
        }
      } catch (NumberFormatException nfe) {
        return "4";
      }
    } else {
      return "4";
    }
  }

  public void setJmsPriority(String jmsPriority) {
    this._jmsPriority = jmsPriority;
  }

  public String getJmsReplyToName() {
    return _jmsReplyToName;
  }

  public void setJmsReplyToName(String jmsReplyToName) {
    this._jmsReplyToName = jmsReplyToName;
  }

  public String getJmsReplyToType() {
    return _jmsReplyToType;
  }

  public void setJmsReplyToType(String jmsReplyToType) {
    this._jmsReplyToType = jmsReplyToType;
  }

  public String getJmsJndiConnectionFactoryName() {
    return _jmsJndiConnectionFactoryName;
  }

  public void setJmsJndiConnectionFactoryName(String jmsJndiConnectionFactoryName) {
    _jmsJndiConnectionFactoryName = jmsJndiConnectionFactoryName;
  }

  public String getJmsJndiInitialContextFactory() {
    return _jmsJndiInitialContextFactory;
  }

  public void setJmsJndiInitialContextFactory(String jmsJndiInitialContextFactory) {
    this._jmsJndiInitialContextFactory = jmsJndiInitialContextFactory;
  }

  public String getJmsJndiURL() {
    return _jmsJndiURL;
  }

  public void setJmsJndiURL(String jmsJndiURL) {
    _jmsJndiURL = jmsJndiURL;
  }

  public IData getJmsJndiContextParameters() {
    return _jmsJndiContextParameters;
  }

  public void setJmsJndiContextParameters(IData jmsJndiContextParameters) {
    this._jmsJndiContextParameters = jmsJndiContextParameters;
  }


  // ---------------------------------------------------------------------
  // start of overrides for WSElement
  // ---------------------------------------------------------------------

  /*
   * prepare a value tuple with all the values.
   **/
  @Override
  public Values getValues() {
    // The operation map is wrapped as Values here, which is the form setValues accepts when it
    // reads the map back.
    Values opMap = Values.use(_operationMap);

    Object[][] o = { { KEY_WSB_NAME, _binderName }, { KEY_WSB_PORT_ADDRESS, _portAddress },
            { KEY_WSB_PORT_ALIAS, _portAlias }, { KEY_WSB_BINDING_NAME, _bindingName },
            { KEY_WSB_BINDING_STYLE, _bindingStyle }, { KEY_WSB_BINDING_TRANSPORT, _bindingTransport },
            { KEY_WSB_TRANSPORT_TYPE, _transportType }, { KEY_WSB_BINDING_USE, _bindingUse },
            { KEY_WSB_BINDING_TYPE, _bindingType }, { KEY_WSB_SOAP_PROTOCOL, _soapProtocol },
            { KEY_WSB_PORT_NAME, _portName }, { KEY_WSB_PORT_TYPE_NAME, _portTypeName },
            { KEY_WSB_SOAP_DIRECTIVE, _soapDirective }, { KEY_WSB_BINDING_OPERATION_MAP, opMap },
            // JMS binding fields
            { KEY_WSB_JMS_LOOKUP_VARIANT, _jmsLookupVariant },
            { KEY_WSB_JMS_ALIAS_NAME, _jmsConnectionAliasName },
            { KEY_WSB_JMS_DESTINATION_NAME, _jmsDestinationName },
            { KEY_WSB_JMS_TARGET, _jmsTarget },
            { KEY_WSB_JMS_DELIVERY_MODE, _jmsDeliveryMode }, { KEY_WSB_JMS_TIME_TO_LIVE, _jmsTimeToLive },
            { KEY_WSB_JMS_PRIORITY, _jmsPriority }, { KEY_WSB_JMS_REPLY_TO_NAME, _jmsReplyToName },
            { KEY_WSB_JMS_REPLY_TO_TYPE, _jmsReplyToType },
            { KEY_WSB_JMS_JNDI_CON_FAC_NAME, _jmsJndiConnectionFactoryName },
            { KEY_WSB_JMS_JNDI_INITIAL_CONTEXT_FAC, _jmsJndiInitialContextFactory },
            { KEY_WSB_JMS_JNDI_URL, _jmsJndiURL },
            { KEY_WSB_JMS_JNDI_CONTEXT_PARAM, _jmsJndiContextParameters }};

    return new Values(o);
  }

  /*
   * set the fields from the values.
   */
  @Override
  public void setValues(Values values) {
    // Unlike setFromData, every field is assigned from the Values lookup whether or not its key is
    // present, and no field is normalized on the way in.
    if (values == null) {
      return;
    }

    _binderName = values.getString(KEY_WSB_NAME);
    _portAddress = values.getString(KEY_WSB_PORT_ADDRESS);
    _portAlias = values.getString(KEY_WSB_PORT_ALIAS);
    _bindingName = values.getString(KEY_WSB_BINDING_NAME);
    _bindingStyle = values.getString(KEY_WSB_BINDING_STYLE);
    _bindingUse = values.getString(KEY_WSB_BINDING_USE);
    _bindingType = values.getString(KEY_WSB_BINDING_TYPE);
    _bindingTransport = values.getString(KEY_WSB_BINDING_TRANSPORT);
    _transportType = values.getString(KEY_WSB_TRANSPORT_TYPE);
    _portName = values.getString(KEY_WSB_PORT_NAME);
    _portTypeName = values.getString(KEY_WSB_PORT_TYPE_NAME);
    _soapProtocol = values.getString(KEY_WSB_SOAP_PROTOCOL);
    _soapDirective = values.getString(KEY_WSB_SOAP_DIRECTIVE);
    Object f = values.get(KEY_WSB_BINDING_OPERATION_MAP);
    // ensure the operation map is not null
    _operationMap = IDataFactory.create();
    if (f != null && f instanceof Values) {
      _operationMap = ((Values) f).getIData();
    }

    // JMS Transport
    _jmsLookupVariant = values.getString(KEY_WSB_JMS_LOOKUP_VARIANT);
    _jmsConnectionAliasName = values.getString(KEY_WSB_JMS_ALIAS_NAME);
    _jmsDestinationName = values.getString(KEY_WSB_JMS_DESTINATION_NAME);
    _jmsTarget = values.getString(KEY_WSB_JMS_TARGET);
    _jmsDeliveryMode = values.getString(KEY_WSB_JMS_DELIVERY_MODE);
    _jmsTimeToLive = values.getString(KEY_WSB_JMS_TIME_TO_LIVE);
    _jmsPriority = values.getString(KEY_WSB_JMS_PRIORITY);
    _jmsReplyToName = values.getString(KEY_WSB_JMS_REPLY_TO_NAME);
    _jmsReplyToType = values.getString(KEY_WSB_JMS_REPLY_TO_TYPE);
    _jmsJndiConnectionFactoryName = values.getString(KEY_WSB_JMS_JNDI_CON_FAC_NAME);
    _jmsJndiInitialContextFactory = values.getString(KEY_WSB_JMS_JNDI_INITIAL_CONTEXT_FAC);
    _jmsJndiURL = values.getString(KEY_WSB_JMS_JNDI_URL);
    Object j = values.get(KEY_WSB_JMS_JNDI_CONTEXT_PARAM);
    // The context parameters accept either Values or IData, and they default to an empty IData so
    // that the field is never null after this call.
    _jmsJndiContextParameters = IDataFactory.create();
    if (j != null && j instanceof Values) {
      _jmsJndiContextParameters = ((Values) j).getIData();
    } else if (j instanceof IData) {
      _jmsJndiContextParameters = (IData) j;
    }
  }

  /**
   * return this binder as IData
   */
  @Override
  public IData getAsData() {
    IData[] opMap = null;
    Object[][] o = {{KEY_WSB_NAME, _binderName}, {KEY_WSB_PORT_ADDRESS, _portAddress}, {KEY_WSB_PORT_ALIAS, _portAlias},
                    {KEY_WSB_BINDING_NAME, _bindingName}, {KEY_WSB_BINDING_STYLE, _bindingStyle},
                    {KEY_WSB_BINDING_USE, _bindingUse}, {KEY_WSB_BINDING_TYPE, _bindingType},
                    {KEY_WSB_PORT_NAME, _portName}, {KEY_WSB_PORT_TYPE_NAME, _portTypeName},
                    {KEY_WSB_BINDING_TRANSPORT, _bindingTransport}, {KEY_WSB_TRANSPORT_TYPE, _transportType},
                    {KEY_WSB_BINDING_OPERATION_MAP, _operationMap}, {KEY_WSB_SOAP_PROTOCOL, _soapProtocol},
                    {KEY_WSB_SOAP_DIRECTIVE, _soapDirective},
                    // JMS binding fields
                    {KEY_WSB_JMS_LOOKUP_VARIANT, _jmsLookupVariant},
                    {KEY_WSB_JMS_ALIAS_NAME, _jmsConnectionAliasName},
                    {KEY_WSB_JMS_DESTINATION_NAME, _jmsDestinationName},
                    {KEY_WSB_JMS_TARGET, _jmsTarget},
                    {KEY_WSB_JMS_DELIVERY_MODE, _jmsDeliveryMode}, {KEY_WSB_JMS_TIME_TO_LIVE, _jmsTimeToLive},
                    {KEY_WSB_JMS_PRIORITY, _jmsPriority}, {KEY_WSB_JMS_REPLY_TO_NAME, _jmsReplyToName},
                    {KEY_WSB_JMS_REPLY_TO_TYPE, _jmsReplyToType},
                    {KEY_WSB_JMS_JNDI_CON_FAC_NAME, _jmsJndiConnectionFactoryName},
                    {KEY_WSB_JMS_JNDI_INITIAL_CONTEXT_FAC, _jmsJndiInitialContextFactory},
                    {KEY_WSB_JMS_JNDI_URL, _jmsJndiURL}, {KEY_WSB_JMS_JNDI_CONTEXT_PARAM, _jmsJndiContextParameters}};
    return IDataFactory.create(o);
  }

  /**
   * set the binder values from Data
   */
  @Override
  public void setFromData(IData values) {
    // Each field is overwritten only when its key is present, so constructor defaults survive any
    // missing key. Values are stored as given, without the transport, directive or protocol checks
    // of the setters.
    if (values == null) {
      return;
    }
    IDataCursor ic = values.getCursor();
                
    if (ic.first(KEY_WSB_NAME)) {
                        _binderName = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_PORT_ADDRESS)) {
                        _portAddress = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_PORT_ALIAS)) {
                        _portAlias = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_BINDING_NAME)) {
                        _bindingName = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_BINDING_STYLE)) {
                        _bindingStyle = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_BINDING_USE)) {
                        _bindingUse = IDataUtil.getString(ic);
                }
                if (ic.first(KEY_WSB_BINDING_TYPE)) {
                        _bindingType = IDataUtil.getString(ic);
                }
                if(ic.first(KEY_WSB_BINDING_TRANSPORT)) {
                        _bindingTransport = IDataUtil.getString(ic);
        }
    if (ic.first(KEY_WSB_TRANSPORT_TYPE)) {
      _transportType = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_PORT_TYPE_NAME)) {
      _portTypeName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_PORT_NAME)) {
      _portName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_SOAP_PROTOCOL)) {
      _soapProtocol = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_SOAP_DIRECTIVE)) {
      _soapDirective = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_BINDING_OPERATION_MAP)) {
      _operationMap = IDataUtil.getIData(ic, KEY_WSB_BINDING_OPERATION_MAP);
    }
    if (ic.first(KEY_WSB_JMS_LOOKUP_VARIANT)) {
      _jmsLookupVariant = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_ALIAS_NAME)) {
      _jmsConnectionAliasName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_DESTINATION_NAME)) {
      _jmsDestinationName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_TARGET)) {
      _jmsTarget = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_DELIVERY_MODE)) {
      _jmsDeliveryMode = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_TIME_TO_LIVE)) {
      _jmsTimeToLive = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_PRIORITY)) {
      _jmsPriority = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_REPLY_TO_NAME)) {
      _jmsReplyToName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_REPLY_TO_TYPE)) {
      _jmsReplyToType = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_JNDI_CON_FAC_NAME)) {
      _jmsJndiConnectionFactoryName = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_JNDI_INITIAL_CONTEXT_FAC)) {
      _jmsJndiInitialContextFactory = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_JNDI_URL)) {
      _jmsJndiURL = IDataUtil.getString(ic);
    }
    if (ic.first(KEY_WSB_JMS_JNDI_CONTEXT_PARAM)) {
      _jmsJndiContextParameters = IDataUtil.getIData(ic, KEY_WSB_JMS_JNDI_CONTEXT_PARAM);
    }
  }

  public String buildLocationURI() {
    String URI = _portAddress;
    // build the url
    if (_wsd.isInbound() && !_transportType.equalsIgnoreCase("jms")) {
      // Retrieve execution server info.
      String host = "localhost";
      // The host starts as the local host name, and the port comes from Config.getProperty with
      // "5555" passed in. An unknown local host falls back to "localhost".
      String port = Config.getProperty("5555", "watt.server.port");
      try {
        host = Config.getLocalHost().getHostName();
      } catch (UnknownHostException ex) {
        host = "localhost";
      }

      String alias = (_portAlias == null) ? "" : _portAlias.trim();
      boolean endpointFound = false;
      // A non-blank alias is looked up as a provider endpoint of this binder's transport type.
      // Enum valueOf maps "http" to HTTP and "https" to HTTPS, and it throws
      // IllegalArgumentException for a name that has no constant.
      if (alias.length() > 0 && WSEndpointManager.current() != null) {
        WSEndpoint wse = WSEndpointManager.current().getEndpoint(alias, WSEndpoint.PROVIDER,
                WSEndpoint.TransportInfo.TransportType.valueOf(_transportType.toUpperCase()));

        // Only an endpoint with HTTP or HTTPS transport info replaces the host and port and forces
        // the rebuilt URL.
        if (wse != null) {
          if (wse.getTransportInfo() != null
              && (wse.getTransportInfo().isTransportTypeHTTP() || wse.getTransportInfo().isTransportTypeHTTPS())) {
            WSEndpoint.HTTPTransportInfo tInfo = (WSEndpoint.HTTPTransportInfo) wse.getTransportInfo();

            host = tInfo.getHost();
            port = tInfo.getPort();
            endpointFound = true;
          }
        }
      }

      // With no endpoint found, a non-blank stored address is kept as it is, and the host and port
      // computed above are used only when the address is null or blank.
      if (endpointFound || _portAddress == null || _portAddress.trim().length() < 1) {
        URI = _transportType + "://" + host + ":" + port + "/" + _soapDirective + "/" + _wsd.getNSName();
      }
    }

    return URI;
  }

  /**
   * Add the port, binding and port type of this binder to an existing definition
   */
  @Override
  public void toDefinition(Definition definition, WSDLElement parent, WSDLElement bindingparent, NSWSDescriptor wsd)
          throws WSDLException {
    wsd.getNamespaceMap();
    getBinderName();
    Port port = null;
    // The SOAP namespace follows the protocol and is used for both the port address extension and
    // the binding extension, so the two always match.
    String soapns = "http://schemas.xmlsoap.org/wsdl/soap/";
    if (getSOAPProtocol().equals("SOAP 1.2 Protocol")) {
      soapns = "http://schemas.xmlsoap.org/wsdl/soap12/";
    }
    port = definition.createPort();
    port.setName(getPortName());
    // port extension
    WSSOAPAddress address = new WSSOAPAddress(wsd.createExtension(Port.class, new QName(soapns,
            "address")));
    // build the location uri
    address.setLocationURI(buildLocationURI());

    port.addExtensibilityElement(address.getElement());
    // add the binding
    // binding extension
    Binding binding = definition.createBinding();
    binding.setQName(new QName(wsd.getTargetNamespace(), getBindingName()));
    WSSOAPBinding soapbinding = new WSSOAPBinding(wsd.createExtension(Binding.class, new QName(soapns,
            "binding")));
    soapbinding.setStyle(getBindingStyle());
    soapbinding.setTransportURI(getBindingTransport());
    binding.addExtensibilityElement(soapbinding.getElement());

    // JMS elements are added only for this exact binding transport, and each only when its raw
    // field is non-null. The value written is the checked one, so a stored priority of "15" is
    // written as "4".
    if ("http://www.w3.org/2008/07/soap/bindings/JMS/".equals(_bindingTransport)) {
      if (_jmsDeliveryMode != null) {
        binding.addExtensibilityElement(new WSJMSElement("deliveryMode", getJMSValidDeliveryMode())
                .getExtensibilityElement());
      }

      if (_jmsTimeToLive != null) {
        binding.addExtensibilityElement(new WSJMSElement("timeToLive", getJMSValidTimeToLive())
                .getExtensibilityElement());
      }

      if (_jmsPriority != null) {
        binding.addExtensibilityElement(new WSJMSElement("priority", getJmsValidPriority())
                .getExtensibilityElement());
      }

      if (_jmsReplyToName != null) {
        // A reply-to type of "topic", in any case, writes topicReplyToName. Any other type,
        // including null, writes replyToName.
        if ("topic".equalsIgnoreCase(_jmsReplyToType)) {
          binding.addExtensibilityElement(new WSJMSElement("topicReplyToName", _jmsReplyToName).getExtensibilityElement());
        } else {
          binding.addExtensibilityElement(new WSJMSElement("replyToName", _jmsReplyToName).getExtensibilityElement());
        }
      }
    }

    // give back the qname for the port type to fill out the operation's names
    // or, if the portType has already been created for this namespace, we need
    // to find it and add the operation to that porttype
    QName porttypeqname = new QName(wsd.getTargetNamespace(), getPortTypeName());
    boolean porttypecreated = false;
    // An existing port type with this qualified name is reused, so several binders sharing a port
    // type name add their operations to the same one. Only a newly created port type is added to
    // the definition at the end.
    PortType porttype = definition.getPortType(porttypeqname);
    if (porttype == null) {
      porttype = definition.createPortType();
      porttype.setQName(porttypeqname);
      porttypecreated = true;
    }
    // for each operation, let them fill thenselves out
    IDataCursor opIter = getOperationMap().getCursor();
    // Entries whose operation getOperation cannot resolve are skipped, so no WSDL operation is
    // written for a name the descriptor does not know.
    while (opIter.next()) {
      String soapAction = opIter.getKey();
      String opName = (String) opIter.getValue();
      WSOperation wsoperation = getOperation(opName);
      if (wsoperation == null) {
        continue;
      }

      // The operation adds its own port type and binding operations first; only afterwards can the
      // matching binding operation be found below to receive the SOAP action.
      wsoperation.toDefinition(definition, porttype, binding, wsd);

      // set the soapaction after the wsoperation (see wsoperation.toDefinition)
      // has created its binding operation
      int indx = -1;
      // Text up to the first colon is dropped to match the binding operation name, so
      // "pkg:getQuote" becomes "getQuote" and "a:b:c" becomes "b:c".
      indx = opName.indexOf(":");
      if (indx > -1) {
        opName = opName.substring(indx + 1);
      }
      List bindingOperations = binding.getBindingOperations();
      Iterator bindingOperationIterator = bindingOperations.iterator();
      while (bindingOperationIterator.hasNext()) {
        BindingOperation bindingOp = (BindingOperation) bindingOperationIterator.next();
        // The first binding operation with the matching name takes the action on its first SOAP
        // 1.1 or SOAP 1.2 operation extension; other extension kinds are passed over.
        if (bindingOp.getName().equals(opName)) {
          List opExt = bindingOp.getExtensibilityElements();
          Iterator opExtIterator = opExt.iterator();
          while (opExtIterator.hasNext()) {
            ExtensibilityElement ext = (ExtensibilityElement) opExtIterator.next();
            if (ext instanceof SOAPOperation) {
              ((SOAPOperation) ext).setSoapActionURI(soapAction);
              break;
            } else if (ext instanceof SOAP12Operation) {
              ((SOAP12Operation) ext).setSoapActionURI(soapAction);
              break;
            }
          }
          break;
        }
      }
    }
    opIter.destroy();

    // last step is to bind these together
    // and add the service to the definition
    binding.setPortType(porttype);
    port.setBinding(binding);

    // Marking the binding and port type as defined, and not just referenced, makes the definition
    // treat them as declared in this document when it is written.
    binding.setUndefined(false);
    definition.addBinding(binding);
    porttype.setUndefined(false);
    if (porttypecreated) {
      definition.addPortType(porttype);
    }

    ((Service) parent).addPort(port);

    // set the use and style on all the saved extensibility elements for SOAP
    // collected by the wsoperations calls above
    Vector temp = wsd.getSOAPObjectsVector();
    // Draining the descriptor's shared vector empties it, so a later binder sees only the elements
    // added after this call. Body, header and fault elements take this binder's use, binding and
    // operation elements take its style, and any other element is removed without change.
    while (temp.size() > 0) {
      ExtensibilityElement element = (ExtensibilityElement) temp.remove(0);
      if (element instanceof SOAPBody) {
        ((SOAPBody) element).setUse(getBindingUse());
      } else if (element instanceof SOAPHeader) {
        ((SOAPHeader) element).setUse(getBindingUse());
      } else if (element instanceof SOAPFault) {
        ((SOAPFault) element).setUse(getBindingUse());
      } else if (element instanceof SOAPBinding) {
        ((SOAPBinding) element).setStyle(getBindingStyle());
      } else if (element instanceof SOAPOperation) {
        ((SOAPOperation) element).setStyle(getBindingStyle());
      } else if (element instanceof SOAP12Body) {
        ((SOAP12Body) element).setUse(getBindingUse());
      } else if (element instanceof SOAP12Header) {
        ((SOAP12Header) element).setUse(getBindingUse());
      } else if (element instanceof SOAP12Fault) {
        ((SOAP12Fault) element).setUse(getBindingUse());
      } else if (element instanceof SOAP12Binding) {
        ((SOAP12Binding) element).setStyle(getBindingStyle());
      } else if (element instanceof SOAP12Operation) {
        ((SOAP12Operation) element).setStyle(getBindingStyle());
      }
    }
  }

  /**
   * Builds the fallback action that addOperation and removeOperation use, for example binder "Svc"
   * and operation "add" give "Svc_add". A null binder name yields "null_add".
   */
  public String getDefaultSoapAction(String operationName) {
    return _binderName + "_" + operationName;
  }

  /**
   * create a copy of this binder with the same operation map, optionally
   * renamed, that shares this binder's wsd
   */
  public WSBinder copy(String binderName) {
    // The copy is made by round-tripping through getAsData and create(IData). Because create
    // leaves the descriptor unset, the descriptor must be attached again below.
    IData idata = getAsData();
    WSBinder copyObj = WSBinder.create(idata, getNamespace());
    if (binderName != null) {
      copyObj.setBinderName(binderName);
    }
    copyObj.setWSD(getWSD());
    return copyObj;
  }

  /**
   * Checks are made only for a provider descriptor whose raw-array flag is set and whose use is
   * not "encoded" in any case; every other combination returns at once. Each operation's request
   * and response body records are then checked for table fields and, in non-document style, for
   * top-level lists and repeats.
   */
  public void validate() throws NSException {
    if (_wsd == null) {
      return;
    }
    
    if (_wsd.getWSDType() != NSWSDescriptor.TYPE_PROVIDER) {
      return;
    }
    
    if (!_wsd.isRawArray()) {
      return;
    }
        
    if ("encoded".equalsIgnoreCase(_bindingUse)) {
      return;
    }
        
    WSOperation[] operations = getOperations(); 
    for (int i = 0; i < operations.length; i++) {
      WSOperation operation = operations[i];
      WSReqMessage request = operation.getWSRequest();
      // One visited list is shared by the request and the response of an operation, so a field
      // object already checked in the request is not checked again in the response.
      List alreadyVisited = new ArrayList();
      
      if (request != null) {
        NSRecord inRec = null;
        WSBody body = request.getWSBody();
        if (body != null) {
          inRec = body.getNSRecord();
        }
        
        if (inRec != null){
          checkForTable(operation, inRec, true, alreadyVisited);
          checkForTopLevelListRepeat(operation, inRec, true);
        }
      }

      WSRespMessage response = operation.getWSResponse();
      if (response != null) {
        NSRecord outRec = null;        
        WSBody body = response.getWSBody();
        if (body != null) {
          outRec = body.getNSRecord();
        }        
        
        if (outRec != null) {
          checkForTable(operation, outRec, false, alreadyVisited);
          checkForTopLevelListRepeat(operation, outRec, false);          
        }
        
      }
    }
  }

  /**
   * Any style other than "document" in any case is checked, including a null style. Only the
   * record's top-level fields are examined: an array or list field throws, and so does a name that
   * occurs more than once, for example two fields both named "item". The request flag chooses the
   * input or the output message key.
   */
  private void checkForTopLevelListRepeat(WSOperation operation,
          NSRecord record, boolean request) throws NSException {
    if ("document".equalsIgnoreCase(_bindingStyle)) {
      return;
    }
    if (record == null) {
      return;
    }
    NSField[] fields = record.getFields();
    for (int i = 0, len = fields.length; i < len; i++) {
      NSField field = fields[i];
      if ((field.getDimensions() == NSField.DIM_ARRAY)
              || (field.getJavaWrapperType() == 10)) { // list
        if (request) {
          throw new NSException(
                  NSWebsvcExceptionBundle.class,
                  NSWebsvcExceptionBundle.INVALID_INPUT_LIST_FOR_RPC_LITERAL_EXCEPTION,
                  "", new Object[] { operation.getOperationName(), field.getName() });
        }
        throw new NSException(
                NSWebsvcExceptionBundle.class,
                NSWebsvcExceptionBundle.INVALID_OUTPUT_LIST_FOR_RPC_LITERAL_EXCEPTION,
                "", new Object[] { operation.getOperationName(), field.getName() });
      } else {
        // repeat
        NSField[] duplicates = record.getFieldsByName(field.getName());
        if (duplicates != null && duplicates.length > 1) {
          if (request) {
            throw new NSException(
                    NSWebsvcExceptionBundle.class,
                    NSWebsvcExceptionBundle.INVALID_INPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION,
                    "", new Object[] { operation.getOperationName(), field.getName() });
          }
          throw new NSException(
                  NSWebsvcExceptionBundle.class,
                  NSWebsvcExceptionBundle.INVALID_OUTPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION,
                  "", new Object[] { operation.getOperationName(), field.getName() });
        }
      }
    }
  }

  /**
   * Walks the record tree depth first and throws at the first field with table dimensions; the
   * request flag chooses the input or the output key. The visited list, compared with equals,
   * keeps a child from being checked twice and ends the walk when records refer back to
   * themselves.
   */
  private void checkForTable(WSOperation operation, NSField field, boolean request, List /* NSField */alreadyVisited) throws NSException {
    if (field == null) {
      return;
    }
    if (field.getDimensions() == NSField.DIM_TABLE) { // table
      if (request) {
        throw new NSException(
                NSWebsvcExceptionBundle.class,
                NSWebsvcExceptionBundle.INVALID_INPUT_TABLE_FOR_LITERAL_EXCEPTION, "",
                new Object[] { operation.getOperationName(), field.getName() });
      }
      throw new NSException(
              NSWebsvcExceptionBundle.class,
              NSWebsvcExceptionBundle.INVALID_OUTPUT_TABLE_FOR_LITERAL_EXCEPTION, "",
              new Object[] { operation.getOperationName(), field.getName() });
    }
    if (field instanceof NSRecord) {
      NSRecord record = (NSRecord) field;

      NSField[] children = record.getFields();
      for (int i = 0; i < children.length; i++) {
        NSField child = children[i];
        if (!alreadyVisited.contains(child)) {
            alreadyVisited.add(child);
            checkForTable(operation, child, request, alreadyVisited);
        }
      }
    }
  }
}
