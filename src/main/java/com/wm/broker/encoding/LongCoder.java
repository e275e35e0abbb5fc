/*
 * Encodes Long values as 8 wire bytes for the broker LONG type, giving the base class a zero
 * default and a wire size of 8. The protected constructor lets subclasses such as SchemaLongCoder
 * supply a different default object while keeping the same wire size.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * Use this class when decoding Legacy Encoding fields of type LONG.
 */
public class LongCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Long DEFAULT = new Long(0);
    private static final int WIRE_SIZE = 8;

    public LongCoder() {
        this(DEFAULT);
    }

    /**
     * Subclass hook: the default can be any object, for example the String "0" that
     * SchemaLongCoder passes.
     */
    protected LongCoder(Object obj) {
        super(obj, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_LONG;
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
        // The value must be a Long, and any other type throws ClassCastException.
        pool.writeLong(((Long) logicalValue).longValue());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        return new Long(pool.readLong());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerTypeCoder#getJavaClassName()
     */
    public String getJavaClassName() {
        return Long.class.getName();
    }
}
