/*
 * Models complex content as a content model group, a mixed flag and the attribute declarations
 * kept in the list inherited from XSContentType. Graph traversal through edges reaches the content
 * model first and then each attribute.
 */
package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class  XSComplexContent extends XSContentType {

    private boolean _mixed;
    private XSModelGroup _contentModel;

    /**
     * Constructor
     *
     */
    XSComplexContent(XSModelGroup contentModel) {
        _contentModel = contentModel;
        // The inherited list is not created in XSContentType, so it must be created here before
        // getAttributeDeclarations or addAttributeDeclaration are used.
        _attributes = new ArrayList();
    }

    /**
     * Returns true if mixed content
     *
     */
    public boolean isMixed() {
        return _mixed;
    }

    /**
     * Returns the content model
     *
     */
    public XSModelGroup getContentModel() {
        return _contentModel;
    }

    /**
     * Sets mixed
     *
     */
    public void setMixed(boolean mixed) {
        _mixed = mixed;
    }

    /**
     * Sets the content model
     *
     */
    public void setContentModel(XSModelGroup contentModel) {
        _contentModel = contentModel;
    }

    /**
     * Edges
     */
    public XSNode[] edges() {
        List c = new ArrayList();
        // The content model is always the first edge, so with two attributes added, edges returns
        // three nodes.
        c.add(_contentModel);
        XSAttribute attributeDeclarations[] = getAttributeDeclarations();
        for (int i = 0; i < attributeDeclarations.length; i++) {
            c.add(attributeDeclarations[i]);
        }
        XSNode edges[] = new XSNode[c.size()];
        c.toArray(edges);
        return edges;
    }

    /**
     * Returns true
     */
    public boolean isComplexContent() {
        return true;
    }

}
