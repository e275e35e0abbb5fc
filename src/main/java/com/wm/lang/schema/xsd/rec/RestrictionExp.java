/*
 * Translates a restriction element into the parent space, taking the complex-type path when the
 * workspace is creating a complex type and the simple-type path otherwise. The complex path
 * resolves the base into a scratch space and checks each restricted or prohibited attribute
 * against the base's attributes. For a qualifying base with simple datatype content, it also
 * rebuilds the facets together with the restriction's own. The simple path takes its base from
 * either the base attribute or a nested simple type, derives a new type from it, and applies the
 * collected facets. Both paths get facets from the workspace's facet table, which nested facet
 * expressions fill and which is cleared once composed.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.schema.AnyAttribute;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.cr.RestrictionCommon;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

public class RestrictionExp extends RestrictionCommon {

	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
		if (workspace.isCreatingComplexType()) {
			translateC(node, workspace, parentSpace, baseIdentifier);
		} else {
			translateS(node, workspace, parentSpace, baseIdentifier);
		}
	}

    protected void translateC(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
        String base = node.getAttributeValue(null, BASE);
        // localSpace receives the restriction's own content and attributes, and baseSpace the
        // resolved base; keeping them apart lets the attributes be compared before anything
        // reaches the parent.
        Space localSpace = new Space();
        Space baseSpace = new Space();
        if (base != null) {
			// Under a redefine the base must name the component being redefined, and a mismatch is
			// reported as XSDC-017. Either way the pending redefine name is cleared and the base
			// is marked specified, so this check runs once per redefined component.
			if (workspace.isProcessingRedefine()) {
				QName baseQName = computeQName(base, node, workspace, baseIdentifier);
				QName curRedefName = workspace.getCurrentRedefineName();
				if (curRedefName != null) {
					if (baseQName != curRedefName) {
						workspace.addError(baseIdentifier,
											getSource(node),
											"XSDC-017",
											new LocalizedMessage(XSDCompilerMessageBundle.class,
															     XSDCompilerMessageBundle.MESSAGE_REDEFINE_BASE_NAME_MISMATCH,
															     null));
					}
					workspace.setCurrentRedefineName(null);
                    workspace.setBaseSpecified(true);
				}
			}
            processBaseDefinition(base, node, workspace, baseSpace, baseIdentifier);
        }

        super.translate(node, workspace, localSpace, baseIdentifier);
        parentSpace.mixed = false;

        // Particles come only from the restriction itself; any models or elements resolved into
        // baseSpace are not carried over.
        copy(localSpace.models, parentSpace.models);
        copy(localSpace.elements, parentSpace.elements);

        Vector rAttrs = localSpace.attributes;
        Vector sAttrs = baseSpace.attributes;
        Vector pAttrs = localSpace.prohibited;

        // Each attribute redeclared in the restriction must exist in the base, and a missing one
        // is reported as XSDC-006. Otherwise the redeclaration is merged into the base's entry,
        // or, when the base entry is a wildcard, narrowed with applyRestriction.
        int size = rAttrs.size();
        for (int i=0; i<size; i++) {
            WmAttribute restrictedAttribute = (WmAttribute)rAttrs.elementAt(i);
			int index = lookup(sAttrs, restrictedAttribute.getQName());
			if (index < 0) {
				workspace.addError(baseIdentifier,
		    				       getSource(node),
			    		           "XSDC-006",
					    	       new LocalizedMessage(XSDCompilerMessageBundle.class,
						    		                    XSDCompilerMessageBundle.MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL,
							    		                null));
			} else {
				WmAttribute superAttribute = (WmAttribute)sAttrs.elementAt(index);
				if (superAttribute instanceof AnyAttribute) {
					applyRestriction((AnyAttribute)superAttribute, (AnyAttribute)restrictedAttribute, node, workspace, baseIdentifier);
				} else {
					merge((WmAttribute)sAttrs.elementAt(index), restrictedAttribute);
				}
			}
        }

        // Prohibited names are removed from the base attribute list, so a base with a, b and c and
        // a prohibited b passes on a and c; an unknown name is reported as XSDC-006.
        int size1 = pAttrs.size();
        for (int i=0; i<size1; i++) {
            QName prohibitedAttributeName = (QName)pAttrs.elementAt(i);
			int index = lookup(sAttrs, prohibitedAttributeName);
			if (index < 0) {
				workspace.addError(baseIdentifier,
		    				       getSource(node),
			    		           "XSDC-006",
					    	       new LocalizedMessage(XSDCompilerMessageBundle.class,
						    		                    XSDCompilerMessageBundle.MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL,
							    		                null));
			} else {
				sAttrs.removeElementAt(index);
			}
        }

        // Only the merged and filtered base attributes reach the parent, so a restriction
        // attribute with no base match is not added.
        copy(sAttrs, parentSpace.attributes);
        copy(baseSpace.typeHeirarchy, parentSpace.typeHeirarchy);
        QName baseQName = computeQName(base, node, workspace, baseIdentifier);
        Type type = (Type)workspace.types.get(baseQName);
        SimpleType st = null;
        TypeDef typedef = baseSpace.getType();

        // Facets are rebuilt only when the base is a known type whose abstraction type is 2 and
        // whose content is simple; otherwise the base space's type is put unchanged at the end.
        if ((type != null) && (type.getAbstractionType()==2) && (typedef != null) && (typedef.getType() == ContentType.SIMPLE)) {
            st = (Datatype)typedef;
        	// The table now holds the restriction's own facets, gathered while its children were
        	// translated above.
        	Constraint[] facets = workspace.facets.composeConstraint(node);
            if (facets != null){
				workspace.facets.clear();

				// get the Constraint object on the simpleType and build onto it
				Constraint[] currentFacets = null; 
				// The datatype's own name is resolved again. A schema-defined type has its
				// definition retranslated to recover that type's facets, and a built-in type is
				// freshly cloned.
				baseQName = st.getQName();
				type = (Type) workspace.types.get(baseQName);
				if (type != null){
					ElementNode typeNode = type.getDefinition();	
					// The definition is current only during retranslation, and the table is
					// cleared afterwards so the base's facets do not mix with later ones.
					workspace.pushCurrent(typeNode);
					super.translate(typeNode, workspace, localSpace, baseIdentifier);
					workspace.popCurrent();
					st = (SimpleType)localSpace.getType();
					currentFacets = workspace.facets.composeConstraint(typeNode);
                    // The type's stored constraints are combined with those recomposed from its
                    // definition, and the recomposed ones win by facet kind.
                    currentFacets = combineConstraints(st.getConstraints(), currentFacets);
					workspace.facets.clear();
				}else if (BuiltIns.current().containsKey(baseQName)){
					st = SimpleTypeUtil.cloneBI(workspace.ns,baseQName); 
				}
				try{
					// The base's own facets are set on the base, which the restriction then derives
					// from, so a pattern of the restriction holds along with the base's.
					if (currentFacets != null) {
						// For a built-in base currentFacets stays null, so the clone is used
						// without this derivation step.
						st.setConstraints(currentFacets, workspace.getLocale());
						st = SimpleTypeUtil.deriveFrom(st);
					}
					currentFacets = st.getConstraints();
					// The restriction's facets override the base's by kind. A rejected combination
					// is reported as XSDC-008 with the datatype's class name and the exception
					// text.
					Constraint[] combineFacets = combineConstraints(facets, currentFacets);
                    try{
                    	st.setConstraints(combineFacets, workspace.getLocale());
                    }catch(Exception ex){
                        Object[] subs = new Object[2];
                        subs[0] = ((Datatype)st).getClass().getName();
                        subs[1] = ex.toString();
                        workspace.addError(baseIdentifier,
                                           getSource(node),
                                           "XSDC-008",
                                           new LocalizedMessage(XSDCompilerMessageBundle.class,
                                                                XSDCompilerMessageBundle.MESSAGE_INCORRECT_FACETS,
                                                                null, subs));
                    }
				}catch(Exception ex){System.out.println(ex.getMessage());}
			}
        }
        if(st != null)parentSpace.put(st);
        else parentSpace.put(baseSpace.getType());
    }

	protected void translateS(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
		String base = node.getAttributeValue(null, BASE);
		Space localSpace = new Space();
		Space baseSpace = new Space();

		// Children, including facets and any nested simple type, are translated first, so the
		// facet table and localSpace are filled before the checks below.
		super.translate(node, workspace, localSpace, baseIdentifier);

		Constraint[] facets = workspace.facets.composeConstraint(node);
		workspace.facets.clear();
		boolean facetsFound = (facets != null && facets.length > 0);
		boolean baseFound = (base != null);
		boolean simpleTypeFound = (localSpace.getType() != null);
		// Exactly one of a base attribute or a nested simple type is allowed. Having both or
		// neither is reported as XSDC-013, and an ur-type definition is put instead, so the parent
		// still receives a type.
		if((baseFound && simpleTypeFound) || (!baseFound && !simpleTypeFound)) {
			workspace.addError(baseIdentifier,
							   getSource(node),
							   "XSDC-013",
							   new LocalizedMessage(XSDCompilerMessageBundle.class,
													XSDCompilerMessageBundle.MESSAGE_INVALID_SYNTAX,
													null));
			parentSpace.put(createURTypeDefinition(node));
		} else {
			SimpleType baseType = null;
			// A nested simple type is used directly as the base and its hierarchy is copied;
			// otherwise the named base is resolved after the same redefine name check as in the
			// complex path.
			if(simpleTypeFound) {
				baseType = (SimpleType)localSpace.getType();
				copy(localSpace.typeHeirarchy, parentSpace.typeHeirarchy);
			} else {
			    if (workspace.isProcessingRedefine()) {
				    QName baseQName = computeQName(base, node, workspace, baseIdentifier);
				    QName curRedefName = workspace.getCurrentRedefineName();
				    if (curRedefName != null) {
					    if (baseQName != curRedefName) {
						    workspace.addError(baseIdentifier,
											    getSource(node),
											    "XSDC-017",
											    new LocalizedMessage(XSDCompilerMessageBundle.class,
															         XSDCompilerMessageBundle.MESSAGE_REDEFINE_BASE_NAME_MISMATCH,
															         null));
					    }
					    workspace.setCurrentRedefineName(null);
					    workspace.setBaseSpecified(true);
				    }
                }
				processBaseDefinition(base, node, workspace, baseSpace, baseIdentifier);
				baseType = (SimpleType)baseSpace.getType();
				copy(baseSpace.typeHeirarchy, parentSpace.typeHeirarchy);
			}

			SimpleType simpleType = null; 

			try {
				// The restriction gets a new type derived from the base, so the facets applied
				// below change the derived type rather than the base.
				simpleType = SimpleTypeUtil.deriveFrom(baseType);
			} catch(Exception ex) {
				System.out.println("deriveFrom is wrong" + ex.toString());
			}

			if (facetsFound) {
				try {
					Constraint[] currentFacets = simpleType.getConstraints();
					// For example, a base with maxLength 10 and a restriction with maxLength 5 and
					// pattern P end up with maxLength 5 and pattern P.
					Constraint[] combineFacets = combineConstraints(facets, currentFacets);
					try{
						simpleType.setConstraints(combineFacets, workspace.getLocale());
					}catch(Exception ex){
                        Object[] subs = new Object[2];
                        subs[0] = ((Datatype)simpleType).getClass().getName();
                        subs[1] = ex.toString();
    					workspace.addError(baseIdentifier,
	    					 			   getSource(node),
		    						       "XSDC-008",
				    		               new LocalizedMessage(XSDCompilerMessageBundle.class,
					    			                            XSDCompilerMessageBundle.MESSAGE_INCORRECT_FACETS,
						    			                        null, subs));

					}
				} catch (Exception ex) { System.out.println(ex.getMessage()); }
			}
			parentSpace.put(simpleType);
		}
	}

    /**
     * Builds the type for a base QName. A base named in ANY_SIMPLE_TYPE_NAMES creates a datatype
     * from the parent element's name attribute and takes its hierarchy from the built-in table
     * under the current target namespace; a failure there is reported as XSDC-007 and an ur-type
     * definition is put instead. Any other base is cloned from the built-ins and keeps the clone's
     * own hierarchy.
     */
    protected void createSimpleType(QName base, XSDWorkspace workspace, Space space, String baseIdentifier, ElementNode context) throws WMDocumentException {
        SimpleType type = null;
        if(ANY_SIMPLE_TYPE_NAMES.contains(base)) {
			ElementNode sComponent = (ElementNode)context.getParent();
            String name = sComponent.getAttributeValue(null, NAME);
            try {
                type = Datatype.create(name);
                if(type != null) {
                    QName[] types = BuiltIns.current().getTypeHeirarchy(QName.create(workspace.getCurrentTargetNamespace(), name));
                    if(types != null) {
                        for(int i=0; i<types.length; i++) {
                            space.typeHeirarchy.add(types[i]);
                        }
                    }
                }
                space.put(type);
            } catch(Exception ex) {
                workspace.addError(baseIdentifier,
                                   getSource(context),
                                   "XSDC-007",
                                   new LocalizedMessage(XSDCompilerMessageBundle.class,
														XSDCompilerMessageBundle.MESSAGE_MISSING_BUILT_IN_TYPE,
														null, name));
				space.put(createURTypeDefinition(context));
            }
		} else {
			type = SimpleTypeUtil.cloneBI(workspace.ns, base);
            space.put(type);
            if(type != null) {
                HashSet set = type.getTypeHeirarchy();
                if(set != null) {
                    QName[] types = new QName[set.size()];
                    set.toArray(types);
                    for(int i=0; i<types.length; i++) {
                        space.typeHeirarchy.add(types[i]);
                    }
                }
            }
        }
	}

	/**
	 * Current facets of kinds not among the new facets are kept once and the new facets are
	 * appended, so a new facet replaces a current one of the same kind.
	 */
	private Constraint[] combineConstraints(Constraint[] facets, Constraint[] currentFacets){
		int fType = -1; 	
		int cfType = -1; 	
		Vector holder = new Vector();
		// Current facets are added once, ahead of the new facets.
		if (currentFacets != null){
			for (int j=0; j< currentFacets.length; j++){
				cfType = currentFacets[j].getFacetType();
				boolean replaced = false;
				// facets must be non-null; both callers make sure of this before calling. Each
				// current facet is compared with every new facet by kind.
				for (int i=0;i< facets.length; i++){
					fType = facets[i].getFacetType();
					if (cfType == fType) replaced = true;
				}
				// Current facets of kind -1 are dropped. For example, current [minLength, pattern]
				// with new [pattern] gives [minLength, new pattern].
				if (cfType != -1 && !replaced){
					holder.addElement(currentFacets[j]);
				}
			}
		}
		for (int i=0;i< facets.length; i++){
			holder.addElement(facets[i]);	
		}
		Constraint[] combineFacets = new Constraint[holder.size()];
		for (int i=0; i<combineFacets.length; i++){
			combineFacets[i] = (Constraint)holder.elementAt(i);
		}	
		return combineFacets;
	}
}
