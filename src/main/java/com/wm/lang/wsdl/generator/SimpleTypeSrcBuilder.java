package com.wm.lang.wsdl.generator;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.IXSDCoder;
import com.wm.xsd.coder.XSDCoderFactory;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSAttributeReference;
import com.wm.xsd.component.XSComplexType;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSConstants;
import com.wm.xsd.component.XSContentType;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.mapper.MapperConstants;
import com.wm.xsd.mapper.resources.MapperExceptionBundle;
import com.wm.xsd.util.BuiltInSimpleTypes;
import com.wm.xsd.util.SimpleTypeHelper;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

/**
 * Writes simple types as XSD source for the schema builders. The schema components are made as
 * the XSD mapper makes them for a field's simple type, and the XSD coder writes them.
 */
class SimpleTypeSrcBuilder extends SourceBuilders {

    /**
     * A complexType named name restricting the SOAP-encoded Array. Its items are of the simple
     * type's own name or, for an anonymous type, of its base type; dim 2 gives "[,]".
     */
    static String getSoapType(String name, SimpleType st, XSDContext context, int dim) {
        // An anonymous simple type has no QName, so the array items are typed by its base type
        // instead.
        QName itemType = (st.getQName() != null) ? st.getQName() : SimpleTypeHelper.getBaseTypeQName(st);
        // Built-in types are mapped before they are used as the item type, as getProxyType also
        // does.
        if (BuiltInSimpleTypes.isBuiltIn(itemType))
            itemType = BuiltInSimpleTypes.map(itemType);
        // The brackets hold dim - 1 commas: dim 1 gives "[]" and dim 3 gives "[,,]". A dim of 0 or
        // less still gives "[]".
        StringBuffer dims = new StringBuffer("[");
        for (int i = 1; i < dim; i++)
            dims.append(',');
        dims.append(']');

        XSComplexType cType = XSComponentFactory.createComplexType(QName.create((String) null, name));
        cType.setBaseTypeName(MapperConstants.SOAP_ARRAY);
        cType.setIsSoapArrayType(true);
        XSContentType contentType = XSComponentFactory.createComplexContent(XSComponentFactory.createSequence());
        cType.setContentType(contentType);
        XSAttributeReference attr = XSComponentFactory.createAttributeREF(MapperConstants.SOAP_ARRAY_TYPE);
        // The arrayType value is the item's local name followed by the brackets, in the item's
        // namespace. For example, an item type string with dim 2 gives "string[,]".
        attr.setArrayTypeValue(QName.create(itemType.getNamespace(), Strings.cat(itemType.getNCName(), dims.toString())));
        contentType.addAttributeDeclaration(attr);

        XSSchema schema = XSComponentFactory.createSchema(null);
        // The namespace of the SOAP Array base type is imported in the schema the coder writes.
        schema.addImport(XSComponentFactory.createImport(MapperConstants.SOAP_ARRAY.getNamespaceName()));
        schema.addTypeDefinition(cType);
        // Depth 1, because the complexType sits one level inside the schema element.
        return encode(schema, "xsd:complexType", 1, WSDContext.PADDING, context);
    }

    /**
     * The reference to a proxy's type: a built-in type under the xsd prefix, any other type under
     * the prefix of its namespace, whose schema gets the target's declaration once.
     */
    static String getProxyType(SimpleType st, XSDContext context, Name uri) {
        QName qName = st.getQName();
        if (BuiltInSimpleTypes.isBuiltIn(qName))
            return Strings.cat("xsd:", BuiltInSimpleTypes.map(qName).getNCName());
        // A type with no namespace is filed under NULLNS_NAME, so it is declared in the schema of
        // the null namespace.
        Name ns = (qName.getNamespaceName() == null) ? NULLNS_NAME : qName.getNamespaceName();
        writeGlobalType(ns, st, context);
        // Records that the schema for uri refers to ns, so that ns's prefix gets declared there
        // too.
        context.getTNSPrefixes(uri).add(ns);
        return Strings.cat(context.createNamespacePrefix(ns), ":", qName.getNCName());
    }

