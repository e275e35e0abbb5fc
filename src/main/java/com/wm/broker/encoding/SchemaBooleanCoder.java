package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;

/**
 * Maps the strings "true" and "false" to a single wire byte of 1 or 0, reusing BooleanCoder with
 * "false" as the default.
 */
public class SchemaBooleanCoder extends BooleanCoder {
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public SchemaBooleanCoder() {
        super(FALSE);
    }

    @Override
    public void encode(BytePoolWriter pool, Object logicalValue) {
        String value = (String) logicalValue;
        // "TRUE", "True" and "1" write 1, while anything else, such as "yes" or "0", writes 0.
        pool.writeByte(value.equalsIgnoreCase(TRUE) || value.equals("1") ? 1 : 0);
    }

    @Override
    public Object decode(BytePoolReader pool) {
        // Only byte 1 decodes as "true"; 0 or any other value gives "false".
        return pool.readByte() == 1 ? TRUE : FALSE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerTypeCoder#getJavaClassName()
     */
    public String getJavaClassName() {
        return String.class.getName();
    }
}
