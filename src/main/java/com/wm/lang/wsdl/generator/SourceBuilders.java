package com.wm.lang.wsdl.generator;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.WSDComponent;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Helpers shared by the WSDL source builders: line padding, component names and writing
 * extension elements (soap:binding, soap:address, ...) as source.
 */
public class SourceBuilders implements WSDLKeys {

    /** The name of the null namespace; names in it are declared under the default namespace. */
    static final Name NULLNS_NAME = Name.create(NULLNS);

    /**
     * Two spaces per nesting level: composePadding(3) gives "\n" followed by six spaces.
     */
    static final String INDENT = "  ";

    /** A new line followed by the indentation for the given nesting level. */
    static String composePadding(int padding) {
        return composePadding(padding, true);
    }

    /** The indentation for the given nesting level, after a new line only when newLine is set. */
    static String composePadding(int padding, boolean newLine) {
        StringBuffer sb = new StringBuffer(newLine ? "\n" : "");
        for (int i = 0; i < padding; i++)
            sb.append(INDENT);
        return sb.toString();
    }

    /** The name as a valid NCName (encoded if it is not one); null stays null. */
    static String makeNameNice(String name) {
        return (name == null) ? null : NCName.encode(name);
    }

    /** The local name of the component's QName, or its plain name, as a valid NCName. */
    static String getComponentName(WSDComponent comp, WSDContext context) {
        String name = null;
        // The QName's local name is used only when the component has a non-null QName. The plain
        // name may be null, and then so is the result.
        if (comp.hasQName() && comp.getQName() != null)
            name = comp.getQName().getNCName();
        else
            name = comp.getName();
        return makeNameNice(name);
    }

    /** True for no content type and for a proxy simple type: both are referred to, not written inline. */
    static boolean isProxy(ContentType ct) {
        // A missing content type counts as a proxy, so callers refer to it rather than writing it
        // inline.
        if(ct == null) {
            return true;
        } else if(ct.getType()  == ContentType.SIMPLE) {
            SimpleType st = (SimpleType) ct;
            if(st.isProxy()) {
                return true;
            }
        }
        return false;
    }

    /** The field's XML namespace; a field with none is in the null namespace. */
    static Name getXmlNamespace(NSField field) {
        Name uri = field.getXmlNamespace();
        return (uri == null) ? NULLNS_NAME : uri;
    }

    /** Gives the namespace its schema source buffer and padding the first time it is used. */
    static void initialize(Name uri, XSDContext context) {
        // Only the first call for a namespace sets the buffer and padding. Later calls keep both,
        // so source appended earlier is not lost.
        if (context.getXSDSrc(uri) == null) {
            context.putXSDSrc(uri, new StringBuffer());
            context.putPadding(uri, WSDContext.PADDING);
        }
    }

    /** The prefix of the field's namespace. */
    static String getFieldPrefix(XSDContext context, NSField field) {
        return context.createNamespacePrefix(getXmlNamespace(field));
    }

    /**
     * Writes the extension element, its attributes and children at the given padding. The
     * element's namespace is declared in the context (soap and soap12 under their usual
     * prefixes).
     */
    static StringBuffer writeExtentedElement(ExtendedElement ee, WSDContext context, StringBuffer sb, int padding) {
        String tag = qualify(ee.getQName(), context);
        sb.append(composePadding(padding));
        sb.append('<').append(tag);
        ExtendedAttribute[] eas = ee.getExtendAttributes();
        if (eas != null) {
            for (int i = 0; i < eas.length; i++) {
                // An attribute in a namespace gets a prefix; an attribute with no namespace stays
                // unprefixed.
                sb.append(' ').append(qualify(eas[i].getQName(), context)).append("=\"");
                String value = eas[i].getValue();
                // A null value is written as an empty attribute value.
                sb.append(value == null ? "" : escape(value)).append('"');
            }
        }
        ExtendedElement[] children = ee.getChildren();
        // An element with no children is written self-closed.
        if (children == null || children.length == 0) {
            sb.append("/>");
            return sb;
        }
        sb.append('>');
        for (int i = 0; i < children.length; i++)
            sb = writeExtentedElement(children[i], context, sb, padding + 1);
        sb.append(composePadding(padding));
        sb.append("</").append(tag).append('>');
        return sb;
    }

    private static String qualify(QName qName, WSDContext context) {
        Name uri = qName.getNamespaceName();
        String local = qName.getNCName();
        // A null or empty namespace gives the bare local name, with no prefix declared.
        if (uri == null || uri.toString().length() == 0)
            return local;
        Name preferred = null;
        // Only the SOAP 1.1 and 1.2 binding namespaces ask for a preferred prefix. For any other
        // namespace the preference is null, and the context chooses the prefix.
        if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(uri.toString()))
            preferred = Name.create("soap");
        else if ("http://schemas.xmlsoap.org/wsdl/soap12/".equals(uri.toString()))
            preferred = Name.create("soap12");
        return context.createNamespacePrefix(uri, preferred) + ":" + local;
    }

    private static String escape(String s) {
        // "&" is replaced first, so the entities added by the later replacements are not escaped
        // again. For example, a<"b becomes a&lt;&quot;b. The value is written between double
        // quotes, so apostrophes are left as they are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
