// Stand-in for the toolkit's iaik.utils.Util (outside toolkit): the helpers the code calls
// (encoding setting, certificate chain conversion, ASCII decoding) plus PEM unwrapping.
package iaik.utils;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class Util {
    static String encoding = "ISO8859_1";

    public static void setEncoding(String enc) {
        encoding = enc;
    }

    public static String getEncoding() {
        return encoding;
    }

    /** Converts a chain to the toolkit's certificate class (null stays null). */
    public static iaik.x509.X509Certificate[] convertCertificateChain(X509Certificate[] chain)
            throws CertificateException {
        if (chain == null) {
            return null;
        }
        iaik.x509.X509Certificate[] out = new iaik.x509.X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++) {
            out[i] = chain[i] == null ? null : new iaik.x509.X509Certificate(chain[i]);
        }
        return out;
    }

    public static String toASCIIString(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.ISO_8859_1);
    }

    public static String toASCIIString(byte[] b) {
        return toASCIIString(b, 0, b.length);
    }

    /** Returns the DER bytes inside a PEM block, or the input when it is not PEM. */
    public static byte[] fromPEM(byte[] data) {
        String s = new String(data, StandardCharsets.ISO_8859_1);
        int begin = s.indexOf("-----BEGIN");
        if (begin < 0) {
            return data;
        }
        int start = s.indexOf('\n', begin);
        int end = s.indexOf("-----END", start < 0 ? begin : start);
        if (start < 0 || end < 0) {
            return data;
        }
        StringBuilder b64 = new StringBuilder();
        for (String line : s.substring(start + 1, end).split("\r?\n")) {
            if (line.indexOf(':') < 0) {
                b64.append(line.trim());
            }
        }
        return Base64.getDecoder().decode(b64.toString());
    }
}
