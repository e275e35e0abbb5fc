package com.wm.util.template;

/**
 * %ifvar name% ... [%else% ...] %endif%: the first part is evaluated when the
 * variable is set, the part after %else% when it is not.
 */

public class IfVarToken extends TemplateToken {
    String name;
    boolean isSet;
    boolean inElse;

    public IfVarToken(String arg) {
        super(arg);
    }

    public boolean processArg(String arg, int index) {
        if (super.processArg(arg, index)) return true;
        name = arg;
        return true;
    }

    public void eval(Reporter r, String enc) {
        isSet = name != null && r.get(name) != null;
        inElse = false;
        super.eval(r, enc);
    }

    public void evalChild(Reporter r, Object o, String enc) {
        if (o instanceof IfVarElseToken) {
            inElse = true;
            return;
        }
        if (isSet != inElse) super.evalChild(r, o, enc);
    }
}
