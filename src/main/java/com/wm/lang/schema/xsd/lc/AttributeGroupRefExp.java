package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.xsd.AttributeGroup;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Enumeration;

/**
 * Translator for the &lt;attributeGroup&gt; expression.
 * <pre>
 * &lt;attributeGroup
 * id = ID
 * ref = QName
 * &gt;
 * Content: (annotation?)
 * &lt;/attributeGroup&gt;
 * </pre>
 */
public class AttributeGroupRefExp extends Expression {
  
  public AttributeGroupRefExp() {
    setBaseIdentifier("attributeGroup");
  }

  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    if (workspace.isCreatingAttributeGroup()) {
      QName name = computeQName(node.getAttributeValue(null, REF), node, workspace, baseIdentifier);
      
      // A reference inside a redefine follows the rename so it resolves to the redefined group.
      if (workspace.isProcessingRedefine()) {
        String ncName = name.getNCName();
        String newNCName = workspace.calcAttrGroupRename(ncName);
        if (newNCName != null) {
          name = QName.create(name.getNamespace(), newNCName);
        }
      }

      // add the referenced group itself to the enclosing group
      AttributeGroup attrGroup = (AttributeGroup) workspace.attrGroups.get(name);
      if (attrGroup != null) {
        // The group object itself is nested, not its attributes, so later changes to it show here
        // and translate flattens it recursively.
        parentSpace.attributes.addElement(attrGroup);
      } else {
        // if the name's not found, this is an error
        workspace.addError(baseIdentifier, getSource(node), "XSDC-003", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
      }
    }
  }

  /**
   * Copies the attributes of the referenced group, including those of
   * nested groups, into the parent space of a complex type.
   */
  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {

    // Only complex types expand the group here; group definitions handle it in prepare.
    if (workspace.isCreatingComplexType()) {
      spitOut(node, workspace);

      QName name = computeQName(node.getAttributeValue(null, REF), node, workspace, baseIdentifier);

      if (workspace.isProcessingRedefine()) {
        String ncName = name.getNCName();
        String newNCName = workspace.calcAttrGroupRename(ncName);
        if (newNCName != null)
          name = QName.create(name.getNamespace(), newNCName);
      }

      AttributeGroup attrGroup = (AttributeGroup) workspace.attrGroups.get(name);
      translate(name, node, workspace, parentSpace, baseIdentifier, attrGroup);
    }
  }
  
  private void translate(QName name, ElementNode node,
    XSDWorkspace workspace,
    Space parentSpace, String baseIdentifier, AttributeGroup attrGroup) 
    throws WMDocumentException {
      
    if (attrGroup != null) {
      // Entries are either attributes or nested groups; nested groups recurse, with no guard
      // against a group that contains itself.
      Enumeration attrs = attrGroup.attributes();
      while (attrs.hasMoreElements()) {
        Object o = attrs.nextElement();
        if (o instanceof WmAttribute) {
          WmAttribute attr = (WmAttribute) o;
          // add a fresh copy built from the attribute's values
          attr = WmAttribute.create(null, attr.getValues());
          parentSpace.attributes.addElement(attr);
        } else
          translate(name, node, workspace, parentSpace, baseIdentifier, (AttributeGroup) o);
      }
    } else {
      // if the name's not found, this is an error
      workspace.addError(baseIdentifier, getSource(node), "XSDC-003", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
    }
  }

  @Override
  protected String composeRelativeIdentifier(ElementNode node) {
    return composeRelativeIdentifierUsingRef(node);
  }
}
