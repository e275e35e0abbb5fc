package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Any;
import com.wm.lang.schema.AnyAttribute;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * Translator for the &lt;anyAttribute&gt; expression.
 * <pre>
 * &lt;anyAttribute
 * id = ID
 * namespace =
 *            ((##any | ##other) | List
 *              of (anyURI | (##targetNamespace | ##local))
 *            ) : ##any
 * processContents = (lax | skip | strict) : strict
 * &gt;
 * Content: (annotation?)
 * &lt;/anyAttribute&gt;
 * </pre>
 */
public class AnyAttributeExp extends AttributeDeclExp {

  /**
   * An anyAttribute has no name, so nothing is entered in the attribute name table.
   */
  @Override
  public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException {
    // nothing to symbolize for anyAttribute
  }

  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {

    spitOut(node, workspace);

    // Create an AnyAttribute object, and add to the parent space.
    AnyAttribute attr = new AnyAttribute();
    // Wildcard model created with both arguments set to 1; captureAny then fills in its namespace
    // and processContents details from the node.
    Any any = Any.createAny(1, 1);
    captureAny(any, node, workspace);
    attr.setModel(any);

    // Added to the parent's attribute list like a declared attribute, so groups and complex types
    // gather wildcards with the others.
    parentSpace.attributes.addElement(attr);
  }

}
