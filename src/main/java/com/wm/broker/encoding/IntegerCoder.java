/*
 * Encodes an Integer as a 4-byte int on the wire and decodes it back, with zero as the default
 * value.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class IntegerCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Integer DEFAULT = new Integer(0);

    private static final int WIRE_SIZE = 4;

    public IntegerCoder() {
        this(DEFAULT);
    }

    /**
     * Lets a subclass supply its own default value while keeping the 4-byte wire size.
     */
    protected IntegerCoder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_INT;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        // The value is written with writeInt, which matches the 4-byte WIRE_SIZE reported to the
        // superclass.
        writer.writeInt(((Integer)data).intValue());
    }

    public Object decode(BytePoolReader reader)  {
        return new Integer(reader.readInt());
    }

    public String getJavaClassName() {
        return Integer.class.getName();
    }
}
