package com.wm.util.coder;

public class XMLCoderHelper {
	/**
	 * Each row pairs a character with its entity name. Only the first character of column 0 is
	 * used.
	 */
	protected static String encodeChars[][] = {
			{"&", "amp"},
			{"\"", "quot"},
			{">", "gt"},
			{"<", "lt"}
	};

	protected static int ENCODED_CHARS_LIST_COUNT = encodeChars.length;
	/**
	 * The ';' must fall within this many chars of '&', so entity names are at most 9 chars.
	 */
	protected static int MAX_ESCAPE_ENCODE_LEN = 10;
	
	/**
	 * Escapes &, ", > and < as &amp;, &quot;, &gt; and &lt;. Every other character is copied
	 * unchanged. A null input returns null, and any exception returns the input unchanged.
	 */
	public static String encodeString(String inStr) {
		if (inStr == null) return inStr;
		StringBuffer buf = new StringBuffer();
		try {
			buf = new StringBuffer(inStr.length());
			for (int i=0; i<inStr.length(); i++) {
				int strChar = inStr.charAt(i);
		
				// Check whether this character has to be escaped
				boolean bReplace = false;
				String encodeReplaceStr = null;
				for (int j=0; j<ENCODED_CHARS_LIST_COUNT; j++) {
					int encodeChar = encodeChars[j][0].charAt(0);
				
					if (strChar == encodeChar) {
						bReplace = true;
						encodeReplaceStr = encodeChars[j][1];
					}
				}
				if (bReplace) {
					buf.append("&");
	            	buf.append(encodeReplaceStr);
		            buf.append(";");
				} else {
		            buf.append(inStr.charAt(i));
				}
			}
			return buf.toString();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return inStr;
	}


	/**
	 * Replaces &amp;, &quot;, &gt; and &lt;, matching names regardless of case; for example, "a&GT;b"
	 * becomes "a>b". Unknown entities stay as they are. An '&' with no ';' close enough ends
	 * decoding and leaves the rest unchanged.
	 */
	public static String decodeString(String inStr) {
		if (inStr == null) return inStr;
		
		// Quick exit if no ampersand (for encoding delimiter) present ...
		if (inStr.indexOf("&") < 0) return inStr;
				
		StringBuffer buf = new StringBuffer(inStr);
		try {
			
			int pos=0;
			while((pos=bufferIndexOf(buf, '&', pos++)) >= 0) {
				int epos = bufferIndexOf(buf, ';', pos+1);
				
				if (epos < 0 || epos > (pos+MAX_ESCAPE_ENCODE_LEN)) {
					return buf.toString();
				}
			
				String extractedStr = buf.substring(pos+1, epos);
				boolean bFound = false;
				for (int i=0; i<ENCODED_CHARS_LIST_COUNT && !bFound; i++) {
					if (extractedStr.equalsIgnoreCase(encodeChars[i][1])) {
						buf.substring(pos,epos+1);
						buf.replace(pos, epos+1, encodeChars[i][0]);
						bFound = true;
					}
				}
				// Move past the '&' or the decoded character
				pos++;
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
			return inStr;
		}


		return buf.toString();
	}

	/**
	 * Returns the first matching index at or after startPos, or -1 if there is none.
	 */
	public static int bufferIndexOf(StringBuffer stringBuff, int matchChar, int startPos) {
		for (int i=startPos; i<stringBuff.length(); i++) {
			int bufChar = stringBuff.charAt(i);
			
			if (bufChar == matchChar) return i;
		}
		return -1;
	}


	public static void main(String args[]) {
		String testString = "Quote\"Greater>Than\"Less<Than";
		
		System.out.println("testString="+testString);
		String encStr = encodeString(testString);
		System.out.println("encStr="+encStr);
		String decStr = decodeString(encStr);
		System.out.println("decStr="+decStr);
	}
}
