package com.wm.util.template;

/**
 * Token for all comments
 */

public class CommentToken extends TemplateToken {

    public CommentToken(String a) {
        super(a);
    }

    /**
     * The call to processArg is a no-op for the CommentToken
     */
    public boolean processArg(String tok, int index) {
        // Accepts every argument without passing it to the base class, so comment text is never
        // read as options.
        return true;
    }

    /**
     * Comments produce no output.
     */
    public void eval(Reporter r) {
        return;
    }

    public void eval(Reporter r, String enc) {
        return;
    }
}
