/*
 * Handles named model group definitions across the compiler's phases. redefine and rename register
 * the group name with the workspace, and symbolize stores an empty ModelGroup under its qualified
 * name. prepare later fills that same stored group with the elements and models its children
 * produce. Both symbolize and prepare apply the same rename lookup, so prepare finds the group
 * that symbolize stored; prepare therefore depends on symbolize having run first. translate does
 * nothing.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.ModelGroup;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.State;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

public class ModelGroupExp extends Expression {
    
    public ModelGroupExp() {
        this.setBaseIdentifier("group");
    }

    public void redefine(ElementNode node, XSDWorkspace workspace, String baseIdentifier
    ) throws WMDocumentException {
        // Acts only while the workspace is processing a redefine; in any other state the name is
        // not registered.
        if(!workspace.isProcessingRedefine()) { return; }
        QName groupName = QName.create(workspace.getCurrentTargetNamespace(), 
                                       node.getAttributeValue(null, NAME));
        workspace.redefineGroup(groupName);
    }
    
    public void rename(ElementNode node, XSDWorkspace workspace, String baseIdentifier
    ) throws WMDocumentException {
        QName groupName = QName.create(workspace.getCurrentTargetNamespace(), 
                                       node.getAttributeValue(null, NAME));
        workspace.renameGroup(groupName);
    }
    
    public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier
    ) throws WMDocumentException {
        QName name = QName.create(workspace.getCurrentTargetNamespace(), 
                                  node.getAttributeValue(null, NAME));
        ModelGroup modelGroup = new ModelGroup(node);
        // When the current schema is a redefine target and a rename exists for this name, the
        // group is stored under the new name instead of its declared one.
        if(workspace.isCurrentRedefineTarget()) {
            QName newName = workspace.getGroupRename(name);
            if(newName != null) { name = newName; }
        }
        // put returns the previous entry, so a non-null result means this qualified name was
        // already defined.
        Object dup = workspace.modelGroups.put(name, modelGroup);
        if(dup != null) {
            workspace.addError(baseIdentifier, this.getSource(node), "XSDC-002", 
                               new LocalizedMessage(XSDCompilerMessageBundle.class, 
				XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, 
				""));
        }
    }
    
    public void prepare(ElementNode node, XSDWorkspace workspace, 
                        Space parentSpace, String baseIdentifier) throws WMDocumentException {
		this.spitOut(node, workspace);
		// This state makes the child expressions for particles, facets, simple types and group
		// references do their work during prepare rather than waiting for translate.
		workspace.setState(State.CREATING_MODELGROUP);
		Space localSpace = new Space();
		super.prepare(node, workspace, localSpace, baseIdentifier);
		QName name = QName.create(workspace.
								  getCurrentTargetNamespace(), node.getAttributeValue(null, NAME));
		if(workspace.isCurrentRedefineTarget()) {
			QName newName = workspace.getGroupRename(name);
			if(newName != null) { name = newName; }
		}
		ModelGroup modelGroup = (ModelGroup) workspace.modelGroups.get(name);
		// Children were prepared into localSpace rather than the parent space, so everything they
		// produced goes into this group.
		modelGroup.addElements(localSpace.elements);
		Vector models = localSpace.models;
		modelGroup.addModels(models);
		workspace.reset();
	}

    public void translate(ElementNode node, XSDWorkspace workspace, 
                          Space parentSpace, String baseIdentifier) {}

    protected String composeRelativeIdentifier(ElementNode node) {
        return this.composeRelativeIdentifierUsingName(node);
    }

}
