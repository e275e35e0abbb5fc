/*
 * Translates XSD element declarations into WmElement objects. symbolize records each declaration
 * node in workspace.elementDecls under its target-namespace QName, which is where references and
 * substitution-group heads are later looked up. translate picks the element's content type in a
 * fixed order: the type attribute, then an anonymous child type, then the type of a
 * substitution-group head, then the ur-type. While a complex type or model group is being built,
 * the element goes with an occurrence Model into the parent Space; otherwise it is registered
 * globally in the compiled schema. Substitution-group chains are followed through elementDecls
 * with a cycle check.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

public class ElementDeclExp extends Expression {
  private static final boolean debug = false;


  public ElementDeclExp() {
    super();
    this.setBaseIdentifier ("element");
  }

  @Override
  public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException 
  { 
	String     ncName  = node.getAttributeValue(null, NAME); 
    	QName      name    = QName.create(workspace.getCurrentTargetNamespace(), ncName);
    	ElementNode dup = (ElementNode)workspace.elementDecls.put(name, node);
  }
  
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
    Space localSpace = new Space();
    // Translating the children into a private Space makes an anonymous child type available
    // through localSpace.getType().
    super.translate(node, workspace, localSpace, baseIdentifier);


    String              ncName     = node.getAttributeValue(null, NAME); // NCName
    String              type       = node.getAttributeValue(null, TYPE);
    String              abstrat    = node.getAttributeValue(null, ABSTRACT);
    // Substitution group and nillable are read through protected hooks, so a subclass can take
    // them from other attributes.
    String              equivClass = this.getSubstitutionGroup(node);
    String              form       = node.getAttributeValue(null, FORM);
    String              nullable   = this.getNillable(node);
    String              def        = node.getAttributeValue(null, DEFAULT);
    String              fix        = node.getAttributeValue(null, FIXED);

    WmElement           element    = new WmElement   (ncName);
    if(abstrat != null && abstrat.equals("true")){
      element.setAbstract(true);
    }

    if(equivClass != null){
	// Returns null when the chain is recursive, so the element is then left with a null
	// substitution set.
	HashSet substitutableFor = computeSubstitutableFor(ncName, equivClass, node, workspace,baseIdentifier);
	element.setSubstitutableFor(substitutableFor);
    }

    element.setDefaultValue(def);
    element.setFixedValue  (fix);

    ContentType ct = null;
    // A type attribute takes precedence over any anonymous child type.
    if(type != null){                             //Referenced Type
	       QName computedQName = computeQName(type, node, workspace, baseIdentifier);
	       // The lookup uses the QName before the default-namespace stripping below.
	       Type type2 = (Type)workspace.types.get(computedQName);
			      
	       Name ns = computedQName.getNamespaceName();
	       // A type in the compiler's default namespace is referred to with no namespace.
	       if(ns == XSDCompiler.WEBM_DEFAULT_NAMESPACE)
	       	computedQName = QName.create(null, computedQName.getLocalName());
		
		Name nsuri = node.getNamespaceUri();
		if(type2 != null){  //TypeRef, to be defined later
		  // Abstraction type 2 marks a complex type, which is referenced by QName; other
		  // registered types get a datatype reference.
		  if (type2.getAbstractionType() == 2) { //wmComplexTypeRef
        	    ct = new WmComplexTypeRef(null, computedQName);
		  } else {
		    ct = DatatypeFactory.createReference(nsuri, computedQName);
		  } 
		} else if(BuiltIns.current().containsKey(computedQName)){
		  ct = DatatypeFactory.createReference(nsuri, computedQName);
		} else if (ANY_TYPE_NAMES.contains (computedQName)) {
	            ct = new WmComplexTypeRef (null, computedQName);
        	} else {
		//Complain error here
	            workspace.addError  (baseIdentifier, getSource(node),
        	                      "XSDC-003",
                	              new LocalizedMessage (XSDCompilerMessageBundle.class,
				      XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION,
                                 ""));
		}
    } else if(localSpace.getType() != null){           //anonymous type
      ct = localSpace.getType();
    } else if(equivClass != null) {
	// With no type of its own, the element takes the type of the nearest typed head in its
	// substitution group.
	ct = computeContentTypeUsingSubstitutableFor(element.getSubstitutableFor(), workspace, baseIdentifier, node);
    } else {
      ct =  createURTypeDefinition(node);
    }

    element.setType(ct);

    if(nullable != null && nullable.equals("true")){
      element.setNullable(true);
    }

    if(workspace.isCreatingComplexType() || workspace.isCreatingModelGroup()){
      // The element is qualified when form is absent and the elementFormDefault is qualified, or
      // when form is "qualified". For example, form="unqualified" under a qualified default leaves
      // it without a namespace.
      if(form == null && workspace.getCurrentElementFormDefaultQualified() ||
    	 (form != null && form.equals("qualified"))){
        element.setNamespaceURI(workspace.getCurrentTargetNamespace());
          element.setFormQualified(true);
      }

      // Created after the namespace is set, so a qualified element's model carries the namespaced
      // QName.
      Model model = Model.create(element.getQName());
      applyOccurrence (model, node, workspace, baseIdentifier);

      // An element whose occurrence makes it prohibited is added to neither list.
      if(! this.isProhibited(model)){
        parentSpace.models.addElement(model);
        parentSpace.elements.addElement(element);
      }
    } else {
	WmElement dup = null;
    	try {  
		// A non-null return is an earlier declaration with the same name and gives XSDC-001. A
		// TNSException gives only the XSDC-080 warning, and only when the schema has a target
		// namespace that is not in schemaMap.
		dup = workspace.cSchema.put(element); 
    	} catch(TNSException tns) {
		String      tnsname    = workspace.cSchema.getTargetNamespace();
		if(tnsname != null && !XSDSourcePackagerHack.schemaMap.containsKey(tnsname)){
			workspace.addWarning (baseIdentifier, getSource(node),
		                              "XSDC-080",
		                              new LocalizedMessage (XSDCompilerMessageBundle.class,
		                                                    XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA,
		                                                    "",
							            tns.getSchemaName()));
		}
    	}
    	if(dup != null) {
    		workspace.addError (baseIdentifier, getSource(node),
    		               "XSDC-001",
    		               new LocalizedMessage (XSDCompilerMessageBundle.class,
    		                                     XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA,
    		                                     ""));
    	}
    }
  }
  @Override
  protected String composeRelativeIdentifier (ElementNode node) {
    // The identifier used for this expression is built from the element's name.
    return super.composeRelativeIdentifierUsingName(node);
  }

  /**
   * Collects every head along the substitution chain. If a's head is b, b's head is c, and c has
   * none, the result is {b, c}. Reaching the element itself or a head already collected (a to b to
   * a, or a to b to c to b) reports XSDC-010 and returns null. An empty set is also returned as
   * null.
   */
  private HashSet computeSubstitutableFor(String ncName, String equivClass, 
                                          ElementNode node, XSDWorkspace workspace,
                                          String baseIdentifier)
          throws WMDocumentException {
    HashSet substitutableFor = new HashSet();
    QName    elementName        = QName.create(workspace.getCurrentTargetNamespace(), ncName);
    QName qNameOfSubstitutableFor = computeQName(equivClass, node, workspace, baseIdentifier);
    while (qNameOfSubstitutableFor != null) {
      if (qNameOfSubstitutableFor.equals(elementName) ||
          substitutableFor.contains(qNameOfSubstitutableFor)) {
        workspace.addError(baseIdentifier, getSource(node),
                           "XSDC-010",
                           new LocalizedMessage(XSDCompilerMessageBundle.class,
          				XSDCompilerMessageBundle.MESSAGE_RECURSIVE_EQUIVCLASS,
		                                                                   ""));
        return null;
      }
      substitutableFor.add(qNameOfSubstitutableFor);
      qNameOfSubstitutableFor = _computeSubstitutableFor(ncName, qNameOfSubstitutableFor, node, workspace, baseIdentifier);
    }
    if (substitutableFor.size() > 0) {
      return substitutableFor;
    } else {
      return null;
    }
  }
  /**
   * Returns the head's own head, resolved with the head's declaration as context, or null, which
   * ends the caller's loop. An undeclared head outside the XSD namespaces also reports XSDC-011.
   */
  private QName _computeSubstitutableFor(String ncName, QName equivClass, ElementNode node, XSDWorkspace workspace,
                        String baseIdentifier) throws WMDocumentException {
    QName ret = null;
    ElementNode substitutableFor = (ElementNode) workspace.elementDecls.get(equivClass);
    if (substitutableFor != null) {
      String newEquivClass = getSubstitutionGroup(substitutableFor);
      if (newEquivClass != null) {
        ret = computeQName(newEquivClass, substitutableFor, workspace, baseIdentifier);
      }
    } else if (!XSD_NS.contains(equivClass.getNamespace())) {
      workspace.addError(baseIdentifier, getSource(node),
                         "XSDC-011",
                         new LocalizedMessage(XSDCompilerMessageBundle.class,
                                              XSDCompilerMessageBundle.MESSAGE_MISSING_EQUIVCLASS_DECLARATION,
                                              ""));
    }
    return ret;
  }
  /**
   * Walks the heads from the context's direct head for as long as they are in the given set. The
   * first head with a type attribute or an anonymous type supplies the result. For a with head b
   * (untyped) and b with head c typed as a built-in string, b yields nothing and c's reference is
   * returned. An undeclared head stops the walk. With no result, the ur-type is used.
   */
  private ContentType computeContentTypeUsingSubstitutableFor(HashSet substitutableFor,
                                                        XSDWorkspace workspace, String baseIdentifier, ElementNode context)
          throws WMDocumentException {
    ContentType ret = null;
    if (substitutableFor != null) {
      Name              nsuri      = context.getNamespaceUri();
      ElementNode       equivClassDecl = null;
      // Heads are visited along the chain starting from the direct head, so the nearest typed head supplies the type.
      QName                equivClass = computeQName(getSubstitutionGroup(context), context, workspace, baseIdentifier);
      // The membership test also bounds the walk, since computeSubstitutableFor only produces
      // cycle-free sets.
      while (equivClass != null && substitutableFor.contains(equivClass)) {
        equivClassDecl       = (ElementNode) workspace.elementDecls.get(equivClass);
        equivClass           = null;
        if (equivClassDecl != null) {
          Space           localSpace = new Space();
          // Translating the head's declaration into a throwaway Space exposes its anonymous type,
          // if it has one.
          super.translate(equivClassDecl, workspace, localSpace, baseIdentifier);
          String              type       = equivClassDecl.getAttributeValue(null, TYPE);
          if (type != null) {
             QName computedQName = computeQName(type, equivClassDecl, workspace, baseIdentifier);
             Type          type2    = (Type)workspace.types.get(computedQName);
             if(type2 != null) {  //TypeRef, to be defined later
	        if (type2.getAbstractionType() == 2) { //wmComplexTypeRef
                    ret = new WmComplexTypeRef(null, computedQName);
        	} else {
           	    ret = DatatypeFactory.createReference(nsuri, computedQName);
        	}
             } else if (BuiltIns.current().containsKey (computedQName)) {
        	    //-- creates the type eagerly 
          	      ret = DatatypeFactory.createReference(nsuri,computedQName);
        	} else {
                // The missing-type error is reported against the head's declaration, not the
                // substituting element.
                workspace.addError  (baseIdentifier, getSource(equivClassDecl),
                              "XSDC-003",
                              new LocalizedMessage (XSDCompilerMessageBundle.class,
                                                    XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION,
                                                    ""));
        	}
          } else if (localSpace.getType() != null) {
            ret = localSpace.getType();
          }
          if (ret != null) {
            break;
          }
          String next = getSubstitutionGroup(equivClassDecl);
          if (next != null) {
            equivClass = computeQName(next, equivClassDecl, workspace, baseIdentifier);
          }
        }
      }//for-ends
    }
    if (ret == null) {
      ret = createURTypeDefinition(context);
    }
    return ret;
  }

  protected String getSubstitutionGroup(ElementNode node) throws WMDocumentException {
    return node.getAttributeValue(null, EQUIVCLASS);
  }
  protected String getNillable(ElementNode node) throws WMDocumentException {
    return node.getAttributeValue(null, NULLABLE);
  }
}
