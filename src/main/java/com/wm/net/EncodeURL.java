package com.wm.net;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Config;
import com.wm.util.EncUtil;
import com.wm.util.List;
import com.wm.util.Values;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This class provides conversion methods to and from the
 * application/x-www-form-urlencoded format
 * 
 */

public class EncodeURL
{

    /**
     * The set holds the characters copied through as they are; all other characters are
     * percent-escaped as bytes.
     */
    static java.util.BitSet dontNeedEncoding = new java.util.BitSet(256);

    // contains whether watt.net.encodeToUpperCase is set to true or false.
    static boolean encodeToUpperCase = false;

    static
    {

        int i;
        for (i = 'a'; i <= 'z'; i++)
        {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++)
        {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++)
        {
            dontNeedEncoding.set(i);
        }
        // encoding a space to a + is done in the encode() method
        dontNeedEncoding.set(' ');
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        // the '.', '*' and '@' characters are not encoded
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
        dontNeedEncoding.set('@');

        // Check to see if we should encode the URL with
        // characters in upper case. I.e. %3A or
        // %3a. watt.net.encodeToUpperCase is set to true by default.
        // only false is specified in the property set will a lower case encoding occur.
        encodeToUpperCase = Config.getProperty("true", "watt.net.encodeToUpperCase").equals("true");

    }

    /**
     * Empty (private) constructor
     */
    private EncodeURL()
    {
    }

    /**
     * Verification of a hex code.
     * 
     * @param c
     *            The character to be verified
     */
    private static boolean isHex(char c)
    {
        // compare with the expected range.
        return ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'));
    }

