package com.wm.xsd.encoding;

import com.wm.util.QName;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSElementReference;
import com.wm.xsd.component.XSParticle;

/**
 * Component coder for element references; writes an empty xsd:element tag with a ref attribute.
 *
 */
public class ElementRefCoder extends BaseComponentCoder implements IComponentCoder
{
  /**
   * Composes the tags of the supplied XML Schema component type.
   * @param	component	the component to be composed
   * @param	context		the current composition context; the composer
   */
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    XSElementReference eRef = (XSElementReference) component;
    // The element particle that wraps this reference, if any; it supplies the occurrence bounds,
    // and a null previous component fails on the class check below.
    Object preComp = context.previousComponent();

    StringBuffer buf = new StringBuffer();

    synchronized ( buf )
    {
      buf.append('<');
      buf.append("xsd:element");

      QName refQName = eRef.getQName();
      buf.append(composeAttribute("ref",composeQName(refQName, context)));

      // Exact class match, so subclasses of XSElementParticle get no occurrence attributes.
      if (preComp.getClass() == XSElementParticle.class)
      {
        String maxOccurStr = "unbounded";
        
        int minOccurs = ((XSElementParticle)preComp).getMinOccurs();
        int maxOccurs = ((XSElementParticle)preComp).getMaxOccurs();
            
        // -1 stands for an unbounded maximum
        if(maxOccurs != XSParticle.UNBOUNDED)
          maxOccurStr = String.valueOf(maxOccurs);
        
        // A bound equal to the schema default of 1 is left out, so a particle with 1..1 yields a
        // bare ref tag.
        if (minOccurs != 1)
          buf.append(composeAttribute("minOccurs", String.valueOf(minOccurs)));
        if (maxOccurs != 1)
          buf.append(composeAttribute("maxOccurs", maxOccurStr));
      }

      // terminate the element tag
      buf.append("/>");

    } // synchronized

    // append the tag to the result set
    tags.add(buf.toString());

    // The tag is self-closed, which is why createEndTags returns null.
    tags.setEmptyTag(true);

    return tags;
  }

  /**
   * Composes the tags of the supplied XML Schema component type.
   * @param	component	the component to be composed
   * @param	context		the current composition context; the composer
   */
  public ITags createEndTags(Object component, IContext context)
  {
    // no tags available for this component type
    return null;
  }
}
