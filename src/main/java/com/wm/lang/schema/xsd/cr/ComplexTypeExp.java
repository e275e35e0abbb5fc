package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.ComplexModel;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Sequence;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.State;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.wsdl.WSDException;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.soap.coder.ArrayType;
import com.wm.soap.coder.ArrayTypeParser;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.XMLUtils;

import java.util.Vector;

/**
	An expression that handles the translation of name,
	ref, and abstract attributes found in a complexType def.
  */
  public class ComplexTypeExp extends TypeExp {

    static final boolean _debug = false;

    public ComplexTypeExp() {
      setBaseIdentifier("complexType");
    }
    
    public void prepare(ElementNode node, XSDWorkspace workspace,
                      Space parentSpace, String baseIdentifier)
                      throws WMDocumentException { 
      // When creating the model group, the complexType is setting
      // the base identifier, which is persisting into the element.
      // This needs to be translated out during this phase of the
      // compilation.  Therefore, the translate method is being
      // called for this expression during the prepare call when
      // creating the model group.
      if (workspace.isCreatingModelGroup()) {
        translate(node, workspace, parentSpace, baseIdentifier);
      }
    }                      
    
    public void translate(ElementNode node, XSDWorkspace workspace,
                          Space parentSpace, String baseIdentifier)
                          throws WMDocumentException {
      
      spitOut(node, workspace);
      
      // The state must be set before the type is built so that nested expressions, such as
      // ExtensionExp, take their complex-type path rather than the simple-content one.
      workspace.setState(State.CREATING_COMPLEXTYPE);
      
      Space localSpace = new Space();
      QName name = null;
      
      // Under a redefine the type's own qualified name is recorded so that a nested extension can
      // check its base against it; name stays null otherwise, which disables the missing-base
      // check below.
      if (workspace.isProcessingRedefine()) {
        String ncName = node.getAttributeValue(null, NAME);
        name = QName.create(workspace.getCurrentTargetNamespace(), ncName);
        workspace.setCurrentRedefineName(name);
        workspace.setBaseSpecified(false);
      }
      ComplexType type = createComplexType(node, workspace, localSpace, baseIdentifier);
      
      // Attributes are reordered once all of them, including those added from wsdl array types,
      // are on the type.
      type.rearrageAttributes();

      addType(type, node, workspace, localSpace, parentSpace, baseIdentifier);
      
      // A nested extension with a matching base clears the flag by setting base-specified; if it
      // is still false here the redefine had no base and an error is recorded.
      if ((workspace.isProcessingRedefine()) &&
          (name != null) &&
          (!workspace.isBaseSpecified())) {
        workspace.addError(
          baseIdentifier, 
          getSource(node), 
          "XSDC-018",
          new LocalizedMessage(XSDCompilerMessageBundle.class, 
                               XSDCompilerMessageBundle.MESSAGE_REDEFINE_REQUIRES_BASE,
                               null));
      }
      
      // The workspace is reset after every complex type so that the state and redefine name do not
      // leak into the next definition.
      workspace.reset();

    }
    
    // Marks the type as a complex type.
    void customize(Type type) {
      type.setAbstractionType(2);
    }
    
    /**
     * Builds the type from whatever the child expressions left in the local space; only the first
     * model in that space becomes the type's model.
     */
    private ComplexType createComplexType(ElementNode node,
                                          XSDWorkspace workspace,
                                          Space space,
                                          String baseIdentifier)
                                          throws WMDocumentException {
                              
      boolean mixed = retrieveMixed(node);
      // With no child elements the children are not translated, so a default sequence holding one
      // repeating model is put in the space instead.
      if (XMLUtils.getFirstChildElement(node) != null) {
        super.translate(node, workspace, space, baseIdentifier);
      } 
      else {
        // Create an artiificial model group with the
        // occurance values set to unbounded and zero.
        // This will produce the result that most people
        // would expect where the type is empty but any
        // number of instances can be created.
        Sequence defaultMod = (Sequence)Model.create(Model.TYPE_SEQUENCE);
        // The bounds 0 and -1 let the inner model occur from zero to an unbounded number of times.
        Model anyModel = Model.create(0, -1, Model.TYPE_ANY);
        defaultMod.addModel(anyModel);
        space.models.addElement(defaultMod);
      }
      
      Vector elements = space.elements;
      Vector models = space.models;
      Vector attributes = space.attributes;
      
      ComplexType type = new WmComplexType();
      
      int size = elements.size();
      for (int i = 0; i < size; i++) {
        type.addElement((WmElement)elements.elementAt(i));
      }
      
      int size1 = attributes.size();
      for (int i = 0; i < size1; i++) {
        WmAttribute attr = (WmAttribute)attributes.elementAt(i);
        type.addAttribute(attr);
        // An attribute carrying a wsdl array type also yields an element built from the array's
        // item type, added beside the attribute.
        if (attr.useWsdlArrayType()) {
          
          WmElement link = useWsdlArrayType(
                                attr, 
                                node,
                                workspace,
                                baseIdentifier);
          // useWsdlArrayType returns null when the declaration cannot be parsed, and that null is
          // passed on here.
          type.addElement(link);
        }
      }
      
      // If nothing produced a model, a fallback model of kind 7 is used, so the type always has a
      // model.
      Model model = (models.size() > 0 ? (Model)models.elementAt(0) : Model.create(Model.TYPE_EMPTY));
       
      // Mixed content from either the complexType itself or a nested simpleContent or
      // complexContent wraps the model in a complex model.
      if (mixed || space.mixed) {
        ComplexModel cm = (ComplexModel)Model.create(Model.TYPE_MIXED);
        cm.addModel(model);
        model = cm;
      }
      
      type.setModel(model);
      type.setSimpleType((SimpleType)space.getType());
      
      return type;
      
    }
    
    /**
     * Builds the element that stands for the items of a wsdl array type, taking its name and type
     * from the parsed item type.
     */
    WmElement useWsdlArrayType(WmAttribute attr,
                               ElementNode node,
                               XSDWorkspace workspace,
                               String baseid)
                               throws WMDocumentException {
  
        Name nsuri                  = null;
        QName computedQName         = null;
        String ncName               = null;
        String type                 = null;
        String abstrat              = null;
        String equivClass           = null;
        String form                 = null;
        String nullable             = null;
        String defaultValue         = null;
        String fixedValue           = null;
        String baseIdentifier       = null;
        ElementNode typeNode        = null;
        Type typeDef                = null;
        ArrayType at                = null;
        
        try {
          // The declaration text is the attribute's default value; a parse failure records
          // XSDC-013 and returns null.
          at = ArrayTypeParser.parseDeclaration(
                  null,       // do not use service coder for the parse
                  attr.getDefaultValue(),
                  node);
        }
        catch(WSDException wEx) {
          workspace.addError(
            baseid, 
            "XSDC-013",
            wEx.getLocalizedMessage());
          return null;
        }
        
        // lookup in builtins and checks both localname, and coderType
        QName qn = at.getItemType();
        // Item types that are neither built-ins nor any-type names are looked up among the types
        // captured so far; if none is found, typeDef stays null and the error branch below is
        // reached.
        if (!BuiltIns.current().containsKey(qn) && !ANY_TYPE_NAMES.contains(qn))
        {
          typeDef = (Type)workspace.types.get(qn);
          if (typeDef != null) {
            typeNode = typeDef.getDefinition();
            baseIdentifier = createIdentifier(typeNode);
            ncName = typeNode.getAttributeValue(null, NAME);
            type = typeNode.getAttributeValue(null, TYPE);
            abstrat = typeNode.getAttributeValue(null, ABSTRACT);
            equivClass = null;  // wsdlarray does not work for global element
            form = typeNode.getAttributeValue(null, FORM);
            nullable = null;    // wsdlarray does not work for nullable element
            defaultValue = attr.getDefaultValue(); // use the wsdlarraytype value!!!
            fixedValue = typeNode.getAttributeValue(null, FIXED);
            nsuri = typeNode.getNamespaceUri();
            computedQName = typeDef.getName();
            Name ns = computedQName.getNamespaceName();
            // Names in the default namespace are reduced to a bare local name so the reference
            // does not carry that namespace.
            if (ns == XSDCompiler.WEBM_DEFAULT_NAMESPACE) {
              computedQName = QName.create(null, computedQName.getLocalName());
            }
          }
        }
        else {
          computedQName = qn;
          nsuri = qn.getNamespaceName();
          ncName = qn.getNCName();
          defaultValue = attr.getDefaultValue(); // use the wsdlarraytype value!
        }
        
        WmElement element = new WmElement(ncName);

        if (abstrat != null && abstrat.equals("true"))
          element.setAbstract(true);

        element.setDefaultValue(defaultValue);

        element.setFixedValue(fixedValue);

        if (nsuri != null)
          element.setNamespaceURI(nsuri.toString());

        //
        //  Create the type representation:
        //
        //  1) If the type has been captured (named type), set its 
        //     name as the content type.
        //
        //  2) If the type is resident in the built ins, set its name
        //     as the content type
        //
        ContentType ct = null;

        // Complex captured types, abstraction type 2, become complex type references; all others
        // become datatype references.
        if (typeDef != null) {
          if (typeDef.getAbstractionType() == 2) {
            ct = new WmComplexTypeRef(null, computedQName);
          }
          else
            ct = DatatypeFactory.createReference(nsuri, computedQName);
        }
        else if (computedQName != null && BuiltIns.current().containsKey(computedQName)) {
          ct = DatatypeFactory.createReference(nsuri, computedQName);
        }
        // AnyType should always be a complex type ref
        else if (computedQName != null && ANY_TYPE_NAMES.contains(computedQName)) {
          ct = new WmComplexTypeRef(null, computedQName);
        } 
        else {
          // No content type could be resolved, so an error is recorded and the element is returned
          // with a null type.
          workspace.addError(
            baseIdentifier, 
            getSource(typeNode), 
            "XSDC-003",
            new LocalizedMessage(XSDCompilerMessageBundle.class, 
                                 XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, 
                                 ""));
        }

        element.setType(ct);

        if ((nullable != null) && (nullable.equals("true")))
         element.setNullable(true);

        return element;
    }
    
  }
