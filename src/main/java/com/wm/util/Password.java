/*
 * Keeps a password in two forms, clear text and Base64-encoded bytes, and keeps them in step:
 * setting clear text encodes it, while setting encoded text decodes it. Both directions switch on
 * the encoding code, and any code takes the Base64 path.
 */
package com.wm.util;

public class Password {
    public static final int PASSWORD_BASE64 = 1;

    String gStrPasswd;

    byte[] 	gPasswd;

    int gEncoding;

    byte[] 	gKey;

    public Password(String passwd) {
        // The encoding code comes from the watt.password.encrypt system property, defaulting to
        // PASSWORD_BASE64; a non-integer value makes parseInt throw NumberFormatException.
        this(passwd, Integer.parseInt(System.getProperty("watt.password.encrypt", Integer.toString(PASSWORD_BASE64))));
    }

    public Password(String passwd, int encoding) {
        gStrPasswd = passwd;
        gEncoding = encoding;
        // gEncoding is set first because encode switches on it.
        encode(gStrPasswd);
    }
    protected void encode(String passwd) {
        String temp;

        // Null check
        if ((passwd == null) || (passwd.length() == 0)) {
            gPasswd = null;
            return;
        }

        switch (gEncoding) {
            case PASSWORD_BASE64:
            default:
            {
                temp = Base64.encode(passwd);
                // Null check
                if ((temp != null) && (temp.length() != 0)) {
                    gPasswd = EncUtil.getNetBytes(temp);
                }
            }
        }
    }
    protected void decode(String passwd) {
        // Null check
        if ((passwd == null) || (passwd.length() == 0)) {
            // Clear text becomes empty rather than null here, while encode leaves it as given.
            gStrPasswd = "";
            gPasswd = null;
            return;
        }
        switch (gEncoding) {
            case PASSWORD_BASE64:
            default:
            {
                gStrPasswd = Base64.decode(passwd);
                // The input is already Base64 text, so its bytes are stored without re-encoding.
                gPasswd = EncUtil.getNetBytes(passwd);
            }
        }
    }

    public String getClearPasswd() { return gStrPasswd; }

    // Retrieve the current State
    public String getPasswd() { return (gPasswd == null)?"":new String(gPasswd); }

    // Change the password
    public void setPasswd(String passwd) {
        // Expects Base64 text, not clear text.
        decode(passwd);
    }
    public void setClearPasswd(String passwd) {
        gStrPasswd = passwd;
        encode(gStrPasswd);
    }

    // Test function
    public static void main(String[] args) {
        Password p = new Password("alpha");
        System.err.println(p.getClearPasswd() + ":" + p.getPasswd());
        p.setClearPasswd("bravo");
        System.err.println(p.getClearPasswd() + ":" + p.getPasswd());
    }
}
