/*
 * Renders an element declaration as an xsd:element start tag with name, nillable, form, type and
 * occurrence attributes. An element with a named type is written self-closing and flagged empty;
 * otherwise the tag stays open so an anonymous type can be nested, and the end method closes it.
 */
package com.wm.xsd.encoding;

import com.wm.util.QName;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSConstants;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSParticle;
import com.wm.xsd.component.XSTypeDefinition;

public class ElementCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    
    ITags tags = getTags( context );
    XSElement elem = (XSElement)component;
    Object preComp = context.previousComponent();
    boolean nillable = elem.isNillable();
    boolean isFormQualified = elem.isFormQualified();
    XSTypeDefinition type = elem.getTypeDefinition();
    // A missing type definition is treated like an anonymous one: no type attribute and an open
    // tag.
    QName typeQName = (type != null) ? type.getQName() : null;
    StringBuffer buf = new StringBuffer();
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:element" );
      QName elemQName = elem.getQName();
      // Only a local element that is not form-qualified is named through composeQName; global or
      // qualified elements get the bare local name.
      String elemName = (elem.getScope()!=XSConstants.SCOPE_SCHEMA) && !isFormQualified ? composeQName( elemQName, context ) : elemQName.getNCName();
      
       
       buf.append( composeAttribute( "name",elemName));
      
      if (nillable) {
        buf.append( composeAttribute( "nillable", "true" ) );
      }
      if (isFormQualified) {
        buf.append( composeAttribute( "form", "qualified" ) );
      }
      if( typeQName != null ) {
        String qNameString = composeQName( typeQName, context );
        buf.append( composeAttribute( "type", qNameString ) );
      }
      // Occurrence bounds come only from a previous component whose class is exactly
      // XSElementParticle.
      if (preComp.getClass() == XSElementParticle.class){
        String maxOccurStr="unbounded";
        int minOccurs=((XSElementParticle)preComp).getMinOccurs();
        int maxOccurs=((XSElementParticle)preComp).getMaxOccurs();
        // Bounds of 1 are left out as the default; for example min 0 and max 5 give minOccurs="0"
        // maxOccurs="5", while max UNBOUNDED writes unbounded.
        if (maxOccurs != XSParticle.UNBOUNDED) 
          maxOccurStr = String.valueOf(maxOccurs);
        if( minOccurs != 1 ) {
          buf.append( composeAttribute( "minOccurs", String.valueOf(minOccurs) ) );
        }
        if ( maxOccurs != 1 ) {
          buf.append( composeAttribute( "maxOccurs",maxOccurStr) );
        }
      }
      if (typeQName != null) {
        buf.append( "/>" );
      }
      else
        {
          buf.append( '>' );
        }
      }
    tags.add( buf.toString() );
    if (typeQName != null) {
      tags.setEmptyTag(true);
    }
    return tags;
  }
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = getTags( context );
    tags.add(composeEndTag("xsd:element"));
    return tags;
  }
}
