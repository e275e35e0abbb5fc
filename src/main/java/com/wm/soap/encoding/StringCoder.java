package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.xform.StringDT;

public class StringCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    /**
     * Will always be true, this is a simple type coder.
     *
     * @return true, indicating simple type
     */
    public boolean isSimpleTypeCoder() {
        return true;
    }

    /**
     * Indicates whether or not this is a complex type coder
     *
     * @return false, this is not a complex type coder
     */
    public boolean isComplexTypeCoder() {
        return false;
    }

    /**
     * encode, this will HTML encode the data passed into the encode call.
     *
     * @param data
     * @return the HTML encoded string
     */
    public String encode(Object data) {
        // toString is applied first, so any object is accepted, but null throws
        // NullPointerException.
        String s = StringDT.HTMLEncode(data.toString());
        return s;
    }

    /**
     * decode, returns the data as passed in; the HTML decoded result is not used.
     *
     * @param data
     * @return the data passed in
     */
    public Object decode(String data) {
        StringDT.HTMLDecode(data);
        return data;
    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return String.class;
    }


}
