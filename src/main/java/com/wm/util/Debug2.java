/*
 * Static logging front end that extends Debug with numbered message codes, log facilities and
 * per-component trace settings. Each log overload forwards a code, a log level, a debug level and
 * optional arguments to JournalLogger; overloads without a debug level pass DEBUG, and those with
 * one first raise any value from WARNING upward by one. Facility, rotation, output format and
 * console settings delegate to the inherited Trace dbg. compMap, seeded by Debug with dbg under
 * "SERVER", maps upper-cased component names to their own Trace objects for getSettings and
 * setSettings. main calls InitDebug2 before it changes levels or facilities.
 */
package com.wm.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class Debug2 extends Debug
{
	/**
	 * Codes for plain and exception messages; DEBUG_MSG and EXCEPTION_MSG below reuse the same two
	 * values, so either pair can be passed as a code.
	 */
	public static final int LOG_MSG			= 9999;
	public static final int LOG_EXCEPTION	= 9998;

	public static final int DEBUG_MSG		= 9999;
	public static final int EXCEPTION_MSG	= 9998;
	public static final int START_MSG		= 13;

	public static final String B2B_GROUP_SERVER	= "B2B";

	public static final String B2B_COMP_CORE		= "C";
	public static final String B2B_COMP_SERVER	= "S";
	public static final String B2B_COMP_INTG		= "I";
	public static final String B2B_COMP_PCKG		= "P";
	public static final String B2B_COMP_ENTERPROSE	= "E";

	// Log Facilities
	public static final int FAC_LICENSE_MGR		 = 1;
	/**
	 * Facility numbers are not contiguous: 7, 45, 57 and 58 have no constant here.
	 */
	public static final int FAC_LDAP			 = 2;
	public static final int FAC_DATABASE_CON	 = 3;
	public static final int FAC_JDBC_CON		 = 4;
	public static final int FAC_B2BSVC			 = 5;
	public static final int FAC_SSL				 = 6;
	public static final int FAC_NIS				 = 8;
	public static final int FAC_CERTIFICATE		 = 9;
	public static final int FAC_PROXYRULE		 = 10;
	public static final int FAC_PROXY			 = 11;
	public static final int FAC_AUTHENTICATION	 = 12;
	public static final int FAC_CTHANDLER		 = 13;
	public static final int FAC_SERVERCORE		 = 14;
	public static final int FAC_SRVMGR			 = 15;
	public static final int FAC_CACHE			 = 16;
	public static final int FAC_OSTORE			 = 17;
	public static final int FAC_UTIL			 = 18;
	public static final int FAC_CACHEDISABLED	 = 19;
	public static final int FAC_CACHESMISS		 = 20;
	public static final int FAC_WIDLSRVMGR		 = 21;
	public static final int FAC_CODEGENERATOR	 = 22;
	public static final int FAC_TEMPLATELOADER	 = 23;
	public static final int FAC_USERMANAGER		 = 24;
	public static final int FAC_INITIALIZATION	 = 25;
	public static final int FAC_SERVICE			 = 26;
	public static final int FAC_SERVERCONFIG	 = 27;
	public static final int FAC_PACKAGE			 = 28;
	public static final int FAC_PACKAGEREPL 	 = 29;
	public static final int FAC_NISUSERMGR		 = 30;
	public static final int FAC_MANIFEST		 = 31;
	public static final int FAC_STATEMGR 		 = 32;
	public static final int FAC_CLUSTER			 = 33;
	public static final int FAC_ACL				 = 34;
	public static final int FAC_LOG				 = 35;
	public static final int FAC_CONTEXT			 = 36;
	public static final int FAC_TCONTEXT		 = 37;
	public static final int FAC_HTTPHDR			 = 38;
	public static final int FAC_HTTPREQ			 = 39;
	public static final int FAC_HTTPRSP			 = 40;
	public static final int FAC_HTTPCOOK		 = 41;
	public static final int FAC_XMLPARSER		 = 42;
	public static final int FAC_PARSESTREAM		 = 43;
	public static final int FAC_RMTLSTN    		 = 44;
	public static final int FAC_HTTPLSTN   		 = 46;
	public static final int FAC_HTTPSLSTN  		 = 47;
	public static final int FAC_SRVLOG     		 = 48;
	public static final int FAC_FLOWOP     		 = 49;
	public static final int FAC_FLOWMAP    		 = 50;
	public static final int FAC_PORTMGR    		 = 51;
	public static final int FAC_CONNECTHNDLR     = 52;
	public static final int FAC_HTTPDISPATCH     = 53;
	public static final int FAC_HTTPDOCHNDLR     = 54;
	public static final int FAC_JAVASERVICE      = 55;
	public static final int FAC_MAILER           = 56;
	public static final int FAC_SVCTHRD          = 59;
	public static final int FAC_WEBTAP           = 60;
	public static final int FAC_RMTSVR           = 61;
	public static final int FAC_CORSVC           = 62;
	public static final int FAC_TRXJOB           = 63;
	public static final int FAC_NETSVC           = 64;
	public static final int FAC_OBI              = 65;	
	public static final int FAC_VALHSH           = 66;
	public static final int FAC_REPOSITORY       = 67;
	public static final int FAC_EMAIL            = 68;
	public static final int FAC_CRON             = 69;
	public static final int FAC_LISTENER         = 70;
	public static final int FAC_FTPLSTN          = 71;
	public static final int FAC_REPORTER         = 72;
	public static final int FAC_GATEWAY_MGR      = 73;
	public static final int FAC_XTN_MGR          = 74;
	public static final int FAC_DB               = 75;
	public static final int FAC_CODER            = 76;
	public static final int FAC_WMUTIL			 = 77;
	public static final int FAC_PRXHDL			 = 78;
	public static final int FAC_REVINV			 = 79;
	public static final int FAC_CONAPI			 = 80;
	public static final int FAC_NS 				 = 81;
	public static final int FAC_XMLSCHEMA		 = 82;
	public static final int FAC_XQL				 = 83;
	public static final int FAC_ACCESS           = 84;
	public static final int FAC_WMROOT			 = 85;
	public static final int FAC_WMPUBLIC		 = 86;
	public static final int FAC_WMWIN32			     = 87;
	public static final int FAC_SOAP				 = 88;
	public static final int FAC_QUEUE 		         = 89;
	public static final int FAC_FLOW_SVC 	         = 90;
	public static final int FAC_ADMIN				 = 91;
	public static final int FAC_WSDL                 = 92;
    public static final int FAC_ISM					 = 93;
	public static final int FAC_REPOV4				 = 94;
	public static final int FAC_AUDITLOG 	         = 95;
	public static final int FAC_WSS                  = 96;

	// use 1000 to clear all the log facilities
	public static final int CLEAR_ALL_FACILITIES = 1000;
	// use 999 to set all the log facilities
	public static final int SET_ALL_FACILITIES = 999;


	// schedule log rotation
	public static void scheduleLogRotate(){ dbg.scheduleLogRotate(); }

	public static void rotate(Object dest){ dbg.rotate(dest); }	

	public static void setLogOutputFormat(String outputFormat){ dbg.setLogOutputFormat(outputFormat); }

	public static void setFacility(String facs) { 
		dbg.setFacility(facs); 
	}
	   
	/**
	 * main also passes SET_ALL_FACILITIES and CLEAR_ALL_FACILITIES through this overload to turn
	 * every facility on or off before it picks single ones.
	 */
	public static void setFacility(int iFacility) { 
		dbg.setFacility(iFacility); 
	}
	
	public static boolean isFacilitySet(int iFacility) { 
		return dbg.isFacilitySet(iFacility); 
	}

	public static int isLogEnabledForCode(int iCode,int iLevel) {
		return dbg.isLogEnabledForCode(iCode,iLevel);
	}

	/**
	 * Uses DEBUG as the debug level without the shift that the overloads taking a level apply, so
	 * this forwards 4 while log(code, level, DEBUG) forwards 5.
	 */
	public static void log(int iCode,int iLogLevel){
		JournalLogger.log(iCode, iLogLevel, DEBUG);
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel){
		// Levels from WARNING up move one step higher before forwarding: WARNING 3 becomes 4 and
		// DEBUG 4 becomes 5, while CRITICAL 1 and ERROR 2 pass unchanged. The same rule repeats in
		// every overload that takes a debug level.
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode, iLogLevel, iDbgLevel);
	}

	/**
	 * With no code given, the exception is logged under LOG_EXCEPTION.
	 */
	public static void log(int iLogLevel,Throwable e){
		JournalLogger.log(LOG_EXCEPTION, iLogLevel, DEBUG, e);
	}
		   
	public static void log(int iCode,int iLogLevel,Throwable e){
		JournalLogger.log(iCode, iLogLevel, DEBUG, e);
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel,Throwable e){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode, iLogLevel, iDbgLevel, e);
	}

	public static void log(int iCode,int iLogLevel,Object[] oArgs){
		JournalLogger.log(iCode,iLogLevel,DEBUG,oArgs);
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel,Object[] oArgs){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,oArgs);
	}

	public static void log(int iCode,int iLogLevel,String sArg){
		JournalLogger.log(iCode,iLogLevel,DEBUG,sArg);
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel,String sArg){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,sArg);
	}

	public static void log(int iCode,int iLogLevel,String sArg1,String sArg2){
		JournalLogger.log(iCode,iLogLevel,DEBUG,sArg1,sArg2);
	}           
		   
	public static void log(int iCode,int iLogLevel,int iDbgLevel,String sArg1,String sArg2){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,sArg1,sArg2);
	}

	/**
	 * The long is boxed into a Long before forwarding, as in the other long overloads.
	 */
	public static void log(int iCode,int iLogLevel,long lArg){
		JournalLogger.log(iCode,iLogLevel,DEBUG,new Long(lArg));
	}

 
	public static void log(int iCode,int iLogLevel,int iDbgLevel,long lArg){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,new Long(lArg));
	}

	public static void log(int iCode,int iLogLevel,long lArg1,long lArg2){
		JournalLogger.log(iCode,iLogLevel,DEBUG,new Long(lArg1),new Long(lArg2));
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel,long lArg1,long lArg2){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,new Long(lArg1),new Long(lArg2));
	}

	public static void log(int iCode,int iLogLevel,Date dtArg){
		JournalLogger.log(iCode,iLogLevel,DEBUG,dtArg);
	}

	public static void log(int iCode,int iLogLevel,int iDbgLevel,Date dtArg){
		if (iDbgLevel >= WARNING) iDbgLevel++;
		JournalLogger.log(iCode,iLogLevel,iDbgLevel,dtArg);
	}

	/**
	 * Initializes Debug2 by initializing the underlying trace.
	 */ 
	public static void InitDebug2 () throws FileNotFoundException, IOException { dbg.Init(); }

	public static void registerBundle (B2BListResourceBundle rb) { dbg.registerBundle(rb); }
	
	public static boolean isLogToConsole() { return dbg.isLogToConsole(); }
	public static void    setLogToConsole() { dbg.setLogToConsole();      }
	public static boolean isEnabled()
	{
		// Only this accessor checks dbg for null; the other delegates call it directly.
		return (dbg != null) && dbg.isEnabled();
	}
	public static String  getLogOutputFormat(){ return dbg.getLogOutputFormat(); }

	public static void getSettings(Values serverSettings)
	{
		dbg.getSettings(serverSettings);
	}
	public static void getSettings(Values in, Values serverSettings)
	{
		// An absent or empty component selects the main trace dbg and reports it under the name
		// "SERVER".
		String component = in.getString("component");
		if(component == null || component.length() == 0) {
			dbg.getSettings(serverSettings);
			serverSettings.put("component", DBG_COMP_SERVER);
		} else {
			// Lookup uses the upper-cased name because registerComponent stores keys upper-cased;
			// an unregistered name fills no settings but is still echoed back as the component.
			Trace trace = (Trace)compMap.get(component.toUpperCase());
			if(trace != null) trace.getSettings(serverSettings);
			serverSettings.put("component", component.toUpperCase());
		}
		// Builds one entry per registered component with its name under "dbgComp"; only the entry
		// that matches the requested component, ignoring case, gets "selected" set to "1", and
		// none does when no component was given, since equalsIgnoreCase(null) is false.
		List compList = new List();
		String[] keys = compMap.getValueKeys();
		for(int i = 0; i < keys.length; i++) {
			Values v = new Values();
			v.put("dbgComp", keys[i]);
			if(keys[i].equalsIgnoreCase(component)) v.put("selected", "1");
			compList.addElement(v);
		}
		Values[] compVals = new Values[compList.size()];
		compList.copyInto(compVals);
		serverSettings.put("components", compVals);
	}
	
	public static void setSettings(Values in)
	{
		String component = in.getString("component");
		// As in getSettings, an empty component targets dbg and an unknown component is ignored
		// without error.
		if(component == null || component.length() == 0) {
			dbg.setSettings(in);
		} else {
			Trace trace = (Trace)compMap.get(component.toUpperCase());
			if(trace != null) trace.setSettings(in);
		}
	}

	/**
	 * Writes msg followed by Trace.sep straight to dbg's log stream, without going through
	 * JournalLogger or any level check.
	 */
	protected static void write(String msg)
	{
		try {
			String enc = null;
			// Console output and file output each have their own encoding setting.
			if(dbg.isLogToConsole()) {
				enc = EncUtil.getLogEncoding();
			} else {
				enc = EncUtil.getLogFileEncoding();
			}
			// Locking on the stream keeps concurrent calls of write from interleaving the bytes of
			// their lines.
			synchronized (dbg.log)
			{
				// A null encoding means getBytes() uses the platform default charset.
				if(enc == null) {
					dbg.log.write((msg+Trace.sep).getBytes());
				} else {
					dbg.log.write((msg+Trace.sep).getBytes(enc));
				}
			}
		} catch (IOException e) {
			// Any IOException, including an unsupported encoding name, falls back to printing msg
			// to standard error.
			System.err.println(msg);
		}
	}
	
	public static void registerComponent(String name, Trace tr)
	{
		// Null or empty names and null traces are ignored; names are upper-cased so that
		// getSettings and setSettings, which also upper-case, find them whatever case the caller
		// used.
		if(name == null || name.length() == 0 ||
		   tr == null) return;
		compMap.put(name.toUpperCase(), tr);
	}

	public static void unRegisterComponent(String name)
	{
		// Removal uses the same upper-casing, so this can also remove the "SERVER" entry that
		// Debug registers.
		if(name == null || name.length() == 0) return;
		compMap.remove(name.toUpperCase());
	}

	/**
	 * Exercises the overloads by hand; any exception from InitDebug2 is swallowed so the sample
	 * calls still run.
	 */
	public static void main(String args[])
	{
		try {InitDebug2();} catch(Exception e) {}
		setLevel(VERBOSE2);
		setFacility(SET_ALL_FACILITIES);
		// This call runs with every facility enabled; the next lines clear them all and enable
		// only FAC_LICENSE_MGR and FAC_CLUSTER.
		log(3, FAC_SERVERCORE, "Version 1", "Build 1");
		setFacility(CLEAR_ALL_FACILITIES);
		setFacility(FAC_LICENSE_MGR);
		setFacility(FAC_CLUSTER);
		// Resolves to the inherited Debug.log(int, String), which routes the level through
		// getAdjustedLevel.
		log(1, "Testing");
		log(112, FAC_CLUSTER);
		log(1, FAC_SERVERCORE);
		log(117, FAC_CLUSTER);
		// The literal 1001 is an int, so Java picks the overload with a debug level rather than
		// the long one, and 1001 is shifted to 1002.
		log(102, FAC_CLUSTER, 1001);
		log(110, FAC_CLUSTER, "ABC", "BBB-AAA-111");

		Object[] someargs = {(new String("ABC")), (new String("BBB-AAA-111"))}; 
		log(110, FAC_CLUSTER, someargs);
		log(1, FAC_CLUSTER, someargs);
		log(111, FAC_CLUSTER, 1000);
		// Here the int 1000 widens to long, which selects the two-long overload.
		log(102, FAC_CLUSTER, 1000, 1000L);
		log(110, FAC_CLUSTER, "ABC");

		Date today = new Date();
		log(102, FAC_CLUSTER, today);

		log(Debug2.LOG_MSG, FAC_CLUSTER, "I am who I am");
		log(Debug2.LOG_EXCEPTION, FAC_CLUSTER, new Exception("I'm Popeye the sailor man"));

		// FAC_SERVERCORE was cleared along with all the others above, so it is enabled again
		// before the last two calls.
		setFacility(FAC_SERVERCORE);
		log(Debug2.LOG_EXCEPTION, FAC_SERVERCORE, new Exception("I'm OliveOyl"));
		log(19, FAC_SERVERCORE, "Version 1", "Build 1");
	}
}
