/*
 * Renders a datatype as an xsd:simpleType start tag followed by an xsd:restriction, and closes
 * both in the end method. Both methods read the previous component from the context: an exact
 * XSSimpleType supplies the type name and says whether the type belongs to simple content, in
 * which case neither method writes anything, since ComplexTypeCoder already wrote the
 * simpleContent wrapper.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatype.Datatype;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.util.BuiltInSimpleTypes;
import com.wm.xsd.util.SimpleTypeHelper;

public class DatatypeCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    
    ITags tags = getTags( context );
    Datatype dType = (Datatype)component;
    boolean isFromSimpleContent = false;
    Object preComp = context.previousComponent(); //simpleType
    QName typeQName = dType.getQName();
    if (preComp.getClass() == XSSimpleType.class) {
      XSSimpleType xss = (XSSimpleType)preComp;
      typeQName = xss.getQName(); 
      isFromSimpleContent = xss.isFromSimpleContent();
    }
    // Only a previous component that is itself a Datatype counts as the parent used to find a
    // base.
    Datatype parent = (preComp instanceof Datatype) ? 
         (Datatype)preComp : null;
  
    if (!isFromSimpleContent){
        StringBuffer buf = new StringBuffer();
        synchronized (buf) {
          buf.append( '<' );
          buf.append( "xsd:simpleType" );
          if( typeQName != null ) {
            buf.append( composeAttribute( "name", typeQName.getNCName() ) );
          }
          buf.append( '>' );
        }
        tags.add( buf.toString() );
       
        String baseName = null;
        QName baseTypeQName = null;
        // A base is looked up only for an anonymous type with a Datatype parent; a named type or
        // one without a parent gets a restriction with no base attribute.
        if( typeQName == null && parent != null) {
          baseTypeQName = SimpleTypeHelper.getBaseTypeQName( parent, dType );
        }
        // Built-in base names are mapped through SimpleTypeHelper before being composed with a
        // prefix.
        if (baseTypeQName != null && BuiltInSimpleTypes.isBuiltIn( baseTypeQName )) {
          baseTypeQName = SimpleTypeHelper.map( baseTypeQName );
        }
        baseName = (baseTypeQName != null) ? composeQName( baseTypeQName, context ) : null;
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
    // Uses the same simple-content test as the start method so opening and closing tags stay
    // paired.
    if (!isFromSimpleContent){
      tags.add(composeEndTag("xsd:restriction"));
      tags.add(composeEndTag("xsd:simpleType"));
    }
    return tags;
  }
}
