package com.wm.lang.schema.conv;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.Flat;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.Util;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.WmTag;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Enumeration;

/**
 * The base class of Builder.
 */
abstract class BuilderImpl 
  implements Builder
{

  /////////////////////////////////////////////////////////////////////////////
  // Constants
  /////////////////////////////////////////////////////////////////////////////

  private static final boolean debug = false;

  protected static final String STAR_BODY = "*body";

  protected static final String DOCTYPE_PREFIX = "docType_";

  private static final QName QNAME_OF_URSIMPLETYPE = QName.create("http://www.w3.org/1999/XMLSchema", "urSimpleType");

  /////////////////////////////////////////////////////////////////////////////
  // Public Methods
  /////////////////////////////////////////////////////////////////////////////

  public void setUsingBuilder(Builder builder) {
  };

  /////////////////////////////////////////////////////////////////////////////
  // Protected Methods
  //   - do not need to be overridden
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Creates a closed NSRecord with the given name, carrying the XML namespace
   * and the schema type name of the given WmTag.
   *
   * @param  ns   the namespace of the new record.
   * @param  tag  the WmTag from which those properties derive.
   * @param  name the name of the new record.
   */
  protected NSRecord createRecord(Namespace      ns, 
                                  WmTag          tag, 
                                  String         name) {

    NSRecord nsr = new NSRecord(ns);
    nsr.setName(name);

    // Set XML namespace first
    QName    qname  = tag.getQName();
    // getQName needs an owner for a top-level tag that has no explicit xmlns.
    Name     xmlns  = qname.getNamespaceName();
    Util.setXmlNamespace(nsr, xmlns);
    
    // Closed
    nsr.setClosed(true);

    // schema type name
    Util.setSchemaTypeName(nsr, getTypeQName(tag));
    
    // done.
    return nsr;
  }

  /**
   * Creates a string NSField with the given name, carrying the XML namespace
   * of the given WmTag.
   *
   * @param  ns   the namespace of the new field.
   * @param  tag  the WmTag from which those properties derive.
   * @param  name the name of the new field.
   */
  protected NSField createField (Namespace      ns, 
                                 WmTag          tag, 
                                 String         name) {

    // Always a scalar string field; applyFlatModel may later make it optional or one-dimensional.
    NSField  nsf    = new NSField(ns, name, NSField.FIELD_STRING, NSField.DIM_SCALAR);

    // Set XML namespace first
    QName    qname  = tag.getQName();
    Name     xmlns  = qname.getNamespaceName();

    Util.setXmlNamespace(nsf, xmlns);

    // done.
    return nsf;
  }

  // Returns the schema type name of the given tag's content type, or null.
  private QName getTypeQName(WmTag tag) {
    ContentType ct = tag.getType();
    // For SOAP arrays, the type name is that of the first element's complex type.
    if (tag.useSoapArray()) {
      // Assumes a complex type whose first element also has a complex type. Any failure on the
      // way, including an empty element list, is caught and leaves typeQ null.
      QName typeQ = null;
      try {
        ComplexType ctype = (ComplexType)ct;
        Enumeration elements = ctype.elements();
        WmElement element = (WmElement)elements.nextElement();
        ComplexType ctype2 = (ComplexType)element.getType();
        typeQ = ctype2.getQName();
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      // When this lookup fails, the message below is printed and the ordinary content-type lookup
      // runs instead.
      if (typeQ != null)
        return typeQ;
      else {
        System.out.println("########################");
        System.out.println("########################");
        System.out.println("getTypeQName : useSoapArray");
        System.out.println("COULD NOT GET ENCODING TYPE NAME");
        System.out.println("########################");
        System.out.println("########################");
      }
    }
    // A null content type gives no type name.
    if (ct != null && ct.getType() == ContentType.SIMPLETYPE_TYPE) {
      SimpleType st = (SimpleType)ct;
      return st.getQName();
    } else if (ct != null && ct.getType() == ContentType.COMPLEXTYPE_TYPE) {
      // Complex types are read through TypeDef to get their QName.
      TypeDef st = (TypeDef)ct;
      return st.getQName();
    }
    return null;
  }



  // Every schema type is mapped to a string field.
  public static int xsdTypeToFieldType(QName schemaTypeName) {
    return NSField.FIELD_STRING;
  }

  /**
   * Creates an NSRecordRef with the given name and target, carrying the XML
   * namespace of the given WmTag.
   *
   * @param  ns     the namespace of the new reference.
   * @param  tag    the WmTag from which those properties derive.
   * @param  name   the name of the new reference.
   * @param  target the referenced record.
   */
  protected NSRecordRef createRecordRef(Namespace      ns, 
                                 WmTag          tag, 
                                 String         name,
                                 NSRecord       target) {

    NSRecordRef rec = new NSRecordRef(ns, name, target, NSField.DIM_SCALAR);

    // Set XML namespace first
    QName    qname  = tag.getQName();
    Name     xmlns  = qname.getNamespaceName();

    Util.setXmlNamespace(rec, xmlns);

    // done.
    return rec;
  }


  /**
   * Returns the name of an NSField or an NSRecord which represents a specified 
   * WmTag.
   *
   * @param  tag     a WmTag from which a name is interpreted.
   * @param  context a conversion context.
   *
   * @return a name assigned to the WmTag.
   */
  protected String computeName(WmTag tag, Context context) {
    // Example: an attribute with prefix "@", a namespace that resolves to "tns" and NCName "id"
    // gives "@tns:id". With no resolvable prefix it gives "@id".
    boolean isAttribute=tag.getTagType()==WmTag.TAGTYPE_ATTRIBUTE;
    QName name  = tag.getQName();

    StringBuffer  sb    = new StringBuffer();
    if (isAttribute) {
      sb.append(context.getAttributePrefix());
    }
    String   xmlns = name.getNamespace();
    if (xmlns != null) {

      String prefix  = context.resolveURIReferenceToPrefix(xmlns);
      if (prefix != null) {
        sb.append(prefix);
        // Records the prefix as used, so that it is reported later by getUsedPrefixURIPairs.
        context.addUsedPrefixURIPair(prefix, xmlns);

        sb.append(':');
      }
    }
    sb.append(context.useNCNameDecoder() ? NCName.decode(name.getNCName()) : name.getNCName());
    
    return sb.toString();
  }


  /**
   * Returns the name computed by computeName with every ':' replaced by '_'.
   *
   * @param  tag     a WmTag from which a name is interpreted.
   * @param  context a conversion context.
   *
   * @return a name interpreted from the specified WmTag.
   * @see    #computeName(WmTag, Context)
   */
  protected String computeNamespaceName(WmTag tag, Context context) {
    String name = computeName(tag, context);
    // Example: "@tns:id" becomes "@tns_id".
    name = name.replace(':', '_');

    return name;
  }


  /**
   * Augments the given NSField object with properties related to the specified flat model.
   *
   * @param  nsf     object to be augmented.
   * @param  context a conversion context. If a field is to be created under a Flat, the flat
   *                 can be specifed by returning a valid one from getCurrentFlatModel().
   *
   * @see    #applyNillable(WmTag, NSField)
   */
  protected void applyFlatModel(NSField nsf, Context context) {
    Flat flatModel = context.getCurrentFlatModel();
    // Without a flat model the field stays required and scalar.
    if (flatModel == null) return;

    if (!flatModel.isRequired()) nsf.setOptional(true);

    if(debug)
      System.out.println("[BuilderImpl] applyFlatModel()");
    // A repeatable particle becomes a one-dimensional array field.
    if (flatModel.isRepeatable()) nsf.setDimensions(NSField.DIM_ARRAY);
  }


  /**
   * Augments the given NSField object with properties interpreted from a given
   * WmTag.
   *
   * @param  tag   an WmTag object from which properties are interpreted.
   *               Attributes are left alone; any other tag must be a WmElement.
   * @param  nsf   NSField object to be augmented.
   *
   * @see    #applyFlatModel(NSField, Context)
   */
  protected void applyNillable(WmTag tag, NSField nsf) {
    if (tag.getTagType() == WmTag.TAGTYPE_ATTRIBUTE)
      return;
    // Every non-attribute tag, including one of TAGTYPE_UNKNOWN, must be a WmElement or this cast
    // fails.
    WmElement element = (WmElement)tag;
    nsf.setNillable(element.isNullable());
  }


  /**
   * Returns a copy of the simple type of the given WmTag (for a complex type,
   * its simple type). If the tag has a fixed value, it is set as the only
   * enumeration facet of the copy. If no simple type can be found null is
   * returned.
   *
   * @param  tag     the WmTag whose simple type is copied
   * @param  context a conversion context
   *
   * @return Simple type instance associated with the given WmTag.
   */
  protected SimpleType createSimpleType(WmTag tag, Context context) {

    ContentType  type       = tag.getType();
    SimpleType   simpleType = null;

    if (type != null) {
      // Any content type that is not simple is treated as a complex type, and its simple content
      // is used, which may be null.
      if (type.getType() == ContentType.SIMPLETYPE_TYPE) {
        simpleType = (SimpleType)type;
      } else {
        ComplexType complexType = (ComplexType)type;
        simpleType = complexType.getSimpleType();
      }
    }

    if (simpleType != null) {
      // Every exception is swallowed. If cloning fails, the tag's own simple type is returned; if
      // setting the facets fails, the clone is returned as it stands.
      try {
        simpleType = SimpleTypeUtil.cloneSmartly(context.getNamespace(), simpleType, context.getSchemaDomain());
        String fixedValue = tag.getFixedValue();
        if (fixedValue != null) {
          // The fixed value becomes the only enumeration value, replacing any enumeration already
          // in the facets.
          String[] enumvar = { fixedValue };
          IData facets = simpleType.getFacets();
          IDataCursor ic = facets.getCursor();
          IDataUtil.put(ic, "enumeration", enumvar);
          ic.destroy();
          simpleType.setFacets(facets, context.getLocale());
        }
      } catch (Exception ex) {
      }
    }

    return simpleType;
  }
}
