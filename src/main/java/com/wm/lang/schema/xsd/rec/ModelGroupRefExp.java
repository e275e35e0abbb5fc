/*
 * Expands a reference to a named model group, looked up in the workspace's modelGroups table by
 * the QName in its ref attribute. While a model group is being built, prepare runs the referenced
 * group's definition node into the parent space and pushes that node as current for the duration.
 * While a complex type is being built, translate copies the group's elements into the parent space
 * and wraps its models in a new sequence that carries the reference's occurrence bounds. Under a
 * redefine, the referenced name is first mapped through the workspace's group renaming. A group
 * not found in the table is reported as XSDC-003.
 */
package com.wm.lang.schema.xsd.rec;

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
import java.util.Vector;

public class ModelGroupRefExp extends Expression {

    public ModelGroupRefExp() {
        setBaseIdentifier("group");
    }

     public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
        if(workspace.isCreatingModelGroup()) {
            QName name = computeQName(node.getAttributeValue(null, REF), node, workspace, baseIdentifier);
            // During a redefine the group may have been renamed: calcGroupRename returns the new
            // local name, or null to keep the original, and the namespace is kept either way.
            if (workspace.isProcessingRedefine()) {
                String ncName = name.getNCName();
                String newNCName = workspace.calcGroupRename(ncName);
                if(newNCName != null) {
                    name = QName.create(name.getNamespace(), newNCName);
                }
            }
            ModelGroup modelGroup = (ModelGroup)workspace.modelGroups.get(name);
            if(modelGroup != null) {
                ElementNode groupNode = modelGroup.getDefinition();
                // The group definition becomes the current node while it is prepared; the
                // popCurrent below balances this push whether or not any models were produced.
                workspace.pushCurrent(groupNode);
                super.prepare(groupNode, workspace, parentSpace, baseIdentifier);
                // NB: One model in this space represents all models in
                // the underlying model group referenced.  Effectively, we
                // must apply min/max Occurs to the last one we see.

                Vector temp = parentSpace.models;
                // The size check skips applying occurrence when expanding the group left the space
                // without models.
                if(temp != null && temp.size() > 0)
					applyOccurrence( (Model)temp.lastElement(), node, workspace, baseIdentifier);
                workspace.popCurrent();
            } else {
                workspace.addError(baseIdentifier,
                                   getSource(node),
                                   "XSDC-003",
                                   new LocalizedMessage(XSDCompilerMessageBundle.class,
                                                        XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION,
                                                        ""));
            }
        }
    }

	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
        if(workspace.isCreatingComplexType()) {
          spitOut(node, workspace);
          QName name = computeQName(node.getAttributeValue(null, REF), node, workspace, baseIdentifier);
            if (workspace.isProcessingRedefine()) {
                String ncName = name.getNCName();
                String newNCName = workspace.calcGroupRename(ncName);
                if(newNCName != null) {
                    name = QName.create(name.getNamespace(), newNCName);
                }
            }
            ModelGroup modelGroup = (ModelGroup)workspace.modelGroups.get(name);
            if(modelGroup != null) {
				Enumeration elements = modelGroup.elements();
				while(elements.hasMoreElements())
					  parentSpace.elements.addElement(elements.nextElement());

				// A sequence wrapper lets the occurrence attributes on the reference bound the
				// group's content as a whole, rather than each of its models.
				ComplexModel top = (ComplexModel)Model.create(Model.TYPE_SEQUENCE);
	            applyOccurrence(top, node, workspace, baseIdentifier);

				Enumeration models = modelGroup.models();
				while(models.hasMoreElements())
					top.addModel((Model)models.nextElement());
				parentSpace.models.addElement(top);
            } else {
                workspace.addError(baseIdentifier,
                                   getSource(node),
                                   "XSDC-003",
                                   new LocalizedMessage(XSDCompilerMessageBundle.class,
                                                        XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION,
                                                        ""));
            }
        } else if(workspace.isCreatingModelGroup()) {
            // Inside a model group the reference is expanded just as in prepare; in any other
            // context translate does nothing.
            prepare(node, workspace, parentSpace, baseIdentifier);
        }
    }

    protected String composeRelativeIdentifier(ElementNode node) {
		return composeRelativeIdentifierUsingRef(node);
    }
}
