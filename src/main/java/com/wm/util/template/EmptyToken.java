package com.wm.util.template;

/**
 * Base class for tokens that have no body to parse.
 */

public class EmptyToken extends TemplateToken {

    public EmptyToken() {
    }

    /** public constructor which takes the text representing the arguments */
    public EmptyToken(String arg) {
        super(arg);
    }


    /**
     * Reads nothing from the tokenizer, because these tokens have no body.
     */
    public void parse(TemplateTokenizer tt) {
    }

}
