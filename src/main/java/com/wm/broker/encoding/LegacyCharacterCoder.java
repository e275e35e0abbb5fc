/*
 * Converts a one-character Java String to and from a single wire byte for the broker CHAR type.
 * encode writes only the first character, turning any character above 255 into '_', and decode
 * builds a one-character String from one byte. The base class receives a NUL-character default and
 * a wire size of 1.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * Use this class when decoding IS-Encoding fields of type CHARACTER.
 */

public class LegacyCharacterCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    /**
     * Default logical value: a String holding the single character with code 0.
     */
    private static final String  DEFAULT   = new String(new char[] { 0 });
    private static final int     WIRE_SIZE = 1;

    public int getBrokerType() {
        return BrokerTypes.BROKER_CHAR;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    /**
     * Constructs the character coder.
     */
    public LegacyCharacterCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object logicalValue) {
        // Only the first character is used, and an empty string makes charAt throw
        // StringIndexOutOfBoundsException.
        char c = ((String) logicalValue).charAt(0);
        // A character that does not fit in one byte, such as code 8364, is written as '_'.
        if (c > 255) c = '_';
        pool.writeByte((byte) c);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        char[] decoded = new char[1];
        decoded[0] = (char) pool.readByte();
        return new String(decoded);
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
