/*
 * Writes a list datatype of the datatypev2 model as an xsd:simpleType containing xsd:list, or
 * xsd:restriction when a base datatype is set. The previous component in the context, if it is
 * exactly an XSSimpleType, supplies the name attribute, and createEndTags re-reads the base to
 * close the matching inner tag before xsd:simpleType.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.WmList;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;

public class WmListV2Coder extends BaseComponentCoder implements IComponentCoder
{
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    WmList listType = (WmList)component;
    Datatype basetype = listType.getBase();
    Object preComp = context.previousComponent(); 
    QName typeQName = null;
    
    // getClass equality means subclasses of XSSimpleType do not supply a name.
    if (preComp.getClass() == XSSimpleType.class)
    {
      XSSimpleType xss = (XSSimpleType)preComp; 
      typeQName = xss.getQName();
    }
      
    QName itemTypeQName = listType.getItemTypeName();
    
    // The item type name is composed as is, with no built-in type mapping; null leaves itemType
    // out of the list tag.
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
      // With a base datatype the list is written as a restriction; a base without a QName gives a
      // restriction tag with no base attribute.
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
    
    // Must match the branch taken in createStartTags, since both decide on getBase() being null.
    if (basetype == null)
      tags.add(composeEndTag("xsd:list"));    
    else
      tags.add(composeEndTag("xsd:restriction"));
 
    tags.add(composeEndTag("xsd:simpleType"));
        
    return tags;    
  }
}
