package com.wm.util.template;

/**
 * %ifvar name [equals('value')]% ... [%else% ...] %endif%: the first part is
 * evaluated when the variable is set (to the value, if one is given), the part
 * after %else% when it is not.
 */

public class IfVarToken extends TemplateToken {
    String name;
    String equals;
    boolean isSet;
    boolean inElse;

    public IfVarToken(String arg) {
        super(arg);
    }

    public boolean processArg(String arg, int index) {
        if (super.processArg(arg, index)) return true;
        if (arg.startsWith("equals(") && arg.endsWith(")"))
            equals = arg.substring(7, arg.length()-1);
        else name = arg;
        return true;
    }

    public void eval(Reporter r, String enc) {
        Object o = name != null ? r.get(name) : null;
        // Set means the variable is present and, when an equals value is given, its string form
        // matches that value exactly.
        isSet = o != null && (equals == null || equals.equals(o.toString()));
        // Reset on each evaluation so a token evaluated again starts in the part before %else%.
        inElse = false;
        super.eval(r, enc);
    }

    public void evalChild(Reporter r, Object o, String enc) {
        if (o instanceof IfVarElseToken) {
            inElse = true;
            return;
        }
        // Children before %else% run only when set, and those after it only when not set.
        if (isSet != inElse) super.evalChild(r, o, enc);
    }
}
