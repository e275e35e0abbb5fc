package com.wm.util;

import com.wm.util.sort.QuickSort;

import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Helpful Java String Functions
 * The methods in this file are intended to make up
 * for functionality that is lacking in the String 
 * class
 *
 */
public final class Strings {

	private static final int PAD_LEFT  = 0;
	private static final int PAD_RIGHT = 1;

	/** 
	 * Formats a String by padding the specified character to 
	 * the specified string length. If the specified string is 
	 * greater than the specified length the specified string 
	 * will be returned. 
	 * @param s String to pad
	 * @param pc the padding character
	 * @param len the final length of the string
	 */
	public static String pad(String s, char pc, int len) {
		// Plain pad always pads on the right.
		return rpad(s, pc, len);
	}
	/** 
	 * Formats a String by padding the specified character to 
	 * the left side of the specified string. 
	 * @param s String to pad
	 * @param c the padding character
	 * @param len the final length of the string
	 * @see com.wm.util.Strings#pad(String,char,int)
	 */
	public static String lpad(String s, char c, int len) {
		return _pad(s, c, len, PAD_LEFT);
	}
	/** 
	 * Formats a String by padding the specified character to 
	 * the right side of the specified string. 
	 * @param s String to pad
	 * @param c the padding character
	 * @param len the final length of the string
	 * @see com.wm.util.Strings#pad(String,char,int)
	 */
	public static String rpad(String s, char c, int len) {
		return _pad(s, c, len, PAD_RIGHT);
	}
	/**
	 * Pad method which does the actual formatting work. 
	 * @param s String to pad
	 * @param c the padding character
	 * @param len the final length of the string
	 * @param direction either left or right
	 */
	private static String _pad(String s, char c, int len, int direction) {
		String ret = s;
		// When s is already len or longer, it is returned unchanged, never truncated. For example,
		// lpad("7",'0',3) gives "007", and rpad("abcd",' ',2) gives "abcd".
		int diff = len - s.length();
		// make sure the string needs padding before continuing
		if(diff > 0) {
			char[] arr1 = new char[diff];
			for(int i = 0; i < diff; i++) {
				arr1[i] = c;
			}		
			char[] arr2 = s.toCharArray();
			char[] arr3 = new char[arr1.length + arr2.length];
			if( direction == PAD_LEFT ) {
				System.arraycopy(arr1, 0, arr3, 0, arr1.length);
				System.arraycopy(arr2, 0, arr3, arr1.length, arr2.length);
			} else {
				System.arraycopy(arr2, 0, arr3, 0, arr2.length);
				System.arraycopy(arr1, 0, arr3, arr2.length, arr1.length);
			}
			ret = new String(arr3);
		}
		return ret;
	} 

