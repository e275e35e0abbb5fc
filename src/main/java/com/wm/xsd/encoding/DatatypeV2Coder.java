/*
 * Renders a version-2 datatype as an xsd:simpleType start tag followed by an xsd:restriction
 * naming its base, and closes both in the end method. As in DatatypeCoder, an exact XSSimpleType
 * before it supplies the name and may mark the type as simple content, in which case neither
 * method writes anything.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.util.SimpleTypeHelper;

public class DatatypeV2Coder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    
    ITags tags = getTags( context );
    Datatype dType = (Datatype)component;
    Datatype baseType = dType.getBase();
    boolean isFromSimpleContent = false;
    Object preComp = context.previousComponent(); //simpleType
    QName typeQName = dType.getQName();
    if (preComp.getClass() == XSSimpleType.class) {
      XSSimpleType xss = (XSSimpleType)preComp;
      typeQName = xss.getQName(); 
      isFromSimpleContent = xss.isFromSimpleContent();
    }
    else if (preComp.getClass() == WmUnion.class) 
      typeQName = null;//the type name has been rendered in union, don't do it again
    if (!isFromSimpleContent){
       
      // The base comes from the datatype's own base when it has one; if there is no base, or the
      // base has no QName, SimpleTypeHelper derives it from the datatype instead. A base that is
      // still null yields a restriction with no base attribute.
      QName baseTypeQName = (baseType != null) ? baseType.getQName() 
                   : SimpleTypeHelper.getBaseTypeQName( dType );  
      if (baseTypeQName == null){
        baseTypeQName = SimpleTypeHelper.getBaseTypeQName(dType);
      }
      
      String baseName = (baseTypeQName != null) ? composeQName( baseTypeQName, context ) : null;
      
      StringBuffer buf = new StringBuffer();
      synchronized (buf) {
        buf.append( '<' );
        buf.append( "xsd:simpleType" );
        // The name is left out for anonymous types and for members of a union, whose name was
        // cleared above.
        if( typeQName != null ) {
          buf.append( composeAttribute( "name", typeQName.getNCName() ) );
        }
        buf.append( '>' );
      }
      tags.add( buf.toString() );
      
      String rst;
      if (baseName != null) {
        rst = Strings.cat("<xsd:restriction",composeAttribute("base",baseName),">");
      } else {
        rst = Strings.cat("<xsd:restriction",">");
      }
        tags.add(rst);
    }
   return tags;
  }
  
  public ITags createEndTags (Object component, IContext context){
    ITags tags = this.getTags( context );
    boolean isFromSimpleContent = false;
    Object preComp = context.previousComponent(); //simpleType
    if (preComp.getClass() == XSSimpleType.class) {
      XSSimpleType xss = (XSSimpleType)preComp;
      isFromSimpleContent = xss.isFromSimpleContent();
    }
    if (!isFromSimpleContent){
      tags.add(composeEndTag("xsd:restriction"));
      tags.add(composeEndTag("xsd:simpleType"));
    }
    return tags;
  }
}
