/*
 * Encodes a decimal string as a 4-byte IEEE-754 float and decodes it back to a string, building on
 * FloatCoder with "0.0" as the default. Text that cannot be parsed is logged as a warning and
 * written as 0.0.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

public class SchemaFloatCoder extends FloatCoder {
    private static final String DEFAULT = "0.0";

    public SchemaFloatCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
      float fl = 0;
      try {
        // Values are rounded to float precision, so "0.1" is stored as the nearest float.
        fl = Float.parseFloat((String) o);
      } catch (NumberFormatException nfe) {
        JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Float.toString(fl));
      }
        // Writes the raw 32-bit pattern of the float.
        pool.writeInt(Float.floatToIntBits(fl));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // Example: the int 0x3FC00000 decodes to "1.5".
        return Float.toString(Float.intBitsToFloat(pool.readInt()));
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
