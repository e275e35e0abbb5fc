package com.wm.util.tx;

import com.wm.util.Config;
import com.wm.util.JournalLogger;

import java.net.UnknownHostException;

/**
 * TXJobId generates a unique string tid for a TXJob.  We also attempt to generate 
 * a globally unique id by interrogating the local host name and local txapi vm port.  
 * These should be globally unique in an installation and are factored into the returned 
 * tids if they exist - otherwise arbitrary values are substituted.
 * 
 */
public class TXJobId {
	
    // Log message IDs
    public static final int TRXJOB0001 = 1;
    
    public static final int TRXJOB0006 = 6;
    
 	private static String self = "TXJobId";
	private static int nextId;
	private static String host;
	private static String port;

	static {
		try {
			// The hash is hex-padded to 8 characters; longer hex strings are kept whole.
			host = pad (4, Integer.toHexString( Config.getLocalHost().hashCode())).toString();
		} catch (UnknownHostException e) {
			// The local host can't be resolved, so log it and 
			// use an arbitrary value instead.
			JournalLogger.logError( TRXJOB0006, JournalLogger.FAC_TRXJOB, e);
			host = "ABABABAB";
		}
		try {
			// A missing property yields "0", giving a port of "00"; only a non-numeric value
			// leaves port empty.
			String pStr = Config.getProperty("0","watt.tx.vm.id");
			Integer pInt = new Integer(pStr);
	        port = pad(2, Integer.toHexString(pInt)).toString();
		} catch (NumberFormatException e) {
			// Must not have a property, or is bad value.  In this 
			// case we will just log it but default to empty string.
			JournalLogger.log( JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_TRXJOB, e);
			port = new String();
		}
	}
	
	public synchronized static String get() {
		StringBuffer time = null;
		// Without a port, 8 hex digits of time are used in place of the port's 2 plus 4 of time,
		// so ids keep a similar layout.
		if (port.length() == 0) {
			// mask the sign bit to keep the value positive.
			time = pad(4, Long.toHexString((System.currentTimeMillis()& 0x7FFFFFFFL)));
		} else {
			// Drops the low 12 bits (about 4 seconds) and keeps 16 bits, so this part repeats
			// about every 3 days.
			time = pad(2, Long.toHexString((System.currentTimeMillis() >> 12) & 0xFFFFL));
		}
		StringBuffer tid = new StringBuffer(host).append(port);	
		tid.append(time).append(pad(4,Integer.toHexString(nextId++)));
		// Wraps before overflow; the counter resumes from 0, and ids can repeat only if the time
		// part also matches.
		if (nextId == Integer.MAX_VALUE) nextId = 0;
		return tid.toString();
	}

	private static StringBuffer pad(int bytes, String s) {
		int len = bytes * 2;
		int strlen = s.length();
		// Never truncates: a value longer than bytes*2 characters is returned unchanged.
		if (strlen >= len) {
			return new StringBuffer(s);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < (len - strlen); i++)
			sb.append("0");
		sb.append(s);
		return sb;
	}

	public static void main( String [] args ) {
		System.out.println("Host=" + host );
		System.out.println("Port=" + port );
		// Starts near the wrap point to show the counter rolling over.
		nextId = Integer.MAX_VALUE - 4;
		for ( int i = 0; i < 20; i++) {
			System.out.println( get() );
		}
	}
}
