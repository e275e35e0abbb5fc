/*
 * Translates an XSD complexType element into a ComplexType. generate resolves any base type, lets
 * the superclass translation collect child elements, models, attributes and prohibited attribute
 * names into a Space, and applies them to the base by restriction or by extension. translate marks
 * the workspace as creating a complex type around generation, then registers a complexType that
 * sits directly under the schema element in the compiled schema under the current target
 * namespace; any other complexType is handed to the caller's Space. prepare does the same
 * translation early, but only while the workspace is building a model group.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ComplexModel;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.State;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

public class ComplexTypeExp extends TypeExp {
  static final boolean debug = false;

  public ComplexTypeExp() {
    super();
    this.setBaseIdentifier ("complexType");
  }
  
  @Override
  public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException
  {
  	// Outside model-group building, prepare does nothing and the work is left to translate.
  	if(workspace.isCreatingModelGroup()){
  		translate(node,workspace, parentSpace, baseIdentifier);
  	}
  	
  }
  
  @Override
  public void translate (ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
    this.spitOut(node, workspace);
    // Set before generate so that nested expressions translated inside this type can see that a
    // complex type is being built.
    workspace.setState(State.CREATING_COMPLEXTYPE);

    // A fresh Space per complexType keeps this type's collected particles and its type hierarchy
    // apart from the caller's.
    Space           localSpace = new Space();
    ComplexType cType      = generate(node, workspace, localSpace, baseIdentifier);
    cType.rearrageAttributes();
    ElementNode          parent     = (ElementNode) node.getParent();
    // Only a complexType whose parent is the schema element is global and named; any other is
    // anonymous.
    if (parent.getLocalNameWm() == SCHEMA) {   
      String      ncName     = node.getAttributeValue(null, NAME);
      String      abstrat    = node.getAttributeValue(null, ABSTRACT); 
      ContentType dup        = null;
      
      cType.setName(ncName);
      
      // generate has already appended the base QNames root-first, so the type's own name goes
      // last. For C extending B extending A, the hierarchy is [A, B, C].
      localSpace.typeHeirarchy.add(QName.create(workspace.getCurrentTargetNamespace(), ncName));
      cType.setTypeHeirarchy(localSpace.typeHeirarchy);
      
      // Only the exact string "true" makes the type abstract.
      if(abstrat != null && abstrat.equals("true")){
	cType.setAbstract(true);
      }
      
      try { 
      	// A non-null return is an earlier type with the same name in this schema and leads to
      	// XSDC-002 below. A TNSException leaves dup null, so it can at most give the XSDC-081
      	// warning.
      	dup = workspace.cSchema.put(cType);
      } catch(TNSException tns){
	String tnsname = workspace.cSchema.getTargetNamespace();
	if(tnsname != null && !XSDSourcePackagerHack.schemaMap.containsKey(tnsname)){
		Type t = (Type)workspace.types.get(QName.create(workspace.getCurrentTargetNamespace(), cType.getName()));
		if(t != null){ //Possibly warn for duplicate definition in another target namespace.
			ElementNode en = t.getDefinition();
			// The warning is skipped when the existing definition comes from the same source as
			// this node.
			if(!getSource(node).equals(getSource(en))){ 
	      			workspace.addWarning (baseIdentifier, getSource(node),
	               		       "XSDC-081",
	               		       new LocalizedMessage (XSDCompilerMessageBundle.class,
	                                             XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA,
	                                             "",
	                                             tns.getSchemaName()));
			}
		}
	}
      }
      if (dup != null) {
        workspace.addError (baseIdentifier, getSource(node),
		       "XSDC-002",
		       new LocalizedMessage (XSDCompilerMessageBundle.class,
		                             XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA,
		                             ""));

      }
    } else {
      // An anonymous type is passed up to the enclosing expression through its Space
      // (ElementDeclExp reads it with localSpace.getType()).
      parentSpace.put(cType);
    }
    
    workspace.reset(); 
    	
  }


  /**
   * Builds the type's content. Use a simple or built-in base as simple content, or generate a
   * complex base recursively as the starting point. With no usable base, start from an empty
   * WmComplexType whose model comes from the content attribute. Then merge this node's own
   * particles and attributes into it. The recursive call shares parentSpace, and the cleanup at
   * the end empties it, so base particles do not leak into this node's collection.
   */
  ComplexType generate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
    String base    = node.getAttributeValue(null, BASE);
    String derivedBy = node.getAttributeValue(null, DERIVED_BY);
    String content = node.getAttributeValue(null, CONTENT);

    ComplexType baseType = null;
    if (base != null) { 
      QName         baseQName   = computeQName(base, node, workspace, baseIdentifier);
      Type          type        = (Type)workspace.types.get(baseQName);

      // customize gives complex types abstraction type 2, so this branch takes any registered
      // non-complex type of abstraction type 1, or a built-in.
      if ((type != null && type.getAbstractionType() == 1) ||
          (BuiltIns.current().containsKey (baseQName))) {  
                //-- Simple Content, change to wmType and treat accordingly.
      	baseType            = new WmComplexType();
        baseType.setSimpleType(generate (node, workspace, parentSpace, baseIdentifier, true));
      	baseType.setModel  (Model.create(1,1,Model.TYPE_SEQUENCE));
        // Attributes left in the Space by the simple-type generation are dropped; only those
        // collected by the later superclass translation are applied.
        parentSpace.attributes.removeAllElements();
        
      } else if (type != null && workspace.basesInProgress.contains(baseQName)) {
        workspace.addError (baseIdentifier, getSource(node),
                       "XSDC-006",
                       new LocalizedMessage (XSDCompilerMessageBundle.class,
                       XSDCompilerMessageBundle.MESSAGE_TYPE_DERIVATION_NOT_OK,
                                             ""));
      } else if (type != null && type.getAbstractionType() == 2) {
        ElementNode typeNode = type.getDefinition();
        // The base stays marked only during its own recursion; it is removed afterwards so that
        // sibling types may derive from the same base.
        workspace.basesInProgress.add(baseQName);
        workspace.pushCurrent(typeNode);
        baseType = generate(typeNode, workspace, parentSpace, baseIdentifier);
        workspace.popCurrent();
        workspace.basesInProgress.remove(baseQName);
        parentSpace.typeHeirarchy.add(baseQName);
       } else {
        workspace.addError (baseIdentifier, getSource(node),
                       "XSDC-005",
                       new LocalizedMessage (XSDCompilerMessageBundle.class,
                       XSDCompilerMessageBundle.MESSAGE_MISSING_BASE_TYPE_DEFINITION,
                                             ""));
       }
    }



    // Reached when there is no base attribute or when base resolution reported an error.
    if (baseType == null) {
      baseType     = new WmComplexType();
      Model model       = createContentModel(content);
      baseType.setModel(model);
    }


    boolean isRestriction = ((derivedBy != null) && derivedBy.equals ("restriction"));
    // Runs after base resolution, so the Space holds only this node's own children when it is read
    // below.
    super.translate(node, workspace, parentSpace, baseIdentifier);

    // Read before the restriction branch may replace an empty model.
    int    modelType = baseType.getContentModelType();
    Vector elements  = parentSpace.elements,
           attributes= parentSpace.attributes,
           models    = parentSpace.models,
           prohibited= parentSpace.prohibited;

    if(isRestriction){

      // A restriction drops all inherited elements and, for an empty-content base, takes its model
      // from this node's content attribute.
      baseType.removeAllElements();
      if(modelType == Model.TYPE_EMPTY){
	baseType.setModel(createContentModel(content));
      }

      modelType = baseType.getContentModelType();

      if(modelType == Model.TYPE_MIXED || modelType == Model.TYPE_SEQUENCE){
	// The cast relies on mixed and sequence models being ComplexModel instances; the inherited
	// models are cleared and replaced by this node's.
	ComplexModel cm = (ComplexModel)baseType.getContentModel();
	cm.removeAllModels();
        int size = elements.size();
        for(int i=0;i<size;i++)
          baseType.addElement((WmElement)elements.elementAt(i));
	int size1 = models.size();
	for(int i=0;i<size1;i++)
          cm.addModel((Model)models.elementAt(i));
      }

      // Each restricting attribute overrides settings of the base attribute with the same QName;
      // one the base lacks gives XSDC-006.
      int size = attributes.size();
      for(int i=0;i<size;i++){
        WmAttribute att = (WmAttribute)attributes.elementAt(i);
        WmAttribute baseAtt = baseType.getAttribute(att.getQName());
	merge(baseAtt, att);
	
	if(baseAtt == null){     // restricted attribute is not declared in the base type
          workspace.addError  (baseIdentifier, getSource(node),
                              "XSDC-006",
                              new LocalizedMessage (XSDCompilerMessageBundle.class,
                                                    XSDCompilerMessageBundle.MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL,
                                                    ""));
	}
      }
      int size1 = prohibited.size();
      for(int i=0;i<size1;i++){
	// removeAttribute returns null when the base has no attribute of that name, which is reported
	// as an error.
	WmAttribute pAtt = baseType.removeAttribute((QName)prohibited.elementAt(i));
	
        if(pAtt == null){     // prohibited attribute is not declared in the base type
          workspace.addError  (baseIdentifier, getSource(node),
                              "XSDC-006",
                              new LocalizedMessage (XSDCompilerMessageBundle.class,
                                                    XSDCompilerMessageBundle.MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL,
                                                    ""));
	}
      }

    } else { //Its derived by extension

      // Extension keeps the inherited elements, models and attributes and appends this node's
      // after them.
      if(modelType == Model.TYPE_EMPTY){
 	baseType.setModel(createContentModel(content));
      }

      modelType = baseType.getContentModelType();
 
      if(modelType == Model.TYPE_MIXED || modelType == Model.TYPE_SEQUENCE){
 	int size = elements.size();
        for(int i=0;i<size;i++)
          baseType.addElement((WmElement)elements.elementAt(i));
         
       ComplexModel cm  = (ComplexModel)baseType.getContentModel();
       int          size1 = models.size();
       for(int i=0;i<size1;i++)
 	   cm.addModel((Model)models.elementAt(i));
      } 

      int size = attributes.size();
      for(int i=0;i<size;i++)
          baseType.addAttribute((WmAttribute)attributes.elementAt(i));
    
    }


    //Cleanup
    elements.removeAllElements();
    attributes.removeAllElements();
    models.removeAllElements();
    prohibited.removeAllElements();

    return baseType;
  }

  @Override
  void setBaseType (Type type, QName base) {
      /** No operation. complexType is not a simpleType. thus no base */
  }
  
  @Override
  void customize (Type type) {
    // Abstraction type 2 is what generate and ElementDeclExp test to recognise a complex type.
    type.setAbstractionType (2);
  }
  //PRIVATE INTERFACE 
  private Model createContentModel(String content){

    // An absent content attribute is treated as element-only, giving a one-time sequence model.
    if(content == null || content.equals("elementOnly")){
      return Model.create(1, 1, Model.TYPE_SEQUENCE);
    }

    if(content != null){
      // Mixed and unknown content get an optional model; empty content gets an empty model.
      if(content.equals("mixed"))
      {
      	return Model.create(0, -1, Model.TYPE_MIXED);
      	
      }else if(content.equals("empty")){
	return Model.create(1, 1, Model.TYPE_EMPTY);
      }  
  
    }

    // Any other value, for example "textOnly", falls through to Model.create(0, 1, TYPE_MIXED).
    return Model.create(0, 1, Model.TYPE_MIXED);

  }
  
  /**
   * Copies only what the restricting attribute states explicitly: usage if specified, default and
   * fixed values if non-null, and its type unless it is the ur-type. With either argument null
   * nothing changes, and the caller reports a missing base attribute.
   */
  private void merge(WmAttribute baseAtt, WmAttribute att){
    if(baseAtt == null || att == null){
      return;
    }

    String      def   = att.getDefaultValue();
    String      fix   = att.getFixedValue();
    boolean     req   = att.isRequired();
    ContentType type  = att.getType();

    if(att.isUsageSpecified()) baseAtt.setRequired(req);
    if(def != null) baseAtt.setDefaultValue(def);
    if(fix != null) baseAtt.setFixedValue(fix);
    if(type != null && !att.isURType()) baseAtt.setType(type);
  }

}
