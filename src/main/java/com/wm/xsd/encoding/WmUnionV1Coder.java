/*
 * Writes a union datatype as an xsd:simpleType holding an xsd:union tag without attributes, naming
 * the simpleType only when the context's previous component is exactly an XSSimpleType. No member
 * types or base are written, and createEndTags closes union then simpleType with no test.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatype.WmUnion;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;

public class WmUnionV1Coder extends BaseComponentCoder implements IComponentCoder
{
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    WmUnion unionType = (WmUnion)component;
    Object preComp = context.previousComponent(); 
    QName typeQName = null;
    
    if (preComp.getClass() == XSSimpleType.class)
    {
      XSSimpleType xss = (XSSimpleType)preComp; 
      typeQName = xss.getQName();
    }
       
    StringBuffer buf = new StringBuffer();

    synchronized ( buf )
    {
      buf.append('<');
      buf.append("xsd:simpleType");
      
      if (typeQName != null)
      {  
        buf.append(composeAttribute("name", typeQName.getNCName()));
      }
      buf.append('>');
    } // synchronized
     
    tags.add(buf.toString());
    
    // The union tag never carries attributes, so start and end tags pair without any condition.
    String rst = Strings.cat("<xsd:union", ">");
    tags.add(rst);
        
    return tags;
  }

  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);    
    
    // Order mirrors the start tags: the inner union closes before the simpleType.
    tags.add(composeEndTag("xsd:union"));    
    tags.add(composeEndTag("xsd:simpleType"));
        
    return tags;    
  }
}
