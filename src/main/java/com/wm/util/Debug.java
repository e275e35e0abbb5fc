package com.wm.util;

import java.io.OutputStream;

public class Debug
{
	// debug levels
	public static final int VERBOSE6	= 10;
	public static final int VERBOSE5	= 9;
	public static final int VERBOSE4	= 8;
	public static final int VERBOSE3	= 7;
	public static final int VERBOSE2	= 6;
	public static final int VERBOSE		= 5;
	public static final int DEBUG		= 4;
	public static final int WARNING		= 3;
	public static final int ERROR		= 2;
	public static final int CRITICAL	= 1;
	public static final int OFF			= 0;
	/**
	 * ALL has the same value as VERBOSE6, the highest level, so setting ALL enables every level.
	 */
	public static final int ALL			= 10;
	
	public static final String DBG_COMP_SERVER = "SERVER";

	/**
	 * This single Trace backs every static method here. It is also registered under
	 * DBG_COMP_SERVER, so component lookups can reach it.
	 */
	public static Trace dbg = new Trace("com.wm.resources");
	protected static Values compMap;
	
	static
	{
		compMap = new Values();
		compMap.put(DBG_COMP_SERVER, dbg);
	}
	
    // set the output stream
    public static void setLogStream(OutputStream stream){ dbg.setLogStream(stream); }
    
	// get the output stream
	public static OutputStream getLogStream(){ return dbg.getLogStream(); }

    // get the log file
    public static String getLogFile(){ return dbg.getLogFile(); }
    public static void setLogFile(String file){ dbg.setLogFile(file); }

	// set/get the debug level
    public static void setLevel(String lvl){ dbg.setLevel(lvl); }
    public static void setLevel(int lvl){ dbg.setLevel(lvl); }
    public static int getLevel(){ return dbg.getLevel(); }

    // insert a date / time mark
    public static void dateMark(){ dbg.dateMark(); }

	// levels from DEBUG upwards are kept, lower levels are shifted down by one (not below 0)
	public static int getAdjustedLevel(int level)
	{
		int adjustedLevel;
		if(level >= DEBUG) {
			return level;
		} else {
			adjustedLevel = level -1;
			if(adjustedLevel < 0) {
				adjustedLevel = 0;
			}
			return adjustedLevel;
		}
	}

    // log a message, optionally with an exception
    public static void log(int lvl, String msg){
			// Every message goes out under code 9999 with log level 0, after the debug level is
			// adjusted.
			JournalLogger.log(JournalLogger.LOG_MSG, JournalLogger.FAC_DEBUG, getAdjustedLevel(lvl),  msg);
	}
    public static void log(int lvl, Throwable e, String msg){
		JournalLogger.log(JournalLogger.LOG_MSG, JournalLogger.FAC_DEBUG, getAdjustedLevel(lvl), e, msg);
	}

    // log with function info
    public static void log(int lvl, String func, String msg){
		// The function name is prefixed to the message as "func: msg".
		JournalLogger.log(JournalLogger.LOG_MSG, JournalLogger.FAC_DEBUG, getAdjustedLevel(lvl), func+ ": " + msg);
	}
    
	// notify that no valid key for the product is found
    public static void noValidKey(String wmProduct){ dbg.noValidKey(wmProduct); }

	// notify that no valid key for the product is found
	public static void noValidKey(String wmProduct, boolean fatal)
	{
		dbg.noValidKey(wmProduct, fatal);
	}

    // pause the system
    public static void wait(int millis){ dbg.wait(millis); }

    // wait until user hits some key
    public static void waitForEnter(){ dbg.waitForEnter(); }
    
    // print the call stack
    public static void printStackTrace(){ dbg.printStackTrace(); }
}
