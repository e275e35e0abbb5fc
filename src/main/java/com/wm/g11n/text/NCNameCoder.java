package com.wm.g11n.text;

/**
 * Maps any name to a valid XML NCName and back. A character that may not
 * stand where it is becomes <code>_xHHHH_</code> (its code point in hex, six
 * digits above U+FFFF). An underscore that starts "_x" is escaped too, so
 * decoding is unambiguous; the local-part forms also escape the leading "x"
 * of a name starting with "xml", which XML reserves.
 */
public class NCNameCoder
{
    public static boolean validate(String name)
    {
        return valid(name, false);
    }

    public static boolean validateLocalPart(String name)
    {
        return valid(name, true);
    }

    public static String encode(String name)
    {
        return valid(name, false) ? name : escape(name, false);
    }

    public static String encodeLocalPart(String name)
    {
        return valid(name, true) ? name : escape(name, true);
    }

    /**
     * Replaces each <code>_xHHHH_</code> or <code>_xHHHHHH_</code> escape by
     * its character; other text is kept as it is.
     */
    public static String decode(String name)
    {
        if (name == null || name.indexOf("_x") < 0)
            return name;
        StringBuilder sb = new StringBuilder(name.length());
        int i = 0;
        while (i < name.length()) {
            if (name.startsWith("_x", i)) {
                // Four digits are tried before six, and each needs a closing underscore: "_x0041_"
                // decodes to "A"; without one the text is copied unchanged.
                int len = hexRun(name, i + 2, 4) ? 4 : hexRun(name, i + 2, 6) ? 6 : 0;
                if (len > 0) {
                    sb.appendCodePoint(Integer.parseInt(name.substring(i + 2, i + 2 + len), 16));
                    // Skips "_x", the digits and the closing underscore: seven chars for four
                    // digits, nine for six.
                    i += len + 3;
                    continue;
                }
            }
            sb.append(name.charAt(i++));
        }
        return sb.toString();
    }

    private static boolean hexRun(String s, int from, int len)
    {
        // from + len is where the closing underscore must stand; a run that reaches the end of the
        // string is no escape.
        if (from + len >= s.length() || s.charAt(from + len) != '_')
            return false;
        for (int i = from; i < from + len; i++) {
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        }
        return true;
    }

    private static boolean valid(String name, boolean localPart)
    {
        if (name == null || name.length() == 0)
            return false;
        if (localPart && reservedXml(name))
            return false;
        for (int i = 0; i < name.length(); i++) {
            if (mustEscape(name, i))
                return false;
        }
        return true;
    }

    private static boolean reservedXml(String name)
    {
        return name.length() >= 3 && name.substring(0, 3).equalsIgnoreCase("xml");
    }

    private static boolean mustEscape(String name, int i)
    {
        char c = name.charAt(i);
        // An underscore needs escaping only before 'x', so "a_xb" encodes as "a_x005F_xb" and
        // decodes back to "a_xb".
        if (c == '_')
            return i + 1 < name.length() && name.charAt(i + 1) == 'x';
        // The first char must be a letter or underscore; later chars may also be digits, '.', '-',
        // the middle dot or marks.
        return i == 0 ? !startChar(c) : !nameChar(c);
    }

    private static String escape(String name, boolean localPart)
    {
        StringBuilder sb = new StringBuilder(name.length() + 16);
        int i = 0;
        while (i < name.length()) {
            int cp = name.codePointAt(i);
            int n = Character.charCount(cp);
            // Supplementary characters are always escaped; in the local-part form so is the 'x' of
            // a leading "xml": "xmlData" becomes "_x0078_mlData".
            if (n > 1 || mustEscape(name, i) || (i == 0 && localPart && reservedXml(name))) {
                String hex = Integer.toHexString(cp).toUpperCase();
                sb.append("_x");
                // Zero-padded to four digits, or six above U+FFFF: a space gives "_x0020_",
                // U+1F600 gives "_x01F600_".
                for (int j = hex.length(); j < (cp > 0xFFFF ? 6 : 4); j++)
                    sb.append('0');
                sb.append(hex).append('_');
            } else {
                // n is 1 here, so the code point fits in one char.
                sb.append((char) cp);
            }
            i += n;
        }
        return sb.toString();
    }

    private static boolean startChar(char c)
    {
        return c == '_' || Character.isLetter(c);
    }

    private static boolean nameChar(char c)
    {
        if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == '\u00b7')
            return true;
        int t = Character.getType(c);
        return t == Character.NON_SPACING_MARK || t == Character.COMBINING_SPACING_MARK
            || t == Character.ENCLOSING_MARK || t == Character.MODIFIER_LETTER;
    }
}
