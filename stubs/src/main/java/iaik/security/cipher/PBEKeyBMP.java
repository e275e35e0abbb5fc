// Stand-in for the toolkit's iaik.security.cipher.PBEKeyBMP (outside toolkit): a password key for
// the PKCS#12 password-based ciphers (the password is used as a BMPString by the cipher).
package iaik.security.cipher;

import java.nio.charset.StandardCharsets;

import javax.crypto.interfaces.PBEKey;

public class PBEKeyBMP implements PBEKey {
    private final char[] password;

    public PBEKeyBMP(String password) {
        this.password = password.toCharArray();
    }

    public char[] getPassword() {
        return password.clone();
    }

    public byte[] getSalt() {
        return null;
    }

    public int getIterationCount() {
        return 0;
    }

    public String getAlgorithm() {
        return "PBE";
    }

    public String getFormat() {
        return "RAW";
    }

    /** The password as a BMPString: UTF-16BE with two closing zero bytes. */
    public byte[] getEncoded() {
        byte[] s = new String(password).getBytes(StandardCharsets.UTF_16BE);
        byte[] out = new byte[s.length + 2];
        System.arraycopy(s, 0, out, 0, s.length);
        return out;
    }
}
