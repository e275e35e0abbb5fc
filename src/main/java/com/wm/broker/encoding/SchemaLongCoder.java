/*
 * Encodes a decimal string as an 8-byte long and decodes it back to a decimal string. It reuses
 * LongCoder with the String "0" as the default through its protected constructor. Text that is not
 * a valid long is logged as a warning and written as 0.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

/**
 * Use this class when decoding Schema Encoding fields of type LONG.
 */
public class SchemaLongCoder extends LongCoder {
    private static final String DEFAULT = "0";

    public SchemaLongCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
        long lon = 0;
        try {
          // "9223372036854775808" exceeds Long.MAX_VALUE, so it throws NumberFormatException and
          // leaves 0.
          lon = Long.parseLong((String) o);
        } catch (NumberFormatException nfe) { 
          JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Long.toString(lon));
        }
        pool.writeLong(lon);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // Example: the wire value 0xFFFFFFFFFFFFFFFF decodes as "-1".
        return Long.toString(pool.readLong());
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
