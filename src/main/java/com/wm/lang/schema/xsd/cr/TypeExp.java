package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

/**
 * Base of the simpleType and complexType handlers of the CR and REC schema namespaces: records
 * the definition by name in the first pass, and puts the translated type either in the schema
 * (a top-level definition) or in the parent space (an anonymous one).
 */
public abstract class TypeExp extends Expression {

  public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier)
    throws WMDocumentException {
    // First pass: the symbol key is the current target namespace and the name attribute.
    QName name = QName.create(workspace.getCurrentTargetNamespace(),
                              node.getAttributeValue(null, NAME));
    Type type = Type.create(name, node);
    customize(type);
    // A later definition of the same name replaces the earlier one in the map and is reported as
    // XSDC-002.
    Object dup = workspace.types.put(name, type);
    if (dup != null) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-002",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                           XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, ""));
    }
  }

  /** sets the abstraction type (1 simple, 2 complex) of the symbol */
  abstract void customize(Type type);

  protected String composeRelativeIdentifier(ElementNode node) {
    return composeRelativeIdentifierUsingName(node);
  }

  /**
   * A definition directly under schema is named and put in the schema (a duplicate is XSDC-002,
   * a clash with another schema of the namespace the warning XSDC-081); an anonymous one goes
   * to the parent space.
   */
  void addType(TypeDef type, ElementNode node, XSDWorkspace workspace,
               Space localSpace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    if (type == null)
      return;
    ElementNode parent = (ElementNode) node.getParent();
    // Local names are compared by identity, so this holds only when the name is the same Name
    // instance as SCHEMA.
    if (parent != null && parent.getLocalNameWm() == SCHEMA) {
      String ncName = node.getAttributeValue(null, NAME);
      String abstrat = node.getAttributeValue(null, ABSTRACT);
      type.setName(ncName);
      // The type's own QName is added before the hierarchy is stored, so a named type lists itself
      // along with its bases.
      localSpace.typeHeirarchy.add(QName.create(workspace.getCurrentTargetNamespace(), ncName));
      type.setTypeHeirarchy(localSpace.typeHeirarchy);
      // Only the literal "true" marks the type abstract.
      if (abstrat != null && abstrat.equals("true"))
        type.setAbstract(true);

      ContentType dup = null;
      try {
        // put returns a type already put under the name in this schema. TNSException means another
        // schema of the namespace defines it.
        dup = workspace.cSchema.put(type);
      } catch (TNSException tns) {
        String tnsname = workspace.cSchema.getTargetNamespace();
        // No warning for the namespaces served from schemaMap, or when the recorded definition
        // comes from the same source as this node. dup stays null, so XSDC-002 is not raised
        // either.
        if (tnsname != null && !XSDSourcePackagerHack.schemaMap.containsKey(tnsname)) {
          Type t = (Type) workspace.types.get(QName.create(workspace.getCurrentTargetNamespace(), ncName));
          if (t != null && !getSource(node).equals(getSource(t.getDefinition()))) {
            workspace.addWarning(baseIdentifier, getSource(node), "XSDC-081",
                                 new LocalizedMessage(XSDCompilerMessageBundle.class,
                                   XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA,
                                   "", tns.getSchemaName()));
          }
        }
      }
      if (dup != null) {
        workspace.addError(baseIdentifier, getSource(node), "XSDC-002",
                           new LocalizedMessage(XSDCompilerMessageBundle.class,
                             XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, ""));
      }
    } else if (parentSpace != null) {
      // An anonymous type with no parent space is dropped.
      parentSpace.put(type);
      copy(localSpace.typeHeirarchy, parentSpace.typeHeirarchy);
    }
  }
}
