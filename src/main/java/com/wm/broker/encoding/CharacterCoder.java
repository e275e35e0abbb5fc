package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

public class CharacterCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Character DEFAULT = new Character('\u0000');

    private static final int WIRE_SIZE = 2;

    public int getBrokerType() {
        return BrokerTypes.BROKER_UNICODECHAR;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public CharacterCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    public void encode(BytePoolWriter writer, Object data) {
        writer.writeShort(((Character)data).charValue());
    }

    public Object decode(BytePoolReader reader)  {
        return new Character((char)reader.readShort());
    }

    public String getJavaClassName() {
        return Character.class.getName();
    }

}
