/*
 * Converts between Float values and their text form, mapping the infinities to INF and -INF in
 * both directions and reading NaN case-insensitively. All other values use Float's own printing
 * and parsing. The main method round-trips a fixed list of sample strings and prints each step.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class FloatCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    /**
     * Float.toString already prints NaN as "NaN", so only the infinities need tokens. A non-Float
     * object falls through to its toString, and null throws NullPointerException.
     */
    public String encode(Object data) {
        if (data instanceof Float) {
            float f = ((Float) data).floatValue();
            if (f == Float.POSITIVE_INFINITY) {
                return "INF";
            }
            if (f == Float.NEGATIVE_INFINITY) {
                return "-INF";
            }
        }
        return data.toString();
    }

    public Object decode(String data) {

        if (data == null) {
            return null;
        }

        // Whitespace is removed before the token checks, so "  -inf " becomes negative infinity.
        // Blank text decodes to null.
        data = data.trim();
        if (data.length() < 1) {
            return null;
        }
        if (data.equalsIgnoreCase("-INF")) {
			return Float.valueOf(Float.NEGATIVE_INFINITY);
        }
        else if (data.equalsIgnoreCase("INF")) {
			return Float.valueOf(Float.POSITIVE_INFINITY);
        }
        else if (data.equalsIgnoreCase("NaN")) {
			return Float.valueOf(Float.NaN);
        }
		// Magnitudes beyond float range parse to infinity, so "1e39" decodes to positive infinity
		// and then encodes as "INF". Malformed text throws NumberFormatException.
		return Float.valueOf(data);
    }

    public static void main(String[] args) {

        FloatCoder coder = new FloatCoder();
        String[] tests = {"123",
                "234.456",
                "987654",
                "-56565",
                "8.765E12",
                "6.543e-4",
                "-2.11111E-8",
                "0",
                "-0",
                "0.000e0",
                "-0E-0",
                "INF",
                "-INF",
                "NaN",
                "    123.456   ",
                "\n789\t\n",
        };
        for (int i = 0; i < tests.length; i++) {
            try {
                Float f = (Float) coder.decode(tests[i]);
                String en = coder.encode(f);
                System.out.println(tests[i] + "\t decodes to:   " + f.toString() + " encodes to " + en);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return Float.class;
    }

}
