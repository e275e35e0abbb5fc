package com.wm.xsd.encoding;

import com.wm.util.Name;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSSchema;

public class SchemaCoder extends BaseComponentCoder implements IComponentCoder  
{
  
  public ITags createStartTags(Object component, IContext context)
  {
    // get the tags holder
    ITags tags = getTags(context);
    
    XSSchema schema = (XSSchema)component; 
   
    String tns = schema.getTargetNamespace();
    XSImport[] imports = schema.imports();
    
    StringBuffer buf = new StringBuffer();    
    
    synchronized ( buf )
    {   
      Name ns; 
    
      // write the start of tag
      buf.append('<');
      buf.append("xsd:schema");
      
      // write the namespace declaration
      buf.append(composeNSDeclaration(XML_SCHEMA_NAMESPACE, context));
      
      if(tns != null)
      {
        // write the target namespace attribute and namespace prefix
        buf.append(composeAttribute("targetNamespace", tns));
        // Declares a prefix for the target namespace so names composed later can be qualified with
        // it.
        buf.append(composeNSDeclaration(Name.create(tns), context));
      }
      // generate a xmlns:ns decl for all the namespaces bound 
      // to the all imports
      ns = null;
      // Every imported namespace needs a declaration on the root element before components that
      // refer to it are written; imports without a namespace are skipped.
      for (int i=0; i<imports.length; i++)
      {
        ns = imports[i].getNamespace();
        
        if(ns != null)
        {
          buf.append(composeNSDeclaration(ns, context));
          
          //special case for SOAP_ENC_NAME  
          if (ns == SOAP_ENC_NAME)
            buf.append(composeNSDeclaration(WSDL_11_NAME, context));
        }  
      }  
       
      buf.append('>');
    } // synchronized         
     
    tags.add(buf.toString());

    return tags;
  }
  
  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    tags.add(composeEndTag("xsd:schema"));

    return tags;

  }  
}
