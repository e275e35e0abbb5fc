package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class IntegerCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    /**
     * encode, will return the String representation of the Integer object
     * passed in.
     *
     * @param data
     */
    public String encode(Object data) {
        return data.toString();
    }

    public Object decode(String data) {
        if (data != null) {
            data = data.trim();
            if (data.length() > 0) {
                // Throws NumberFormatException for non-numeric text or values outside int range.
                // Null or blank input gives null.
                return new Integer(data);
            }
        }
        return null;
    }


    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return Integer.class;
    }

}