    /**
     * The simpleType source, without a name, at the given padding.
     */
    static String getInlineType(SimpleType st, XSDContext context, int padding) {
        // A throwaway element named "inline" carries the anonymous type. Only the simpleType is
        // cut out, two levels deep (schema, element, simpleType), so the element's name never
        // reaches the output.
        XSElement element = XSComponentFactory.createElementDECl(XSConstants.SCOPE_SCHEMA, QName.create((String) null, "inline"));
        element.setTypeDefinition(XSComponentFactory.createSimpleType(null, st));
        XSSchema schema = XSComponentFactory.createSchema(null);
        schema.addElementDeclaration(element);
        return encode(schema, "xsd:simpleType", 2, padding, context);
    }

    /**
     * Declares a proxy type that has no namespace once, in the schema of the null namespace.
     */
    static void writeUnqualifiedGlobleProxy(SimpleType st, XSDContext context) {
        writeGlobalType(NULLNS_NAME, st, context);
    }

    /**
     * Declares the proxy's target type under the proxy's name in the schema of ns, once. A target
     * that cannot be found is reported as an error.
     */
    private static void writeGlobalType(Name ns, SimpleType st, XSDContext context) {
        QName qName = st.getQName();
        // The check is by namespace and local name, so a second proxy with the same name in the
        // same namespace adds nothing.
        if (context.isDeclaredType(ns, qName.getNCName()))
            return;
        // Version "dtVersion2" selects the datatypev2 DatatypeRef. Any other version is cast to
        // the older DatatypeRef class, and a proxy of neither class throws ClassCastException.
        SimpleType target = st.getVersion().equals("dtVersion2") ? ((DatatypeRef) st).getTargetType()
                : ((com.wm.lang.schema.datatype.DatatypeRef) st).getTargetType();
        // The type is not marked as declared here, so a later call for the same name reports the
        // error again.
        if (target == null) {
            context.addError(new LocalizedMessage(MapperExceptionBundle.class,
                    MapperExceptionBundle.TARGET_TYPE_NOT_FOUND, null, qName.toDisplayString()));
            return;
        }
        XSSchema schema = XSComponentFactory.createSchema(null);
        // The declaration carries the proxy's QName but the target's definition.
        schema.addTypeDefinition(XSComponentFactory.createSimpleType(qName, target));
        // This must run before getXSDSrc, which returns null for a namespace that has not been
        // initialized.
        initialize(ns, context);
        StringBuffer xsdSrc = context.getXSDSrc(ns);
        xsdSrc.append(encode(schema, "xsd:simpleType", 1, context.getPadding(ns), context));
        context.putXSDSrc(ns, xsdSrc);
        // The type is marked as declared only once its source has been appended.
        context.addDeclaredType(ns, qName.getNCName());
    }

    /**
     * Has the XSD coder write the schema, with the context's prefixes, and returns the outermost
     * tag element of the source, which stands depth levels inside the schema, moved to padding.
     */
    private static String encode(XSSchema schema, String tag, int depth, int padding, XSDContext context) {
        Namespaces namespaces = XSComponentFactory.createNamespaces();
        // The coder gets the context's prefix declarations, so the schema uses the same prefixes
        // as the rest of the WSDL.
        for (Enumeration e = context.getNSDecls().keys(); e.hasMoreElements();) {
            Name uri = (Name) e.nextElement();
            namespaces.put(uri, (Name) context.getNSDecls().get(uri));
        }
        IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);
        // Starting at no padding makes the indentation of the cut-out tag exactly depth levels,
        // which the final replace relies on.
        coder.setInitialPadding(0);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String src = null;
        try {
            coder.encode(stream, schema, namespaces);
            src = stream.toString("UTF8");
        } catch (Exception e) {
            // Any coder failure becomes an unchecked IllegalStateException that keeps the cause.
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }
        // The cut runs from the new line before the first opening tag to the end of the last
        // closing tag. The +3 covers "</" and ">". For "xsd:simpleType" (14 characters), the cut
        // ends 17 characters after the start of "</xsd:simpleType>". The tag must appear in the
        // output; otherwise indexOf gives -1 and substring throws.
        src = src.substring(src.lastIndexOf('\n', src.indexOf("<" + tag)),
                src.lastIndexOf("</" + tag + ">") + tag.length() + 3);
        // Each new line plus depth indents becomes a new line plus padding indents, so deeper
        // lines keep their extra indent. For example, with depth 1 and padding 3, "\n  " becomes
        // "\n      ".
        return src.replace(composePadding(depth), composePadding(padding));
    }
}
