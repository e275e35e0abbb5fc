package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.Any;
import com.wm.lang.schema.AnyAttribute;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Sequence;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

/**
	An expression that includes BASE

	Content: (annotation?, GroupRef | AllRef | Model, AttrDecls).
  */
  public class ExtensionExp extends Expression {
    
    /**
     * Actions indexing the ACTION table by base and derived wildcard qualifiers.
     */
    static final int ANY       = 0;
    static final int PLUS      = 1;
    static final int PASS_IF_1 = 2;
    static final int PASS_IF_2 = 3;
    static final int PASS_IF_3 = 4;

    /**
     *
     *  Translate an extension contruct.
     */
    public void translate(ElementNode node, XSDWorkspace workspace,
                          Space parentSpace, String baseIdentifier)
                          throws WMDocumentException {
      
      if (workspace.isCreatingComplexType())
        translateC(node, workspace, parentSpace, baseIdentifier);
      else
        translateS(node, workspace, parentSpace, baseIdentifier);
      
    }
    
    // Extensions outside of a complex type are not translated.
    private void translateS(ElementNode node, XSDWorkspace workspace,
                            Space parentSpace, String baseIdentifier)
                            throws WMDocumentException {
    }
    
    /**
     *
     *  Create a ComplexType based on a simpleContent.
     */
    private void translateC(ElementNode node, 
                            XSDWorkspace workspace,
                            Space parentSpace, 
                            String baseIdentifier)
                            throws WMDocumentException {

      String base = node.getAttributeValue(null, BASE);
      Space localSpace = new Space();
      Space baseSpace = new Space();

      // When processing a redefine, the base attribute must be
      // equivalent to the name of the type that it is redefining
      // plus the target namespace.
      
      if (base != null) {
        // The redefine name is cleared after the first check, so later extensions in the same type
        // are not compared again.
        if (workspace.isProcessingRedefine()) {
          QName baseQName = computeQName(base, node, workspace, baseIdentifier);
          QName curRedefName = workspace.getCurrentRedefineName();
          if (curRedefName != null) {
            // Compared by identity, which relies on QName.create returning one shared instance per
            // name.
            if (curRedefName != baseQName) {
              workspace.addError(baseIdentifier, 
                                 getSource(node), 
                                 "XSDC-017",
                                 new LocalizedMessage(XSDCompilerMessageBundle.class, 
                                                      XSDCompilerMessageBundle.MESSAGE_REDEFINE_BASE_NAME_MISMATCH,
                                                      null));
            }
            // if the base and the name are the same, then the base attribute is valid
            workspace.setCurrentRedefineName(null);
            workspace.setBaseSpecified(true); // stop complaining about a missing base
          }
        }
        // Base content goes into its own space so its models and attributes can be placed ahead of
        // the local ones.
        processBaseDefinition(base, node, workspace, baseSpace, baseIdentifier);
      }

      super.translate(node, workspace, localSpace, baseIdentifier);

      // The mixed attribute is taken from the base only if the
      // element has no local type spec.
      if (localSpace.elements.isEmpty())
        if (!baseSpace.elements.isEmpty())
          parentSpace.mixed = baseSpace.mixed;

      // When both base and local content have models, base and
      // local models are combined in one sequence, with base models first.
      if (!baseSpace.models.isEmpty() && !localSpace.models.isEmpty()) {
        Sequence sm = Sequence.createSequence(1,1);
        int size = baseSpace.models.size();
        for (int i = 0; i < size; i++)
          sm.addModel((Model)baseSpace.models.elementAt(i));
        size = localSpace.models.size();
        for (int i = 0; i < size; i++)
          sm.addModel((Model)localSpace.models.elementAt(i));
        parentSpace.models.addElement(sm);
      } else {
        copy(baseSpace.models, parentSpace.models);
        copy(localSpace.models, parentSpace.models);
      }

      copy(baseSpace.elements, parentSpace.elements);
      copy(localSpace.elements, parentSpace.elements);

      // check for anyAttribute and apply rule when both local and base defs.
      Vector        lAttrs     = localSpace.attributes;
      Vector        bAttrs     = baseSpace.attributes;
      AnyAttribute  lAnyAttr   = null;
      AnyAttribute  bAnyAttr   = null;
      // Each side's anyAttribute is taken out of its list, so at most one merged wildcard is put
      // back.
      int           index      = lookup(lAttrs, ANY_ATTRIBUTE);

      if (index >= 0) {
        lAnyAttr = (AnyAttribute)lAttrs.elementAt(index);
        lAttrs.removeElementAt(index);
      }
      
      index = lookup(bAttrs, ANY_ATTRIBUTE);

      if (index >= 0) {
        bAnyAttr = (AnyAttribute)bAttrs.elementAt(index);
        bAttrs.removeElementAt(index);
      }
       if (lAnyAttr != null && bAnyAttr == null)
         //we're done
         lAttrs.addElement(lAnyAttr);
       if (lAnyAttr == null && bAnyAttr != null)
         //we're done
         bAttrs.addElement(bAnyAttr);
       // With wildcards on both sides, the base wildcard is changed in place by the derived one
       // and only it is kept.
       if (lAnyAttr != null && bAnyAttr != null) {
         //apply rule
         applyExtension(bAnyAttr, lAnyAttr, node, workspace, baseIdentifier); 
         bAttrs.addElement(bAnyAttr);
      }
       
      copy(bAttrs, parentSpace.attributes);
      copy(lAttrs, parentSpace.attributes);
      // The base's type and its type hierarchy pass to the parent even when no base attribute was
      // given.
      copy(baseSpace.typeHeirarchy, parentSpace.typeHeirarchy);

      parentSpace.put(baseSpace.getType());

    }

    private void processBaseDefinition(String base,
                                       ElementNode node,
                                       XSDWorkspace workspace,
                                       Space space,
                                       String baseIdentifier)
                                       throws WMDocumentException {

       // check the base against built-ins
      QName baseQName = computeQName(base, node, workspace, baseIdentifier);
      
      // This is a bit of a hack to deal with the way that redefine is
      // rebranding the Type names without us knowing about it in this
      // part of the parse to handle self extends.  Need to ask the 
      // workspace what the name of the type that we are extending is.
      String ncName = baseQName.getNCName();
      // Redefine renames types, so a self-extending base is mapped to its renamed name before
      // lookup.
      if (workspace.redefinesPresent()) {
        String newNCName = workspace.calcTypeRename(ncName);
        if (newNCName != null) {
          baseQName = QName.create(baseQName.getNamespace(), newNCName);
        }
      }
      
      Type type = (Type)workspace.types.get(baseQName);
  
      // Simple or built-in bases contribute only a datatype reference; complex bases are
      // translated inline below.
      if ((type != null
           && type.getAbstractionType() == 1)
          || BuiltIns.current().containsKey(baseQName)) 
      { // created from the inward-bound or a programmed one.

        Name nsuri = node.getNamespaceUri();
        // punting the base object into the overall space
        space.put(DatatypeFactory.createReference(nsuri, baseQName));
        space.typeHeirarchy.add(baseQName);
      } 
      else if (type != null && workspace.basesInProgress.contains(baseQName)) {
        workspace.addError(baseIdentifier,
                           getSource(node),
                           "XSDC-006",
                           new LocalizedMessage(XSDCompilerMessageBundle.class,
                                                XSDCompilerMessageBundle.MESSAGE_TYPE_DERIVATION_NOT_OK,
                                                null));
      }
      else if (type != null && type.getAbstractionType() == 2) {
        ElementNode typeNode = type.getDefinition();
        
        // Need to set the local context in the workspace to make sure that
        // coercing the model and attrs doesn't cause asymetric relations.
        workspace.basesInProgress.add(baseQName);
        workspace.pushCurrent(typeNode);
        super.translate(typeNode, workspace, space, baseIdentifier);
        space.mixed = retrieveMixed(typeNode);
        workspace.popCurrent();
        workspace.basesInProgress.remove(baseQName);
        space.typeHeirarchy.add(baseQName);                
      } 
      else {
        // lost--cannot proceed
        workspace.addError(baseIdentifier, 
                           getSource(node), 
                           "XSDC-005",
                           new LocalizedMessage(XSDCompilerMessageBundle.class, 
                                                XSDCompilerMessageBundle.MESSAGE_MISSING_BASE_TYPE_DEFINITION,
                                                null));
      }
        
    }

    /**
     * Rows index the base qualifier and columns the derived qualifier, both 0 to 2; for example a
     * base of 2 and a derived of 1 gives action 4.
     */
    static final int[][] ACTION = { { ANY, ANY, ANY }, { ANY, PASS_IF_1, PASS_IF_2 }, { ANY, PASS_IF_3, PLUS } };

    void applyExtension(AnyAttribute    base,
                        AnyAttribute    derived,
                        ElementNode     node,
                        XSDWorkspace    workspace,
                        String          baseIdentifier)
                        throws WMDocumentException {

      Any     baseModel         = base.getModel();
      Any     derivedModel      = derived.getModel();
      int     baseQualifier     = baseModel.getQualifier();
      int     derivedQualifier  = derivedModel.getQualifier();
      HashSet baseUris          = baseModel.getURIs();
      HashSet derivedUris       = derivedModel.getURIs();
      Iterator it               = null;
      int     baseProcessContents = baseModel.getProcessContents();
      
      // The derived processContents and qualifier are applied first; case 3 puts the base values
      // back.
      baseModel.setProcessContents(derivedModel.getProcessContents());

      baseModel.setQualifier(derivedQualifier);

      switch (ACTION[baseQualifier][derivedQualifier]) {
        case ANY: // const(NA)
          baseModel.setURIs(new HashSet());
          baseModel.setQualifier(Any.Q_ANY);
          break;
        case PLUS: // plus
          it = derivedUris.iterator();
          int i = 0;
          while (it.hasNext()) {
            baseUris.add(it.next());
            i++;
          }
          baseModel.setURIs(baseUris);
          break;
        case PASS_IF_1: // pass_if_1 same list of namespaces
          Object[] items = derivedUris.toArray();
          // Both namespace sets must be the same size and every derived URI must appear in the
          // base, or XSDC-015 is recorded.
          if (baseUris.size() == derivedUris.size()) {
            for (i = 0; i < items.length; i++) {
              // if 1 namespace does not match, report an error
              if (!baseUris.contains(items[i]))
                workspace.addError(
                  baseIdentifier,
                  getSource(node),
                  "XSDC-015",
                  new LocalizedMessage(XSDCompilerMessageBundle.class,
                                       XSDCompilerMessageBundle.MESSAGE_INVALID_ATTRIBUTE_WILDCARD_EXTENSION,
                                       null));
            }
          } else
            workspace.addError(
              baseIdentifier,
              getSource(node),
              "XSDC-015",
              new LocalizedMessage(XSDCompilerMessageBundle.class,
                                   XSDCompilerMessageBundle.MESSAGE_INVALID_ATTRIBUTE_WILDCARD_EXTENSION,
                                   null));
          break;

        case PASS_IF_2: // pass_if_2 disjoint set of namespace lists
          items = derivedUris.toArray();
          boolean matched = false;

          for (i = 0; i < items.length; i++) {
            // if a matching namespace found, apply case 0
            if (baseUris.contains(items[i])) {
              baseModel.setURIs(new HashSet());
              baseModel.setQualifier(Any.Q_ANY);
              matched = true;
              break;
            }
          }
          // @processContents and qualifier are restored when no namespace matched
          if (!matched) {
            baseModel.setProcessContents(baseProcessContents);
            baseModel.setQualifier(baseQualifier);
          }
          break;

        case PASS_IF_3: // pass_if_3 set and disjoint set of namespace lists
          items = baseUris.toArray();
          boolean hasIntersect = false;
          // if matching namespace found apply case 0
          for (i = 0; i < items.length; i++) {
            if (derivedUris.contains(items[i])) {
              baseModel.setURIs(new HashSet());
              baseModel.setQualifier(Any.Q_ANY);
              hasIntersect = true;
              break;
            }
          }
          // If there is no overlap, the base attribute takes the derived model object itself
          // instead of the changed base model.
          if (!hasIntersect)
            // no matching found, pass base as derivedModel
            base.setModel(derivedModel);
          break;
      }

    }
    
  }
