/*
 * Encodes a decimal string as a 4-byte int and decodes it back to a decimal string, building on
 * IntegerCoder with "0" as the default. Text that cannot be parsed or is out of range is logged as
 * a warning and written as 0.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

/**
 * Encoding implementation for intCoder.
 */
public class SchemaIntCoder extends IntegerCoder {
    private static final String DEFAULT = "0";

    public SchemaIntCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
        int i = 0;
        try {
          // Uses toString, so a non-String value such as an Integer is also accepted. An input of
          // "2147483648" overflows and falls back to 0.
          i = Integer.parseInt(o.toString());
        }catch(NumberFormatException e) {
          JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Integer.toString(i));
        }
        pool.writeInt(i);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // Example: 0xFFFFFFFF decodes as "-1".
        return Integer.toString(pool.readInt());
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
