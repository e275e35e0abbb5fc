/*
 * Turns a facet element into a Constraint and stores it in the workspace's facet table under the
 * facet's local name, where the enclosing restriction later composes it. Inside attribute or model
 * groups this already happens during prepare.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

public class FacetExp extends Expression {

    public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
        // Facets inside attribute or model groups are translated already while preparing
        if(workspace.isCreatingAttributeGroup() || workspace.isCreatingModelGroup())
			translate(node, workspace, parentSpace, baseIdentifier);
    }

	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
		spitOut(node, workspace);
      String facet = node.getLocalNameWm().toString();
      String value = node.getAttributeValue(null, VALUE);
      String strFixed = node.getAttributeValue(null, FIXED);
      boolean isFixed = false;
      if (strFixed != null)
          isFixed = new Boolean(strFixed).booleanValue();
      // Constraint.create takes an array of values, and a single facet element supplies one, which
      // is null when the value attribute is missing.
      String[] varray = new String[1];
      varray[0] = value;
      Constraint ct;
		ct=Constraint.create(facet, varray, isFixed);
      workspace.facets.put(facet, ct);
	}
}
