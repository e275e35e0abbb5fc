/*
 * Wraps one element declaration as a particle, so a model group can hold it with occurrence
 * bounds, and exposes that element as its single graph edge.
 */
package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

public class  XSElementParticle extends XSParticle {

    XSElement _element;

    /**
     * Constructor
     *
     */
    XSElementParticle(XSElement element) {
        _element = element;
    }

    /**
     * Returns the element declaration
     *
     */
    public XSElement getElementDeclaration() {
        return _element;
    }

    /**
     * Edges
     */
    public XSNode[] edges() {
        XSNode edges[] = new XSNode[1];
        edges[0] = _element;
        return edges;
    }

}
