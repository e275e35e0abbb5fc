package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

/**
 * StringValueCoder encodes values that contain any character. It can be used, for example, to
 * encode Unicode values. Characters above 0xFF are written as \\uXXXX escapes.
 * 
 * The optional 'forNames' constructor parameter is set to true to encode/decode the field name (by
 * default it is not). When it is true, the String is preceded with a short value containing the
 * length of the string.
 */
public class StringValueCoder extends BrokerBaseTypeCoder /* coderType = simple */
implements IBrokerSimpleTypeCoder {
	private static final byte ascii0 = 48;
	private static final byte asciia = 97;
	private static final byte asciib = 92;
	private static final byte asciiu = 117;
	private static final byte escesc[] = { 92, 117, 92, 117 };
	private static final byte hex[] = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
	private static final String DEFAULT = new String();
	/**
	 * A negative size marks this value as variable length.
	 */
	private static final int WIRE_SIZE = -1;

	public int getBrokerType() {
		return BrokerTypes.BROKER_STRING;
	}

	public int getCoderType() {
		return CODER_SIMPLE;
	}

	/**
	 * Selects tag framing with a short length for names, or field framing with an int length for
	 * values.
	 */
	private boolean forNames;

	/**
	 * Constructs the StringValue coder for field values.
	 */
	public StringValueCoder() {
		this(false);
	}

	/**
	 * Constructs the StringValue coder for field values and field/document names, depending on the
	 * setting of the "forNames" parameter.
	 * 
	 * For field names, the length is read as a short codeword at the beginning of the field.
	 */
	public StringValueCoder(boolean forNames) {
		super(DEFAULT, WIRE_SIZE);
		this.forNames = forNames;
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
		str.getChars(0, strlen, ch, 0);
		boolean isExtended = false;
		for (int i = 0; i < strlen; i++) {
			// A literal backslash followed by 'u' also forces the escaping path. Otherwise the
			// decoder would read it as an escape.
			if (ch[i] < 0 || ch[i] > 255 || (ch[i] == '\\' && i < (strlen-1) && ch[i+1] == 'u')) {
				isExtended = true;
				break;
			}
		}
		if (forNames) {
			pool.startTag();
		} else {
			pool.startField();
		}
		// Plain path: every character is 0 to 255 and is written as one byte, with no escapes.
		if (!isExtended) {
			byte b[] = new byte[strlen];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) ch[i];
			}
			pool.write(b);
		} else {
			for (int i = 0; i < strlen; i++) {
				if (ch[i] >= 0 && ch[i] < 255) {
					// a literal "\\u" is doubled so the decoder does not read it as an escape
					if (ch[i] == '\\' && i < (strlen-1) && ch[i+1] == 'u') {
						pool.write(escesc);
						// Together with the loop increment, this consumes both the backslash and
						// the 'u'.
						i += 1;
					} else {
						pool.writeByte(ch[i] & 255);
					}
				} else {
					pool.writeByte(asciib);
					pool.writeByte(asciiu);
					pool.writeByte(hexChar((ch[i] >> 12) & 0xF));
					pool.writeByte(hexChar((ch[i] >> 8) & 0xF));
					pool.writeByte(hexChar((ch[i] >> 4) & 0xF));
					pool.writeByte(hexChar((ch[i] >> 0) & 0xF));
				}
			}
		}
		if (forNames) {
			pool.endTag();
		} else {
			pool.endField();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wm.broker.coder.IBrokerSimpleTypeCoder#decode(com.wm.broker.coder.BytePoolReader)
	 */

	public Object decode(BytePoolReader pool) {
		if (_verbose) {
			log("decode ( position=" + pool.getPosition() + ")");
		}
		// Names carry a short length. Values carry an int length that counts its own four bytes,
		// so 4 is subtracted.
		int len = forNames ? pool.readShort() : pool.readInt() - 4;

		if (_verbose) {
			log("decode ( length=" + len + ")");
		}
		int pos = 0;
		byte[] b = new byte[len];
		char[] ch = new char[len];
		pool.read(b);

		if (_verbose) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				buf.append(Integer.toHexString(b[i] & 0x000000FF));
				buf.append(' ');
			}
			log("tag=" + buf.toString());
		}

		for (int i = 0; i < len; i++) {
			// A six-byte escape must fit before the end. If it does not, the backslash is kept as
			// is and the 'u' is handled on the next pass.
			if (b[i] == '\\' && i < (len-3) && b[i+1] == 'u') {
				if (b[i+2] == '\\' && b[i+3] == 'u') {
					ch[pos++] = '\\';
					ch[pos++] = 'u';
					i += 3;
				} else if (i < (len-5)) {
					ch[pos++] = (char) ((hexCharToInt(b[i+2]) << 12) |
										(hexCharToInt(b[i+3]) << 8) |
										(hexCharToInt(b[i+4]) << 4) |
										(hexCharToInt(b[i+5]) << 0));
					i += 5;
				} else {
					// A truncated escape near the end is kept as the literal backslash.
					ch[pos++] = (char) b[i];
				}
			} else {
				ch[pos++] = (char) (b[i] & 255);
			}				
		}

		String str;
		// Escapes decode to fewer characters than bytes, so the array is trimmed to the characters
		// actually produced.
		if (pos < len) {
			char nch[] = new char[pos];
			System.arraycopy(ch, 0, nch, 0, nch.length);
			str = new String(nch);
		} else {
			str = new String(ch);
		}
		if (_verbose) {
			log("decoded tag is \"" + str + "\"");
		}
		return str;

	}

	public String getJavaClassName() {
		return String.class.getName();
	}

	/**
	 * Returns the lowercase hex digit byte for a value from 0 to 15.
	 */
	private int hexChar(int val) {
		return hex[val];
	}

	/**
	 * Accepts digits and lowercase a to f, which are what hexChar produces.
	 */
	private int hexCharToInt(byte b) {
		int ch = b & 255;
		if (ch >= asciia) {
			return ch - asciia + 10;
		} else
			return ch - ascii0;
	}
	protected static void log(String msg) {
		System.out.println("\\TAG-coder\\ > " + msg);
	}
}
