/*
 * Translates an XSD element reference into a WmElementRef marked global, adding it with an
 * occurrence Model to the parent Space unless the occurrence makes it prohibited. The referenced
 * QName is checked against the declarations recorded in workspace.elementDecls. A missing one
 * reports XSDC-004; a found one supplies its default, fixed and nillable values. The XML Schema
 * "schema" element is exempt from the check. prepare translates early only while a model group is
 * being built.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Model;
import com.wm.lang.schema.WmElementRef;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

public class ElementRefExp
  extends Expression
{
  private static final boolean debug = false;

  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException
  {
  	if(workspace.isCreatingModelGroup()){
  		translate(node,workspace, parentSpace, baseIdentifier);
  	}
  }

  @Override
  public void translate (ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
    this.spitOut(node, workspace);
    String              ref      = node.getAttributeValue(null, REF);
    String              nullable = node.getAttributeValue(null, NILLABLE);
    String		def          = node.getAttributeValue(null, DEFAULT);
    String		fix          = node.getAttributeValue(null, FIXED);

    QName               computedQName = this.computeQName(ref, node, workspace ,baseIdentifier, true);
    WmElementRef        element = new WmElementRef(computedQName);
    element.setDefaultValue (def);
    element.setFixedValue   (fix);
    element.setGlobal       (true);

    if(nullable != null && nullable.equals("true")){
      element.setNullable(true);
    }


    Model model = Model.create(computedQName);
    applyOccurrence (model, node, workspace, baseIdentifier);

    // The reference is added before the declaration check, so it stays in the Space even when its
    // declaration is missing.
    if(! this.isProhibited(model)){
      parentSpace.models.addElement(model);
      parentSpace.elements.addElement(element);
    }

    if(!workspace.elementDecls.containsKey(computedQName) && 
    	!computedQName.equals(QName.create("http://www.w3.org/2001/XMLSchema", "schema"))){
      workspace.addError  (baseIdentifier, getSource(node),
                              "XSDC-004",
                              new LocalizedMessage (XSDCompilerMessageBundle.class,
                                                    XSDCompilerMessageBundle.MESSAGE_MISSING_DECLARATION,
                                                    ""));

    } else if(workspace.elementDecls.containsKey(computedQName) &&
    		!computedQName.equals(QName.create("http://www.w3.org/2001/XMLSchema", "schema"))) {
      ElementNode         elNode   = (ElementNode)workspace.elementDecls.get(computedQName);
      ref      = elNode.getAttributeValue(null, REF);
      nullable = elNode.getAttributeValue(null, NILLABLE);
      def      = elNode.getAttributeValue(null, DEFAULT);
      fix      = elNode.getAttributeValue(null, FIXED);

      // The declaration's default and fixed values replace those read from the reference,
      // including null when the declaration has none; nillable is only ever switched on.
      element.setDefaultValue(def);
      element.setFixedValue(fix);
      element.setGlobal(true);

      if(nullable != null && nullable.equals("true")){
        element.setNullable(true);
      }
    }
  }
}
