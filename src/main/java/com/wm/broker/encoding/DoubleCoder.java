/*
 * Encodes a Double as its 8-byte IEEE 754 bit pattern and decodes the pattern back, so every
 * non-NaN value round-trips exactly.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class DoubleCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Double DEFAULT = new Double(0d);

    private static final int WIRE_SIZE = 8;

    public DoubleCoder() {
        this(DEFAULT);
    }

    /**
     * Lets a subclass supply its own default value while keeping the 8-byte wire size.
     */
    protected DoubleCoder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_DOUBLE;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        // doubleToLongBits collapses every NaN to one canonical bit pattern, so NaN payload bits
        // are not preserved.
        writer.writeLong(Double.doubleToLongBits(((Double)data).doubleValue()));
    }

    public Object decode(BytePoolReader reader)  {
        return new Double(Double.longBitsToDouble(reader.readLong()));
    }

    public String getJavaClassName() {
        return Double.class.getName();
    }
}
