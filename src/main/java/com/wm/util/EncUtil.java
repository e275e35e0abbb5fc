package com.wm.util;

import com.wm.util.text.IBMNormalizer;
import com.wm.util.text.NoopNormalizer;
import com.wm.util.text.Normalizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The character encodings used for the network, URLs, files and logs, and
 * conversions between strings and bytes in them.
 * <p>
 * Each encoding comes from a system property (wm.netEncoding, wm.urlEncoding,
 * wm.fileEncoding, wm.logEncoding, wm.logFileEncoding). The network encoding
 * defaults to UTF8, the URL encoding to the Windows default Cp1252, the file
 * encoding and the log encodings to the platform's.
 */
public class EncUtil
{
    /**
     * These values are the "which" numbers of getBytes; any number outside 1 to 4 selects the file
     * encoding.
     */
    private static final int FILE = 0;
    private static final int NET = 1;
    private static final int URL = 2;
    private static final int LOG = 3;
    private static final int LOGFILE = 4;

    private static Normalizer normalizer;

    static {
        // The IBM normalizer is probed once at class load. Any Throwable, including a missing
        // class, switches to NoopNormalizer for the life of the class.
        try {
            normalizer = new IBMNormalizer();
            normalizer.normalize("a");
        } catch (Throwable t) {
            normalizer = new NoopNormalizer();
        }
    }

    /**
     * The property is read on every call, so a change applies to the next conversion. A blank
     * value counts as unset.
     */
    private static String get(String prop, String def)
    {
        String enc = System.getProperty(prop);
        if (enc == null || enc.trim().length() == 0)
            return def;
        // Only property values are mapped to Java encoding names; the default is returned as
        // given.
        return Strings.getJavaEncodingName(enc.trim());
    }

    public static String getNetEncoding()
    {
        return get("wm.netEncoding", "UTF8");
    }

    public static String getURLEncoding()
    {
        return get("wm.urlEncoding", "Cp1252");
    }

    public static String getFileEncoding()
    {
        return get("wm.fileEncoding", System.getProperty("file.encoding"));
    }

    public static String getLogEncoding()
    {
        return get("wm.logEncoding", System.getProperty("file.encoding"));
    }

    public static String getLogFileEncoding()
    {
        return get("wm.logFileEncoding", System.getProperty("file.encoding"));
    }

    private static String getEncoding(int which)
    {
        switch (which) {
            case NET:     return getNetEncoding();
            case URL:     return getURLEncoding();
            case LOG:     return getLogEncoding();
            case LOGFILE: return getLogFileEncoding();
            default:      return getFileEncoding();
        }
    }

    /**
     * The bytes of s in the encoding selected by which (0 file, 1 network,
     * 2 URL, 3 log, 4 log file); the platform default if that encoding is
     * unset or unknown.
     */
    public static byte[] getBytes(int which, String s)
    {
        String enc = getEncoding(which);
        // A null name (file.encoding unset) or an unknown name falls back to the platform default
        // instead of throwing.
        if (enc != null) {
            try {
                return s.getBytes(enc);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return s.getBytes();
    }

    public static byte[] getNetBytes(String s)
    {
        return getBytes(NET, s);
    }

    public static byte[] getLogBytes(String s)
    {
        return getBytes(LOG, s);
    }

    /**
     * The string of the bytes in enc (the network encoding when null); null
     * when enc is unknown.
     */
    public static String getString(byte[] b, String enc)
    {
        try {
            // An unknown network encoding makes this return null as well.
            return new String(b, enc == null ? getNetEncoding() : enc);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end and returns its text in the network encoding.
     */
    public static String getString(InputStream is)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // Reads until end of stream. The stream is not closed here, and an IOException is
            // rethrown unchecked.
            while ((n = is.read(buf)) > 0)
                bos.write(buf, 0, n);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return getString(bos.toByteArray(), null);
    }

    public static boolean isAscii(String s)
    {
        if (s == null)
            return true;
        for (int i = 0; i < s.length(); i++) {
            // Null counts as ASCII. Any character above 0x7f makes the string non-ASCII.
            if (s.charAt(i) > 0x7f)
                return false;
        }
        return true;
    }

    public static boolean isAscii(File f) throws java.io.FileNotFoundException
    {
        InputStream is = new FileInputStream(f);
        try {
            byte[] buf = new byte[4096];
            int n;
            // Returns at the first byte with the high bit set; the file is closed in every case.
            while ((n = is.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    if ((buf[i] & 0x80) != 0)
                        return false;
                }
            }
            return true;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        } finally {
            try { is.close(); } catch (IOException e) { }
        }
    }

    /**
     * Guesses the charset of the bytes: a byte order mark names UTF-8 or
     * UTF-16; otherwise plain 7-bit bytes are US-ASCII, well-formed UTF-8
     * sequences are UTF-8 and anything else is ISO-8859-1.
     */
    public static String detectEncoding(byte[] b)
    {
        // Byte order marks are checked before the content: EF BB BF is UTF-8, FE FF is UTF-16BE,
        // FF FE is UTF-16LE.
        if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
            return "UTF-8";
        if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff)
            return "UTF-16BE";
        if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe)
            return "UTF-16LE";
        boolean ascii = true;
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            if (c < 0x80)
                continue;
            ascii = false;
            // Continuation bytes expected after a lead byte: F0–F7 expect three, C2–DF one, and
            // other bytes from E0 up two. Bytes 80–C1 cannot lead, so the data is ISO-8859-1.
            int more = c >= 0xf0 && c < 0xf8 ? 3 : c >= 0xe0 ? 2 : c >= 0xc2 ? 1 : -1;
            // A sequence cut off by the end of the data is not UTF-8. For example, C3 A9 passes
            // (index 0 + 1 < 2), while a lone C3 fails.
            if (more < 0 || i + more >= b.length)
                return "ISO-8859-1";
            for (int j = 1; j <= more; j++) {
                // Every continuation byte must have the form 10xxxxxx.
                if ((b[i + j] & 0xc0) != 0x80)
                    return "ISO-8859-1";
            }
            // Skips the continuation bytes just checked.
            i += more;
        }
        // An empty array counts as US-ASCII.
        return ascii ? "US-ASCII" : "UTF-8";
    }

    /**
     * Unicode normal form (NFKC) of s through the normalizer in use; null
     * stays null.
     */
    public static String normalize(String s)
    {
        if (s == null)
            return null;
        return normalizer.normalize(s);
    }

    /**
     * Replaces the characters the JDK's Japanese converters produce in place
     * of the JIS ones (full-width tilde, parallel, minus, cent, pound, not)
     * with the JIS characters, so normalization does not fold them to ASCII.
     */
    public static String fixRaceCases(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\uff5e': c = '\u301c'; break;
                case '\u2225': c = '\u2016'; break;
                case '\uff0d': c = '\u2212'; break;
                case '\uffe0': c = '\u00a2'; break;
                case '\uffe1': c = '\u00a3'; break;
                case '\uffe2': c = '\u00ac'; break;
            }
            // Every other character is copied unchanged, so the length stays the same.
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Escapes every character above 0x7f, and the backslash of an existing
     * escape, as \\uXXXX.
     */
    public static String encodeUnicode(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0x7f || (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u')) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns each \\uXXXX escape back into its character.
     */
    public static String decodeUnicode(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    // Together with the loop increment, this skips all six characters of the
                    // escape.
                    i += 5;
                    continue;
                } catch (NumberFormatException e) {
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
