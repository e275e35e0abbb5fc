package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmAttributeRef;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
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
 * id = ID
 * ref = QName
 * use = (optional | prohibited | required) : optional
 * &gt;
 * Content: (annotation?)
 * &lt;/attribute&gt;
 * </pre>
 */
public class AttributeRefExp extends Expression {
	private static final boolean		debug = false;

	// For WSDL Arrays
	static final Name				_wsdlUri = Name.create("http://schemas.xmlsoap.org/wsdl/");
	static final Name				_arrayType = Name.create("arrayType");

  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
    // Same timing as declarations: inside a group definition the reference is resolved in prepare.
    if (workspace.isCreatingAttributeGroup())
      translate(node, workspace, parentSpace, baseIdentifier);
  }

  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {
      
    spitOut(node, workspace);
    String attrName = node.getAttributeValue(null, REF);
		// The extra true flag is passed to computeQName, unlike the declaration path.
		QName name = computeQName(attrName, node, workspace, baseIdentifier, true);

    // Create a WmAttribute object, and add to the current attributes.
    WmAttribute	attr = new WmAttributeRef(name);

    String use = node.getAttributeValue(null, USE);
    String fixed = getFixed(node);
    String defaultValue = getDefault(node);

		// Look for WSDL Array
		String	wsdlArrayType = node.getAttributeValue(_wsdlUri, _arrayType);
		// A WSDL arrayType attribute replaces any default value and marks the reference as a WSDL
		// array.
		if(wsdlArrayType != null) {
			defaultValue = wsdlArrayType;
			// Indicate we are using WSDL Array Type
			attr.setUseWsdlArrayType(true);
		}

    attr.setDefaultValue(defaultValue);
    attr.setFixedValue(fixed);

    if (use != null) {
      if (use.equals("required")) {
        attr.setRequired(true);
      } else if (use.equals("prohibited")) {
        // Prohibition records the qualified name and returns before use is marked specified or the
        // attribute added.
        parentSpace.prohibited.addElement(name);
        return;
      }
      attr.setUsageSpecified();
    }

    // add the attribute to the attribute list
    parentSpace.attributes.addElement(attr);

    // if the name's not found, this is an error
    if (!workspace.attributeNames.contains(name)) {
      workspace.addError(baseIdentifier, getSource(node), "XSDC-004", new LocalizedMessage(XSDCompilerMessageBundle.class, XSDCompilerMessageBundle.MESSAGE_MISSING_DECLARATION, "")); 
    }
  }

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
