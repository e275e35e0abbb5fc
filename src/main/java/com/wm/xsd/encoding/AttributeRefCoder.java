/*
 * Renders a reference to a declared attribute as a self-closing xsd:attribute tag carrying ref, an
 * optional use="required" and an optional wsdl:arrayType; the tags are always flagged empty.
 */
package com.wm.xsd.encoding;

import com.wm.util.QName;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSAttributeReference;

public class AttributeRefCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    ITags tags = getTags( context );
    XSAttributeReference attrRef = (XSAttributeReference)component;
    QName refQName = attrRef.getQName();
    boolean required = attrRef.getRequired();
    QName arrayTypeValue = attrRef.getArrayTypeValue();
    StringBuffer buf = new StringBuffer();
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:attribute" );
      // The referenced name and any array type are prefixed through the context, so their
      // namespaces must be resolvable there.
      String refName = composeQName( refQName, context );
      buf.append( composeAttribute( "ref", refName ) );
      if( required ) {
        buf.append( composeAttribute( "use", "required" ) );
      }
      if( arrayTypeValue != null ) {
        String arrayType = composeQName( arrayTypeValue, context );
        // The wsdl prefix is written literally rather than looked up in the context.
        buf.append( composeAttribute( "wsdl:arrayType", arrayType ) );
      }
      buf.append( "/>" );
    }
    tags.add( buf.toString() );
    tags.setEmptyTag( true );
    return tags;
  }
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = getTags( context );
    tags.add(composeEndTag("xsd:attribute"));
    return tags;
  }  
}
