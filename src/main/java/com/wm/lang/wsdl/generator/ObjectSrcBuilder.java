/*
 * Builds XML Schema text for one field with simple or absent content and appends it to the schema
 * buffer the XSDContext keeps for the field's namespace. generate either writes a SOAP array type,
 * when the context enables SOAP arrays and the field has dimensions, or hands off to
 * writeElementTag for a plain element declaration. writeSimpleType produces the type text for a
 * content type: a reference name for proxy types, inline markup otherwise, or xsd:anyType when
 * content is null. writeElementTag and writeSimpleTypeTag wrap that text in element or named
 * simpleType markup. Each writer first calls initialize for the namespace and stores its
 * indentation level back in the context so nested output lines up.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.util.Name;
import com.wm.util.Strings;

public class ObjectSrcBuilder extends SourceBuilders {

    private static final boolean debug = false;
    
    public static void generate(NSField field, XSDContext context) {
        Name n = getXmlNamespace(field);
        initialize(n, context);
        StringBuffer xsdSrc = context.getXSDSrc(n);
        int padding = context.getPadding(n);
        
        boolean optional = field.isOptional();
        boolean nillable = field.isNillable();
        int dim = field.getDimensions();
        String name = field.getName();
        // An optional field passes null here, so writeElementTag writes only a maxOccurs
        // attribute; required fields get minOccurs="1". Any dimension above zero makes the element
        // repeat without bound, e.g. dim 2 gives "unbounded".
        String minOccurs = (optional) ? null : "1";
        String maxOccurs = (dim > 0) ? "unbounded" : "1";
        String src = null;
        String type = null;
        SimpleType st = null;

        boolean genSoapArrays = context.isUseSoapArray();
        ContentType ct = field.getContentType();
        // arrays are written as SOAP array types when SOAP arrays are enabled
        if (genSoapArrays && (dim > 0)) {
            String typeName = name;
            // For proxy content, writeSimpleType resolves the type name through the context.
            if(isProxy(ct)) {
                type = writeSimpleType(n, context, ct);
            } else {
                type = Strings.cat(getFieldPrefix(context, field), ":", typeName);
                // The cast assumes non-proxy content here is a SimpleType; getSoapType builds the
                // array type source named after the field at nesting level 1.
                st = (SimpleType)ct;
                src = SimpleTypeSrcBuilder.getSoapType(typeName, st, context, 1);
                 xsdSrc.append(src);
            }
            context.putXSDSrc(n, xsdSrc);
        } else {
            // A prefixed field name such as "ns:item" sets the qualified flag; writeElementTag
            // then strips the prefix to "item".
            writeElementTag(name, n, context, ct, minOccurs, maxOccurs, (name.indexOf(':') > -1), genSoapArrays, nillable);
        }
    }
    
    /**
     * Write simpleType tag.
     */
    static String writeSimpleType(Name n, XSDContext context, ContentType ct) {
        
        String type = null;
        String inlineType = null;
        SimpleType st = null;
        int padding = context.getPadding(n);
        // Null content falls back to xsd:anyType. Proxy simple types are referenced by name
        // through getProxyType, and other simple types are rendered inline at the namespace's
        // current padding.
        if(ct == null) {
            type = "xsd:anyType";
        } else if(ct.getType() == ContentType.SIMPLE) {
            st  = (SimpleType) ct;
            if(st.isProxy()) {
                type = SimpleTypeSrcBuilder.getProxyType(st, context, n);
            } else {
                type = SimpleTypeSrcBuilder.getInlineType(st, context, padding);
            }	
        }
        // Content that is non-null but not SIMPLE leaves type null, and callers check for that
        // before appending.
        return type;
    }

    /**
     * Write element tag.
     *
     */
    
     static void writeElementTag(String name, Name n, 
            XSDContext context, 
            ContentType ct, 
            String minOccurs, 
            String maxOccurs, 
            boolean qualified, 
            boolean genSoapArrays,
            boolean nillable
            ) {
        
        //skip elements that are already declared
        if(context.isDeclaredElement(n, (name.indexOf(':') != -1) ? name.substring(name.indexOf(':') + 1) : name)) {
            return;
        }
        initialize(n, context);
        // The buffer is read straight from the _tnsXSD map after initialize has prepared the
        // namespace.
        StringBuffer xsdSrc = context._tnsXSD.get(n);
        int padding = context.getPadding(n);
        boolean isProxy = isProxy(ct);
        String type = null;
        char separator = ':';
        int index = name.indexOf(separator);
        // The prefix is stripped so that the declared-element check above and addDeclaredElement
        // below both use the same local name.
        name = (index != -1) ? name.substring(index + 1) : name;
        String src = Strings.cat("<xsd:element name=\"", name);
        src = Strings.cat(composePadding(padding), src);
        // Each attribute fragment starts with a quote that closes the previous value. For example,
        // nillable with minOccurs "1" and maxOccurs "unbounded" yields " nillable="true"
        // minOccurs="1" maxOccurs="unbounded, and the closing fragment adds the final quote.
        String part2 = (nillable) ? Strings.cat("\" nillable=\"", "true") : "";
        if(minOccurs != null) {
            part2 = Strings.cat(part2, Strings.cat("\" minOccurs=\"", minOccurs, "\" maxOccurs=\"", maxOccurs));
        } else if(maxOccurs != null) {
            part2 = Strings.cat(part2, Strings.cat("\" maxOccurs=\"", maxOccurs));
        }
        // add form qualified;
        if(qualified && (minOccurs != null || maxOccurs != null)) {
            part2 = Strings.cat(part2, "\" form=\"qualified");
        }
        if(ct == null) {
            //ct is null, write element with type anyType
            xsdSrc.append(src);
            type = "xsd:anyType";
            src = Strings.cat("\" type=\"", type, part2, "\"/>");
            xsdSrc.append(src);
        } else if(isProxy) {
            //write simplttype global proxy 
            xsdSrc.append(src);
            SimpleType st = (SimpleType)ct;
            // A simple type whose QName has no namespace is referenced by its bare name, and its
            // global definition is written through writeUnqualifiedGlobleProxy.
            if (st.getQName() != null && st.getQName().getNamespace() == null) {
            	//use the immediate global simple type
              type = st.getName();
              SimpleTypeSrcBuilder.writeUnqualifiedGlobleProxy(st, context);
            } else
            	type = writeSimpleType(n, context, ct);
            src = Strings.cat("\" type=\"", type,  part2, "\"/>");
            xsdSrc.append(src);
        } else {
            // The opening tag ends with ">", and padding is raised and stored in the context
            // before writeSimpleType so that the inline type is indented one level deeper.
            src = Strings.cat(src, part2, "\">");
            padding++;
            context.putPadding(n, padding);
            type = writeSimpleType(n, context, ct);
            // When no type text comes back, nothing is appended for this element.
            if(type != null) {
                src = Strings.cat(src, type);
                xsdSrc.append(src);
                padding--;
                src = Strings.cat(composePadding(padding), "</xsd:element>");
                xsdSrc.append(src);
            }
        }
        context.putPadding(n, padding);
        context.putXSDSrc(n, xsdSrc);
        // Recording the local name makes later calls with the same name in this namespace return
        // early.
        context.addDeclaredElement(n, name);
    }
    

    
    
    /**
     * Write simpleType tag.
     */
    static void writeSimpleTypeTag(String name, Name n, XSDContext context, ContentType ct, boolean isRequestObject) {
        
        initialize(n, context);
        StringBuffer xsdSrc = context.getXSDSrc(n);
        int padding = context.getPadding(n);
        boolean isProxy = isProxy(ct);
        String src = "";
        String type = null;
        
        // Null content produces a named simpleType that restricts xsd:string.
        if(ct == null) {
            //over write simpletype name
            src = Strings.cat(composePadding(padding),"<xsd:simpleType name=\"", name, "\">");
            xsdSrc.append(src);
            type = "xsd:string";
            padding++;
            src = Strings.cat(composePadding(padding),"<xsd:restriction base=\"", type, "\"/>");
            xsdSrc.append(src);
            padding--;
            src = Strings.cat(composePadding(padding),"</xsd:simpleType>");
            xsdSrc.append(src);
        } else if(isProxy) {
            // For proxy content, the named simpleType restricts the proxy's resolved type name.
            src = Strings.cat(composePadding(padding),"<xsd:simpleType name=\"", name, "\">");
            xsdSrc.append(src);
            type = writeSimpleType(n, context, ct);
            padding++;
            src = Strings.cat(composePadding(padding),"<xsd:restriction base=\"", type, "\"/>");
            xsdSrc.append(src);
            padding--;
            src = Strings.cat(composePadding(padding),"</xsd:simpleType>");
            xsdSrc.append(src);
        } else { 
            //insert name attribute into local simpleType
            context.putPadding(n, padding);
            type = writeSimpleType(n, context, ct);
            if(type != null) {
                // The inline markup opens with a simpleType tag, and the name attribute is
                // inserted before its first '>', e.g. <xsd:simpleType> becomes <xsd:simpleType
                // name="X">.
                int index = type.indexOf('>');
                src = Strings.cat(" name=\"", name, "\"");
                StringBuffer sb1 = new StringBuffer(type);
                sb1.insert(index, src);
                xsdSrc.append(sb1.toString());
            }
        }
        context.putPadding(n, padding);
        context.putXSDSrc(n, xsdSrc);
    }	
    
}
