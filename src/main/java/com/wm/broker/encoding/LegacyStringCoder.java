/*
 * Converts Java Strings to and from a one-byte-per-character wire form for the broker STRING type.
 * encode places the bytes between the writer's startStringValue and endStringValue calls and maps
 * characters above 255 to '_'. decode reads an int, subtracts 4 to get the character count, reads
 * one byte per character and then skips padding to a 4-byte boundary.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * Use this class when decoding Legacy Encoding fields of type STRING.
 */
public class LegacyStringCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    /**
     * Default logical value: the empty string.
     */
    private static final String DEFAULT   = new String();
    private static final int    WIRE_SIZE = 4;

    public int getBrokerType() {
        return BrokerTypes.BROKER_STRING;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    /**
     * Constructs the string coder.
     */
    public LegacyStringCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
     * java.lang.Object)
     */
    public void encode(BytePoolWriter pool, Object logicalValue) {
        pool.startStringValue();
        char[] c = ((String) logicalValue).toCharArray();
        byte[] b = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            // A character that does not fit in one byte becomes '_'; the change is made in the
            // array that toCharArray returned, not in the caller's String.
            if (c[i] > 255) c[i] = '_';
            b[i] = (byte) c[i];
        }
        pool.write(b);
        pool.endStringValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
     */
    public Object decode(BytePoolReader pool) {
        // Example: an int of 9 gives 5 characters.
        char[] decoded = new char[pool.readInt()-4];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (char) pool.readByte();
        }
        // Skips ahead to the next multiple of 4: with 5 characters, 5 % 4 = 1, so 3 padding bytes
        // are skipped; with 8 characters nothing is skipped.
        int transitPosition = decoded.length % 4;
        if (transitPosition != 0) {
            pool.skip(4 - transitPosition);
        }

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
