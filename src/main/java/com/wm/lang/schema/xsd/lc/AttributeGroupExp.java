/*
 * Handles named attribute group definitions across several compiler passes. During redefine
 * processing, redefine and rename mark the group's qualified name with the workspace. symbolize
 * registers an empty AttributeGroup under the name, renamed if this schema is the current redefine
 * target, and reports a duplicate name. prepare must come after symbolize because it fills that
 * same registered group with the children's attributes and nested group references. translate does
 * nothing.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.xsd.AttributeGroup;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.State;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

/**
 * Translator for the &lt;AttributeGroup&gt; expression.
 * <pre>
 * &lt;AttributeGroup
 * id = ID
 * name = NCName
 * ref = QName
 * &gt;
 * Content: (annotation?) , (attribute | attributeGroup)*
 * &lt;/AttributeGroup&gt;
 * </pre>
 */
public class AttributeGroupExp extends Expression {
  
  public AttributeGroupExp() {
    setBaseIdentifier("attributeGroup");
  }

  /**
   * @see Expression#redefine
   */
  @Override
  public void redefine(ElementNode node, XSDWorkspace workspace, String baseIdentifier)
    throws WMDocumentException {
    // Outside a redefine this is a no-op.
    if (!workspace.isProcessingRedefine())
      return;

    QName groupName = QName.create(workspace.getCurrentTargetNamespace(), 
                                   node.getAttributeValue(null, NAME));
    workspace.redefAttrGroup(groupName);
  }

  /**
   * @see Expression#rename
   */
  @Override
  public void rename(ElementNode node, XSDWorkspace workspace, String baseIdentifier)
    throws WMDocumentException {
    QName groupName = QName.create(workspace.getCurrentTargetNamespace(), 
                                   node.getAttributeValue(null, NAME));
    workspace.renameAttrGroup(groupName);
  }

  /**
   * @see Expression#symbolize
   */
  @Override
  public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException {
    QName name = QName.create(workspace.getCurrentTargetNamespace(), node.getAttributeValue(null, NAME));
    AttributeGroup attrGroup = new AttributeGroup();
    if (workspace.isCurrentRedefineTarget()) {
      QName newName = workspace.getAttrGroupRename(name);
      if (newName != null)
        name = newName;
    }
    // A non-null previous entry means the name was already defined, which is reported as XSDC-002.
    Object dup = workspace.attrGroups.put(name, attrGroup);

    if (dup != null) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-002", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, ""));
    }
  }

  /**
   * Fills the attribute group registered under this expression's name
   * with the attributes and attribute group references of its children.
   */
  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {

    spitOut(node, workspace);

    // The state is set before the children run, so the prepare methods of AttributeDeclExp and
    // AttributeGroupRefExp see isCreatingAttributeGroup and add their results to localSpace.
    workspace.setState(State.CREATING_ATTRIBUTEGROUP);

    // process the anonymous children (if any).
    Space localSpace = new Space();
    super.prepare(node, workspace, localSpace, baseIdentifier);

    QName name = QName.create(workspace.getCurrentTargetNamespace(), node.getAttributeValue(null, NAME));

    // If in a redefine, rename
    if (workspace.isCurrentRedefineTarget()) {
      QName newName = workspace.getAttrGroupRename(name);
      if (newName != null)
        name = newName;
    }

    // Fill the group with the collected attributes.
    AttributeGroup attrGroup = (AttributeGroup) workspace.attrGroups.get(name);
    // The list holds WmAttribute objects and nested AttributeGroup objects, which are added in
    // document order.
    Vector attrs = localSpace.attributes;
    int size = attrs.size();
    for (int i=0 ; i<size; i++)
      attrGroup.add(attrs.elementAt(i));

    // Resetting ends the attribute-group state, so later expressions no longer translate during
    // prepare.
    workspace.reset();
  }
  
  /**
   * @see Expression#translate
   */
  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
  }

  @Override
  protected String composeRelativeIdentifier(ElementNode node) {
    // The relative identifier is built from the NAME attribute.
    return composeRelativeIdentifierUsingName(node);
  }
}
