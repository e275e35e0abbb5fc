package com.wm.lang.schema.gen;

import com.wm.lang.xml.AttributeDef;
import com.wm.util.Name;

/**
 * This is to handle namespace declaration attributes.
 *
 */
class NSAttributeDefExp extends QNameExp {

	/**
	 * Passes its own type so QNameExp does not look for a prefix; xmlns attributes need none.
	 */
	NSAttributeDefExp() {
		super(Expression.NS_ATTRIBUTE_DEFINITION_EXPRESSION);
	}

	// collect all prefixed NS declarations.
    // this has to be done before the translation actually happens.
    void collectNSDecls(Object definition, CompilerWorkspace workspace )
    {
        AttributeDef def = (AttributeDef) definition;
        Name prefix = def.getNSPrefix();

        // For "xmlns:p", the local name p is mapped to the fixed default value; a later duplicate
        // prefix overwrites the earlier one.
        if (prefix != null && prefix.equals ( KEY_XMLNS)) {
            workspace.prefixURIPairs.put( def.getLocalName().toString(), def.getDefaultValue());
        }
    }


	void translate(Object definition, CompilerWorkspace workspace )
	{
        super.translate(definition, workspace);

        AttributeDef def = (AttributeDef) definition;

        // if this is a default namespace declaration.
        if (def.getNSPrefix() == null && def.getLocalName().equals(KEY_XMLNS)) {

       		// Takes effect for this element and is cleared by ElementDefExp.cleanup after the
       		// element is translated.
       		workspace.defaultNS = def.getDefaultValue();
        }
	}
}
