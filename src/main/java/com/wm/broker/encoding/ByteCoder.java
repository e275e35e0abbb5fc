/*
 * Encodes a Byte as a single byte on the wire and decodes it back, with zero as the default value.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class ByteCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Byte DEFAULT=new Byte((byte)0);

    private static final int WIRE_SIZE = 1;

    public ByteCoder() {
        this(DEFAULT);
    }

    /**
     * Lets a subclass supply its own default value while keeping the one-byte wire size.
     */
    protected ByteCoder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_BYTE;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        writer.writeByte(((Byte)data).byteValue());
    }

    public Object decode(BytePoolReader reader)  {
        // The cast keeps only the low 8 bits, so a reader value of 200 would come back as the byte
        // -56.
        return new Byte((byte)reader.readByte());
    }

    public String getJavaClassName() {
        return Byte.class.getName();
    }
}
