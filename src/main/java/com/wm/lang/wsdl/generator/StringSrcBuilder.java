/*
 * Writes XML Schema source for string-like fields into per-namespace buffers held by an
 * XSDContext. generate routes each field by its name: a leading "@" makes an attribute through
 * writeAttrTag, "*body" writes nothing, and any other field becomes either SOAP-array proxy text
 * or a named simpleType through writeSimpleTypeTag. The writers follow one pattern: initialize the
 * namespace, take its buffer and padding from the context, append text, then store padding and
 * buffer back. writeSimpleType chooses between a proxy type reference and inline simpleType text.
 * getAttrSrc and the createAttr helpers return attribute text instead of appending it. The
 * declared-element and declared-type sets in the context stop writeElementTag and
 * writeSimpleTypeTag from writing the same local name twice.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.soap.coder.SoapConstants;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.Strings;

public class StringSrcBuilder extends SourceBuilders {

  private static final boolean debug = false;

  public static void generate(NSField tsrc, XSDContext ctx,
      Name servicenamespace) {
    Name uri = getXmlNamespace(tsrc);
    String name = tsrc.getName();
    String proxy = null;
    ContentType ct = tsrc.getContentType();
    boolean isNillable = tsrc.isNillable();
    boolean isWrapped = ctx.isUseSoapArray();

    // A leading "@" marks an attribute; writeAttrTag removes it, so "@lang" is declared as "lang".
    if (name.startsWith("@"))
      writeAttrTag(name, servicenamespace, ctx, ct, tsrc.isOptional(), isWrapped);
    else if (name.equals("*body")) {
    } else {
      int dimensions = tsrc.getDimensions();
      // The array path is taken only when the context uses SOAP arrays and the field has one or
      // more dimensions; unwrapped or scalar fields fall through to the named simpleType path.
      if (isWrapped && dimensions > 0) {
        String arrayproxy = null;
        boolean isProxy = isProxy(ct);
        // A proxy type only needs its global declaration; the text produced by getSoapType is
        // appended only for non-proxy types.
        if (isProxy) { // proxy types are not wrapped
          writeSimpleProxyType(uri, ctx, ct);
        } else { // non proxy types
          initialize(uri, ctx);
          StringBuffer xmlsrc = ctx.getXSDSrc(uri);
          int padding = ctx.getPadding(uri);
          String pname = name;
          SimpleType simpleType = null;
          simpleType = (SimpleType)ct;
          arrayproxy = SimpleTypeSrcBuilder.getSoapType(pname, simpleType, ctx, 1);
          xmlsrc.append(arrayproxy);
          ctx.putXSDSrc(uri, xmlsrc);
        }
      } else {
        // A table-dimensioned field is reported as an error in the context, but writing still
        // continues with writeSimpleTypeTag.
        if (dimensions == NSField.DIM_TABLE)
          ctx.addError(new LocalizedMessage(WSDMessageBundle.class,
              WSDMessageBundle.CANNOT_CONVERT_TABLE_TO_XSD, null, name));

        writeSimpleTypeTag(name, uri, ctx, ct, isWrapped);
      }
    }
  }

  /**
   * Returns "xsd:string" for null content, the result of getProxyType for a proxy simple type
   * (after its global proxy has been written), inline simpleType source for a non-proxy simple
   * type, and null for any non-simple content type. Callers treat the result either as a type
   * reference or as inline text.
   */
  static String writeSimpleType(Name uri, XSDContext ctx, ContentType ct) {
    String inlineType;
    String type = null;

    SimpleType simpleType = null;
    // The current depth for this namespace, used to indent inline source.
    int padding = ctx.getPadding(uri);
    if (ct == null) {
      type = "xsd:string";
    } else {
      int type_type = ct.getType();
      if (type_type == ContentType.SIMPLE) {
        simpleType = (SimpleType) ct;
        boolean isProxy = simpleType.isProxy();
        if (isProxy) {
          writeSimpleProxyType(uri, ctx, ct);
          type = SimpleTypeSrcBuilder.getProxyType(simpleType, ctx, uri);
        } else
          type = SimpleTypeSrcBuilder.getInlineType(simpleType, ctx, padding);
      }
    }
    return type;
  }

  /**
   * Writes a global declaration only for a proxy simple type whose qualified name has no namespace
   * and whose local name is not yet declared under the default namespace constant. Null or
   * non-simple content writes nothing.
   */
  static void writeSimpleProxyType(Name uri, XSDContext ctx, ContentType ct) {
	  if (ct==null) return;
    int type_type = ct.getType();
    if (type_type == ContentType.SIMPLE) {
      SimpleType simpleType = (SimpleType) ct;
      boolean isProxy = simpleType.isProxy();
      if (isProxy
              && simpleType.getQName() != null
              && simpleType.getQName().getNamespace() == null
              && (!ctx.isDeclaredType(SoapConstants.WEBM_DEFAULT_NAMESPACE,
                      simpleType.getQName().getLocalName().toString())))
        SimpleTypeSrcBuilder.writeUnqualifiedGlobleProxy(simpleType, ctx);
    }
  }

  /**
   * Builds attribute text for a field and returns it without touching the context buffers. A proxy
   * type becomes a type reference. A non-proxy simple type is inlined.
   */
  public static String getAttrSrc(NSField tsrc, XSDContext ctx, int padding) {
    String inlineType = null;
    boolean isOptional = tsrc.isOptional();
    String name = tsrc.getName();
    String type = null;

    SimpleType simpleType = null;
    ContentType ct = tsrc.getContentType();

    String fieldSrc = null;
    if (ct == null) {
      type = "xsd:string";
    } else {
      int type_type = ct.getType();
      if (type_type == ContentType.SIMPLE) {
        simpleType = (SimpleType) ct;
        boolean isProxy = simpleType.isProxy();
        if (isProxy) {
          type = SimpleTypeSrcBuilder.getProxyType(simpleType, ctx,
              getXmlNamespace(tsrc));
        } else {
                // Inline content sits one level deeper than the attribute tags. With padding 2,
                // the inline type is built at 3 and the wrapping tags are written at 2.
                padding++;
          inlineType = SimpleTypeSrcBuilder.getInlineType(simpleType, ctx,
                  padding);
                padding--;
                }
      }
    }

    // A non-null type is a reference, which also covers the "xsd:string" default for null content,
    // so the tag is self-closing. Otherwise the inline type is wrapped in an opening and a closing
    // tag.
    if (type != null)
      fieldSrc = createAttrProxySrc(name, type, isOptional, padding);
    else
      fieldSrc = createAttrInlineSrc(name, inlineType, isOptional, padding);
    return fieldSrc;
  }

  /**
   * Builds one self-closing tag. For example, name "id", type "xsd:string" and isOptional false
   * give the padding followed by <xsd:attribute name="id" type="xsd:string" use="required"/>.
   * Optional attributes omit use, which XML Schema defaults to optional.
   */
  static String createAttrProxySrc(String name, String type, boolean isOptional, int padding) {
    String part1 = null;
    if (isOptional)
      part1 = Strings.cat(composePadding(padding), "<xsd:attribute name=\"",
          name, "\" type=\"", type, "\"/>");
      else
        part1 = Strings.cat(composePadding(padding), "<xsd:attribute name=\"",
            name, "\" type=\"", type, "\" use=\"required\"/>");
    return part1;
  }

  /**
   * The opening and closing tags share one padding level; the inline type text supplies its own
   * indentation in between.
   */
  static String createAttrInlineSrc(String name, String inlineType, boolean isOptional, int padding) {
    String part1 = null;
    if (isOptional)
      part1 = 	Strings.cat(composePadding(padding), "<xsd:attribute name=\"", name, "\">");
      else
        part1 = Strings.cat(composePadding(padding), "<xsd:attribute name=\"", name, "\" use=\"required\">");
      String part2 = Strings.cat(inlineType, composePadding(padding),	"</xsd:attribute>");
      return Strings.cat(part1, part2);
  }

  static void writeAttrTag(String tag, Name uri, XSDContext ctx,
                           ContentType ct, boolean isOptional, boolean isWrapped) {
    initialize(uri, ctx);
    StringBuffer xmlsrc = ctx.getXSDSrc(uri);
    int padding = ctx.getPadding(uri);
    boolean isProxy = isProxy(ct);

    tag = tag.substring(1);

    // This fragment leaves the name attribute's quote open; whichever branch follows closes it
    // with its first piece.
    String currentLine = Strings.cat("<xsd:attribute name=\"", tag);
    currentLine = Strings.cat(composePadding(padding), currentLine);
    xmlsrc.append(currentLine);
    currentLine = "";

    // The padding is stored before writeSimpleType runs, because that method reads the padding
    // from the context.
    ctx.putPadding(uri, padding);

    String type = null;
    if (ct == null) {
      type = "xsd:string";
      currentLine = Strings.cat("\" type=\"", type);
      if (!isOptional)
        currentLine = Strings.cat(currentLine, "\" use=\"required\"/>");
        else
          currentLine = Strings.cat(currentLine, "\"/>");
        xmlsrc.append(currentLine);
    } else {
      if (isProxy) {
        SimpleType simpleType = (SimpleType) ct;
        // A proxy with no namespace is referenced through a prefix created for the null namespace,
        // and that prefix is recorded in the target namespace's prefix set. Only the part after
        // any colon is kept, so with prefix p a type named x:zip becomes p:zip.
        if (simpleType.getQName() != null
        	&& simpleType.getQName().getNamespace() == null) {
            String prefix = ctx.createNamespacePrefix(NULLNS_NAME);
                HashSet prefixSet = ctx.getTNSPrefixes(uri);
                prefixSet.add(NULLNS_NAME);
                String tmpType = simpleType.getName();
                int idx = tmpType.indexOf(':');
                tmpType = (idx != -1) ? tmpType.substring(idx + 1) : tmpType;
                type = prefix + ":" + tmpType;
                SimpleTypeSrcBuilder.writeUnqualifiedGlobleProxy(simpleType,
                    ctx);
        } else
          type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);

          currentLine = Strings.cat("\" type=\"", type);
        if (!isOptional)
          currentLine = Strings.cat(currentLine, "\" use=\"required\"/>");
          else
            currentLine = Strings.cat(currentLine, "\"/>");
          xmlsrc.append(currentLine);
      } else {
        // currentLine is empty here, so this piece closes the name quote and the opening tag,
        // adding use="required" when the attribute is not optional.
        if (!isOptional) {
          currentLine = Strings.cat(currentLine, "\" use=\"required\">");
        } else {
          currentLine = Strings.cat(currentLine, "\">");
        }
        type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);
        currentLine = Strings.cat(currentLine, type);
        xmlsrc.append(currentLine);
        // The padding is reread from the context and lowered by one for the closing tag. This
        // lowered value is what gets stored back at the end.
        padding = ctx.getPadding(uri);
        --padding;
        currentLine = Strings.cat(composePadding(padding), "</xsd:attribute>");
        xmlsrc.append(currentLine);
      }
    }
    ctx.putPadding(uri, padding);
    ctx.putXSDSrc(uri, xmlsrc);
  }

  /**
   * Appends an element declaration unless uri already declares an element with the same local
   * name, then records that name. When minOccurs is given, both bounds are written; otherwise
   * maxOccurs is written alone if present. form="qualified" is added only when writeForm is set
   * and a bound exists.
   */
  static void writeElementTag(String name, Name uri, XSDContext ctx,
                              ContentType ct, String minOccurs, String maxOccurs,
                              boolean writeForm, boolean isWrapped, boolean isNillable) {

    if (ctx.isDeclaredElement(uri, name.substring(name.indexOf(':') + 1)))
      return;

    initialize(uri, ctx);
    StringBuffer xmlsrc = ctx.getXSDSrc(uri);
    int padding = ctx.getPadding(uri);
    boolean isProxy = isProxy(ct);

    // strip off namespace prefix
    int idx = name.indexOf(':');
    // The duplicate check above and the name recorded at the end both use the stripped name.
    name = (idx != -1) ? name.substring(idx + 1) : name;

    String currentLine = Strings.cat("<xsd:element name=\"", name);
    currentLine = Strings.cat(composePadding(padding), currentLine);
    if (isNillable)
      currentLine = Strings.cat(currentLine, "\" nillable=\"true");

    // For example, minOccurs "0" and maxOccurs "unbounded" give " minOccurs="0"
    // maxOccurs="unbounded, and the closing fragment supplies the final quote.
    String part2 = "";
      if (minOccurs != null)
        part2 = Strings.cat("\" minOccurs=\"", minOccurs, "\" maxOccurs=\"", maxOccurs);
        else if (maxOccurs != null)
              part2 = Strings.cat("\" maxOccurs=\"", maxOccurs);

      if (writeForm && ((minOccurs != null) || (maxOccurs != null)))
        part2 = Strings.cat(part2, "\" form=\"qualified");

      String type = null;
        if (ct == null) {
          xmlsrc.append(currentLine);
            type = "xsd:string";
            currentLine = Strings.cat("\" type=\"", type, part2, "\"/>");
            xmlsrc.append(currentLine);
        } else {
            // A proxy with no namespace is referenced by its raw type name, and its global proxy
            // is written. Any other proxy goes through writeSimpleType.
            if (isProxy) {
                xmlsrc.append(currentLine);
                SimpleType simpleType = (SimpleType) ct;
                if (simpleType.getQName() != null) {
                    if (simpleType.getQName().getNamespace() == null) {
                  type = simpleType.getName();
                          SimpleTypeSrcBuilder.writeUnqualifiedGlobleProxy(simpleType, ctx);
                    } else {
                        type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);
                    }
                } else {
                    type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);
                }
          currentLine = Strings.cat("\" type=\"", type, part2, "\"/>");
          xmlsrc.append(currentLine);
            } else {
                // Non-proxy content closes the opening tag and raises the padding one level. The
                // padding is saved first so that the inline type is indented inside the element.
                currentLine = Strings.cat(currentLine, part2, "\">");
                padding++;
                ctx.putPadding(uri, padding);
                type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);
            // A null type, which comes from non-simple content, appends nothing for this element,
            // yet the name is still recorded as declared at the end.
            if (type != null) {
            currentLine = Strings.cat(currentLine, type);
            xmlsrc.append(currentLine);
            padding--;
                currentLine = Strings.cat(composePadding(padding), "</xsd:element>");
                xmlsrc.append(currentLine);
            }
      }
    }

    ctx.putPadding(uri, padding);
    ctx.putXSDSrc(uri, xmlsrc);
    ctx.addDeclaredElement(uri, name);
  }

  /**
   * Appends a named simpleType for non-proxy content, skipping names already declared as types in
   * uri. Null or proxy content appends nothing to the buffer. The name is inserted before the
   * first '>', so "<xsd:simpleType>…" with name "ns:p" becomes <xsd:simpleType name="p">….
   */
  static void writeSimpleTypeTag(String name, Name uri, XSDContext ctx,
      ContentType ct, boolean isWrapped) {
    // If the name has no colon, indexOf returns -1 and substring(0) keeps the whole name; the same
    // stripped form is recorded below.
    if (ctx.isDeclaredType(uri, name.substring(name.indexOf(':') + 1)))
      return;

    initialize(uri, ctx);
    StringBuffer xmlsrc = ctx.getXSDSrc(uri);
    int padding = ctx.getPadding(uri);
    boolean isProxy = isProxy(ct);

    String part2 = "";

    String type = null;
    if (ct != null) {
      if (isProxy) {
        type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);
      } else {
        ctx.putPadding(uri, padding);
        type = StringSrcBuilder.writeSimpleType(uri, ctx, ct);

        if (type != null) {
          int idx = type.indexOf('>');
          int colon = name.indexOf(':'); // chop off prefix
          name = (colon != -1) ? name.substring(colon + 1) : name;

          part2 = Strings.cat(" name=\"", name, "\"");
          StringBuffer sb = new StringBuffer(type);
          sb.insert(idx, part2);
          type = sb.toString();
          xmlsrc.append(type);
          ctx.addDeclaredType(uri, name);
        }
      }
    }

    ctx.putPadding(uri, padding);
    ctx.putXSDSrc(uri, xmlsrc);
  }

  /**
   * Runs the name insertion used by writeSimpleTypeTag on a sample string and prints it, placing
   * name="p_2" inside the opening simpleType tag.
   */
  public static void main(String args[]) {
    String type = "<xsd:simpleType> /n  <xsd:restriction base=\"xsd:double\">\t/n "
        + "<xsd:minInclusive value=\"5.0\"/>" + " </xsd:restriction>\t\t</xsd:simpleType>";
    int idx = type.indexOf('>');
    if (type != null) {
      String part2 = Strings.cat(" name=\"", "p_2", "\"");
      StringBuffer sb = new StringBuffer(type);
      sb.insert(idx, part2);
      System.out.println(sb.toString());
    }
  }

}
