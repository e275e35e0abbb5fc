package com.wm.lang.schema.gen;

import com.wm.util.Name;

/**
 * Expression to handles various types of content models.
 *
 */

abstract class Expression {

    /**
     * These values index the array from createExpressions, so they must stay dense from 0 up to
     * TOTAL_EXPRESSIONS - 1.
     */
    final static int CONTENT_PARTICLE_SET_EXPRESSION        = 0;
    final static int ELEMENT_DEFINITION_EXPRESSION          = 1;
    final static int ATTRIBUTE_DEFINITION_EXPRESSION        = 2;
    final static int NS_ATTRIBUTE_DEFINITION_EXPRESSION     = 3;
    final static int CONTENT_PARTICLE_NAME_EXPRESSION       = 4;
    final static int UNKNOWN_EXPRESSION                     = 5;
    final static int TOTAL_EXPRESSIONS                      = 6;

    final static Name KEY_XMLNS = Name.create("xmlns");


	/*
		Collect the NS declarations present in the attribute list.

		Derived classes override this; the default does nothing.

		This method is called before translate(..) so that NS declarations are collected
		before processing QName expressions that will use these values.
	*/

	void collectNSDecls(Object definition, CompilerWorkspace workspace) {
	}

	/*
		Translate the Element or Attribute definition to WmElement or WmAttribute

		This method needs to be implemented in the derived class.
	*/
	abstract void translate(Object definition, CompilerWorkspace workspace);

    /**
     * Creates one expression instance for each expression type.
     * @return the expressions, indexed by expression type
     */
    static Expression[] createExpressions()
    {
        // The array length is TOTAL_EXPRESSIONS, so every slot must be filled to avoid null
        // lookups.
        Expression[] exps = new Expression[TOTAL_EXPRESSIONS];

        exps[CONTENT_PARTICLE_SET_EXPRESSION]       = new ContentParticleSetExp();
        exps[ELEMENT_DEFINITION_EXPRESSION]         = new ElementDefExp();
        exps[ATTRIBUTE_DEFINITION_EXPRESSION]       = new AttributeDefExp();
        exps[NS_ATTRIBUTE_DEFINITION_EXPRESSION]    = new NSAttributeDefExp();
        exps[CONTENT_PARTICLE_NAME_EXPRESSION]      = new ContentParticleNameExp();
        exps[UNKNOWN_EXPRESSION]                    = new UnknownExp();

        return exps;
    }
}
