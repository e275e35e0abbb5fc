/*
 * Converts between Short values and decimal text. encode uses toString. decode trims the input,
 * returns null for null or blank text, and otherwise parses it with the Short constructor.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class ShortCoder extends BaseTypeCoder implements ISimpleTypeCoder {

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
                // Text outside -32768 to 32767, such as "40000", throws NumberFormatException.
                return new Short(data);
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
        return Short.class;
    }

}
