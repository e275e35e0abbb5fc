/*
 * Encodes Java Strings as two bytes per UTF-16 code unit, high byte first, for the broker
 * UNICODESTRING type. encode places the bytes between the writer's startStringValue and
 * endStringValue calls. decode reads an int, subtracts 4 to get the byte count, rebuilds each
 * character from a byte pair and skips padding so the reader ends on a 4-byte boundary.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * UnicodeValueCoder encodes values that contain any character. It can be used, for example, to
 * encode Unicode values. Each character is written as two bytes, high byte first.
 */
public class UnicodeValueCoder extends BrokerBaseTypeCoder /* coderType = simple */
implements IBrokerSimpleTypeCoder {
	private static final byte ascii0 = 48;
	private static final byte asciia = 97;
	private static final byte asciib = 92;
	private static final byte asciiu = 117;
	private static final byte escesc[] = { 92, 117, 92, 117 };
	private static final byte hex[] = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
	private static final String DEFAULT = new String();
	private static final int WIRE_SIZE = 4;

	public int getBrokerType() {
		return BrokerTypes.BROKER_UNICODESTRING;
	}

	public int getCoderType() {
		return CODER_SIMPLE;
	}

	public UnicodeValueCoder() {
		super(DEFAULT, WIRE_SIZE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.broker.coder.IBrokerSimpleTypeCoder#encode(com.wm.broker.coder.BytePoolWriter,
	 * java.lang.Object)
	 */
	public void encode(BytePoolWriter pool, Object logicalValue) {
		String str = logicalValue.toString();
		int strlen = str.length();
		char ch[] = new char[strlen];
		// Two bytes per char, so "ab" needs 4 bytes.
		byte b[] = new byte[ch.length * 2];
		str.getChars(0, strlen, ch, 0);
		int byteOffset = 0;
		for (int charOffset = 0; charOffset < ch.length; ++charOffset) {
			// Example: '€' (0x20AC) becomes 0x20 then 0xAC, and 'A' becomes 0x00 then 0x41.
			b[byteOffset++] = (byte) ((ch[charOffset] >> 8) & 0xFF);
			b[byteOffset++] = (byte) (ch[charOffset] & 0xFF);
		}
		pool.startStringValue();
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
		int len = pool.readInt();
		// Example: an int of 10 leaves 6 data bytes, which is 3 characters.
		len = len - 4;
		byte b[] = new byte[len];
		StringBuffer buffer = new StringBuffer(len / 2);
		pool.read(b);
		synchronized (buffer) {
			// j advances twice on each pass, so one byte pair yields one character. The char cast
			// drops the sign extension of the high byte, so 0xC3 0xA9 yields 0xC3A9.
			for (int j = 0; j < len; ++j)
				buffer.append((char) ((b[j++] << 8) | (b[j] & 0xFF)));
		}
		// With 6 data bytes, 6 % 4 = 2, so 2 padding bytes are skipped; a multiple of 4 skips
		// none.
		int transitPosition = len % 4;
		if (transitPosition != 0) {
			if (_verbose) {
				log("Adjusting transit position by skipping " + (4 - transitPosition) + " byte(s)");
			}
			pool.skip(4 - transitPosition);
			if (_verbose) {
				log("@ position (" + pool.getPosition() + ")");
			}
		}
		return buffer.toString();
	}

	public String getJavaClassName() {
		return String.class.getName();
	}

}
