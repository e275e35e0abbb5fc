/*
 * Resolves a group reference, given by its ref attribute, against the workspace's model groups.
 * While a model group is being built, prepare expands the referenced definition node by running
 * the child expressions on it. During translate inside a complex type or model group, it copies
 * the referenced group's elements into the parent space and wraps the group's models in a single
 * sequence. A missing group is reported as XSDC-003 in both phases.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ComplexModel;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.ModelGroup;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Enumeration;

public class ModelGroupRefExp extends Expression {
    
    public ModelGroupRefExp() {
        this.setBaseIdentifier("group");
    }

    public void prepare(ElementNode node, XSDWorkspace workspace, 
                        Space parentSpace, String baseIdentifier) throws WMDocumentException {
        if(workspace.isCreatingModelGroup()) {
            QName name = this.computeQName(node.getAttributeValue(null, REF), 
                                                     node, workspace, baseIdentifier);
            ModelGroup modelGroup = (ModelGroup) workspace.modelGroups.get(name);
            if(modelGroup != null) { 
                ElementNode groupNode = modelGroup.getDefinition();
                // pushCurrent and popCurrent bracket the nested prepare, so the definition node is
                // current only while its children run, and the referencing node is current again
                // afterward.
                workspace.pushCurrent(groupNode);
                super.prepare(groupNode, workspace, parentSpace, baseIdentifier);
                workspace.popCurrent();
            } else {
		workspace.addError(baseIdentifier, this.getSource(node), "XSDC-003", 
				new LocalizedMessage(XSDCompilerMessageBundle.class, 
				XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
		
	    }
        }
    }

    public void translate(ElementNode node, XSDWorkspace workspace, 
                          Space parentSpace, String baseIdentifier) throws WMDocumentException {
        if(workspace.isCreatingComplexType() || workspace.isCreatingModelGroup()) {
            this.spitOut(node, workspace);
            QName name = this.computeQName(node.getAttributeValue(null, REF), 
                                                     node, workspace, baseIdentifier);
            ModelGroup modelGroup = (ModelGroup) workspace.modelGroups.get(name);
            if(modelGroup != null) { 
                // Elements go into the parent space directly, outside the sequence wrapper, so
                // they sit alongside the parent's own elements.
                for(Enumeration e = modelGroup.elements(); e.hasMoreElements();) {
                    parentSpace.elements.addElement(e.nextElement());
                }
                // wrap the group's models in a sequence carrying the reference's occurrence
                ComplexModel top = (ComplexModel) Model.create(Model.TYPE_SEQUENCE);
                this.applyOccurrence(top, node, workspace, baseIdentifier);
                for(Enumeration e = modelGroup.models(); e.hasMoreElements();) {
                    top.addModel((Model) e.nextElement());
                }
                // Each reference adds exactly one model to the parent. For example, a group
                // holding two models yields one sequence that contains both.
                parentSpace.models.addElement(top);
            } else {
                workspace.addError(baseIdentifier, this.getSource(node), "XSDC-003", 
				new LocalizedMessage(XSDCompilerMessageBundle.class, 
				XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
            }
        }
    }

    protected String composeRelativeIdentifier(ElementNode node) {
        return this.composeRelativeIdentifierUsingRef(node);
    }
    
}
