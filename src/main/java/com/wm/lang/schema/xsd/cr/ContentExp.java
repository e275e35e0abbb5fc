package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * An expression that handles simpleContent and complexContent elements
 * by creating a specialized Space for the current state of the parse tree.
 */
public class ContentExp extends Expression  {
  
  public void translate(ElementNode node, XSDWorkspace workspace, 
                        Space parentSpace, String baseIdentifier)
                        throws WMDocumentException {
    
    super.translate(node, workspace, parentSpace, baseIdentifier);
    // Mixed is read after the children are translated, so this node's own mixed value replaces any
    // value they set on the parent space.
    parentSpace.mixed = retrieveMixed(node);

  }

}
