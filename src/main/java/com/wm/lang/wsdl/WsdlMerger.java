/*
 * Merges two WSDL documents. The generated WSDL and the external one are each parsed from strings
 * into WSDL4J Definitions, without following imports. The generated definition's namespaces,
 * schema declarations, messages, binding headers and faults are then folded into the external
 * definition. For type 2 its port addresses replace the external ones, and the external definition
 * is written back out as the result. Merging works only by adding what the external definition
 * lacks: nothing already present there is removed or overwritten, apart from the SOAP address
 * locations.
 */
package com.wm.lang.wsdl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import com.wm.lang.ns.NSException;
import com.wm.lang.websvc.resources.NSWebsvcExceptionBundle;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Merges the WSDL generated for a WSDL-first or consumer web service descriptor into the
 * external WSDL the descriptor was created from. The external WSDL stays the base; what the
 * descriptor added to it (header and fault messages, their schema declarations, soap:header
 * and fault bindings) is copied in, and for a WSDL-first descriptor the port addresses become
 * the generated ones, those of the server providing the service.
 */
public class WsdlMerger
{
    /**
     * Compared against the wsdType argument; any other value leaves the external port addresses
     * untouched.
     */
    private static final int TYPE_WSDL_FIRST = 2;
    /**
     * Schema children outside this namespace are never copied between schemas.
     */
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /**
     * Returns the external WSDL with the generated additions, or the generated WSDL when there is
     * no external WSDL.
     *
     * @param generatedWSDL WSDL written from the descriptor
     * @param externalWSDL  the original WSDL the descriptor was created from
     * @param wsdlURL       the descriptor's own WSDL URL (base of the generated WSDL)
     * @param externalURL   where the external WSDL came from (base for its relative imports)
     * @param wsdType       the descriptor type; 2 (WSDL first) takes the generated port addresses
     */
    public String mergeWSDL(String generatedWSDL, String externalWSDL, String wsdlURL,
                            String externalURL, int wsdType) throws NSException
    {
        // Null, empty or whitespace-only external WSDL means nothing to merge, so the generated
        // text is returned as is, without being parsed.
        if (externalWSDL == null || externalWSDL.trim().length() == 0)
            return generatedWSDL;
        try {
            return merge(generatedWSDL, externalWSDL, wsdlURL, externalURL, wsdType);
        } catch (WSDLException e) {
            // Only WSDLException is wrapped here, with wsdlURL and the parser's message as
            // arguments; runtime exceptions from parsing or DOM work propagate unchanged.
            throw new NSException(NSWebsvcExceptionBundle.class,
                    NSWebsvcExceptionBundle.WSDL_GENERATION_EXCEPTION, "",
                    new Object[] {wsdlURL, e.getLocalizedMessage()});
        }
    }

    private String merge(String generatedWSDL, String externalWSDL, String wsdlURL,
                         String externalURL, int wsdType) throws WSDLException
    {

        WSDLFactory factory = WSDLFactory.newInstance();
        WSDLReader reader = factory.newWSDLReader();
        // Verbose off keeps the reader from printing progress while it parses.
        reader.setFeature("javax.wsdl.verbose", false);
        // Imports are not fetched, so only the two given strings are merged; declarations living
        // in imported documents are not seen when checking what is missing.
        reader.setFeature("javax.wsdl.importDocuments", false);
        // The URL passed first is the document base URI, used to resolve relative references in
        // that document.
        Definition generated = reader.readWSDL(wsdlURL, new InputSource(new StringReader(generatedWSDL)));
        Definition external = reader.readWSDL(externalURL, new InputSource(new StringReader(externalWSDL)));

        // Namespaces go first so the prefixes used by copied schema content, messages and bindings
        // can be declared on the external definition.
        mergeNamespaces(generated, external);
        mergeTypes(generated, external);

        // Messages are merged before bindings, so the header and fault messages that the added
        // bindings and portType faults refer to exist in the external definition. A message whose
        // QName the external already has is kept as the external version.
        Iterator it = generated.getMessages().values().iterator();
        while (it.hasNext()) {
            Message msg = (Message) it.next();
            if (external.getMessage(msg.getQName()) == null)
                external.addMessage(msg);
        }

        // Generated bindings with no external binding of the same QName are skipped, not added.
        it = generated.getBindings().values().iterator();
        while (it.hasNext())
            mergeBinding((Binding) it.next(), external);

        if (wsdType == TYPE_WSDL_FIRST)
            mergeAddresses(generated, external);

        // The external Definition now holds the added objects, which are the generated
        // definition's own objects, and is written out as the merged WSDL.
        StringWriter out = new StringWriter();
        factory.newWSDLWriter().writeWSDL(external, out);
        return out.toString();
    }

