package com.wm.util.template;

/**
 * Writes a newline to the report.
 */

public class NewlineToken extends EmptyToken {

    /** public constructor which takes the text representing the arguments */
    public NewlineToken(String arg) {
        super(arg);
    }

    /**
     * To evaluate the token based on the Reporter passed in.
     */ 
    public void eval(Reporter r) {
        r.newline();
    }

    /**
     * The encoding is ignored; both forms write the same newline.
     */
    public void eval(Reporter r, String enc) {
        r.newline();
    }

}
