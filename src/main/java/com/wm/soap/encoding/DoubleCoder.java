/*
 * Converts between Double values and their text form, writing the two infinities as INF and -INF
 * and reading those tokens back regardless of case. Other values go through Double's own printing
 * and parsing. The main method decodes a fixed list of sample strings, re-encodes each result and
 * prints both.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class DoubleCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    /**
     * NaN needs no special case because Double.toString already yields "NaN", which decode reads
     * back. A non-Double object is written by its own toString, and null throws
     * NullPointerException.
     */
    public String encode(Object data) {
        if (data instanceof Double) {
            double f = ((Double) data).doubleValue();
            if (f == Double.POSITIVE_INFINITY) {
                return "INF";
            }
            if (f == Double.NEGATIVE_INFINITY) {
                return "-INF";
            }
        }
        return data.toString();
    }

    public Object decode(String data) {

        if (data == null) {
            return null;
        }

        // Trimming first lets padded input such as "\n789\t\n" reach the token checks, and text
        // that is blank after trimming decodes to null instead of failing.
        data = data.trim();
        if (data.length() < 1) {
            return null;
        }
        if (data.equalsIgnoreCase("-INF")) {
			return Double.valueOf(Double.NEGATIVE_INFINITY);
        }
        else if (data.equalsIgnoreCase("INF")) {
			return Double.valueOf(Double.POSITIVE_INFINITY);
        }
        else if (data.equalsIgnoreCase("NaN")) {
			return Double.valueOf(Double.NaN);
        }
		// Anything else, for example "8.765E12" or "-0", goes to Double.valueOf, which throws
		// NumberFormatException on text it cannot parse.
		return Double.valueOf(data);
    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return Double.class;
    }

    public static void main(String[] args) {

        DoubleCoder coder = new DoubleCoder();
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
                Double f = (Double) coder.decode(tests[i]);
                String en = coder.encode(f);
                System.out.println(tests[i] + "\t decodes to:   " + f.toString() + " encodes to " + en);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
