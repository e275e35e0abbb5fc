package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.util.JournalLogger;

/**
 * Use this class when decoding Schema Encoding fields of type SHORT.
 */
public class SchemaShortCoder extends ShortCoder {
    /**
     * Default zero, kept as a string so it matches the string values this coder handles.
     */
    private static final String DEFAULT = "0";

    public SchemaShortCoder() {
        super(DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object o) {
      short s = 0;
      try {
        // A value outside -32768 to 32767, such as "40000", fails to parse. It is logged and
        // written as 0.
        s = Short.parseShort((String) o);
      } catch (NumberFormatException nfe) { // 0 is already set as default
        JournalLogger.log(30, JournalLogger.FAC_CODER, JournalLogger.WARNING, o, Integer.toString(s));
      }
      pool.writeShort(s);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // The cast to short keeps the sign, so 0xffff decodes as "-1".
        return Short.toString((short) pool.readShort());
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
