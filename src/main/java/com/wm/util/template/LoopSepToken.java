package com.wm.util.template;

/**
 * Separator written between the iterations of a loop.
 */

public class LoopSepToken extends EmptyToken {
    String value;

    public LoopSepToken(String arg) {
        super(arg);
    }

    /**
     * empty constructor
     */
    public LoopSepToken() {
        super();
    }

    /**
     * To process the Token arguments
     */
    public boolean processArg(String arg, int index) {
        // The first argument not consumed by the base class becomes the separator; a null argument
        // is rejected.
        if (super.processArg(arg, index)) return true;
        if (arg != null) {
            value = arg;
            return true;
        }
        return false;
    }

    /* Evaluation method for the token */
    public void eval(Reporter r) {
        // The separator is written as is. LoopToken skips it after the last element.
        r.append(value);
    }

    /* Evaluation method for the token */
    public void eval(Reporter r, String enc) {
        r.append(value);
    }

    public String getSepString() {
        return value;
    }

    public void setSepString(String val) {
        value = val;
    }

}
