package com.wm.lang.schema.gen;

// handles UNKNOWN expression
// this is a dummy to prevent having null errors.

class UnknownExp extends Expression {

    /**
     * No-op so unknown definitions can be dispatched without null checks.
     */
    void translate(Object definition, CompilerWorkspace workspace )
    {

    }
}
