/*
 * Turns an attribute declaration element into a WmAttribute. symbolize first records the
 * declaration's qualified name in workspace.attributeNames, the set that AttributeRefExp checks
 * references against. prepare does work only while an attribute group is being built, and then it
 * defers to translate. translate works out the attribute's type, its use and its fixed or default
 * value. It then adds the attribute to the parent space when inside an attribute group or complex
 * type, and otherwise registers it globally in the compiled schema, reporting duplicates.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Translator for the &lt;attribute&gt; expression.
 * <pre>
 * &lt;attribute
 * default = string
 * fixed = string
 * form = (qualified | unqualified)
 * id = ID
 * name = NCName
 * ref = QName
 * type = QName
 * use = (optional | prohibited | required) : optional
 * &gt;
 * Content: (annotation?, simpleType?)
 * &lt;/attribute&gt;
 * </pre>
 */
public class AttributeDeclExp extends Expression {
  private static final boolean debug = false;
  
  public AttributeDeclExp() {
    setBaseIdentifier("attribute");
  }

  /**
   * @see Expression#symbolize
   */
  @Override
  public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException {
    // The key is the current target namespace plus the NAME attribute, so same-named attributes in
    // different namespaces stay distinct.
    QName name = QName.create(workspace.getCurrentTargetNamespace(), node.getAttributeValue(null, NAME));
    workspace.attributeNames.add(name);
  }
  
  /**
   * @see Expression#prepare
   */
  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    // Outside attribute-group creation this does nothing, and the declaration is handled later by
    // translate.
    if (workspace.isCreatingAttributeGroup())
      translate(node, workspace, parentSpace, baseIdentifier);
  }

  /**
   * @see Expression#translate
   */
  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
      
    spitOut(node, workspace);

    // Process the anonymous type (if any) of the attribute.
    Space localSpace = new Space();
    // Children are translated into a fresh local space, so an anonymous simpleType child lands in
    // localSpace rather than in the parent.
    super.translate(node, workspace, localSpace, baseIdentifier);

    // Let's look for the qualification.
    String form = node.getAttributeValue(null, FORM);
    
    String ncName = node.getAttributeValue(null, NAME);
    String type = node.getAttributeValue(null, TYPE);
    String use = node.getAttributeValue(null, USE);
    String fixed = getFixed(node);
    String defaultValue = getDefault(node);
    WmAttribute attr = null;

    // A prohibited use builds no attribute; only the unqualified name is added to the parent's
    // prohibited list.
    if (use != null && use.equals("prohibited")) {
      parentSpace.prohibited.addElement(QName.create(null, ncName));
      return;
    }

    // The error is recorded, but translation goes on and both values are passed to the attribute.
    if (fixed != null && defaultValue != null) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-016", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_DEFAULT_FIXED_CANNOT_COEXIST, "")); 
    } 

    ContentType st = null;
    boolean isURType = false;

    if (type != null) {
      QName typeName = computeQName(type, node, workspace, baseIdentifier);
      check(typeName, 1, node, workspace, baseIdentifier);

      // if a type is defined in the default namespace
      // it needs to be a 'null' namespace 
      Name ns = typeName.getNamespaceName();
      // A type in the compiler's default namespace is rebuilt with a null namespace, keeping its
      // local name.
      if (ns == XSDCompiler.WEBM_DEFAULT_NAMESPACE)
        typeName = QName.create(null, typeName.getLocalName());

      Name nsuri = node.getNamespaceUri();
      st = DatatypeFactory.createReference(nsuri, typeName);
    } else {
      // With no TYPE attribute, an anonymous type from the children is used; failing that, the
      // ur-type is used and flagged on the attribute.
      if (localSpace.getType() != null) {
        st = localSpace.getType();
      } else {
        st = createURTypeDefinition(node);
        isURType = true;
      }
    }

    // Create an Attribute object, and add it to the schema or the parent space.
    attr = new WmAttribute(ncName, (use != null && use.equals("required")), defaultValue, fixed, st);
    if (use != null)
      attr.setUsageSpecified();
    if (isURType)
      attr.setURTypeFlag();

    // For a local attribute, the namespace is set when form is "qualified", or when form is absent
    // and the current attributeFormDefault is qualified.
    if (workspace.isCreatingAttributeGroup() || workspace.isCreatingComplexType()) {
      if ((form == null && workspace.getCurrentAttributeFormDefaultQualified()) ||
          (form != null && form.equals("qualified"))) {
        attr.setNamespaceURI(workspace.getCurrentTargetNamespace());
      }
      parentSpace.attributes.addElement(attr);
    } else {
      // A global declaration goes into the compiled schema; a non-null return means a same-named
      // attribute already existed there.
      WmAttribute dup = null;
      try {
        dup = workspace.cSchema.put(attr);
      } catch (TNSException tns) {
        // A clash with another schema only warns, and only when this schema has a target namespace
        // missing from the packager's schemaMap; dup stays null, so no duplicate error follows.
        String tnsname = workspace.cSchema.getTargetNamespace();
        if (tnsname != null && !XSDSourcePackagerHack.schemaMap.containsKey(tnsname)) {
          workspace.addWarning(baseIdentifier, getSource(node), "XSDC-080", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA, "", tns.getSchemaName()));
        }
      }
      if (dup != null) {
        workspace.addError(baseIdentifier, getSource(node), "XSDC-001", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA, ""));
      }
    }
  }

  @Override
  protected String composeRelativeIdentifier(ElementNode node) {
    return composeRelativeIdentifierUsingName(node);
  }

  /**
   * Both fixed and default come from the single VALUE attribute, chosen by use: use="fixed"
   * value="x" gives getFixed "x" and getDefault null.
   */
  protected String getFixed(ElementNode node) {
    String use = node.getAttributeValue(null, USE);
    String value = node.getAttributeValue(null, VALUE);
    return (use != null && use.equals("fixed")) ? value : null;
  }

  protected String getDefault(ElementNode node) {
    String use = node.getAttributeValue(null, USE);
    String value = node.getAttributeValue(null, VALUE);
    return (use != null && use.equals("default")) ? value : null;
  }
}
