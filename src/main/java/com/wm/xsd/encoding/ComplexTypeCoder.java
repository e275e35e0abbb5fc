/*
 * Renders a complex type as an xsd:complexType start tag plus the wrappers its content needs; the
 * end method closes them in reverse order, deciding from the same component. Complex content gets
 * complexContent and restriction wrappers only for SOAP array types, while simple content always
 * gets simpleContent with an extension or a restriction.
 */
package com.wm.xsd.encoding;

import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSAttribute;
import com.wm.xsd.component.XSComplexContent;
import com.wm.xsd.component.XSComplexType;
import com.wm.xsd.component.XSContentType;
import com.wm.xsd.component.XSSimpleContent;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.util.SimpleTypeHelper;

public class ComplexTypeCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    
    ITags tags = getTags( context );
    XSComplexType cType = (XSComplexType)component;
    XSContentType content = cType.getContentType();
    QName baseTypeName=cType.getBaseTypeName();
    boolean hasComplexContent = content.isComplexContent();
    StringBuffer buf = new StringBuffer();
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:complexType" );
      QName typeQName = cType.getQName();
      // Anonymous types have no QName and get no name attribute.
      if( typeQName != null ) {
        buf.append( composeAttribute( "name", typeQName.getNCName() ) );
      }
      if (hasComplexContent){
      XSComplexContent complexCont=(XSComplexContent)content;
      if (complexCont.isMixed()) {
        buf.append( composeAttribute( "mixed", "true" ) );
      }
      }
      buf.append( '>' );
    }
    tags.add( buf.toString() );
    // A SOAP array restricts its own base type name, composed through the context.
    if (hasComplexContent && cType.isSoapArrayType()) {
      tags.add("<xsd:complexContent>");
      String rst = Strings.cat("<xsd:restriction",composeAttribute("base",composeQName( baseTypeName, context )),">");
      tags.add(rst);
    }
    if(!hasComplexContent){
     tags.add("<xsd:simpleContent>");
     XSSimpleContent simpleCont=(XSSimpleContent)content;
     XSAttribute[] attrs=simpleCont.getAttributeDeclarations();
     XSSimpleType xstype=simpleCont.getSimpleType();
     xstype.getQName();
     
     // Without a base name, the base is derived from the datatype underlying the simple content's
     // simple type.
     if (baseTypeName==null)
     baseTypeName=SimpleTypeHelper.getBaseTypeQName(xstype.getSimpleType());
     
     String baseName = composeQName( baseTypeName, context );
     
     // Any attribute declaration opens an extension, since a restriction cannot add attributes;
     // with none, a restriction is opened. For example, one attribute on a string base gives
     // xsd:extension with that base.
     if (attrs.length>0) {
       String ext = Strings.cat("<xsd:extension",composeAttribute( "base", baseName ),">");
       tags.add(ext);
     } else  {
       String rst = Strings.cat("<xsd:restriction",composeAttribute( "base", baseName ),">");
       tags.add(rst);
     }
    }
    return tags;
  }
  
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = getTags( context );
    XSComplexType cType = (XSComplexType)component;
    XSContentType content = cType.getContentType();
    if (!content.isComplexContent()) {
     // The same attribute count picks the closing tag, so it matches the one opened in the start
     // method.
     if (content.getAttributeDeclarations().length>0)
      tags.add(composeEndTag("xsd:extension"));
     else 
      tags.add(composeEndTag("xsd:restriction"));
     tags.add(composeEndTag("xsd:simpleContent"));
    }
    else   if (cType.isSoapArrayType())  {
      tags.add(composeEndTag("xsd:restriction"));
      tags.add("</xsd:complexContent>");
    }
    tags.add(composeEndTag("xsd:complexType"));
    return tags;
  }  
}
