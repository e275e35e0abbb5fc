/*
 * Encodes a Float as its 4-byte IEEE 754 bit pattern and decodes the pattern back, so every
 * non-NaN value round-trips exactly.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class FloatCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Float DEFAULT = new Float(0f);

    private static final int WIRE_SIZE = 4;

    public FloatCoder() {
        this(DEFAULT);
    }

    /**
     * Lets a subclass supply its own default value while keeping the 4-byte wire size.
     */
    protected FloatCoder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_FLOAT;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        // floatToIntBits collapses every NaN to one canonical bit pattern, so NaN payload bits are
        // not preserved.
        writer.writeInt(Float.floatToIntBits(((Float)data).floatValue()));
    }

    public Object decode(BytePoolReader reader)  {
        return new Float(Float.intBitsToFloat(reader.readInt()));
    }

    public String getJavaClassName() {
        return Float.class.getName();
    }
}
