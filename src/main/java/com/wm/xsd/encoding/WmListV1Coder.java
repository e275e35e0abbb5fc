/*
 * Writes a list datatype as an xsd:simpleType wrapping either an xsd:list or, when the list has a
 * base datatype, an xsd:restriction. The start method names the simpleType from the previous
 * component in the context, and the end method repeats the base-type test so that the inner
 * element closes with the tag that opened it, followed by xsd:simpleType.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.WmList;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.util.BuiltInSimpleTypes;

public class WmListV1Coder extends BaseComponentCoder implements IComponentCoder
{
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    WmList listType = (WmList)component;
    Datatype basetype = listType.getBase();
    Object preComp = context.previousComponent(); 
    QName typeQName = null;
    
    // Exact class match: a name attribute is written only when the previous component is an
    // XSSimpleType itself, not a subclass; otherwise the simpleType stays anonymous.
    if (preComp.getClass() == XSSimpleType.class)
    {
      XSSimpleType xss = (XSSimpleType)preComp; 
      typeQName = xss.getQName();
    }
      
    QName itemTypeQName = listType.getItemTypeName();
    
    // Built-in item type names are passed through BuiltInSimpleTypes.map before composing, so the
    // itemType attribute uses the mapped name.
    if (itemTypeQName != null && BuiltInSimpleTypes.isBuiltIn(itemTypeQName))
      itemTypeQName = BuiltInSimpleTypes.map(itemTypeQName);
      
    String itemTypeName = itemTypeQName != null ?
                          composeQName(itemTypeQName, context) : null;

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
    
    // With no base, emit xsd:list, adding itemType only when an item type name exists.
    if (basetype == null)
    {  
      if(itemTypeName != null)
      {  
        String rst = Strings.cat("<xsd:list",
                                composeAttribute("itemType", itemTypeName),
                                ">");
        tags.add(rst);
      }
      else 
      {
        String rst = Strings.cat("<xsd:list", ">");
        tags.add(rst);
      }  
    }
    else 
    {
      QName baseTypeQName = basetype.getQName();
      String baseName = baseTypeQName != null ?
                        composeQName(baseTypeQName, context) : null;
      String rst;
      if(baseName != null)
        rst = Strings.cat("<xsd:restriction",
                          composeAttribute("base", baseName),
                          ">");
      else
          rst = Strings.cat("<xsd:restriction", ">");

      tags.add(rst);
    
    }

    return tags;
  }

  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);    
    
    WmList listType = (WmList)component;
    Datatype basetype = listType.getBase();
    
    // Closes in reverse of the opening order: list or restriction first, then simpleType.
    if (basetype == null)
      tags.add(composeEndTag("xsd:list"));    
    else
      tags.add(composeEndTag("xsd:restriction"));
 
    tags.add(composeEndTag("xsd:simpleType"));
        
    return tags;    
  }
}
