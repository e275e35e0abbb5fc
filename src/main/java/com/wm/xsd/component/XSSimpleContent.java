/*
 * Models simple content as one simple type plus attribute declarations in the inherited list, both
 * reached in that order through edges.
 */
package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class  XSSimpleContent extends XSContentType {

    private XSSimpleType _simpleType;

    /**
     * Constructor
     *
     */
    XSSimpleContent(XSSimpleType simpleType) {
        _simpleType = simpleType;
        // The inherited attribute list is only created by subclass constructors, so it is created
        // here.
        _attributes = new ArrayList();
    }

    /**
     * Returns the simple type for this simple content
     *
     */
    public XSSimpleType getSimpleType() {
        return _simpleType;
    }

    /**
     * Returns edges
     */
    public XSNode[] edges() {

        List c = new ArrayList();

        // The simple type comes first, then the attributes in the order they were added.
        c.add(_simpleType);
        XSAttribute attributeDeclarations[] = getAttributeDeclarations();
        for (int i = 0; i < attributeDeclarations.length; i++) {
            c.add(attributeDeclarations[i]);
        }

        XSNode edges[] = new XSNode[c.size()];
        c.toArray(edges);

        return edges;
    }

    /**
     * Returns false
     */
    public boolean isComplexContent() {
        return false;
    }

}
