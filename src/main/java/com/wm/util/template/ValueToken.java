package com.wm.util.template;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * %value [name] [encode(html|xml|url|none)]%: writes a variable, encoded as the
 * option or the enclosing evaluation asks. Without a name it writes the current
 * element of the enclosing loop.
 */

public class ValueToken extends EmptyToken {
    String name;
    String encode;

    public ValueToken(String arg) {
        super(arg);
    }

    /** A value keeps the newline that follows its tag. */
    public void init() {
        skipNewline = false;
    }

    public boolean processArg(String arg, int index) {
        if (super.processArg(arg, index)) return true;
        if (arg.startsWith("encode(") && arg.endsWith(")"))
            encode = arg.substring(7, arg.length()-1);
        else name = arg;
        return true;
    }

    public void eval(Reporter r, String enc) {
        write(r, name == null ? null : r.get(name), enc);
    }

    /**
     * Evaluates the value inside a loop over the variable loopName: the loop's
     * own variable (or no name) stands for the current element, or for the
     * value under the current key when the loop walks a record.
     */
    public void evalLoopValue(Reporter r, String enc, String loopName, boolean struct) {
        // In a loop over a record with no name, this writes the value under the current key, or
        // nothing if no key cursor is set.
        if (struct && name == null) {
            write(r, r.keyCursor != null ? r.keyCursor.getValue() : null, enc);
            return;
        }
        if (name == null || name.equals(loopName)) {
            Object o = r.get(loopName);
            // Writes the array element at the loop index; a value that is not an array, or an
            // index out of range, falls back to a plain lookup.
            if (o instanceof Object[] && r.INDEX >= 0 && r.INDEX < ((Object[])o).length) {
                write(r, ((Object[])o)[r.INDEX], enc);
                return;
            }
        }
        eval(r, enc);
    }

    void write(Reporter r, Object o, String enc) {
        // A null value writes nothing, and the tag's own encode option overrides the enclosing
        // encoding.
        if (o != null) r.append(encode(o.toString(), encode != null ? encode : enc));
    }

    static String encode(String s, String enc) {
        if ("url".equals(enc)) {
            try {
                // Form encoding, so a space becomes "+".
                return URLEncoder.encode(s, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                return s;
            }
        }
        // Any other encoding, including "none" and null, leaves the text unchanged.
        if (!"html".equals(enc) && !"xml".equals(enc)) return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // XML gets &apos; and HTML gets the numeric reference &#39; for a single quote.
                case '\'': sb.append("xml".equals(enc) ? "&apos;" : "&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }
}