	public static String[] sort(String[] s) {
		return QuickSort.sort(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getErrorText(Throwable err, boolean compact) {
		ByteOutputBuffer b = new ByteOutputBuffer();
		PrintWriter ps = new PrintWriter(b);
		err.printStackTrace(ps);
		ps.flush();
		String msg = new String(b.toByteArray());
		if(!compact)
			return msg;
		// Compact form drops the first line, which holds the exception text. It also trims each
		// frame line and cuts its first three characters, the "at " prefix.
		StringTokenizer st = new StringTokenizer(msg, "\n");
		st.nextToken();
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreTokens())
			sb.append(st.nextToken().trim().substring(3) + System.getProperty("line.separator"));
		return sb.toString();
	}

	public static void writeLow(java.io.OutputStream os, String s) throws java.io.IOException {
		if(s == null)
			return;
		int sl = s.length();
		char[] c = new char[sl];
		s.getChars(0, sl, c, 0);
		byte[] b = new byte[sl];
		for(int i=0; i<sl; i++)
			b[i] = (byte)(c[i] & 0xFF);
		os.write(b);
	}

	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2) {
		// Every argument must be non-null. The result array is sized exactly to the summed
		// lengths, so nothing is reallocated.
		int s1l = s1.length();
		int s2l = s2.length();
		char[] c = new char[s1l+s2l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		return new String(c);
	}

	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2, String s3) {
		int s1l = s1.length();
		int s2l = s2.length();
		int s3l = s3.length();
		char[] c = new char[s1l+s2l+s3l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		s3.getChars(0, s3l, c, s1l+s2l);
		return new String(c);
	}

	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2, String s3, String s4) {
		int s1l = s1.length();
		int s2l = s2.length();
		int s3l = s3.length();
		int s4l = s4.length();
		char[] c = new char[s1l+s2l+s3l+s4l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		s3.getChars(0, s3l, c, s1l+s2l);
		s4.getChars(0, s4l, c, s1l+s2l+s3l);
		return new String(c);
	}

	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2, String s3, String s4, String s5) {
		int s1l = s1.length();
		int s2l = s2.length();
		int s3l = s3.length();
		int s4l = s4.length();
		int s5l = s5.length();
		char[] c = new char[s1l+s2l+s3l+s4l+s5l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		s3.getChars(0, s3l, c, s1l+s2l);
		s4.getChars(0, s4l, c, s1l+s2l+s3l);
		s5.getChars(0, s5l, c, s1l+s2l+s3l+s4l);
		return new String(c);
	}
	
	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2, String s3, String s4, String s5, String s6) {
		int s1l = s1.length();
		int s2l = s2.length();
		int s3l = s3.length();
		int s4l = s4.length();
		int s5l = s5.length();
		int s6l = s6.length();
		char[] c = new char[s1l+s2l+s3l+s4l+s5l+s6l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		s3.getChars(0, s3l, c, s1l+s2l);
		s4.getChars(0, s4l, c, s1l+s2l+s3l);
		s5.getChars(0, s5l, c, s1l+s2l+s3l+s4l);
		s6.getChars(0, s6l, c, s1l+s2l+s3l+s4l+s5l);
		return new String(c);
	}
	
	/**
	 * String concatenation helper function.
	 * The method works by pulling out the char array of each string and
	 * copying those into a single destination array.
	 * @return the result of concatenating the given strings
	 */
	public static String cat(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
		int s1l = s1.length();
		int s2l = s2.length();
		int s3l = s3.length();
		int s4l = s4.length();
		int s5l = s5.length();
		int s6l = s6.length();
		int s7l = s7.length();
		char[] c = new char[s1l+s2l+s3l+s4l+s5l+s6l+s7l];
		s1.getChars(0, s1l, c, 0);
		s2.getChars(0, s2l, c, s1l);
		s3.getChars(0, s3l, c, s1l+s2l);
		s4.getChars(0, s4l, c, s1l+s2l+s3l);
		s5.getChars(0, s5l, c, s1l+s2l+s3l+s4l);
		s6.getChars(0, s6l, c, s1l+s2l+s3l+s4l+s5l);
		s7.getChars(0, s7l, c, s1l+s2l+s3l+s4l+s5l+s6l);
		return new String(c);
	}

	/**
	 * Replace all occurrences of one string with another.
	 *
	 * @param  str	original string.
	 * @param  match 	string may match repeatedly in the original string.
	 * @param  replace	replace the matching string.
	 * @return the string with all matches replaced.
	 */
	public static String replace(String str, String match, String replace) {
		int last = 0;
		int idx = 0;
		int len = str.length();
		int mlen = match.length();
		// An empty match returns str unchanged; otherwise indexOf would keep finding index 0 and
		// never advance.
		if (mlen == 0)
			return str;
		StringBuffer sb = new StringBuffer(len);

		while (true) {
			// find the match
			idx = str.indexOf(match, idx);
			if (idx < 0) { // no match
				// copy the tail in
				sb.append(str.substring(last));
				break;
			}

			// copy head up to idx (not including match)
			if (idx - last > 0)
				sb.append(str.substring(last, idx));
			sb.append(replace);
			
			// The search resumes after the match, so replaced text is not rescanned. For example,
			// replacing "aa" in "aaa" replaces once and keeps the tail "a".
			idx += mlen;
			last = idx;
		} // while (true)
		 
		return sb.toString();
	}

	/**
	 * Tokenize a comma-separated list; a backslash escapes the next character.
	 */
	public static String[] parseCSL(String s) {
		// Null or empty input gives null, not an empty array.
		if(s == null || s.length() == 0)
			return null;
		List l = new List();
		java.io.StringReader r = new java.io.StringReader(s);
		StringBuffer sb = new StringBuffer();
		try {
			int ch;
			while((ch = r.read()) != -1) {
				switch(ch) {
					case '\\':
						// A backslash makes the next character literal, including a comma. A
						// backslash at the very end is dropped.
						if((ch = r.read()) != -1) sb.append((char)ch);
						break;
					case ',':
						l.addElement(sb.toString());
						sb.setLength(0);
						break;
					default:
						sb.append((char)ch);
				}
			}
		} catch(java.io.IOException e) {}
		// An empty final field is not added, so "a,b," gives [a,b]. Empty inner fields are kept:
		// "a,,b" gives [a,"",b].
		if(sb.length() > 0)
			l.addElement(sb.toString());
		String[] arr = new String[l.size()];
		l.copyInto(arr);
		return arr;
	}

	public static String[] getCSL(String s) {
		if (s==null || s.length()==0)
			return null;
		List l = new List();
		// Unlike parseCSL, StringTokenizer skips empty fields and there is no escaping. " a,,b "
		// gives [a,b] after trimming.
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens()) {
			String next = st.nextToken().trim();
			l.addElement(next);
		}
		String[] arr = new String[l.size()];
		l.copyInto(arr);
		return arr;
	}

	public static byte[] getBytesUTF8(String s) {
		try {
			// Returns null if the encoding is reported unsupported.
			return s.getBytes("UTF8");
		} catch (java.io.UnsupportedEncodingException e) {}
			return null;
	}
	public static String getStringUTF8(byte[] b) {
		try {
			return new String(b, "UTF8");
		} catch (java.io.UnsupportedEncodingException e) {}
		return null;
	}

	/**
	 * The Java name of an encoding given by its IANA or Java name; the platform's file encoding
	 * when none is given.
	 */
	public static String getJavaEncodingName(String enc) {
		String name = EncodingNames.getJavaName(enc);
		return (name == null) ? System.getProperty("file.encoding") : name;
	}
}
