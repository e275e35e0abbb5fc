/*
 * Renders an element wildcard as a self-closing xsd:any tag with lax processing, adding occurrence
 * bounds when the component visited just before it in the context is an element particle. The end
 * method supplies the matching xsd:any close.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSAny;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSParticle;

public class AnyCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {
    ITags tags = this.getTags( context );
    XSAny any = (XSAny)component;
    Object preComp = context.previousComponent();
    StringBuffer buf = new StringBuffer();
    
    synchronized (buf) {
      buf.append( '<' );
      buf.append( "xsd:any" );
      buf.append( composeAttribute( "processContents", "lax" ) );
      // Only an object whose class is exactly XSElementParticle supplies bounds; subclasses and
      // any other previous component add none.
      if (preComp.getClass() == XSElementParticle.class){
        int minOccurs=((XSElementParticle)preComp).getMinOccurs();
        int maxOccurs=((XSElementParticle)preComp).getMaxOccurs();
        // Bounds equal to 1 are the schema default and are left out; for example min 0 and max
        // unbounded give minOccurs="0" maxOccurs="unbounded".
        if( minOccurs != 1 ) {
          buf.append( composeAttribute( "minOccurs", String.valueOf(minOccurs) ) );
        }
        // A max of -1 stands for unbounded, as in ElementCoder.
        if ( maxOccurs != 1) {
          buf.append( composeAttribute( "maxOccurs", maxOccurs == XSParticle.UNBOUNDED ? "unbounded" : String.valueOf(maxOccurs) ) );
        }
      }
      buf.append( "/>" );
    }
    tags.add( buf.toString() );
    tags.setEmptyTag(true);
    return tags;
  }
  
  public ITags createEndTags (Object component, IContext context) {
    ITags tags = this.getTags( context );
    tags.add(composeEndTag("xsd:any"));
    return tags;
  }
}
