/*
 * Tests whether bytes form UTF-8 under the older rules that allow sequences of up to six bytes.
 * isUTF8 walks the data one sequence at a time. The lead byte's high bits pick the length, the
 * sequence must fit before the end, and overlong forms are rejected, along with three-byte
 * surrogates. Every trail byte must match 10xxxxxx. main reads one fixed file into memory and
 * prints whether it passes.
 */
package com.wm.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class UTF8Utility {
	static final short KLeft1BitMask  = 0x80; //binary: 10000000
	static final short KLeft2BitsMask = 0xC0; //binary: 11000000
	static final short KLeft3BitsMask = 0xE0; //binary: 11100000
	static final short KLeft4BitsMask = 0xF0; //binary: 11110000
	static final short KLeft5BitsMask = 0xF8; //binary: 11111000
	static final short KLeft6BitsMask = 0xFC; //binary: 11111100
	static final short KLeft7BitsMask = 0xFE; //binary: 11111110
	static final short K2BytesLeadByte = 0xC0; //binary: 11000000
	static final short K3BytesLeadByte = 0xE0; //binary: 11100000
	static final short K4BytesLeadByte = 0xF0; //binary: 11110000
	static final short K5BytesLeadByte = 0xF8; //binary: 11111000
	static final short K6BytesLeadByte = 0xFC; //binary: 11111100
	static final short kTrailByte      = 0x80; //binary: 10000000

	// returns true if this is a utf8 single byte. 7-bit ascii
	private static boolean utf8_1Bytes(byte c) {
		return ((c & KLeft1BitMask) == 0);
	}

	// returns true if this is a utf8 2 bytes
	private static boolean utf8_2Bytes(byte c) {
		return ((c & KLeft3BitsMask) == K2BytesLeadByte);
	}

	// returns true if this is a utf8 3 bytes
	private static boolean utf8_3Bytes(byte c) {
		return ((c & KLeft4BitsMask) == K3BytesLeadByte);
	}

	// returns true if this is a utf8 4 bytes
	private static boolean utf8_4Bytes(byte c) {
		return ((c & KLeft5BitsMask) == K4BytesLeadByte);
	}

	// returns true if this is a utf8 5 bytes
	private static boolean utf8_5Bytes(byte c) {
		return ((c & KLeft6BitsMask) == K5BytesLeadByte);
	}

	// returns true if this is a utf8 6 bytes
	private static boolean utf8_6Bytes(byte c) {
		return ((c & KLeft7BitsMask) == K6BytesLeadByte);
	}

	private static boolean utf8_validateTrailByte(byte c) {
		return ((c & KLeft2BitsMask) == kTrailByte);
	}

	/**
	 * Null gives false, and an empty array gives true because the loop never runs.
	 */
	public static boolean isUTF8(byte[] inb)
	{
		if (inb == null) return false;
		return isUTF8(inb, inb.length);
	}

	public static boolean isUTF8(byte[] inb, int length)
	{
		if (inb == null) return false;

		// A length past the array is clamped to it. A zero or negative length accepts anything.
		int len = length;
		if (len > inb.length)
			len = inb.length;

		for(int i = 0, clen = 0; i < len; i = i + clen)
		{
			if(utf8_1Bytes(inb[i])) {
				clen = 1;
			} else if (utf8_2Bytes(inb[i])) {
				// Trace for C3 A9: C3 & E0 is C0, so the length is 2. C3 & 1E is 02, not overlong.
				// A9 & C0 is 80, a valid trail byte, so the check passes.
				clen = 2;
				if (i + clen > len)
					return false;
				// Leads C0 and C1 leave bits 1 to 4 clear and would encode a value below 0x80 in
				// two bytes.
				if( ( inb[i]& 0x1E) == 0)
					return false;
			} else if( utf8_3Bytes(inb[i])) {
				clen = 3;
				if (i + clen > len)
					return false;
				// ED followed by A0 to BF would encode a UTF-16 surrogate, U+D800 to U+DFFF.
				if ((0xED == (inb[i] & 0xFF)) && (0xA0 == (inb[i+1] & 0xA0)))
					return false;
				// E0 followed by a byte below A0 is an overlong form of a value below U+0800.
				if ((0 == (inb[i] & 0x0F)) && (0 == (inb[i+1] & 0x20)))
					return false;
			} else if( utf8_4Bytes(inb[i])) {
				clen = 4;
				if (i + clen > len) 
					return false;

				// F0 followed by 80 to 8F is an overlong form of a value below U+10000; the next
				// two branches run the same test for five- and six-byte leads.
				if ((0 == (inb[i]&0x07)) && (0 == (inb[i+1]&0x30)))
					return false;
			} else if( utf8_5Bytes(inb[i])) {
				clen = 5;
				if (i + clen > len) 
					return false;

				if ((0 == (inb[i]&0x03)) && (0 == (inb[i+1]&0x38)))
					return false;
			} else if( utf8_6Bytes(inb[i])) {
				clen = 6;
				if (i + clen > len) 
					return false;

				if ((0 == (inb[i]&0x01)) && (0 == (inb[i+1]&0x3E)))
					return false;
			} else {
				// A trail byte in lead position (80 to BF) and the bytes FE and FF all end here.
				return false;
			}
			//go through the trail byte.
			for(int j = 1; j < clen; j++)
			{
				if(!utf8_validateTrailByte(inb[i + j])) return false;
			}
		}
		return true;
	}

	public static void main(String[] args)
	{
		String input = "/home/jdoe/I18N/text";
		try {
			FileInputStream in = new FileInputStream(new File(input));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is gathered before the check, since checking each 80-byte chunk alone
			// could split a multi-byte sequence at a chunk edge.
			int len = 80;
			byte[] buf = new byte[len];
			int numRead;

			while((numRead = in.read(buf)) > 0) {
				out.write(buf, 0, numRead);
			} 
			byte[] utf8;
			utf8 = out.toByteArray();
			if(isUTF8(utf8)) 
				System.out.println("file " + input + " is utf8");
			else
				System.out.println("file " + input + " is not utf8");

		} catch(Exception e) {
			System.out.println("Caught exception " + e);
		}
	}
}
