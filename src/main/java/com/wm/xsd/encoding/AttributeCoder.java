/*
 * Renders an attribute declaration as an xsd:attribute start tag with name, optional type and
 * optional use attributes. A declaration with a named type is written self-closing and flagged
 * empty; one without a type name is left open so its anonymous type can be nested inside, to be
 * closed by the end method.
 */
package com.wm.xsd.encoding;

import com.wm.util.QName;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSAttribute;
import com.wm.xsd.component.XSConstants;

public class AttributeCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    ITags tags = getTags( context );
    XSAttribute attr = (XSAttribute)component;
    QName attrQName = attr.getQName();
    // The type definition is dereferenced unconditionally, so every attribute passed in must have
    // one, even when it is anonymous.
    QName typeQName  = attr.getTypeDefinition().getQName();
    boolean required = attr.getRequired();
    StringBuffer buf = new StringBuffer();
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:attribute" );
      // Schema-scoped attributes get the bare local name; others go through composeQName, which
      // uses the prefixes known to the context.
      String attrName = (attr.getScope()==XSConstants.SCOPE_SCHEMA) ? attrQName.getNCName() :
      composeQName( attrQName, context );
      buf.append( composeAttribute( "name", attrName ) );
      if( typeQName != null ) {
        String qNameString = composeQName( typeQName, context );
        buf.append( composeAttribute( "type", qNameString ) );
      }
      if (required) {
        buf.append( composeAttribute( "use", "required" ) );
      }
      if (typeQName != null) {
        buf.append( "/>" );
      }
      else {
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
    tags.add(composeEndTag("xsd:attribute"));
    return tags;
  }  
}
