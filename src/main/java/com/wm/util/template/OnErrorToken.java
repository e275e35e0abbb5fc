package com.wm.util.template;

/**
 * This class simply acts as a block separator for InvokeTokens.
 */

public class OnErrorToken extends EmptyToken {

    /** public constructor which takes the text representing the arguments */
    public OnErrorToken(String arg) {
        // Carries no behaviour; InvokeToken recognizes it by type to split the success and error
        // branches.
        super(arg);
    }

}
