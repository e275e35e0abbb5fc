/*
 * Compiles XML Schema restriction elements into the Space of the enclosing definition. translateC
 * and translateS first resolve the base attribute into a separate base Space through
 * processBaseDefinition. That call may recursively translate the base type's own definition while
 * the base's name is held in workspace.basesInProgress. The restriction's children are then
 * translated into a fresh local Space, and the two spaces are reconciled: base attributes are
 * matched and narrowed or removed, and facets gathered in workspace.facets are applied to a
 * derived simple type. Each normal return from translateC or translateS clears workspace.facets,
 * so collected facets do not carry into the next restriction.
 */
package com.wm.lang.schema.xsd.cr;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.Any;
import com.wm.lang.schema.AnyAttribute;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

/**
 * What the restriction handlers share: a restriction inside a complex type (translateC) narrows
 * the base type's attributes and takes the restricting content model; inside a simple type
 * (translateS) it derives a new simple type from the base and applies the facets. translate
 * itself is left to the subclasses, so that super.translate passes on to the children.
 */
public class RestrictionCommon extends Expression {

  /**
   * Base and restriction are kept in separate spaces so each restricting attribute can be checked
   * against the base before anything reaches parentSpace. Only the base's attributes, after
   * merging and removals, are copied up. A restricting attribute that has no base counterpart is
   * reported and contributes nothing.
   */
  protected void translateC(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    String base = node.getAttributeValue(null, BASE);
    Space localSpace = new Space();
    Space baseSpace = new Space();
    if (base != null)
      processBaseDefinition(base, node, workspace, baseSpace, baseIdentifier);

    super.translate(node, workspace, localSpace, baseIdentifier);
    // Mixed content is not taken from the base here: the restriction sets it to false whatever
    // baseSpace.mixed holds.
    parentSpace.mixed = false;
    // Models and elements come only from the restriction's own children, so the base's content
    // model is replaced rather than combined with it.
    copy(localSpace.models, parentSpace.models);
    copy(localSpace.elements, parentSpace.elements);

    Vector rAttrs = localSpace.attributes;
    Vector sAttrs = baseSpace.attributes;
    for (int i = 0; i < rAttrs.size(); i++) {
      WmAttribute restricted = (WmAttribute) rAttrs.elementAt(i);
      // A wildcard is looked up under the ANY_ATTRIBUTE key instead of a QName, so a restricting
      // anyAttribute pairs with whatever base entry is stored under that key.
      int index = lookup(sAttrs, restricted instanceof AnyAttribute ? ANY_ATTRIBUTE : restricted.getQName());
      if (index < 0) {
        workspace.addError(baseIdentifier, getSource(node), "XSDC-006",
                           new LocalizedMessage(XSDCompilerMessageBundle.class,
                             XSDCompilerMessageBundle.MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL, null));
      } else if (sAttrs.elementAt(index) instanceof AnyAttribute) {
        applyRestriction((AnyAttribute) sAttrs.elementAt(index), (AnyAttribute) restricted,
                         node, workspace, baseIdentifier);
      } else {
        // A named base attribute takes the restriction's settings through merge; the base's object
        // is changed in place inside sAttrs.
        merge((WmAttribute) sAttrs.elementAt(index), restricted);
      }
    }
    Vector prohibited = localSpace.prohibited;
    for (int i = 0; i < prohibited.size(); i++) {
      // Prohibited names are removed from the base's own attribute vector, so they are missing
      // from what is copied to parentSpace; a name the base does not declare is reported as
      // XSDC-006.
      int index = lookup(sAttrs, (QName) prohibited.elementAt(i));
      if (index < 0)
        workspace.addError(baseIdentifier, getSource(node), "XSDC-006",
                           new LocalizedMessage(XSDCompilerMessageBundle.class,
                             XSDCompilerMessageBundle.MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL, null));
      else
        sAttrs.removeElementAt(index);
    }
    copy(sAttrs, parentSpace.attributes);
    // The hierarchy comes from the base space, which processBaseDefinition filled with the base
    // name and its ancestors.
    copy(baseSpace.typeHeirarchy, parentSpace.typeHeirarchy);

    // simple content: the facets narrow the base's simple type
    TypeDef typedef = localSpace.getType() != null ? localSpace.getType() : baseSpace.getType();
    if (typedef instanceof SimpleType && workspace.facets.size() > 0) {
      // derive returns a new type unless SimpleTypeUtil.deriveFrom fails or returns null, so the
      // facets normally land on a derived type and not on the base's SimpleType object.
      SimpleType st = derive((SimpleType) typedef);
      applyFacets(st, node, workspace, baseIdentifier);
      typedef = st;
    }
    // Cleared even when no simple type was found, so facets collected for a complex-content
    // restriction are dropped here.
    workspace.facets.clear();
    if (typedef != null)
      parentSpace.put(typedef);
  }

