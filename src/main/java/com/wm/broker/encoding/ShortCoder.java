/*
 * Encodes Short values as 2 wire bytes for the broker SHORT type, with a zero default and a wire
 * size of 2. The protected constructor lets subclasses such as SchemaShortCoder supply their own
 * default, such as the String "0", while keeping the same wire size.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * Use this class when decoding Legacy Encoding fields of type SHORT.
 */
public class ShortCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Short DEFAULT = new Short((short) 0);
    private static final int WIRE_SIZE = 2;

    public ShortCoder() {
        this(DEFAULT);
    }

    protected ShortCoder(Object obj) {
        super(obj, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_SHORT;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object logicalValue) {
        // The value must be a Short, and any other type throws ClassCastException.
        pool.writeShort(((Short) logicalValue).shortValue());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // The cast keeps only the low 16 bits, so the result always lies in the short range.
        return new Short((short) pool.readShort());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerTypeCoder#getJavaClassName()
     */
    public String getJavaClassName() {
        return Short.class.getName();
    }
}
