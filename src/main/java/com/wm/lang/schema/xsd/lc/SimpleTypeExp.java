/*
 * Builds simple types from simpleType nodes using the shared generate logic. A type whose parent
 * is the schema node is given its name and a hierarchy ending in its own qualified name. It is
 * marked abstract when declared so, then put into the compiled schema. A nested type is put into
 * the parent space instead, and its hierarchy is copied there. Types that symbolize records get
 * abstraction type 1.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.Type;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

public class SimpleTypeExp extends TypeExp {

	static final boolean debug = false;

    public SimpleTypeExp() {
        this.setBaseIdentifier("simpleType");
    }
    
    public void prepare(ElementNode node, XSDWorkspace workspace, 
						Space parentSpace, String baseIdentifier) throws WMDocumentException {
		// Inside model or attribute groups the type is translated during prepare; in any other
		// state prepare does nothing.
		if(workspace.isCreatingModelGroup() || workspace.isCreatingAttributeGroup()) {
			this.translate(node, workspace, parentSpace, baseIdentifier);
		}
    }
    
    public void translate(ElementNode node, XSDWorkspace workspace,
						  Space parentSpace, String baseIdentifier)
									throws WMDocumentException {
		this.spitOut(node, workspace);
		Space localSpace = new Space();
		boolean isInTopSymbolSpace = false;
		ElementNode parent = (ElementNode) node.getParent();
		if(parent.getLocalNameWm() == SCHEMA) {
			isInTopSymbolSpace = true;
		}
		SimpleType type = this.generate(node, workspace, localSpace, baseIdentifier, true);
		// A null result leaves nothing to register, so the node adds nothing to either the schema
		// or the parent space.
		if(type == null) { return; }
		if(isInTopSymbolSpace) {	// TOP-LEVEL SIMPLETYPE DEFINITION
			String ncName = node.getAttributeValue(null, NAME);
			String abstrat = node.getAttributeValue(null, ABSTRACT);
			type.setName(ncName);
			localSpace.typeHeirarchy.add(QName.create(workspace.
										getCurrentTargetNamespace(), ncName));
			type.setTypeHeirarchy(localSpace.typeHeirarchy);
			if(abstrat != null && abstrat.equals("true")) {
				type.setAbstract(true);
			}
			
			ContentType dup = null;
			// A TNSException from put becomes warning XSDC-081 only in one case: the target
			// namespace is set and absent from XSDSourcePackagerHack.schemaMap, a type of that
			// name was symbolized, and that type's definition came from a different source than
			// this node. In every other case the exception is dropped.
			try{
				dup=workspace.cSchema.put(type);
			} catch(TNSException tns){
				String tnsname=workspace.cSchema.getTargetNamespace();
				if(tnsname!=null && !XSDSourcePackagerHack.schemaMap.containsKey(tnsname)){			
					Type t = (Type) workspace.types.get(QName.create(workspace.getCurrentTargetNamespace(), type.getName()));
					if(t!=null){
						ElementNode en = t.getDefinition();
						if(!(this.getSource(node)).equals (this.getSource(en) )){
							  workspace.addWarning(baseIdentifier, this.getSource(node), "XSDC-081", 
					 				new LocalizedMessage(XSDCompilerMessageBundle.class,
										XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA,"",tns.getSchemaName()));	
						}
					}
				}
			}
			
			// A non-null return from put means the name was already taken in this schema.
			if(dup != null) {
			   workspace.addError(baseIdentifier, this.getSource(node), "XSDC-002", 
				   		 new LocalizedMessage(XSDCompilerMessageBundle.class, 
									XSDCompilerMessageBundle.MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, 
									""));
			}
		} else {	// NOT TOP-LEVEL SIMPLETYPE DEFINITION
			parentSpace.put(type);
			copy(localSpace.typeHeirarchy, parentSpace.typeHeirarchy);
		}
	}
    
    void setBaseType(Type type, QName base) {   // No-op
	}
    
    void customize(Type type) {
        type.setAbstractionType(1);
    }

}
