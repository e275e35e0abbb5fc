/*
 * Writes an XML Schema import declaration as a self-closing xsd:import tag, with namespace and
 * schemaLocation attributes written only when the XSImport supplies them; createEndTags supplies a
 * separate closing xsd:import tag.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSImport;

public class ImportCoder extends BaseComponentCoder implements IComponentCoder  
{
  public ITags createStartTags(Object component, IContext context)
  {
    // get the tags holder
    ITags tags = getTags(context);
    
    XSImport importc = (XSImport)component; 
   
    // Namespace stays null when the import has none, so the namespace attribute is left out rather
    // than written empty.
    String namespace = null;
    if(importc.getNamespace() != null)
      namespace = importc.getNamespace().toString();
    String schemaLocation = importc.getSchemaLocation();
    
    StringBuffer buf = new StringBuffer();    
    
    synchronized ( buf )
    {   
      buf.append('<');
      buf.append("xsd:import");
      
      if(namespace != null)
         buf.append(composeAttribute("namespace", namespace));
      if(schemaLocation != null)
         buf.append(composeAttribute("schemaLocation", schemaLocation));
       
      buf.append("/>");
    } // synchronized         
     
    tags.add(buf.toString());
         
    tags.setEmptyTag(true);

    return tags;
  }
  
  /**
   * Adds a closing xsd:import tag to the context's tag holder whatever the component holds.
   */
  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    tags.add(composeEndTag("xsd:import"));

    return tags;

  }  
}
