package com.wm.util.template;

/**
 * Marks the else branch of an if-var block.
 */

public class IfVarElseToken extends EmptyToken {

    /** public constructor which takes the text representing the arguments */
    public IfVarElseToken(String arg) {
        // Arguments are handled by EmptyToken; this token only marks a position in the template.
        super(arg);
    }


}
