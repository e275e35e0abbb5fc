/*
 * Converts between Long values and decimal text. encode uses toString. decode trims the input,
 * returns null when it is null or blank, and otherwise parses it with the Long constructor.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class LongCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    public String encode(Object data) {
        return data.toString();
    }

    public Object decode(String data) {
        if (data != null) {
            data = data.trim();
            if (data.length() > 0) {
                // Non-numeric or out-of-range text throws NumberFormatException.
                return new Long(data);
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
        return Long.class;
    }

}
