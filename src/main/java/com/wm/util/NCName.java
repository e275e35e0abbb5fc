/*
 * Static entry points for checking, encoding and decoding XML NCNames through NCNameCoder, plus
 * print-and-return self-tests driven from main. validate and encode read a system property on
 * every call and choose between the full-name and local-part coder methods, so changing the
 * property at run time takes effect on the next call; decode always uses the same coder method.
 * Each test method builds one report line, prints it, and returns whether the outcome matched.
 */
package com.wm.util;

import com.wm.g11n.text.NCNameCoder;

public class NCName {
	
    static CharacterClassChecker CHARACTER_CLASS_CHECKER = new CharacterClassChecker();
    static NCNameValidator VALIDATOR = new NCNameValidator(CHARACTER_CLASS_CHECKER); 
	
	/**
  * Returns true if the supplied name fully conforms to the W3C NCName 
  * specification. This test is made to determine if the supplied name
  * requires encoding/decoding.
	 **/
	public static boolean validate(String name)
	{
		// new Boolean(String) is true only for the text true in any case; the default false
		// selects the local-part check.
		boolean encodeXML = new Boolean(System.getProperty("watt.server.xml.ncname.encode.backward.compatibility", "false")).booleanValue();
		
		if (encodeXML)
			return NCNameCoder.validate(name);
		else
		return NCNameCoder.validateLocalPart(name);

	}

	/**
	 * If the given name is not a valid NCName, the encoded name for the given name is returned.
	 * Otherwise, the given name is returned.
	 */
	public static String encode(String name)
	{
		// Reads the same property as validate, so with the default the local-part encoder is used.
		boolean encodeXML = new Boolean(System.getProperty("watt.server.xml.ncname.encode.backward.compatibility", "false")).booleanValue();
		if (encodeXML)
			return NCNameCoder.encode(name);
		else
		return NCNameCoder.encodeLocalPart(name);
		
	}

	/**
	 * If the given name is an encoded NCName, the decoded name for the given name is returned.
	 * Otherwise, the given name is returned.
	 */
	public static String decode(String name)
	{
		// Not switched by the property, so names encoded either way go through the one decode
		// method.
		return NCNameCoder.decode(name);

	}
	
	
    public static boolean testEncode(String name) {
        StringBuffer buf = new StringBuffer();
        // Stays false if any step throws, so an exception counts as a failed test after its stack
        // trace is printed.
        boolean success = false;
        try {
            buf.append("E> application-defined-name=");
            buf.append(name);
            buf.append("; encoded-name=");
            String encodedName = encode(name);
            buf.append(encodedName);
            buf.append("; decoded-name=");
            String decodedName = decode(encodedName);
            buf.append(decodedName);
            // A round trip succeeds only when decoding the encoded name gives back the original
            // exactly.
            success = name.equals(decodedName);
            buf.append("; result=");
            if (success) {
                buf.append("SUCCESS");
            } else {
                buf.append("FAILED");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println(buf.toString());
        return success;
    }
 
    public static boolean testDecode(String encodedName, String actualName) {
        StringBuffer buf = new StringBuffer();
        boolean success = false;
        try {
            buf.append("D> encoded-name=");
            buf.append(encodedName);
            buf.append("; decoded-name=");
            String decodedName = decode(encodedName);
            buf.append(decodedName);
            // Compares with actualName, so an input expected to be left unchanged, such as
            // a_x003s_b, is passed as both arguments.
            success = actualName.equals(decodedName);
            buf.append("; result=");
            if (success) {
                buf.append("SUCCESS");
            } else {
                buf.append("FAILED");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println(buf.toString());
        return success;
    }
    
    public static boolean testValidate(String name, boolean expectedResult) {
        StringBuffer buf = new StringBuffer();
        boolean success = false;
        try {
            buf.append("V> given-name=");
            buf.append(name);
            buf.append("; valid=");
            boolean isValid = validate(name);
            buf.append(isValid);
            // Passes when the check agrees with the expectation, so an expected false that comes
            // out false is a success.
            success = (expectedResult == isValid);
            buf.append("; result=");
            if (success) {
                buf.append("SUCCESS");
            } else {
                buf.append("FAILED");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println(buf.toString());
        return success;
    }
 
    /**
     * Results are only printed; the booleans returned by the test methods are discarded, so main
     * does not signal failure by exit status.
     */
    public static void main(String[] args) {
        // test encoding
        testEncode("a:b");
        testEncode("@amount");
        testEncode("*body");
        testEncode("a?b");
        testEncode("oag:purchaseOrder");
        testEncode("purchaseOrder");
        testEncode("xml");
        testEncode("xml:lang");
        testEncode("_xPort");
        testEncode("t_xPort");
        testEncode("\uf301a:b");
        // test decoding
        testDecode("a_x005bc", "a_x005bc");
        testDecode("a_x00003A_b", "a:b");
        testDecode("a_x003a_b", "a:b");
        testDecode("a_x003s_b", "a_x003s_b");
        // test validation
        testValidate("a:b", false);
        testValidate("@amount", false);
        testValidate("*body", false);
        testValidate("a?b", false);
        testValidate("oag:purchaseOrder", false);
        testValidate("purchaseOrder", true);
        testValidate("xml", false);
        testValidate("xml:lang", false);
        testValidate("_xPort", false);
        testValidate("t_xPort", false);
    }
    
}
