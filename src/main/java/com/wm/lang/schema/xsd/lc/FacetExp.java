/*
 * Records one facet child into the workspace's shared facet map, keyed by the element's local
 * name, with its value attribute as the value, so that a type generator can apply it later.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

public class FacetExp extends Expression {

    public FacetExp() {
    }
    
    public void prepare(ElementNode node, XSDWorkspace workspace, 
                        Space parentSpace, String baseIdentifier) throws WMDocumentException {
        // Inside attribute or model groups the facet is collected during prepare; in any other
        // state prepare does nothing.
        if(workspace.isCreatingAttributeGroup() || workspace.isCreatingModelGroup()) {
            translate(node, workspace, parentSpace, baseIdentifier);
        }
    }

    public void translate(ElementNode node, XSDWorkspace workspace, 
                          Space parentSpace, String baseIdentifier) throws WMDocumentException {
        this.spitOut(node, workspace);
        String facet = (node.getLocalNameWm()).toString();
        String value = node.getAttributeValue(null, VALUE);
        workspace.facets.put(facet, value);
    }

}
