/*
 * Encodes a decimal string as one signed wire byte and decodes it back to a string, building on
 * ByteCoder with "0" as the default. Text that does not parse as a byte is logged as a warning and
 * written as 0.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

public class SchemaByteCoder extends ByteCoder {
    private static final String DEFAULT = "0";

    public SchemaByteCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
      byte b = 0;
      try {
        // Accepts -128 to 127. An input such as "128" or "abc" throws NumberFormatException and
        // leaves b at 0.
        b = Byte.parseByte((String) o);
      } catch (NumberFormatException nfe) { // 0 is already set as default
        JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Byte.toString(b));
      }
        pool.writeByte(b);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // The cast makes the result signed, so a wire byte of 0xFF decodes as "-1".
        return Byte.toString((byte)pool.readByte());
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
