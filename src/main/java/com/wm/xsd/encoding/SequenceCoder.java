/*
 * Writes the xsd:sequence start and end tags for a sequence, reading the enclosing complex content
 * from the context's previous component to decide whether the tags appear at all.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSComplexContent;
import com.wm.xsd.component.XSParticle;
import com.wm.xsd.component.XSSequence;

public class SequenceCoder extends BaseComponentCoder implements IComponentCoder
{
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);
    
    XSSequence xs = (XSSequence)component; 

    // The previous component must be an XSComplexContent; any other type makes this cast throw
    // ClassCastException.
    XSComplexContent preComp = (XSComplexContent)context.previousComponent(); 

    XSParticle[] par = xs.getParticles();

    // an empty sequence is skipped when the content declares attributes
    if( (par != null && par.length != 0) || 
        ( preComp.getAttributeDeclarations().length <= 0))
    {
      StringBuffer buf = new StringBuffer();

      synchronized ( buf )
      {
        buf.append('<');
        buf.append("xsd:sequence");
        buf.append('>');
      }
           
      tags.add(buf.toString());
    }
    return tags;
  }

  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);
    
    XSComplexContent preComp = (XSComplexContent)context.previousComponent(); 
    XSSequence xs = (XSSequence)component; 

    XSParticle[] par = xs.getParticles();
        
    // Same test as createStartTags, so an end tag is written only when a start tag was; for
    // example, zero particles with two attribute declarations yields neither tag.
    if( (par != null && par.length != 0) || 
        ( preComp.getAttributeDeclarations().length <= 0))
    {        
      tags.add(composeEndTag("xsd:sequence"));
    }  
    
    return tags;
  }
}
