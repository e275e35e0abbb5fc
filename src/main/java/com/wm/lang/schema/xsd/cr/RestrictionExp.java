package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * restriction of the CR schema namespaces: complex or simple by the workspace's current mode.
 */
public class RestrictionExp extends RestrictionCommon {

  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    // Complex or simple handling follows the workspace state, not the element the restriction sits
    // in.
    if (workspace.isCreatingComplexType())
      translateC(node, workspace, parentSpace, baseIdentifier);
    else
      translateS(node, workspace, parentSpace, baseIdentifier);
  }
}
