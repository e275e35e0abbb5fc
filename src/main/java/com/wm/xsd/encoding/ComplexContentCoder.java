/*
 * Writes an xsd:complexContent wrapper with mixed="true" only for mixed content; non-mixed content
 * produces no tags at all.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSComplexContent;

public class ComplexContentCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    
    ITags tags = getTags( context );
    XSComplexContent cType = (XSComplexContent)component;
    boolean isMixed = cType.isMixed();
    StringBuffer buf = new StringBuffer();
    // Both methods test isMixed the same way, so an open tag is emitted exactly when its close is;
    // changing one test alone would leave the output unbalanced.
    if (isMixed) {
        synchronized (buf) {
          buf.append( '<' );
          buf.append( "xsd:complexContent");
          buf.append( composeAttribute( "mixed", "true" ) );
          buf.append( '>' );
        }
        
      tags.add( buf.toString() );
    }
    return tags;
  }
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = getTags( context );
    XSComplexContent cType = (XSComplexContent)component;
    boolean isMixed = cType.isMixed();
    if (isMixed) {
      tags.add(composeEndTag("xsd:complexContent"));
    }
    return tags;
  }  
}
