package com.wm.lang.schema.xsd.cr;

import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
  An expression that generates top-level element declaration.
  */
public class ElementDeclExp extends com.wm.lang.schema.xsd.lc.ElementDeclExp {
    
  /**
   *
   *  Retrieve the substitutionGroup attribute.
   */
  protected String getSubstitutionGroup(ElementNode node) throws WMDocumentException {
    
    // Returns null when the element has no substitutionGroup attribute.
    return node.getAttributeValue(null, SUBSTITUTION_GROUP);
    
  }
  
}
