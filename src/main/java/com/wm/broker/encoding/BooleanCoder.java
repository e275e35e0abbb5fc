/*
 * Encodes a Boolean as one byte on the wire, 1 for true and 0 for false, and decodes that byte
 * back into a Boolean.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class BooleanCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Boolean DEFAULT= new Boolean(false);

    private static final int WIRE_SIZE = 1;

    public BooleanCoder() {
        this(DEFAULT);
    }

    /**
     * Lets a subclass supply its own default value while keeping the one-byte wire size.
     */
    protected BooleanCoder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }
    public int getBrokerType() {
        return BrokerTypes.BROKER_BOOLEAN;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        writer.writeByte(((Boolean)data).booleanValue()?1:0);
    }

    public Object decode(BytePoolReader reader)  {
        // Only the byte value 1 decodes as true; 0 and every other byte value decode as false.
        return new Boolean(reader.readByte() == 1);
    }

    public String getJavaClassName() {
        return Boolean.class.getName();
    }
}