  /**
   * A simple-type restriction must give its base in exactly one way: either the base attribute or
   * a nested simpleType child.
   */
  protected void translateS(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    String base = node.getAttributeValue(null, BASE);
    Space localSpace = new Space();
    Space baseSpace = new Space();
    if (base != null)
      processBaseDefinition(base, node, workspace, baseSpace, baseIdentifier);

    super.translate(node, workspace, localSpace, baseIdentifier);

    boolean baseFound = base != null;
    boolean simpleTypeFound = localSpace.getType() != null;
    // The comparison is true when both are present and when both are absent. Either way XSDC-013
    // is reported and the parent receives the ur-type definition, so it still gets a type.
    if (baseFound == simpleTypeFound) {
      workspace.facets.clear();
      workspace.addError(baseIdentifier, getSource(node), "XSDC-013",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_INVALID_SYNTAX, null));
      parentSpace.put(createURTypeDefinition(node));
      return;
    }
    SimpleType baseType;
    // The hierarchy is copied from whichever space supplied the base type.
    if (simpleTypeFound) {
      baseType = (SimpleType) localSpace.getType();
      copy(localSpace.typeHeirarchy, parentSpace.typeHeirarchy);
    } else {
      baseType = (SimpleType) baseSpace.getType();
      copy(baseSpace.typeHeirarchy, parentSpace.typeHeirarchy);
    }
    // baseType can still be null when the base name was unknown (XSDC-005 already reported) or was
    // one of ANY_TYPE_NAMES, for which processBaseDefinition adds nothing. The ur-type definition
    // is used and the facets are dropped.
    if (baseType == null) {
      workspace.facets.clear();
      parentSpace.put(createURTypeDefinition(node));
      return;
    }
    SimpleType simpleType = derive(baseType);
    if (workspace.facets.size() > 0)
      applyFacets(simpleType, node, workspace, baseIdentifier);
    workspace.facets.clear();
    parentSpace.put(simpleType);
  }

  /**
   * Falls back to baseType when deriveFrom returns null or throws, so a non-null argument always
   * gives a non-null result.
   */
  private SimpleType derive(SimpleType baseType) {
    try {
      SimpleType derived = SimpleTypeUtil.deriveFrom(baseType);
      return derived != null ? derived : baseType;
    } catch (Exception ex) {
      return baseType;
    }
  }

  /** merges the collected facets into the type; a rejected facet is XSDC-008 */
  private void applyFacets(SimpleType type, ElementNode node, XSDWorkspace workspace, String baseIdentifier) {
    try {
      IData facets = type.getFacets();
      // The composed facets are merged into the type's current facet record, and the combined
      // record is then handed back to setFacets with the workspace locale.
      IDataUtil.merge(workspace.facets.compose(), facets);
      type.setFacets(facets, workspace.getLocale());
    } catch (Exception ex) {
      // The XSDC-008 message names the type's class and the exception text.
      Object[] subs = { type.getClass().getName(), ex.toString() };
      workspace.addError(baseIdentifier, getSource(node), "XSDC-008",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_INCORRECT_FACETS, null, subs));
    }
  }

  /**
   * Puts what the base definition gives into the space: a simple type (built-in or defined),
   * or the elements, models and attributes of a complex base. The ur-type adds nothing; an
   * unknown base is XSDC-005.
   */
  protected void processBaseDefinition(String base, ElementNode node, XSDWorkspace workspace,
                                       Space space, String baseIdentifier) throws WMDocumentException {
    // When the schema has redefines, the base's NCName goes through calcTypeRename. If that
    // returns a name, the lookup uses it in the same namespace.
    QName baseQName = computeQName(base, node, workspace, baseIdentifier);
    if (workspace.redefinesPresent()) {
      String newNCName = workspace.calcTypeRename(baseQName.getNCName());
      if (newNCName != null)
        baseQName = QName.create(baseQName.getNamespace(), newNCName);
    }
    Type type = (Type) workspace.types.get(baseQName);
    // A base already in basesInProgress means the derivation chain leads back to a type still
    // being processed, for example A restricts B and B restricts A. This is reported as XSDC-006
    // instead of being translated again, which would recurse without end.
    if (type != null && workspace.basesInProgress.contains(baseQName)) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-006",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_TYPE_DERIVATION_NOT_OK, null));
    } else if (type != null) {
      ElementNode typeNode = type.getDefinition();
      // The name is marked as in progress and the base's definition is made current for the nested
      // translation; both are undone after it, in reverse order.
      workspace.basesInProgress.add(baseQName);
      workspace.pushCurrent(typeNode);
      // For abstraction type 1 the definition is translated into a scratch space, and only its
      // type and hierarchy are kept. Any other base is translated straight into the target space,
      // bringing its elements, models and attributes, plus the mixed flag read from its node.
      if (type.getAbstractionType() == 1) {
        Space local = new Space();
        super.translate(typeNode, workspace, local, baseIdentifier);
        if (local.getType() != null)
          space.put(local.getType());
        copy(local.typeHeirarchy, space.typeHeirarchy);
      } else {
        super.translate(typeNode, workspace, space, baseIdentifier);
        space.mixed = retrieveMixed(typeNode);
      }
      workspace.popCurrent();
      workspace.basesInProgress.remove(baseQName);
      // The base name is added after whatever ancestors the nested translation recorded.
      space.typeHeirarchy.add(baseQName);
    } else if (BuiltIns.current().containsKey(baseQName) || ANY_SIMPLE_TYPE_NAMES.contains(baseQName)) {
      createSimpleType(baseQName, workspace, space, baseIdentifier, node);
      space.typeHeirarchy.add(baseQName);
    } else if (!ANY_TYPE_NAMES.contains(baseQName)) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-005",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_MISSING_BASE_TYPE_DEFINITION, null));
    }
  }

  /**
   * Puts the built-in simple type of the name into the space. A restriction of the simple
   * ur-type makes the primitive named by the enclosing simpleType (how the built-in types
   * themselves are declared); a missing one is XSDC-007.
   */
  protected void createSimpleType(QName base, XSDWorkspace workspace, Space space, String baseIdentifier,
                                  ElementNode context) throws WMDocumentException {
    SimpleType type = null;
    String name = base.getNCName();
    // For the simple ur-type, the type name comes from the enclosing element's NAME attribute. For
    // example, restriction base anySimpleType inside a simpleType named string asks
    // DatatypeFactory for string in the context's namespace.
    if (ANY_SIMPLE_TYPE_NAMES.contains(base)) {
      name = ((ElementNode) context.getParent()).getAttributeValue(null, NAME);
      try {
        type = DatatypeFactory.create(context.getNamespaceUri(), name);
      } catch (Exception ex) {
        type = null;
      }
    } else {
      // Any other built-in name is handed to SimpleTypeUtil.cloneBI together with the workspace
      // namespace.
      type = SimpleTypeUtil.cloneBI(workspace.ns, base);
    }
    if (type == null) {
      workspace.addError(baseIdentifier, getSource(context), "XSDC-007",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_MISSING_BUILT_IN_TYPE, null, name));
      // The ur-type definition is put so the space still holds a type after the XSDC-007 error.
      space.put(createURTypeDefinition(context));
      return;
    }
    space.put(type);
    // The built-in's own hierarchy names are added to the space, so restrictions of it inherit
    // that ancestry.
    HashSet set = type.getTypeHeirarchy();
    if (set != null) {
      QName[] types = new QName[set.size()];
      set.toArray(types);
      for (int i = 0; i < types.length; i++)
        space.typeHeirarchy.add(types[i]);
    }
  }

  /** copies onto the base attribute what the restriction states */
  protected void merge(WmAttribute baseAtt, WmAttribute att) {
    // Only what the restriction actually states overrides the base. Usage is applied only when
    // given explicitly, default and fixed only when non-null, and type only when present and not
    // the ur-type. An untyped restricting attribute therefore keeps the base's type.
    if (baseAtt == null || att == null)
      return;
    String def = att.getDefaultValue();
    String fix = att.getFixedValue();
    ContentType type = att.getType();
    if (att.isUsageSpecified()) baseAtt.setRequired(att.isRequired());
    if (def != null) baseAtt.setDefaultValue(def);
    if (fix != null) baseAtt.setFixedValue(fix);
    if (type != null && !att.isURType()) baseAtt.setType(type);
  }

  /**
   * A restricting attribute wildcard must allow no more than the base one; then it replaces
   * the base's. Otherwise XSDC-014.
   */
  protected void applyRestriction(AnyAttribute base, AnyAttribute derived, ElementNode node,
                                  XSDWorkspace workspace, String baseIdentifier) {
    Any b = base.getModel();
    Any d = derived.getModel();
    boolean ok = true;
    // The restriction passes unchecked when either model is null or the base allows any namespace.
    // Otherwise a derived ##any fails, and a specific base list needs a specific derived list
    // contained in it. Against a non-specific base, a derived not-list must exclude at least the
    // base's URIs, and any other derived list must share none of them. For example, base not{x}
    // with derived not{x,y} passes because {x} is a subset of {x,y}.
    if (b != null && d != null && b.getQualifier() != Any.Q_ANY) {
      if (d.getQualifier() == Any.Q_ANY)
        ok = false;
      else if (b.getQualifier() == Any.Q_SPECIFIC)
        ok = d.getQualifier() == Any.Q_SPECIFIC && subset(d.getURIs(), b.getURIs());
      else if (d.getQualifier() == Any.Q_NOT)
        ok = subset(b.getURIs(), d.getURIs());
      else
        ok = disjoint(d.getURIs(), b.getURIs());
    }
    if (!ok) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-014",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_INVALID_ATTRIBUTE_WILDCARD_RESTRICTION, null));
      return;
    }
    // On success the base wildcard takes the derived model; when the derived wildcard has no
    // model, the base keeps its own.
    if (d != null)
      base.setModel(d);
  }

  /**
   * A null a counts as empty and is a subset of anything; a null b holds nothing, so any item in a
   * makes the result false.
   */
  private static boolean subset(HashSet a, HashSet b) {
    if (a == null) return true;
    Object[] items = a.toArray();
    for (int i = 0; i < items.length; i++)
      if (b == null || !b.contains(items[i])) return false;
    return true;
  }

  /**
   * A null set on either side counts as empty, which makes the two disjoint.
   */
  private static boolean disjoint(HashSet a, HashSet b) {
    if (a == null || b == null) return true;
    Object[] items = a.toArray();
    for (int i = 0; i < items.length; i++)
      if (b.contains(items[i])) return false;
    return true;
  }
}
