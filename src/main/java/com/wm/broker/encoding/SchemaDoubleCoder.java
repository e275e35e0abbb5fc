/*
 * Encodes a decimal string as an 8-byte IEEE-754 double and decodes it back to a string, building
 * on DoubleCoder with "0.0" as the default. Text that cannot be parsed is logged as a warning and
 * written as 0.0.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

public class SchemaDoubleCoder extends DoubleCoder {
    private static final String DEFAULT = "0.0";

    public SchemaDoubleCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
        double dl = 0.0;
        try {
          dl = Double.parseDouble((String) o);
        } catch (NumberFormatException nfe) {
          JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Double.toString(dl));
        }
        // Writes the raw 64-bit pattern, so 1.0 becomes 0x3FF0000000000000.
        pool.writeLong(Double.doubleToLongBits(dl));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // Leaves the reading to DoubleCoder and returns the string form of its result.
        return super.decode(pool).toString();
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
