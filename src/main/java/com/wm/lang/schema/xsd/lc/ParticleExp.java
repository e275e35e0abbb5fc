/*
 * Base class for particle expressions. Each one builds a model of the subclass's type from its
 * children, applies the node's occurrence to that model, and then adds the model and the
 * children's elements to the parent space.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ComplexModel;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

import java.util.Enumeration;

public abstract class ParticleExp extends Expression {
    
    public void prepare(ElementNode node, XSDWorkspace workspace, 
                        Space parentSpace, String baseIdentifier) throws WMDocumentException {
        // Inside a model group, particles are built during prepare, so their output is already in
        // the space when the group copies it.
        if(workspace.isCreatingModelGroup()) {
            this.translate(node, workspace, parentSpace, baseIdentifier);
        }
    }

    public void translate(ElementNode node, XSDWorkspace workspace, 
                          Space parentSpace, String baseIdentifier) throws WMDocumentException {
        this.spitOut(node, workspace);
        Space localSpace = new Space();
        super.translate(node, workspace, localSpace, baseIdentifier);
        Model model = Model.create(this.getModelType());
        this.applyOccurrence(model, node, workspace, baseIdentifier);
        // A prohibited occurrence discards the particle entirely: neither its model nor its
        // children's elements reach the parent.
        if((this.isProhibited(model))) { return; }
        this.customize(model, node, workspace, localSpace);
        parentSpace.models.addElement(model);
        Enumeration elements = localSpace.elements.elements();
        while(elements.hasMoreElements()) {
            parentSpace.elements.addElement(elements.nextElement());
        }
    }

    abstract int getModelType();

    /**
     * By default the model is cast to ComplexModel and every child model collected in localSpace
     * is nested in it, in the order collected.
     */
    void customize(Model model, ElementNode node, XSDWorkspace workspace,
                   Space localSpace) throws WMDocumentException {
        ComplexModel cm = (ComplexModel) model;
        Enumeration models = localSpace.models.elements();
        while(models.hasMoreElements()) {
            cm.addModel((Model) models.nextElement());
        }
    }

}