    /** Declares the generated WSDL's namespaces the external one lacks, under a free prefix. */
    private void mergeNamespaces(Definition generated, Definition external)
    {
        // A URI already bound in the external definition under any prefix is skipped, so prefixes
        // differ only when a new URI is added.
        Map extNs = external.getNamespaces();
        Iterator it = generated.getNamespaces().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            String prefix = (String) e.getKey();
            String uri = (String) e.getValue();
            if (uri == null || extNs.containsValue(uri))
                continue;
            // The default namespace has an empty or null prefix and cannot keep it here, so it
            // starts from "ns".
            String free = (prefix == null || prefix.length() == 0) ? "ns" : prefix;
            int n = 1;
            String candidate = free;
            // Numbers the prefix until it is unused: if "tns" and "tns1" are taken, the URI is
            // added as "tns2".
            while (external.getNamespace(candidate) != null)
                candidate = free + (n++);
            external.addNamespace(candidate, uri);
        }
    }

    /**
     * Copies the generated schemas into the external types: a schema whose target namespace the
     * external types lack is added whole; otherwise its top-level declarations missing from the
     * external schema of that namespace are appended to it.
     */
    private void mergeTypes(Definition generated, Definition external)
    {
        // Nothing to copy when the generated WSDL has no types section.
        Types genTypes = generated.getTypes();
        if (genTypes == null)
            return;
        Types extTypes = external.getTypes();
        // With no external types section the generated Types object is used whole.
        if (extTypes == null) {
            external.setTypes(genTypes);
            return;
        }
        List genSchemas = genTypes.getExtensibilityElements();
        for (int i = 0; i < genSchemas.size(); i++) {
            if (!(genSchemas.get(i) instanceof Schema))
                continue;
            Schema genSchema = (Schema) genSchemas.get(i);
            Element genElement = genSchema.getElement();
            // getAttribute returns "" when targetNamespace is absent, so no-namespace schemas
            // match each other.
            Schema extSchema = findSchema(extTypes, genElement.getAttribute("targetNamespace"));
            if (extSchema == null) {
                // The schema is moved under another types element, so prefixes it inherited from
                // the generated wsdl:types and wsdl:definitions are declared on it directly to
                // keep its QName references resolvable.
                declareInScope(genElement, genElement);
                extTypes.addExtensibilityElement(genSchema);
                continue;
            }
            Element extElement = extSchema.getElement();
            for (Node child = genElement.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (!(child instanceof Element))
                    continue;
                Element decl = (Element) child;
                // Only named top-level XSD components count; imports, includes and annotations are
                // never copied into an existing schema.
                if (!XSD_NS.equals(decl.getNamespaceURI()) || decl.getAttribute("name").length() == 0)
                    continue;
                // A declaration counts as present when the kind (local name) and name both match,
                // so an element and a complexType named "Foo" are distinct.
                if (!hasDeclaration(extElement, decl.getLocalName(), decl.getAttribute("name"))) {
                    // The node is imported into the external schema's document before appending,
                    // because DOM does not allow appending a node owned by another document.
                    Element copy = (Element) extElement.getOwnerDocument().importNode(decl, true);
                    declareInScope(decl, copy);
                    extElement.appendChild(copy);
                }
            }
        }
    }

    /** Declares on copy the namespaces in scope at source's ancestors that copy does not declare itself. */
    private void declareInScope(Node source, Element copy)
    {
        // Walks upward from the nearest ancestor; a prefix declared nearer the source is set first
        // and shadows the same prefix further up, because later ones are skipped once copy has it.
        for (Node n = source.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                String name = a.getName();
                if ((name.equals("xmlns") || name.startsWith("xmlns:")) && !copy.hasAttribute(name))
                    copy.setAttributeNS("http://www.w3.org/2000/xmlns/", name, a.getValue());
            }
        }
    }

    /**
     * Returns the first schema in the types whose targetNamespace equals the given one, or null.
     */
    private Schema findSchema(Types types, String targetNamespace)
    {
        List schemas = types.getExtensibilityElements();
        for (int i = 0; i < schemas.size(); i++) {
            if (schemas.get(i) instanceof Schema) {
                Schema s = (Schema) schemas.get(i);
                if (s.getElement().getAttribute("targetNamespace").equals(targetNamespace))
                    return s;
            }
        }
        return null;
    }

    /**
     * Looks only at direct children of the schema element, not at nested or imported declarations.
     */
    private boolean hasDeclaration(Element schema, String kind, String name)
    {
        for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && kind.equals(child.getLocalName())
                    && name.equals(((Element) child).getAttribute("name")))
                return true;
        }
        return false;
    }

    /** Adds the generated soap:headers and faults to the matching external binding operations. */
    private void mergeBinding(Binding genBinding, Definition external)
    {
        Binding extBinding = external.getBinding(genBinding.getQName());
        if (extBinding == null)
            return;
        List ops = genBinding.getBindingOperations();
        for (int i = 0; i < ops.size(); i++) {
            BindingOperation genOp = (BindingOperation) ops.get(i);
            // Operations are matched by name alone, with no input or output names given.
            BindingOperation extOp = extBinding.getBindingOperation(genOp.getName(), null, null);
            if (extOp == null)
                continue;
            BindingInput genIn = genOp.getBindingInput();
            if (genIn != null) {
                // When the external operation has no input, the generated input is used whole;
                // otherwise only its missing soap headers are added.
                if (extOp.getBindingInput() == null)
                    extOp.setBindingInput(genIn);
                else
                    addHeaders(genIn.getExtensibilityElements(), extOp.getBindingInput().getExtensibilityElements(), extOp.getBindingInput());
            }
            BindingOutput genOut = genOp.getBindingOutput();
            if (genOut != null) {
                if (extOp.getBindingOutput() == null)
                    extOp.setBindingOutput(genOut);
                else
                    addHeaders(genOut.getExtensibilityElements(), extOp.getBindingOutput().getExtensibilityElements(), extOp.getBindingOutput());
            }
            Iterator faults = genOp.getBindingFaults().values().iterator();
            while (faults.hasNext()) {
                BindingFault bf = (BindingFault) faults.next();
                // Faults are matched by name; an existing external fault binding is kept as it is.
                if (extOp.getBindingFault(bf.getName()) != null)
                    continue;
                extOp.addBindingFault(bf);
                Operation extPortOp = extOp.getOperation();
                Operation genPortOp = genOp.getOperation();
                // The abstract fault is added to the external portType operation only if both
                // operations exist and the external one lacks a fault of that name.
                if (extPortOp != null && genPortOp != null && extPortOp.getFault(bf.getName()) == null) {
                    Fault f = genPortOp.getFault(bf.getName());
                    if (f != null)
                        extPortOp.addFault(f);
                }
            }
        }
    }

    /**
     * Adds each SOAP 1.1 or 1.2 header from genExt unless extExt already has a header whose
     * message has the same local part; namespaces of the message QNames are not compared.
     */
    private void addHeaders(List genExt, List extExt, javax.wsdl.extensions.ElementExtensible target)
    {
        for (int i = 0; i < genExt.size(); i++) {
            Object ext = genExt.get(i);
            // Only header extensions are merged; soap:body and other extensions of the generated
            // input or output are ignored.
            if (!(ext instanceof SOAPHeader) && !(ext instanceof SOAP12Header))
                continue;
            javax.xml.namespace.QName msg = headerMessage(ext);
            boolean present = false;
            for (int j = 0; j < extExt.size() && !present; j++) {
                Object e = extExt.get(j);
                // A header whose message is null never matches, so it is always added.
                if ((e instanceof SOAPHeader || e instanceof SOAP12Header) && msg != null
                        && msg.getLocalPart().equals(headerMessage(e).getLocalPart()))
                    present = true;
            }
            if (!present)
                target.addExtensibilityElement((ExtensibilityElement) ext);
        }
    }

    /**
     * Callers pass only SOAPHeader or SOAP12Header objects; anything else would fail the cast.
     */
    private javax.xml.namespace.QName headerMessage(Object header)
    {
        return (header instanceof SOAPHeader) ? ((SOAPHeader) header).getMessage()
                                              : ((SOAP12Header) header).getMessage();
    }

    /** Sets each external port's soap address to that of the generated port of the same name. */
    private void mergeAddresses(Definition generated, Definition external)
    {
        // Ports are matched by name across every external service, so a generated port's address
        // is set on each external port of that name in any service.
        Iterator services = generated.getServices().values().iterator();
        while (services.hasNext()) {
            Service genService = (Service) services.next();
            Iterator ports = genService.getPorts().values().iterator();
            while (ports.hasNext()) {
                Port genPort = (Port) ports.next();
                // With a null newLocation, address only reads the location; generated ports with
                // no SOAP address are skipped.
                String location = address(genPort.getExtensibilityElements(), null);
                if (location == null)
                    continue;
                Iterator extServices = external.getServices().values().iterator();
                while (extServices.hasNext()) {
                    Port extPort = ((Service) extServices.next()).getPort(genPort.getName());
                    if (extPort != null)
                        address(extPort.getExtensibilityElements(), location);
                }
            }
        }
    }

    /** Returns the first soap address location, after setting it to newLocation when that is given. */
    private String address(List exts, String newLocation)
    {
        // Only the first SOAP 1.1 or 1.2 address in the list is read or changed; later ones are
        // left alone.
        for (int i = 0; i < exts.size(); i++) {
            Object e = exts.get(i);
            if (e instanceof SOAPAddress) {
                if (newLocation != null)
                    ((SOAPAddress) e).setLocationURI(newLocation);
                return ((SOAPAddress) e).getLocationURI();
            }
            if (e instanceof SOAP12Address) {
                if (newLocation != null)
                    ((SOAP12Address) e).setLocationURI(newLocation);
                return ((SOAP12Address) e).getLocationURI();
            }
        }
        // Null when the list has no SOAP address, and then no location is set.
        return null;
    }
}
