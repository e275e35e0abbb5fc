/*
 * Shared logic for type definitions. symbolize records a Type for each named definition under its
 * qualified name. generate turns a definition node into a SimpleType in three steps. It first
 * resolves the base, recursing into bases that are themselves symbolized types. It then runs the
 * child expressions, and finally applies the facets they collected in the workspace's facet map.
 * Along the way it adds the qualified names of the bases it passes to the space's type hierarchy.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.WmList;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

public abstract class TypeExp extends Expression {

	public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier
						  ) throws WMDocumentException {
		QName name = QName.create(workspace.getCurrentTargetNamespace(), 
								  node.getAttributeValue(null, NAME));
		Type type = Type.create(name, node);
		this.customize(type);
		Object dup = workspace.types.put(name, type);
		if(dup != null) {
			workspace.addError(baseIdentifier, this.getSource(node), "XSDC-002", 
					 		   new LocalizedMessage(XSDCompilerMessageBundle.class, 
					 	XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, ""));
		}
	}
    
	abstract void customize(Type type);
	
	abstract void setBaseType(Type type, QName base);
	
	protected String composeRelativeIdentifier(ElementNode node) {
		return this.composeRelativeIdentifierUsingName(node);
	}
	
	SimpleType generate(ElementNode node, XSDWorkspace workspace,
						Space parentSpace, String baseIdentifier,
						boolean isLeafOfDerivation) throws WMDocumentException {
		String base = node.getAttributeValue(null, BASE);
		String derivedBy = node.getAttributeValue(null, DERIVED_BY);
		String ncName = node.getAttributeValue(null, NAME);
		SimpleType baseType = null;
		QName baseQName = null;
		// Only a derivedBy of list selects list derivation; any other value, or none, falls
		// through to the base lookup below.
		boolean isList = (derivedBy != null) && derivedBy.equals("list"); 
		if(base != null) {	// GET THE BASE TYPE FIRST
			baseQName = this.computeQName(base, node, workspace, baseIdentifier);
			if(isList) {
				baseType = new WmList(baseQName);
			} else if(base.equals("urSimpleType")) {
                try {
                    baseType = Datatype.create(ncName);
                    if(baseType != null) {
                       QName[] types = BuiltIns.current().getTypeHeirarchy(QName.create(
                               workspace.getCurrentTargetNamespace(),ncName));
					   if(types != null) {
                          for(int i=0; i<types.length; i++)
                          parentSpace.typeHeirarchy.add(types[i]);
					   }
                           
                     } 
				} catch(Exception ex) {
					workspace.addError(baseIdentifier, this.getSource(node), "XSDC-007",
                    	new LocalizedMessage(XSDCompilerMessageBundle.class, 
                        XSDCompilerMessageBundle.MESSAGE_MISSING_BUILT_IN_TYPE, 
                        "", ncName));
				}
			} else {
                Type type = (Type) workspace.types.get(baseQName);
	    		// basesInProgress holds the bases currently being generated, so meeting one again
	    		// means the derivation loops back on itself. For example, A based on B based on A
	    		// is reported as XSDC-006 instead of recursing forever.
	    		if(type != null && workspace.basesInProgress.contains(baseQName)) {
	    			workspace.addError(baseIdentifier, this.getSource(node), "XSDC-006",
	    				new LocalizedMessage(XSDCompilerMessageBundle.class,
	    				XSDCompilerMessageBundle.MESSAGE_TYPE_DERIVATION_NOT_OK, ""));
	    		} else if(type != null) {
					workspace.basesInProgress.add(baseQName);
					// Passing false makes the base's generate return a fresh deriveFrom result.
					// The facets this node applies next therefore go onto that derivation rather
					// than onto the base's own type.
					baseType = this.generate(type.getDefinition(),
	                                         workspace, parentSpace, baseIdentifier, false);
					// The base is removed after the recursion, so a later type may derive from the
					// same base without a false loop error.
					workspace.basesInProgress.remove(baseQName);
	    		} else if(BuiltIns.current().containsKey(baseQName)) {
                    // A built-in base is cloned and derived, and the hash set holding its
                    // hierarchy is copied into the space name by name.
                    baseType = this.cloneBuiltInType(baseQName, workspace);
                    if(baseType != null) {
                       HashSet set = baseType.getTypeHeirarchy();
					   if(set != null) {
                          QName[] qnames = new QName[set.size()];
                          set.toArray(qnames);
                          for(int i=0; i<qnames.length; i++) {
                            parentSpace.typeHeirarchy.add(qnames[i]);
                          }
					   }
				    }
	    		} else {
		        	workspace.addError(baseIdentifier, this.getSource(node), "XSDC-005",
	                    	new LocalizedMessage(XSDCompilerMessageBundle.class, 
	                        XSDCompilerMessageBundle.MESSAGE_MISSING_BASE_TYPE_DEFINITION, ""));
                }
            }
			// Any unresolved base ends generation here with null, before children or facets are
			// processed.
			if(baseType == null) { return null; }
			parentSpace.typeHeirarchy.add(baseQName);
		}
		// Child expressions run here; facet children write into workspace.facets, which is why the
		// map is read right afterward.
		super.translate(node, workspace, parentSpace, baseIdentifier);
        // When base is null, baseType is still null, so facets gathered here have nothing to
        // restrict: they are cleared and the missing base is reported as invalid syntax.
        if(workspace.facets.size() > 0) {
            if(baseType == null) {
                workspace.facets.clear();
                workspace.addError(baseIdentifier, this.getSource(node), "XSDC-013",
                    new LocalizedMessage(XSDCompilerMessageBundle.class,
                    XSDCompilerMessageBundle.MESSAGE_INVALID_SYNTAX, null));
                return null;
            }
            IData facets = baseType.getFacets();
            // The collected facets are composed into an IData and merged with the base's current
            // facets before being set back. A rejection becomes XSDC-008, naming the datatype
            // class and the exception.
            IDataUtil.merge(workspace.facets.compose(), facets);
            try {
                baseType.setFacets(facets, workspace.getLocale());
            } catch(Exception ex) {
                Object[] subs = {((Datatype) baseType).getClass().getName(), ex.toString()};
                workspace.addError(baseIdentifier, this.getSource(node), "XSDC-008",
                    new LocalizedMessage(XSDCompilerMessageBundle.class, 
                    XSDCompilerMessageBundle.MESSAGE_INCORRECT_FACETS, null, subs));
			}
			// Clearing the shared map, here and on the error path above, keeps these facets out of
			// the next type that is generated.
			workspace.facets.clear();
        }
		if(isLeafOfDerivation) {
			return baseType;
		} else {
			try {
				return SimpleTypeUtil.deriveFrom(baseType);
			} catch(Exception ex) {
				return null;
			}
        }
    }

    SimpleType cloneBuiltInType(QName name, XSDWorkspace workspace) {
        // If no clone is available or deriving from it throws, a plain string datatype is returned
        // instead; null is returned only when that creation fails too.
        SimpleType st = SimpleTypeUtil.cloneBI(workspace.ns, name);
        if (st != null) {
            try {
	            return SimpleTypeUtil.deriveFrom(st);
            } catch(Exception ex) { }
		}
		// fall back to a plain string type
		try{
			return Datatype.create("string");
		}catch(Exception ex){
			return null;
		}

    }
}
