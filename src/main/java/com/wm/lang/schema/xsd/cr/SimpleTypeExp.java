package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.State;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * simpleType of the CR and REC namespaces: the restriction, list or union child leaves the
 * simple type in the local space, which is then named (top level) or handed to the parent.
 */
public class SimpleTypeExp extends TypeExp {

  public SimpleTypeExp() {
    setBaseIdentifier("simpleType");
  }

  public void prepare(ElementNode node, XSDWorkspace workspace,
                      Space parentSpace, String baseIdentifier) throws WMDocumentException {
    // Only inside a model group or attribute group is the simpleType translated during the prepare
    // pass; elsewhere it waits for translate.
    if (workspace.isCreatingModelGroup() || workspace.isCreatingAttributeGroup())
      translate(node, workspace, parentSpace, baseIdentifier);
  }

  public void translate(ElementNode node, XSDWorkspace workspace,
                        Space parentSpace, String baseIdentifier) throws WMDocumentException {
    spitOut(node, workspace);
    // Set before the children are translated, so a nested restriction sees the simple-type state.
    // reset follows once the children are done.
    workspace.setState(State.CREATING_SIMPLETYPE);
    Space localSpace = new Space();
    super.translate(node, workspace, localSpace, baseIdentifier);
    workspace.reset();
    // A null type, when no child produced one, is ignored by addType.
    addType(localSpace.getType(), node, workspace, localSpace, parentSpace, baseIdentifier);
  }

  void customize(Type type) {
    // Abstraction type 1 makes processBaseDefinition take only the type and hierarchy of this
    // definition.
    type.setAbstractionType(1);
  }
}
