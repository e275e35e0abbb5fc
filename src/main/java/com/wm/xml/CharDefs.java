package com.wm.xml;

import com.wm.util.Name;

import java.util.Hashtable;

/**
 * Resolves entity names to replacement text and escapes strings for XML attribute values and
 * element content.
 */
final public class CharDefs {
    /**
     * Per-instance map from Name to replacement text. Entries here take precedence over the
     * built-in names.
     */
    Hashtable lookup = new Hashtable(50);
    // just to have static ints how are 
    // fast and efficient
    public static final int COPY = 0; //copy
    public static final int REG  = 1; //reg
    public static final int AMP  = 2; //amp
    public static final int GT   = 3; //gt
    public static final int LT   = 4; //lt
    public static final int QUOT = 5; //quot
    public static final int NBSP = 6; //nbsp
    public static final int APOS = 7; //apos

    /**
     * Parallel to entValues: the name at index i stands for the code at the same index, e.g. "amp"
     * at 2 maps to 38. Both arrays must grow together.
     */
    private static String [] entities = { "copy", "reg", "amp", "gt",
        "lt", "quot", "nbsp", "middot", "sp", "apos" };
    private static int[] entValues = {
        169,    174,   38,    62,   60,     34,   160,     183,      32,   39};

    /**
     * Null names or values are silently ignored.
     */
    public void add(Name name, String val) {
        if (name == null  || val == null)
            return;
        lookup.put(name, val);
    }
  
    public String lookup(String name) {
        // this is the safest, albeit not the fastest way for name lookup
        // a faster way would be to use conversion from the string to an int
        // but then this would limit the user to a fixed number of names
        // I don't want that
        String s = (String)lookup.get(Name.create(name));
        if (s != null) 
            return s;
        // Names not added to this instance fall back to numeric references and the built-in table.
        return translate(name);
    }

    /**
     * Takes a name without '&' and ';'. "#65" and "#x41" both give 65, and "lt" gives 60. Empty
     * input, a bare "#" or "#x", unknown names and unparsable digits all give -1.
     */
    public static int iso8859val(String ent) { 
        int len = ent.length();
        if (len < 1) 
            return -1;
        try {
            if (ent.charAt(0) == '#') {
                if (len < 2) 
                    return -1;
                if (ent.charAt(1) == 'x') {
                    if (len < 3) 
                        return -1;
                    return Integer.parseInt(ent.substring(2), 16);
                }
                else 
                    return Integer.parseInt(ent.substring(1));
            } else {
                int i = 0;
                for (; i < entities.length; i++) {
                    if (ent.equals(entities[i]))
                        break;
                }
                if (i == entities.length)
                    return -1;
                return entValues[i];
            }
        }
        catch (NumberFormatException e) { 
            return -1; 
        }
    }

    public static String translate(String ent) {
        int val = iso8859val(ent);
        // Text with no known value or no valid code point is returned unchanged.
        return Character.isValidCodePoint(val) ? new String(Character.toChars(val)) : ent;
    }

    // Added to support parsing of entity references in attribute values
    public static String translateString(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        int next;
        int index = 0;
        int found = 0;
        while ((next = s.indexOf('&', index))  >= 0) {
            int spos = s.indexOf(';', next);
            // spos > 0 excludes indexOf's -1, which would otherwise pass the length test. The ';'
            // must lie at most 7 characters after '&', as in "&nbsp;" where the gap is 5.
            if ((spos > 0) && ((spos - next) <= 7)) {
                sb.append(s.substring(index, next));
                // The name between '&' and ';' is translated; an unknown reference stays as written.
                int val = iso8859val(s.substring(next+1, spos));
                sb.append(Character.isValidCodePoint(val)? new String(Character.toChars(val)) : s.substring(next, spos+1));
                index = spos + 1;
            }
            else {
                sb.append(s.substring(index, next+1));
                index = next + 1;
            }
        }
        sb.append(s.substring(index, s.length()));
        return sb.toString();
    }

    /**
     * Escapes &, <, ' and " but leaves '>' as is. For example a<"b" becomes a&lt;&quot;b&quot;.
     */
    public static String getXmlAttribute(String s) {
        if (s == null) 
            return null;
        StringBuffer sb = null;
        int from, to, length;
        String escape;
        length = s.length();
        from = 0;
        while (from < length) {
            escape = null;
            to = from;
            while (to < length && escape == null) {
                switch (s.charAt(to)) {
                  case '&':
                      escape = "&amp;";
                      break;
                  case '<':
                      escape = "&lt;";
                      break;
                  case '\'':
                      escape = "&apos;";
                      break;                      
                  case '\"':
                      escape = "&quot;";
                      break;
                  default:
                      to++;
                      break;
                }
            }
            // to == from means the special character came first in this run, so only its escape is
            // written.
            if (to == from) {
                // c is 'special'
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(escape);
            }
            else if (escape != null) {
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(s.substring(from, to));
                sb.append(escape);
            } 
            else {
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(s.substring(from, to));
            }
            // Skips the special character just replaced. After a plain tail, to equals length, so
            // this ends the loop.
            from = to + 1;
        }
        // Every branch above creates sb, so it is still null only for an empty string.
        if (sb == null) {
            return s; 
        } 
        else {
            return sb.toString();
        }
    }

    /**
     * Same scan as getXmlAttribute but escapes only & and <, since quotes need no escaping in
     * element text.
     */
    public static String getXmlContent(String s) {
        if (s == null) 
            return null;
        StringBuffer sb = null;
        int from, to, length;
        String escape;
        length = s.length();
        from = 0;
        while (from < length) {
            escape = null;
            to = from;
            while (to < length && escape == null) {
                switch (s.charAt(to)) {
                  case '&':
                      escape = "&amp;";
                      break;
                  case '<':
                      escape = "&lt;";
                      break;
                  default:
                      to++;
                      break;
                }
            }
            if (to == from) {
                // c is 'special'
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(escape);
            }
            else if (escape != null) {
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(s.substring(from, to));
                sb.append(escape);
            } 
            else {
                if (sb == null)
                    sb = new StringBuffer();
                sb.append(s.substring(from, to));
            }
            from = to + 1;
        }
        if (sb == null) {
            return s; 
        } 
        else {
            return sb.toString();
        }
    }
}