    /**
     * Encode using the default net character encoding.
     * 
     * @param s
     *            The string to encode.
     * @return encoded string, or null if the encoding is not available
     */
    public static String encode(String s)
    {
        String ret = null;
        try
        {
            ret = encode(s, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Encode a string to the "x-www-form-urlencoded" form.
     * 
     * @param s
     *            The string to encode.
     * 
     * @param enc
     *            The MIME name of the encoding to be used when characters are encountered that
     *            require escaping.
     * 
     * @return the converted String.
     * 
     * @exception UnsupportedEncodingException
     *                if the default character encoding is not available.
     */
    public static String encode(String s, String enc)
            throws UnsupportedEncodingException
    {
        return encode(s, enc, false);
    }

    /**
     * Encode a string to the "x-www-form-urlencoded" form.
     * 
     * @param s
     *            The string to encode.
     * 
     * @param enc
     *            The MIME name of the encoding to be used when characters are encountered that
     *            require escaping.
     * 
     * @param dontEncodeAscii
     *            If true, printable ASCII chars above '!' are not escaped.
     * 
     * @return the converted String.
     * 
     * @exception UnsupportedEncodingException
     *                if the default character encoding is not available.
     */
    public static String encode(String s, String enc, boolean dontEncodeAscii)
            throws UnsupportedEncodingException
    {
        // Throws NullPointerException on a null input.
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());

        for (int i = 0; i < s.length(); i++)
        {
            // A char above 255 is outside the set's initial size, and BitSet.get returns false
            // there, so it is escaped.
            int c = s.charAt(i);
            if (dontNeedEncoding.get(c))
            {
                if (c == ' ')
                {
                    c = '+';
                }
                out.write(c);
            }
            else if (dontEncodeAscii && c > 0x21 && c < 0x7f)
            {
                out.write(c);
            }
            else
            {
                byte[] ba;
                // convert to external encoding before hex conversion
                int end = (Character.isHighSurrogate((char) c) && i + 1 < s.length()
                        && Character.isLowSurrogate(s.charAt(i + 1))) ? i + 2 : i + 1;
                String s1 = s.substring(i, end);
                i = end - 1;
                if (enc == null || enc.length() == 0)
                {
                    ba = EncUtil.getNetBytes(s1);
                }
                else
                {
                    ba = s1.getBytes(enc);
                }

                if (encodeToUpperCase)
                {
                    // write the hex digits using uppercase digits
                    for (int j = 0; j < ba.length; j++)
                    {
                        out.write('%');
                        // The shift-and-mask keeps the sign bit of a byte out of the digit; for
                        // example byte 0xE9 becomes "%E9".
                        out.write(Character.toUpperCase(Character.forDigit(((int) ba[j] >> 4) & 0xF, 16)));
                        out.write(Character.toUpperCase(Character.forDigit(((int) ba[j]) & 0xF, 16)));
                    }
                }
                else
                {
                    for (int j = 0; j < ba.length; j++)
                    {
                        out.write('%');
                        out.write(Character.toLowerCase(Character.forDigit(((int) ba[j] >> 4) & 0xF, 16)));
                        out.write(Character.toLowerCase(Character.forDigit(((int) ba[j]) & 0xF, 16)));
                    }
                }
            }
        }
        // With no encoding, the output bytes, which are all ASCII, are read with the URL encoding;
        // an explicit enc, even an empty one, uses the platform default.
        if (enc == null)
        {
            return out.toString(EncUtil.getURLEncoding());
        }
        return out.toString();
    }

    /**
     * Decode a x-www-form-urlencoded string. The default net encoding is used to
     * determine what characters are represented by any consecutive sequences of the form "%xy".
     * 
     * @param s
     *            The string to decode
     * 
     * @return the decoded String, or null if the encoding is not available.
     */
    public static String decode(String s)
    {
        String ret = null;
        try
        {
            ret = decode(s, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Decode a x-www-form-urlencoded string. The specified encoding is used to determine what
     * characters are represented by any consecutive sequences of the form "%xy".
     * 
     * @param s
     *            The string to decode.
     * 
     * @param enc
     *            The MIME name of the encoding to be used when characters are encountered that
     *            require escaping.
     * 
     * @return the converted String.
     * 
     * @exception UnsupportedEncodingException
     *                if the specified character encoding is not available.
     */
    public static String decode(String s, String enc)
            throws UnsupportedEncodingException
    {
        String ret = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());

        byte b[];
        if (enc != null)
        {
            // The string is first turned into bytes so that escapes can be unescaped at the byte
            // level.
            b = s.getBytes(enc);
        }
        else
        {
            enc = EncUtil.getNetEncoding();
            b = s.getBytes(enc);
        }
        byte bout[] = null;

        {
            // then perform an unescape with the encoding set
            ret = unescape(b, enc);

            // A null result means a malformed escape; decoding is retried with the URL encoding,
            // then the platform default, then ISO 8859-1.
            if (ret == null)
            {
                // check for windows default unless it has already been done
                // windows check
                if (!EncUtil.getURLEncoding().equalsIgnoreCase(enc))
                {
                    enc = EncUtil.getURLEncoding();
                    b = s.getBytes(enc);
                    ret = unescape(b, enc);
                }

                if (ret == null)
                {
                    enc = null;
                    b = s.getBytes();
                    ret = unescape(b);
                    if (ret == null)
                    {
                        enc = "8859_1";
                        b = s.getBytes(enc);
                        ret = unescape(b, enc);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param nvpairs
     *            The array of arguments which must be in the form "string=value" The array must
     *            not be null.
     * 
     * @return the converted String.
     * 
     * @see #encode(String)
     */
    public static String encode(String[][] nvpairs)
    {
        String ret = null;
        try
        {
            ret = encode(nvpairs, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param nvpairs
     *            The array of arguments which must be in the form "string=value" The array must
     *            not be null.
     * 
     * @param enc
     *            The MIME encoding name.
     * 
     * @return the converted String.
     * @exception UnsupportedEncodingException
     *                if the specified character encoding is not available.
     */
    public static String encode(String[][] nvpairs, String enc)
            throws UnsupportedEncodingException
    {
        StringBuffer code = new StringBuffer();
        int numVals = 0;

        if (nvpairs != null)
        {
            for (int i = 0; i < nvpairs.length; i++)
            {
                String[] arg = nvpairs[i];
                // Each row needs at least two elements; a shorter row throws
                // ArrayIndexOutOfBoundsException.
                String key = arg[0];
                String val = arg[1];

                if (val == null)
                {
                    // an odd parameter with no "="
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(key, enc));
                }
                else if (key != null && key.length() != 0)
                {
                    // a key,value pair
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(key, enc) + '=' + encode(val, enc));
                }
                else
                {
                    // a value without a key
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(val, enc));
                }
            }
        }
        if (code.length() == 0)
        {
            return "";
        }
        return code.toString();
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param pairs
     *            The array of arguments which must be in the form "string=value"
     * 
     * @return the converted String.
     * 
     * @see #encode(String)
     */
    public static String encode(Values pairs)
    {
        String ret = null;
        try
        {
            ret = encode(pairs, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param pairs
     *            The array of arguments which must be in the form "string=value"
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return the converted String.
     */
    public static String encode(Values pairs, String enc)
            throws UnsupportedEncodingException
    {
        StringBuffer code = new StringBuffer();
        int numVals = 0;

        if (pairs != null)
        {
            Enumeration e = pairs.keys();
            while (e.hasMoreElements())
            {
                String key;

                key = (String) e.nextElement();
                if (key == null)
                {
                    continue;
                }

                // The count is threaded through appendValue so separators stay correct across
                // calls.
                numVals = appendValue(code, numVals, key, pairs.get(key), enc);
            }
        }
        if (code.length() == 0)
        {
            return "";
        }
        return code.toString();
    }

    /**
     * Encode an IData to the "x-www-form-urlencoded" form.
     * 
     * @param pairs
     *            The array of arguments which must be in the form "string=value"
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return the converted String.
     */
    public static String encode(IData pairs, String enc)
            throws UnsupportedEncodingException
    {
        StringBuffer code = new StringBuffer();
        int numVals = 0;

        if (pairs != null)
        {
            IDataCursor cursor = pairs.getCursor();

            while (cursor.next())
            {
                String key = cursor.getKey();

                if (key == null)
                {
                    continue;
                }

                numVals = appendValue(code, numVals, key, cursor.getValue(),
                        enc);
            }
            cursor.destroy();
        }

        if (code.length() == 0)
        {
            return "";
        }
        return code.toString();
    }

    /**
     * Encode an array of arguments and a query string to the "x-www-form-urlencoded" form. Note:
     * child tags should not have the key part of the query arg passed to this method.
     * 
     * @param pairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param nvpairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param urlString
     *            The string of arguments in the query part of the URL
     * 
     * @return the converted String.
     * 
     * @see #encode(String)
     */
    public static String encode(Values pairs, String[][] nvpairs, String urlString)
    {
        String ret = null;

        try
        {
            ret = encode(pairs, nvpairs, urlString, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Encode an array of arguments and a query string to the "x-www-form-urlencoded" form. Note:
     * child tags should not have the key part of the query arg passed to this method.
     * 
     * @param pairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param nvpairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param urlString
     *            The string of arguments in the query part of the URL
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return the converted String.
     */
    public static String encode(Values pairs, String[][] nvpairs,
            String urlString, String enc) throws UnsupportedEncodingException
    {

        // This cast relies on Values being usable as IData.
        return encode((IData) pairs, nvpairs, urlString, enc);
    }

    /**
     * Encode an array of arguments and a query string to the "x-www-form-urlencoded" form. Note:
     * child tags should not have the key part of the query arg passed to this method.
     * 
     * @param pairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param nvpairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param urlString
     *            The string of arguments in the query part of the URL
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return the converted String.
     */
    public static String encode(IData pairs, String[][] nvpairs, String urlString, String enc)
            throws UnsupportedEncodingException
    {
        return encode(pairs, nvpairs, urlString, enc, false);
    }

    /**
     * Encode an array of arguments and a query string to the "x-www-form-urlencoded" form. Note:
     * child tags should not have the key part of the query arg passed to this method.
     * 
     * @param pairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param nvpairs
     *            An array of arguments which must be in the form "string=value"
     * 
     * @param urlString
     *            The string of arguments in the query part of the URL
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @param encodeUrlString
     *            Indicator to encode the query string
     * 
     * @return the converted String.
     */
    public static String encode(IData pairs, String[][] nvpairs,
            String urlString, String enc, boolean encodeUrlString)
            throws UnsupportedEncodingException
    {

        StringBuffer code = new StringBuffer();
        int numVals = 0;

        if (pairs != null)
        {
            IDataCursor id = pairs.getCursor();
            while (id.next())
            {
                String key = id.getKey();
                if (key == null)
                {
                    continue;
                }
                numVals = appendValue(code, numVals, key, id.getValue(), enc);
            }
            id.destroy();
        }

        if (nvpairs != null)
        {
            for (int i = 0; i < nvpairs.length; i++)
            {
                String[] arg = nvpairs[i];
                String key = arg[0];
                String val = arg[1];

                if (val == null)
                {
                    // an odd parameter with no "="
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(key, enc));
                }
                else if (key != null && key.length() != 0)
                {
                    // a key,value pair
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(key, enc) + '=' + encode(val, enc));
                }
                else
                {
                    // a value without a key
                    if (numVals++ > 0)
                    {
                        code.append('&');
                    }
                    code.append(encode(val, enc));
                }
            }
        }
        // The raw query string is appended last, after the data and the row pairs.
        if (urlString != null && urlString.length() != 0)
        {
            // special marker for query string
            if (numVals++ > 0)
            {
                code.append('&');
            }

            if (encodeUrlString)
            {
                // Encoding the query string keeps printable ASCII such as '=' and '&' literal, so
                // its existing structure survives.
                code.append(encode(urlString, enc, true));
            }
            else
            {
                code.append(urlString);
            }
        }

        if (code.length() == 0)
        {
            return "";
        }
        return code.toString();
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param keys
     *            The keys of the array of arguments This list must be the same size as the
     *            "values" list. The object type at any given index value in the list is not
     *            checked, however, so the user must consciously put aligned items in each list.
     * @param values
     *            The Strings or String arrays of values which accompany the "keys" argument
     * 
     * @return the converted String.
     */
    public static String encode(List keys, List values)
    {
        String ret = null;
        try
        {
            ret = encode(keys, values, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Encode an array of arguments to the "x-www-form-urlencoded" form.
     * 
     * @param keys
     *            The keys of the array of arguments This list must be the same size as the
     *            "values" list. The object type at any given index value in the list is not
     *            checked, however, so the user must consciously put aligned items in each list.
     * 
     * @param values
     *            The Strings or String arrays of values which accompany the "keys" argument
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return the converted String.
     */
    public static String encode(List keys, List values, String enc)
            throws UnsupportedEncodingException
    {
        String key;
        StringBuffer code = new StringBuffer();
        int numVals = 0;

        if (keys != null && keys.size() > 0)
        {
            int kSize = keys.size();
            for (int i = 0; i < kSize; i++)
            {
                key = (String) keys.elementAt(i);
                if (key == null)
                {
                    continue;
                }
                // The values list must be at least as long as keys, or elementAt throws.
                numVals = appendValue(code, numVals, key, values.elementAt(i),
                        enc);
            }
        }

        if (code.length() == 0)
        {
            return "";
        }
        return code.toString();
    }

    /**
     * <br>
     * Appends a value to a StringBuffer
     * 
     * @param code
     *            the StringBuffer to append to
     * @param numVals
     *            the current number of values
     * @param key
     *            the key to append
     * @param val
     *            the value converted to String[] or String
     * @param enc
     *            the encoding to use
     * @return the current number of values
     * @exception UnsupportedEncodingException
     *                if the specified character encoding is not available.
     */
    static int appendValue(StringBuffer code, int numVals, String key,
            Object val, String enc) throws UnsupportedEncodingException
    {
        if (val == null)
        {
            // a key but no value
            if (numVals++ > 0)
            {
                code.append('&');
            }
            code.append(encode(key, enc));
        }
        else
        {
            String[] v = null;
            // A String counts as one value and a String[] repeats the key once per element; any
            // other type is skipped without adding a separator.
            if (val instanceof String)
            {
                v = new String[1];
                v[0] = (String) val;
            }
            else if (val instanceof String[])
            {
                v = (String[]) val;
            }
            else if (val != null)
            {
                // skip invalid element
                return numVals;
            }
            // a key,value pair
            for (int i = 0; i < v.length; i++)
            {
                if (numVals++ > 0)
                {
                    code.append('&');
                }
                code.append(encode(key, enc) + '=');
                // A null array element still emits "key=" with an empty value.
                if (v[i] != null)
                {
                    code.append(encode(v[i], enc));
                }
            }
        }
        return numVals;
    }

    /**
     * Decode the name-value pairs contained in a URL string.
     * 
     * @param urlString
     *            The URL String that contains the encoded name-value pairs. The pairs are
     *            separated with amperstand.
     * 
     * @return A Values instance with the name-value pairs
     */
    public static Values decodePairs(String urlString)
    {
        return decodePairs(urlString, new Values());
    }

    /**
     * Decode the name-value pairs contained in a URL string. The name-value pairs are sent into
     * the pair argument.
     * 
     * @param urlString
     *            The URL String that contains the encoded name-value pairs. The pairs are
     *            separated with amperstand.
     * 
     * @param pairs
     *            The object to append the name-value pairs to. If null, a new instance will be
     *            created.
     * 
     * @return The pairs argument
     */
    public static Values decodePairs(String urlString, Values pairs)
    {
        Values ret = null;
        try
        {
            ret = decodePairs(urlString, pairs, null);
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return ret;
    }

    /**
     * Decode the name-value pairs contained in a URL string. The name-value pairs are sent into
     * the pair argument.
     * 
     * @param urlString
     *            The URL String that contains the encoded name-value pairs. The pairs are
     *            separated with amperstand.
     * 
     * @param pairs
     *            The object to append the name-value pairs to. If null, a new instance will be
     *            created.
     * 
     * @param enc
     *            The MIME encoding name
     * 
     * @return The pairs argument
     */
    public static Values decodePairs(String urlString, Values pairs, String enc)
            throws UnsupportedEncodingException
    {
        int idx;

        if (pairs == null)
        {
            pairs = new Values();
        }

        // strip the path if necessary
        if ((idx = urlString.indexOf('?')) != -1)
        {
            urlString = urlString.substring(idx + 1, urlString.length());
        }

        // tokenize each name
        StringTokenizer st = new StringTokenizer(urlString, "&");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            int div = token.indexOf('=');

            // Tokens with no '=' or with an empty name are ignored; a repeated name overwrites the
            // earlier value.
            if (div > 0)
            {
                String tname = decode(token.substring(0, div), enc);
                String tval = decode(token.substring(div + 1), enc);
                // A value that fails to decode is stored as null.
                pairs.put(tname, tval);
            }

        }
        return pairs;
    }

    /**
     * Used to unescape bytes.
     * 
     * @param inBytes
     *            the bytes to unescape
     * @return the string value 
     */
    public static String unescape(byte[] inBytes) throws UnsupportedEncodingException
    {
        return unescape(inBytes, null, -1);
    }

    /**
     * Used to unescape bytes up to the given character.
     * 
     * @param inBytes
     *            the bytes to unescape
     * @param upto
     *            the character to up to which characters are unescaped
     * @return the string value
     */
    public static String unescape(byte[] inBytes, int upto) throws UnsupportedEncodingException
    {
        return unescape(inBytes, null, upto);
    }

    /**
     * Used to unescape bytes.
     * 
     * @param inBytes
     *            the bytes to unescape
     * @param enc
     *            the encoding for the bytes
     * @return the string value 
     */
    public static String unescape(byte[] inBytes, String enc) throws UnsupportedEncodingException
    {
        return unescape(inBytes, enc, -1);
    }

    /**
     * Used to unescape a byte array up to the specified character. The bytes
     * after that character are copied unchanged.
     * 
     * To leave no characters out use -1 for upto.
     * 
     * This is the master method for decoding; returns null for a badly
     * escaped input.
     * 
     */
    public static String unescape(byte[] inBytes, String enc, int upto)
            throws UnsupportedEncodingException
    {
        int len = -1;

        if (inBytes == null)
        {
            return null;
        }

        // The cut-off is found in decoded text and then measured back in bytes, so it is correct
        // for multibyte encodings.
        if (upto != -1)
        {
            // need to get up this far from the byte array
            String tmp = EncUtil.getString(inBytes, enc);
            if (tmp == null)
            {
                return null;
            }

            // find the index
            int ndx = tmp.indexOf(upto);
            if (ndx != -1)
            {
                // substring to here
                tmp = tmp.substring(0, ndx);
                len = (enc != null ? tmp.getBytes(enc) : EncUtil.getNetBytes(tmp)).length;
            }
        }
        if (len == -1)
        {
            len = inBytes.length;
        }

        // The output can never be longer than the input, because every escape shrinks three bytes
        // to one.
        byte tmpBytes[] = new byte[inBytes.length];
        int outCount = 0;
        char ch; /*-- the character */

        /*
         * Decode each character.
         */
        for (int i = 0; i < len; i++)
        {
            switch (ch = (char) inBytes[i])
            {
            case '+':
                tmpBytes[outCount] = (byte) ' ';
                break;
            case '%':
                /*-- decode escaped characters */
                try
                {
                    String hexStr;
                    if (enc != null)
                    {
                        // A '%' with fewer than two bytes after it throws, and a non-hex pair
                        // fails parsing; both make the method return null.
                        hexStr = new String(inBytes, ++i, 2, enc);
                    }
                    else
                    {
                        hexStr = new String(inBytes, ++i, 2);
                    }

                    ++i; /*-- always skip past the 2nd digit */
                    // For example "%41" gives hexStr "41" and the byte 0x41; values above 0x7F
                    // wrap into negative bytes.
                    byte escChar = (byte) Integer.valueOf(hexStr, 16).intValue();

                    tmpBytes[outCount] = escChar;
                }
                catch (Exception e)
                {
                    /*
                     * -- probably badly encoded URL - return NULL string so
                     * things will fail
                     */
                    return null;
                }
                break;
            default:
                tmpBytes[outCount] = inBytes[i];
                break;
            }
            outCount++;
        }

        // now copy the rest of the bytes
        if (len != inBytes.length)
        {
            // Bytes after the cut-off are copied without unescaping, so '+' and '%' stay literal
            // there.
            for (int i = len; i < inBytes.length; i++)
            {
                tmpBytes[outCount] = inBytes[i];
                outCount++;
            }
        }

        // copy the bytes
        byte outBytes[] = new byte[outCount];
        System.arraycopy(tmpBytes, 0, outBytes, 0, outBytes.length);
        // The decoded bytes are read with the same encoding the input bytes were made with.
        return EncUtil.getString(outBytes, enc);
    }
}
