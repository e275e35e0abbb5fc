/*
 * Turns a stored fault definition into WSDL objects. create and copy build instances by loading an
 * IData into a new WSFault. toDefinition takes an operation as parent and a binding operation as
 * bparent. It works out the fault's local name, namespace URI and prefix, fills in a missing
 * document type, and declares a prefix when the namespace is not yet declared. It then finds or
 * creates the Fault, the BindingFault, an optional SOAP fault extension and the Message, and
 * attaches the newly created ones last.
 */
package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.NCName;
import com.wm.util.QName;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;

/////////////////////////////////////////////////////////////////////////////////////
//wsdl support
/////////////////////////////////////////////////////////////////////////////////////
public class WSFault extends WSElement
    {
    public WSFault(Namespace ns)
        {
        super(ns, WS_FAULT);
        }

    /**
     * Builds an instance bound to ns and loads its fields from d, so a null or partial IData
     * leaves those fields unset.
     */
    public static WSFault create(IData d, Namespace ns)
        {
        WSFault e = new WSFault(ns);
        e.setFromData(d);
		return e;
        }


    @Override
    public void toDefinition(Definition defn, WSDLElement parent, WSDLElement bparent, NSWSDescriptor svc)
        throws WSDLException
        {
        String temp = getNSRecord().getName();
        if (temp == null)
            {
            temp = getName();
            // A name whose namespace part is the literal text {null} (6 characters) is moved into
            // the descriptor's target namespace. With target namespace urn:x, {null}Err becomes
            // {urn:x}Err, and the element is renamed.
            if(temp.startsWith("{null}"))
            	{
            	temp = "{" + svc.getTargetNamespace() + "}" + temp.substring(6);
            	setName(temp);
            	}
            }
        String faultname = temp;
        QName universal = getNSRecord().getUniversalName();
        if(universal != null && universal.getNCName() != null && !universal.getNCName().trim().equals(""))
        	faultname = universal.getNCName();
        String faulturl = "";
        String faultprefix = "";
        int indx = temp.indexOf("}");
        if(indx > -1)
        	{
        	faulturl = temp.substring(1, indx);
        	// When faultname has no closing brace, indexOf gives -1, so substring(0) keeps the
        	// whole name.
        	faultname = faultname.substring(faultname.indexOf("}")+1);
        	faultprefix = (String)svc.getNamespaceMap().get(faulturl);
        	}
        else
        	{
	        // Handles the prefix:name form: tns:Err gives prefix tns and local name Err, and the
	        // URI is read from the definition's declared namespaces.
	        indx = temp.indexOf(":");
	        if(indx > -1)
	        	{
	        	faultprefix = temp.substring(0, indx);
	        	faultname = temp.substring(indx+1);
	        	faulturl = defn.getNamespace(faultprefix);
	        	}
        	}
        String docType = getDocType();
        if( docType == null || docType.trim().equals(""))
        	{
        	docType = NSWSDescriptor.resolveNSRecordname(QName.create(faulturl, faultname));
        	setDocType(docType);
        	}
        // With no usable URI, the descriptor resolves one. A prefix is taken from its namespace
        // map, or else the first unused FLT1, FLT2, and so on; if FLT1 and FLT2 are already
        // declared, FLT3 is chosen.
        if(faulturl == null || faulturl.trim().equals("") || faulturl.trim().equalsIgnoreCase("null"))
        	{
        	faulturl = svc.resolveTargetNamespace(this);
	        if(faultprefix == null || faultprefix.trim().equals(""))
	          {
	          faultprefix = (String)svc.getNamespaceMap().get(faulturl);
	          if(faultprefix == null)
	        	  {
	        	  int fp = 1;
	        	  while(defn.getNamespace("FLT" + fp) != null)
	        		  {
	        		  fp++;
	        		  }
	        	  faultprefix = "FLT" + fp;
	        	  }
	          }
	        if(defn.getNamespace(faultprefix) == null)
	          {
	          defn.addNamespace(faultprefix, faulturl);
	          svc.getNamespaceMap().put(faulturl, faultprefix);
	          }
        	}
        svc.formatMessageFragment(this, faultname);
        boolean createdNewFault = false;
        String faultMessageName = faultname;
        String operationFaultName = faultname;
        // For descriptor versions other than 7.1.x, the message name comes from the document type
        // with dots and colons turned into underscores. For docType a.b:Doc it is a_b_Doc, or
        // Err_a_b_Doc when there is no universal name. The operation fault then uses the element
        // name.
        if(svc.getVersion() != NSWSDescriptor.Version._7_1_X)
          {
           if (getNSRecord().getUniversalName() != null) 
           	faultMessageName = NCName.encode(getDocType().replace(".", "_").replace(":", "_")); 
           else 
           	faultMessageName = NCName.encode(faultname + "_" + getDocType().replace(".", "_").replace(":", "_"));
           operationFaultName = getName();
          }
        Fault fault = ((Operation)parent).getFault(operationFaultName);
        if(fault == null)
            {
            fault = defn.createFault();
            fault.setName(operationFaultName);
            createdNewFault = true;
            }
        boolean createdNewBindingFault = false;

        // The lookup key carries the prefix, but a newly created binding fault is named without
        // it.
        String bindingfaultname = faultprefix + ":" + operationFaultName;
        BindingFault bindingfault = ((BindingOperation)bparent).getBindingFault(bindingfaultname);
        if(bindingfault == null)
            {
            bindingfault = defn.createBindingFault();
            bindingfault.setName(operationFaultName);
            // save the existence of these objects
            createdNewBindingFault = true;
            }

    // we need to decide if we are going to generate the soap extension element or not.
    // check for a fault and if one exists, does it have soap binding.
    WSSOAPFault soapfault = null;
        // A SOAP fault extension is added only when the binding operation has no SOAPFault
        // extensibility element. It is also recorded in the descriptor's SOAP objects list.
        Object[] obj = findExtensibilityElement(bparent.getExtensibilityElements(), "SOAPFault");
        if(obj == null || obj.length == 0)
            {
            String soapns = "http://schemas.xmlsoap.org/wsdl/soap/"; //default is 1.1;
            if(svc.getSOAPProtocol().equals("SOAP 1.2 Protocol"))
                {
                soapns = "http://schemas.xmlsoap.org/wsdl/soap12/";
                }

            soapfault = new WSSOAPFault(svc.createExtension(BindingFault.class, new javax.xml.namespace.QName(soapns, "fault")));
            soapfault.setName(operationFaultName);
            // The namespace URI is set on the SOAP fault only for styles other than doclit and
            // rpclit.
            if(!svc.getBinderStyleAndUse().equalsIgnoreCase("doclit") && !svc.getBinderStyleAndUse().equalsIgnoreCase("rpclit"))
                {
                soapfault.setNamespaceURI(faulturl);
                }
            svc.getSOAPObjectsVector().add(soapfault.getElement());
            bindingfault.addExtensibilityElement(soapfault.getElement());
            }

        // message name must be unique in the descriptor so use naming convention of the invoker
        javax.xml.namespace.QName messageQName = new javax.xml.namespace.QName(svc.getTargetNamespace(), faultMessageName, svc.getDefaultPrefix());
        Message msg = defn.getMessage(messageQName);
        if (msg == null)
		    {
            msg = defn.createMessage();
            msg.setQName(messageQName);
            svc.parseNSRecord(defn, msg, getNSRecord(), "FAULT",null,QName.create(faulturl,faultname));
            msg.setUndefined(false);
            // Adds the message to the definition for provider descriptors, or for any other
            // descriptor when the fault was added by the client.
            if(svc.getWSDType() == NSWSDescriptor.TYPE_PROVIDER || (!(svc.getWSDType() == NSWSDescriptor.TYPE_PROVIDER) && isAddedByClient()))
            	defn.addMessage(msg);
            }

        fault.setMessage(msg);
        // New Fault and BindingFault objects are attached only after the message is set; ones
        // found earlier are already in their parents.
        if(createdNewBindingFault)
        	((BindingOperation)bparent).addBindingFault(bindingfault);
        if(createdNewFault)
        	((Operation)parent).addFault(fault);
        }

    public WSFault copy(String copyName)
        {
        // Duplicates by loading this fault's IData form into a new instance in the same namespace;
        // a null copyName keeps the original name.
        WSFault copyElement = WSFault.create(getAsData(), getNamespace());
        if(copyName != null)
            copyElement.setName(copyName);
        return copyElement;
        }
    }
