/*
 * Writes a datatypev2 union as an xsd:simpleType that contains either an xsd:union listing named
 * member types or, when the union has a base datatype, an xsd:restriction. The simpleType gets a
 * name only from a previous component of exact class XSSimpleType. createEndTags repeats the base
 * and member-type null tests so that each opened inner tag is closed before xsd:simpleType.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSSimpleType;

public class WmUnionV2Coder extends BaseComponentCoder implements IComponentCoder
{
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    WmUnion unionType = (WmUnion)component;
    Datatype basetype = unionType.getBase();
    Object preComp = context.previousComponent(); 
    QName typeQName = null;
    
    if (preComp.getClass() == XSSimpleType.class)
    {
      XSSimpleType xss = (XSSimpleType)preComp; 
      typeQName = xss.getQName();
    }
    
    Datatype[] memberTypes = unionType.getMemberTypes();
       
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
    
    // A fresh buffer is needed because the simpleType tag text has already been added; reusing the
    // old one would repeat it in the union tag.
    buf = new StringBuffer();
    
    if (basetype == null)
    { 
      // If memberTypes is null, no union tag is written, and createEndTags closes none.
      if(memberTypes != null)
      {
        // This flag decides whether the next qualifying member opens the memberTypes attribute or
        // is separated from the previous one by a space.
        boolean hasAppendMtype = false;
        
        synchronized ( buf )
        {
          buf.append("<xsd:union");
          buf.append(' ');
          
          // only named type references are listed in memberTypes
          for(int i=0; i< memberTypes.length; i++)
          {
            // Member types that are not DatatypeRef, and refs without a QName, are skipped; for
            // example, members [ref a, inline type, ref b] give memberTypes="p:a p:b", with the
            // prefix coming from composeQName.
            if(memberTypes[i] instanceof DatatypeRef)
            {
              QName qname = memberTypes[i].getQName();
              if(qname != null)
              {
                if(!hasAppendMtype)
                {
                  buf.append("memberTypes");
                  buf.append("=\"");
                  hasAppendMtype = true;
                }
                else
                {
                  buf.append(' ');
                }
                buf.append(composeQName(qname, context));
              }  
            }    
          } 
          // Closes the attribute quote only if one was opened; with no qualifying members the tag
          // is written as "<xsd:union >".
          if(hasAppendMtype)
            buf.append("\"");
            
          buf.append(">");
        }
        tags.add(buf.toString());
      }  
    }
    else 
    {
      // With a base datatype the union is written as a restriction, and member types are not
      // listed.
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
    
    WmUnion unionType = (WmUnion)component;
    Datatype basetype = unionType.getBase();
    
    // Same base-type and member-type tests as the start tags, so the closing tag matches the opening one.
    if (basetype == null)
    {
      if (unionType.getMemberTypes() != null)
        tags.add(composeEndTag("xsd:union"));
    }
    else
      tags.add(composeEndTag("xsd:restriction"));
        
    tags.add(composeEndTag("xsd:simpleType"));
        
    return tags;    
  }
}
