package com.wm.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding (RFC 2045 alphabet). Encoded output is broken into lines of
 * 76 characters separated by a newline unless line breaks are turned off;
 * decoding skips every character outside the alphabet, so line breaks and
 * surrounding white space are accepted.
 */
public class Base64
{
    /**
     * 76 characters per line, separated by a single newline. No newline is added after the last
     * line.
     */
    private static final java.util.Base64.Encoder LINES =
        java.util.Base64.getMimeEncoder(76, new byte[] {'\n'});
    private static final java.util.Base64.Encoder FLAT = java.util.Base64.getEncoder();
    /**
     * The MIME decoder skips characters outside the alphabet, which is how line breaks and white
     * space are accepted.
     */
    private static final java.util.Base64.Decoder DECODER = java.util.Base64.getMimeDecoder();

    public static byte[] encode(byte[] data)
    {
        return encode(data, true);
    }

    public static byte[] encode(byte[] data, boolean lineBreaks)
    {
        return lineBreaks ? LINES.encode(data) : FLAT.encode(data);
    }

    public static byte[] decode(byte[] data)
    {
        return DECODER.decode(data);
    }

    /**
     * Encodes the string's characters as ISO-8859-1 bytes.
     */
    public static String encode(String s)
    {
        return encode(s, true);
    }

    public static String encode(String s, boolean lineBreaks)
    {
        // ISO-8859-1 gives one byte per character up to U+00FF; characters above that become '?'.
        return str(encode(bytes(s, "ISO-8859-1"), lineBreaks));
    }

    /**
     * Decodes to bytes read as ISO-8859-1 characters.
     */
    public static String decode(String s)
    {
        return str(decode(bytes(s, "ISO-8859-1")), "ISO-8859-1");
    }

    public static String encodeUTF8(String s)
    {
        // Always encoded with line breaks.
        return str(encode(bytes(s, "UTF-8"), true));
    }

    public static String decodeUTF8(String s)
    {
        // Base64 text is ASCII, so reading it as ISO-8859-1 is exact; only the decoded bytes are
        // read as UTF-8.
        return str(decode(bytes(s, "ISO-8859-1")), "UTF-8");
    }

    private static byte[] bytes(String s, String enc)
    {
        try {
            return s.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1 and UTF-8, so this is not reached with
            // the names used here.
            throw new IllegalStateException(e.toString());
        }
    }

    private static String str(byte[] b)
    {
        // Encoder output is ASCII, so ISO-8859-1 maps each byte to the same character.
        return str(b, "ISO-8859-1");
    }

    private static String str(byte[] b, String enc)
    {
        try {
            return new String(b, enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
