/*
 * Renders an attribute wildcard as a self-closing xsd:anyAttribute tag with processContents fixed
 * to lax and flags the tags as empty; the end method supplies the matching xsd:anyAttribute close
 * when asked.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSAnyAttribute;

public class AnyAttributeCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    ITags tags = this.getTags( context );
    XSAnyAttribute any = (XSAnyAttribute)component;
    StringBuffer buf = new StringBuffer();
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:anyAttribute" );
      // The value is the literal lax; nothing is read from the component to choose it.
      buf.append( composeAttribute( "processContents", "lax" ) );
      buf.append( "/>" );
    }
    tags.add( buf.toString() );
    tags.setEmptyTag(true);
    return tags;
  }
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = this.getTags( context );
    tags.add(composeEndTag("xsd:anyAttribute"));
    return tags;
  }
}
