package com.wm.lang.schema.gen;

/**
 * Used to generate ENUMERATION values.
 *
 * ENUMERATIONS are generated as part of AttributeExpression and so for this case its not implemented here.
 *
 */
class EnumerationExp extends Expression {


    /**
     * No-op; enumeration values are handled during attribute translation.
     */
    void translate(Object definition, CompilerWorkspace workspace )
    {

    }
}
