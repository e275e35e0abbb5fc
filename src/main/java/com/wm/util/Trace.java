package com.wm.util;

import com.wm.util.sort.QuickSort;
import com.wm.util.xform.DateTimeDT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class is used by all clients to display error messages, debug messages, general messages
 * and exceptions.  The display messages are typically formatted, but they can also be shown
 * as a string by passing the Strings in as arguments to the method used.
 */
public class Trace
{
	/*========================================
	 * Constants 
	 *=======================================*/
	public static final int VERBOSE6		= 10;
	public static final int VERBOSE5		= 9;
	public static final int VERBOSE4		= 8;
	public static final int VERBOSE3		= 7;
	public static final int VERBOSE2		= 6;
	public static final int VERBOSE			= 5;
	public static final int DEBUG			= 4;
	public static final int WARNING			= 3;
	public static final int ERROR			= 2;
	public static final int CRITICAL		= 1;
	public static final int OFF	    		= 0;
	public static final int ALL	    		= 10;
	
	public static final int LOG_ENABLED			= 0;
	public static final int LOG_DISABLED_FAC	= 1;
	public static final int LOG_DISABLED_LEV	= 2;
	
	static final int numWidth = 5;
	static final int padWidth = 22;
	
	static final String zeros   = "000000";
	
	static final String space = "                       ";
	
	static final String dash = "------";

	static final int facLength = 4;
	
	static String sep = System.getProperty("line.separator");
	
	public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss z"; 
	
	public static String DEFAULT_LOG_FORMAT = "{4}  [{6}{7}.{1}.{0,number,0000}] {3}";
	
	public static final int LOG_MSG = 9999;
	public static final int LOG_EXCEPTION = 9998;
	public static final int DEBUG_MSG = 9999;
	public static final int EXCEPTION_MSG = 9998;
	
	public static final int CLEAR_ALL_FACILITIES = 1000;
	public static final int SET_ALL_FACILITIES = 999;
	public static final int FAC_ENABLED = 998;
	
	protected static final String DEFAULT_GROUP = "B2B";
	protected static final String DEFAULT_COMPONENT = "UNKW";
	
	/*==================================================================
	 * Members 
	 *=================================================================*/
	//g prefix stands for global
	// Section types used while reading the log string file
	protected static final int SECTION_FACILITY_STR = 1;
	protected static final int SECTION_OUTPUT_FORMAT_STR = 2;
	protected static final int SECTION_LOG_STR = 3;
	protected static final int SECTION_IGNORE = 4;

	// This is param defines the log format.  
	protected static String LOG_FORMAT = "watt.server.serverLogFmt";
	
	// This is a depricated param that was used to define the log format.
	// still supported for backward compatibullity
	protected static String LOG_FORMAT_DEPR = "watt.server.logFormat";
	
	// a symbolic array for different types of severity 
	protected static final String[] SEVERITY_STRING = { "OFF ", "CRIT", "ERR ", "WARN", "DEBG", "VERB" };						
	// Instance of a MessageFormat to format the message to send to the log file
	protected MessageFormat gMsgFmt;
	// Instance of a MessageFormat to format the message when the dictionary mechanism is not supported
	protected MessageFormat gDefMsgFmt;
	// Instance of a MessageFormat to format the message with arguments
	protected MessageFormat gArgMsgFmt;

	// List of all files that are currently opened
	private static Hashtable gOpenedFiles = new Hashtable();

	// Instance of a message resources object
	protected MsgResources gMsgRes;
	
	// The path to where resource bundle can be found.  This value can be null to eliminate the 
	// requirement of having to provide a path name.  As long as the resources bundles exist in 
	// the CLASSPATH, a request for a bundle will succeed even if the path is null.
	protected String gResPath = null;
	
	// Instance of the resources bundle that stores the facility messages
	protected ResourceBundle gFacBundle = ResourceBundle.getBundle("com.wm.util.resources.FacilitiesBundle");
	
	// The log map:  Key = facility, Value = another map
	// The second map Key =  error code, Value = custom class that contains the severity and the message value 
	protected Hashtable gLogStringMap;
	
	// This map is used to store the facility codes and names
	protected Hashtable gFacilityMap;
	
	// The bit map indicate which facilities are enabled
	protected BitSet gLogFacility;
	
	// This string defines how the log will format the different components.  this is 
	// important when dealing with alignment issues
	protected String gLogOutputFormat;
	
	// The substring used to detect a comment line
	protected String gCommentLine;
	
	// The time date format used 
	protected String gDateFormat;
	
	// The substring used to detect the start of log string defintions
	protected String gOutputLine;
	
	// The substring used to detect the start of facility definitions
	protected String gFormatLine;
	
	// Maximum size of log file allowed before archiving should be done
	protected long gMaxLogSize;
	
	protected int gCheckFullRate;
	
	protected boolean gWriteMsgOnly;
	
	protected String gLogStringFileName;
	
	// Defined inbdicating if the system intializied properly
	protected boolean gEnabled;
	
	// Defines if the output file was created
	protected boolean gOutFileCreated;
	
	protected boolean gLogToConsole = false;
	// Indicates the facility currently being processed
    protected int gCurrentFac = 0;
    
    // Tells if we should I18N the logging strings or not.
    protected boolean gI18NLogging = true;
    /**
     * Indicates the logging level being shown
     */
    public int level;

    /**
     * the output file
     */
    protected String logFile;

    /**
     * the stream being logged to
     */
    protected OutputStream log;

    /**
     * the number of messages logged since opening the log file
     */
    protected int msgnum;

    /**
     * Cron scheduler used to archive the log files
     */
    protected Cron gArchiveScheduler;
    
    // flag indicating if the dbgTrace is being logged to file or not
    protected boolean logToFile = false;
    
    protected String gProdGroup = null;
    
	protected String gProdComponent = null;

    /*========================================
     * Constructors 
     *=======================================*/
    public Trace(String resPath)
    {
        gResPath = resPath;
    	try
        {
        	gEnabled = false;
        	initMembers();
        	Init();
        }
        catch( NegativeArraySizeException nase )
        {           
            return;                       
        }
        catch( IllegalArgumentException iae )
        {
            return;                      
        }
    	catch( FileNotFoundException fe)
    	{            
    	}
    	catch (IOException ioe)
    	{   
            return;
    	}
    }
    
    /**
    * This constructor doesn't take any arguments.  
    */
    protected Trace()
    {
        try
        {
        	gEnabled = false;
        	initMembers();
        	Init();
        }
        catch( NegativeArraySizeException nase )
        {           
            return;                       
        }
        catch( IllegalArgumentException iae )
        {
            return;                      
        }
    	catch( FileNotFoundException fe)
    	{            
    	}
    	catch (IOException ioe)
    	{   
            return;
    	}
    }
    
    public Trace(String dictionaryFile, String outputFile, Properties props)
    {
        try
        {
        	gEnabled = false;
        	initMembers();
        	Init(dictionaryFile, outputFile, props);
        }
        catch( NegativeArraySizeException nase )
        {           
            return;                       
        }
        catch( IllegalArgumentException iae )
        {
            return;                      
        }
    	catch( FileNotFoundException fe)
    	{            
    	}
    	catch (IOException ioe)
    	{   
            return;
    	}
    	
    }

    public Trace(String dictionaryFile, String outputFile)
    {
    	this(dictionaryFile, outputFile, null);
    }
    
    private void initMembers()
    throws NegativeArraySizeException, IllegalArgumentException
    {
        // The first lookup's result is discarded; the check below repeats the lookup.
        Config.getProperty("true", "watt.server.I18NLogging");
        
        if(Config.getProperty("true", "watt.server.I18NLogging").equalsIgnoreCase("false"))
            gI18NLogging = false;
        
        // null indicates that the archiving daemon has not started 
        gArchiveScheduler = null;
        
        // Initialize the level to 2 for backwards compatability
        level = ERROR;
        
        // Start with stdout so we can catch exceptions
        logFile = null;
        // Output starts on stdout so that messages written during initialization have somewhere to
        // go before a file is opened.
        log = System.out;
        msgnum = 0;
        
        // Create the members
        gMsgRes = new MsgResources();
        gLogFacility =  new BitSet(128);
		gLogStringMap = new Hashtable(3,0.8f);
		gFacilityMap = new Hashtable(3,0.8f);
		
       	// Check to see if new format properties is set, or if it needs to fall back
       	// to older format   
        if (Config.getProperty(LOG_FORMAT) != null)
        	gLogOutputFormat = Config.getProperty(LOG_FORMAT);
        else if (Config.getProperty(LOG_FORMAT_DEPR) != null)
        	gLogOutputFormat = Config.getProperty(LOG_FORMAT_DEPR);
        else if(gI18NLogging)
            gLogOutputFormat = DEFAULT_LOG_FORMAT;
        else
            gLogOutputFormat = " {4}  {1}{0,number,0000}{2}  {3}";
        // Set the log format to false by default 
		gWriteMsgOnly = false;
            
        // The output file is created by default
        gOutFileCreated = false;
        
        // Save on performance, by creating the output format and reuse it
		gMsgFmt = new MessageFormat(gLogOutputFormat);
		
		// Instance of a MessageFormat to format the message with arguments
		gArgMsgFmt = new MessageFormat("%0");
		
		// When dictionary is not sent		
		gDefMsgFmt = new MessageFormat("%0");
    }
    
    /**
     * Every registered file, across all instances, is closed, renamed and reopened. A File dest
     * moves it into that directory; any other dest is inserted before the extension, e.g.
     * server.log with 3 becomes server.3.log.
     */
    public void rotate(Object dest){
    	try{
	    	synchronized(gOpenedFiles)
	    	{
		    	for (Enumeration enumFiles = gOpenedFiles.elements(); enumFiles.hasMoreElements();) {
	 	   			Trace tr = (Trace)enumFiles.nextElement();
					synchronized (tr) {
						String  fileName = null;
						if(tr.getLogStream() != System.out && tr.getLogStream() != System.err)
						{
							tr.getLogStream().close();	
							File current = new File (tr.getLogFile());
							fileName = current.getName();
							// The file name is cut after its last '/' or '\' so that only the base
							// name goes into the new path.
							if(fileName.indexOf("/") > -1)
							{
								final StringTokenizer st = new StringTokenizer(current.getName(),"/");
								while(st.hasMoreElements())
									fileName = st.nextToken();
							}
							if(fileName.indexOf("\\") > -1)
							{
								final StringTokenizer st = new StringTokenizer(current.getName(),"\\");
								while(st.hasMoreElements())
									fileName = st.nextToken();
							}
							if( fileName != null )
							{
								if( dest instanceof java.io.File )
								{
									current.renameTo( new File((File)dest, fileName));
								}
								else
								{
									// dest is used as a suffix in the file name
									String cpath = current.getCanonicalPath();
									int inx = cpath.lastIndexOf(File.separator);
									final String ppath = cpath.substring(0,inx);
									inx = fileName.lastIndexOf(".");
									// An index above 0 means a leading dot (as in ".log") is
									// treated as part of the name, not as an extension.
									if( inx > 0)
									{
										final String nam = fileName.substring(0,inx);
										final String ext = fileName.substring(inx + 1);
										current.renameTo(new File(new File(ppath), nam + "." + dest + "." + ext)); 
									}
									else
										current.renameTo(new File(new File(ppath), fileName + "." + dest));  
								}
							}								
							msgnum = 0;
							// Reopening the same path creates a new file, since the old one was
							// renamed.
							tr.setLogFile(tr.getLogFile());	// open new file		
						}
					}
		    	}
	    	}
    	}
    	catch(Exception e){}
    }
    
	protected boolean getOutFileCreated()
	{
		return gOutFileCreated;
	}
	
	protected void setOutFileCreated(boolean val)
	{
		gOutFileCreated = val;
	}
    
    public boolean getWriteMsgOnly()
    {
    	return gWriteMsgOnly;
    }

    public void setWriteMsgOnly(boolean val)
    {  
    	gWriteMsgOnly = val;
    }
    
    /** Sets the log output format using the same failsafe method of MessageFormat
     * 
     */
    public void setLogOutputFormat(String outputFormat)
    {
    	try
    	{
        	synchronized (gLogOutputFormat)
        	{
		    	if (outputFormat != null)
	    		{
	        		gLogOutputFormat = outputFormat;
	        		synchronized(gMsgFmt)
	    			{
	        			gMsgFmt.applyPattern(gLogOutputFormat);
	    			}
	    		}        		
			}
    	}
    	catch(Exception e)
    	{
    		
    	}
		return;
    }
    
    /** Gets the log output format using the same failsafe method of MessageFormat
     * 
     */
    public String getLogOutputFormat()
    {
    	synchronized(gLogOutputFormat)
    	{
    		return gLogOutputFormat;
    	}
    }

    private Values[] getFacility()
    {
        try
        {
        	Values[] f;
        	synchronized(gFacilityMap)
    		{
        	 	synchronized(gLogFacility)
	  			{
        	 		List facs = new List();
	    	 		// Facilities are listed by bit index, so only those numbered below the bit
	    	 		// set's capacity appear, sorted by facility string.
	    	 		for (int i = 0; i < gLogFacility.size(); i++)
	    	 		{
	    	 			
	    	 			FacilityInfo facinfo = (FacilityInfo)gFacilityMap.get(new Integer(i));
	    	 			if (facinfo != null)
	    	 			{
	    	 				String facilityMsg = facinfo.facilityStr;
	    	 				String facilityDesc = facinfo.facilityDesc;
	    	 				if (facilityMsg != null)
	    		 			{
				 				Values v = new Values();
				 				v.put("Fac", facilityMsg);
				 				// If facilityDesc exits then display it.  Otherwise, check the resource bundle
				 				if ((facilityDesc == null) || (facilityDesc.length() == 0))
				 				{
				 					// No facility description, so check the resource bundle
				 					String value;
				 					try
				 					{
				 						// The bundle is keyed by the facility number as a string;
				 						// a missing key gives an empty description.
				 						value = gFacBundle.getString(String.valueOf(i));
				 					} catch (MissingResourceException mre)
				 				    {
				 						value = "";
				 				    }	
				 					v.put("FacDesc", value);					 					
				 				}	
				 				else
				 					v.put("FacDesc", facilityDesc);
				 				// Store the value of the facility too
				 				v.put("Value", new Integer(i));
				 				if (isFacilitySet(i))
				 				{
				 					v.put("Selected", new Integer(1));
				 				}
				 				v.setSortKey("Fac");
				 				facs.addElement(v);
				 			}	
		    	 		}
	    	 		}
	    	 		f = new Values[facs.size()];
	    			facs.copyInto(f);
	    			QuickSort.sort(f);
	  			}
    		}			
    		return f;
        }
        catch(Exception e)
        {
        	return null;
        }
    }

    public void setFacility(String facs)
    {
    	try
    	{
    		// The list may be separated by commas, spaces or both, e.g. "3, 7,12". Parsing stops
    		// at the first non-numeric token; facilities already set before it stay set.
    		StringTokenizer st = new StringTokenizer(facs,", ");
    		while(st.hasMoreElements())
    		{
    			String tok = (String)st.nextElement();
    	    	setFacility(Integer.parseInt(tok));
    		}
    	}
    	catch(Exception e)
    	{
    	}
    }
    
    public void setFacility(int iFacility)
    {
    	try
        {
        	synchronized(gLogFacility)
  			{   			
		        BitSet tempBS = (BitSet)gLogFacility.clone();
		        
				// SET_ALL_FACILITIES (999) and CLEAR_ALL_FACILITIES (1000) are control codes, so
				// no facility can use those numbers as its own bit.
				switch ( iFacility ) 
				{
					case Trace.SET_ALL_FACILITIES:
						// BitSet.size() is the allocated capacity (at least the 128 asked for in
						// initMembers), not the count of set bits, so every allocatable facility
						// is switched on.
						for( int i = 0; i < gLogFacility.size(); i++)
							gLogFacility.set(i);
						break;
					case Trace.CLEAR_ALL_FACILITIES:
						// XOR of the bit set with a copy of itself clears every bit, the same
						// result as clearing each set bit.
						gLogFacility.xor(tempBS);
						break;
					default:
					{
						gLogFacility.set(iFacility);
					}
				}
  			}
        }
        catch(IndexOutOfBoundsException iobe)
        {
            return;
        }
    }

    public boolean isFacilitySet( int iFacility )
    {
        try
        {
        	// FAC_ENABLED (998) is reported as always set, so messages tagged with it bypass
        	// facility filtering and are limited only by level.
        	if (iFacility == FAC_ENABLED)
        		return true;
        	else
        		return (gLogFacility.get(iFacility));
        }
        catch(IndexOutOfBoundsException iobe)
        {
            return false;
        }
    }
    
    public void setProductGroup(String pgroup)
    {
   		gProdGroup = pgroup;	   	    	
    }

    public void setProductComponent(String pcomp)
    {
   		gProdComponent = pcomp;	    	
    }    
    
    public void registerBundle(B2BListResourceBundle rb)
    {
    	gMsgRes.registerBundle(rb);
    }
    
    /**
     * Sets the resource bundle for the facility descriptions.
     * @param baseName Java compatible name of the resource bundle.
     *                 E.g., com.wm.util.resources.FacilitiesBundle
     *                 E.g., broker.lang
     */
    public void setFacBundle(String baseName)
    {
    	gFacBundle = ResourceBundle.getBundle(baseName);
    }
        
    public int isLogEnabledForCode(int code, int fac)
    {
        // Default severity and logstring
        LogStringInfo LogInfo = null;
        
    	try
    	{
	        if ( !isFacilitySet(fac) )
			{
                return LOG_DISABLED_FAC;
			}
			
			Hashtable map = (Hashtable)gLogStringMap.get(new Integer(fac));
			if (map != null)
			{
				// Retrieve the object
				LogInfo = (LogStringInfo)map.get(new Integer(code));
			}
    	}
    	catch(Exception e)
    	{
			LogInfo = null;
    	}
		if (LogInfo == null)
		{
			return LOG_DISABLED_LEV;
		}
		
		// Check if the message should be displayed
		if (LogInfo.gSeverity <= this.getLevel())
		{
			return LOG_ENABLED;
		}	
		return LOG_DISABLED_LEV;
    }
    
    /**
     * Reads from the log string file.
     */
    protected void ReadLogStringMap(String LogStringFileName) 
    	throws FileNotFoundException, IOException
    {
    	gLogStringMap.clear();
    	gFacilityMap.clear();
    	int status = 0;
    	
        if ( LogStringFileName == null )
        {
            throw(new FileNotFoundException());
        }
	
    	try
    	{
    		int section = SECTION_IGNORE;
    		
			 InputStreamReader isr = 
                    new InputStreamReader(
                        new FileInputStream(LogStringFileName),                                  
                                                       EncUtil.getFileEncoding());
			 BufferedReader in = new BufferedReader(isr);			 
    		 String str;
    		 // Lines are read as a small state machine: a line starting with the format marker
    		 // switches to facility parsing, which then switches to log-string parsing for that
    		 // facility's codes. A line starting with the output marker reads one output format
    		 // line.
    		 while( (str = in.readLine()) != null)
    		 {
    		 	// Tokenize the line
    		 	StringTokenizer stok = new StringTokenizer(str);
    			// Get the first token from the stream	
				String strTok;
				try
				{
					strTok = stok.nextToken();
				} catch(NoSuchElementException nsee)
				{
					//It is OK if the line does not have any token, just continue.	
					continue;
				}
				// Ignore line if it is comment line
				if ( strTok.compareTo(gCommentLine)== 0 || strTok.startsWith(gCommentLine) )
				{
					continue;
				}
				
				// See if we need the switch the section type
				if ( strTok.compareTo(gOutputLine)== 0 || strTok.startsWith(gOutputLine) ) 
				{
					section = SECTION_OUTPUT_FORMAT_STR;
				}
				
				if ( strTok.compareTo(gFormatLine)== 0 || strTok.startsWith(gFormatLine) ) 
				{
					section = SECTION_FACILITY_STR;
				}				
	
				switch(section)
				{
					case SECTION_FACILITY_STR:
					{
						// ProcessFacilityLine returns the next section: SECTION_LOG_STR on
						// success, or SECTION_IGNORE when the facility header is malformed, so
						// codes after a bad header are skipped.
						section = ProcessFacilityLine( stok );
						break;
					}
					case SECTION_OUTPUT_FORMAT_STR:
						// The rest of the line after the marker token, up to the line end, becomes
						// the output format.
						gLogOutputFormat = stok.nextToken("\n\r");
				       	gLogOutputFormat = gLogOutputFormat.trim();
						break;
					case SECTION_LOG_STR:
						// strTok is already the first token, so only severity and text remain in
						// stok.
						ProcessLogStringLine( stok, strTok );
						break;
					default:
				}
    		 }
    		 in.close();
    	 }
         catch (FileNotFoundException e)
         {
         		throw(e);
         }
         catch (IOException e)
         {
         		throw(e);
         }
         catch(Throwable t)
         {
         		throw(t);
         }
    	
    }
        
    protected void ProcessLogStringLine( StringTokenizer stok, String strTok )
    {
		 // Get the error code
		 Integer code;
		 try
		 {
		 	code = new Integer(strTok);
		 }
		 catch (NumberFormatException e)
		 {
		 	return;
		 }
		 
		 // Get the severity  
		 try
		 {
		 	strTok = stok.nextToken();
		 }
		 catch (NoSuchElementException e)
		 {
		 	return;
		 }
		 Integer severity;
		try
		{ 
		 	severity = new Integer(strTok);
		}
		catch(NumberFormatException e )
		{
			return;
		}
		 
		 // Build the entry for the table
		 LogStringInfo LogInfo = new LogStringInfo();
		 LogInfo.gSeverity = severity;
		 
		 // Get the logging string  
		 try
		 {
		 	LogInfo.gLogString = stok.nextToken("\n\r");
		 }
		 catch (NoSuchElementException e)
		 {
		 	LogInfo.gLogString = "";
		 }
		 LogInfo.gLogString = LogInfo.gLogString.trim();

		try
		{
			 //Get the map of string out of the log map
			Integer i = new Integer(gCurrentFac);
			Hashtable map = (Hashtable)gLogStringMap.get( i );
			// Codes are stored only when the current facility has a map; when it has none, the
			// entry is dropped.
			if ( map != null)
			{
				// Put the object into the table
				map.put( code, LogInfo);
			}
		 }
        catch(Exception e)
        {            
        }    	
    }
    
    protected int ProcessFacilityLine( StringTokenizer stok )
    {
		 // Get the facility code
		 String strTok;
		 try
		 {
		 	strTok = stok.nextToken();
		 } catch(NoSuchElementException nsee)
		 {
		 	// The current facility is reset to 0, so log lines up to the next valid header attach
		 	// to facility 0 only if it has a map.
		 	gCurrentFac = 0;
		 	return SECTION_IGNORE;
		 }

		 // Set the code
		 Integer code;
		 try
		 {
		 	code = new Integer(strTok);
		 }
		 catch (NumberFormatException e)
		 {
		 	gCurrentFac = 0;
		 	return SECTION_IGNORE;
		 }
		 
		 // Facility String
		 String facilityStr = null;
		 if (stok.hasMoreTokens())
		 {
		 	facilityStr = stok.nextToken();
		 	facilityStr = facilityStr.trim();
		 }
		 
		 // Facility Description
		 String facilityDesc = null;
		 if (stok.hasMoreTokens())
		 {
		 	// The description takes the remainder of the line, so it may contain spaces.
		 	facilityDesc = stok.nextToken("\n\r");
		 	facilityDesc = facilityDesc.trim();
		 }
		 
		 // Put into facility hashtable
		 FacilityInfo facinfo = new FacilityInfo(facilityStr, facilityDesc);
		 gFacilityMap.put(code, facinfo);
						 
		 // Check if the map ( second map ) is there
		 if (gLogStringMap.get(code) == null)
		 {
			try
			{
				Hashtable map = new Hashtable(10);
				gLogStringMap.put(code, map);
			}
			catch(Exception e)
			{            
				return SECTION_IGNORE;
			}
		 }
		 gCurrentFac = code.intValue();
    	 return SECTION_LOG_STR;    	
    }

	private void WriteDefaultLog( int code, int facility, int severity, Object[] args )
	{
		//Generate the base error message
		 String errorMsg = "Error Code: " + code + ". Facility: " + facility + ". Severity: " + severity;
		 // Severity 0 is raised to 7 (VERBOSE3) for the header line, but to 4 (DEBUG) for the
		 // argument line below.
		 WriteLog( code, severity == 0 ? VERBOSE3 : severity, facility, dash, errorMsg );
		 
		// Try to format the argument body
		// From the number of parameters we get build the static string	
		if ( args != null && args.length > 0)
		{    
			try
			{
		    	StringBuffer msg = new StringBuffer();
		    	for (int i = 0; i < args.length; i++)
		    	{
		    		// This builds a pattern with one slot per argument, e.g. 2 args give " Arg 0:
		    		// {0}  Arg 1: {1} ".
		    		String s = " Arg "+i+": {"+i+"} ";
		    		msg.append(s);
		    	} 
		    	String errMsg = null;
		    	// The shared MessageFormat is re-patterned on every call, so the apply and format
		    	// steps must stay under one lock.
		    	synchronized(gDefMsgFmt)
		    	{
			    	gDefMsgFmt.applyPattern(msg.toString());		    	     	    
			     	errMsg = gDefMsgFmt.format(args).trim();		
		    	}	
		     	
			 	int i = severity == 0 ? DEBUG : severity;
		     	WriteLog( code, i, facility, dash, errMsg );

			}
			catch (Exception e)
			{
				
			}				
		}	 
	}

    protected void WriteLog( int code, int severity, int facility, String facilityMsg, String msg )
    {
		WriteLog(code, severity, facility, facilityMsg, msg, DEFAULT_GROUP, DEFAULT_COMPONENT);
    }
    
    protected void WriteLog( int code, int severity, int facility, String facilityMsg, String msg,String group, String component)
    {
    	// Check to see if we output the message or not
    	if ( severity <= this.getLevel() )
    	{           
	    	String errMsg = null;
	    	Integer IntCode = null;
	    	Integer IntSev = null;
	    	Long LongMsgNum = null;
	    	String dateStamp = null;
	    	
	    	try
	    	{
			    IntCode = new Integer(code);
			    IntSev = new Integer(severity);
				LongMsgNum = new Long(msgnum);
			    dateStamp = getDateStamp();	
			    
			    String facMsg = facilityMsg;
			    if(facilityMsg == null)
			    	facMsg = "------";

				
			    if(group == null)
			    	group = DEFAULT_GROUP;
			    if(component == null)
			    	component = DEFAULT_COMPONENT;

			    // Ensure that the facility message consists of 4 characters
				if( Debug2.isEnabled() && isLogToServerStream() && facilityMsg.length() < facLength)
					facMsg = dash.substring( 0, (facLength - facilityMsg.length())) + facilityMsg;
	    		
		    	// Saves on performance if called indirectly     	
		    	Object[] Args = { IntCode, facMsg, getSeverityAsStr(severity).substring(0, 1), msg == null ? " " : msg, hexNum(), dateStamp, group, component }; 
			    synchronized(gMsgFmt)
				{    	
			    	 errMsg = gMsgFmt.format( Args ).trim();
				}
	    	}
	    	catch (IllegalArgumentException e )
	    	{
	    		// A fallback plain line is built, so a bad format string never loses the message.
	    		errMsg = "Code: " + IntCode.toString() + " Facility: " + facilityMsg + " Severity: " + IntSev.toString() + " " + msg;
	    	}
	    	catch (Exception e)
	    	{
	    		errMsg = "Code: " + IntCode.toString() + " Facility: " + facilityMsg + " Severity: " + IntSev.toString() + " " + msg;
	    	}
	    	
	    	print(severity , errMsg);
	        // The message number is incremented only after a message is written, so hexNum
	        // reflects messages already logged.
	        incrementMsgNum();
    	}
	}
    
   
    // Summary
    public void log( int code, int facility)
    {
    	log(code, facility, 0);    	
    }
    
    // Primary method of the summaries
    public void log( int code, int facility, int severity )
    {
    	log(code, facility, severity, (Object[])null);    	
    	return;
    }

    // Summary when there is an exception
    public void log( int facility, Throwable e )
    {
		log( facility, 0, e );    	
    }
    
    // Summary when there is an exception
    public void log( int facility, int severity, Throwable e )
    {
    	log(EXCEPTION_MSG, facility, severity, e);
		return;
    }
    
    /** Standard Logging method that creates the parameter list and calls the primary method
     * 
     */
    public void log(int code, int facility, int severity, Throwable e)
    {
 		// e.getMessage() may be null; the String overload turns it into the text "null".
 		log(code, facility, severity, e.getMessage());  
		// The stack trace is printed when severity 0 and the level is above VERBOSE (5), or when
		// an explicit severity is within the level.
		if (((severity == 0) && (getLevel() > VERBOSE)) || ((severity > 0) && (severity <= getLevel())))
		{
			e.printStackTrace();    				
		}
		return;
    }
 
    public void log(int code, int facility, Object[] args)
    {
		log(code, facility, 0, args);        
    }

    // Main logging methos that does all the work 	
    public void log(int code, int facility, int severity, Object[] args)
    {
    	String facilityMsg = null;
    	String facilityProdComp = gProdComponent;
    	String facilityProdGroup = gProdGroup;
    	   	
    	LogStringInfo LogInfo = null;
    	
		// Is there any point in doing any more work?
		if( severity > getLevel() || !isFacilitySet( facility) )
			return;
    	
    	try
    	{  
			// Get the facility
			Integer i = new Integer( facility );
			
			FacilityInfo facinfo = (FacilityInfo)gFacilityMap.get( i );
			
			// An unknown facility has no FacilityInfo; the resulting exception leaves LogInfo
			// null, so the default message is written.
			facilityMsg = facinfo.facilityStr;

			if (facinfo.facilityGroup != null)
				facilityProdGroup = facinfo.facilityGroup;
			
			if (facinfo.facilityComp != null)	   	    	
				facilityProdComp = facinfo.facilityComp;
			
			if ((code != EXCEPTION_MSG)&&(code != DEBUG_MSG))
			{
				// Get the map that is the facility value
				Hashtable map = (Hashtable)gLogStringMap.get( i );			
				if (map != null)
				{
					// Retrieve the object
					i = new Integer( code );
					LogInfo = (LogStringInfo)map.get( i );
				}
				else
				{
					LogInfo = null;
				}					
			}
			else
			{
				LogInfo = new LogStringInfo();
				if (code == EXCEPTION_MSG )
					LogInfo.gLogString = "Exception => ";
				else
					LogInfo.gLogString = "";
				// Debug and exception messages need args with at least one element. A null args
				// falls into the catch and produces the default log.
				LogInfo.gLogString += (String)args[0];
				// When no severity is given, debug and exception messages default to VERBOSE3 (7).
				LogInfo.gSeverity = severity > 0 ? severity : VERBOSE3;
			}
    	}
    	catch ( NumberFormatException e )
        {
			LogInfo = null;						
    	}
        catch(Exception e)
        {            
			LogInfo = null;						
        }        

		if ( LogInfo == null  )					
		{
			WriteDefaultLog( code, facility, severity, args );
		}
		else
		{
			// A non-zero caller severity replaces the entry's severity for this call only.
			int sev = severity > 0 ? severity : LogInfo.gSeverity;
			// Check if the message should be displayed
			if (sev > this.getLevel())
			{
				return;
			}
			
			if ( args == null || code == EXCEPTION_MSG || code == DEBUG_MSG )
			{
				WriteLog( code, sev, facility, facilityMsg, LogInfo.gLogString, facilityProdGroup, facilityProdComp );	
			}
			else
			{  
				try
				{					
					String errMsg = null;
					synchronized( gArgMsgFmt )
					{  
						gArgMsgFmt.applyPattern( LogInfo.gLogString );
						errMsg = gArgMsgFmt.format( args ).trim();
					}	     
					WriteLog( code, sev, facility, facilityMsg, errMsg,facilityProdGroup, facilityProdComp);                  
				}
				catch (IllegalArgumentException e)
				{
					// A bad pattern or bad arguments is still recorded, at VERBOSE6, with empty
					// facility and text.
					WriteLog( code, VERBOSE6, facility, "", "" );                
				}
				catch (Exception e)
				{
					WriteLog( code, VERBOSE6, facility, "", "" );                
				}
			}
		}		
    }
    
    public void log( int code, int facility, String arg1 )
    {
    	log(code, facility, 0, arg1);
    }
    
    public void log( int code, int facility, int severity, String arg1 )
    {
		String Arg1 = arg1 == null ? new String("null") : arg1;
    	
    	Object[] args={ Arg1 };
    	log(code, facility, severity, args);
    	return;
    }        
    
    public void log( int code, int facility, String arg1, String arg2 )
    {
    	log(code, facility, 0, arg1, arg2);
    }

    public void log( int code, int facility, int severity, String arg1, String arg2 )
    {
		String Arg1 = arg1 == null ? new String("null") : arg1;
		String Arg2 = arg2 == null ? new String("null") : arg2;	
		
    	Object[] args={ Arg1, Arg2 };
    	log(code, facility, severity, args);
     	return;
    }          

    public void log( int code, int facility, long arg1 )
    {
		log(code, facility, 0, arg1);
    }
    
    public void log( int code, int facility, int severity, long arg1 )
    {
    	Object[] args={ Long.toString(arg1) };
    	log(code, facility, severity, args);
    	return;
    }        

    public void log( int code, int facility, long arg1, long arg2 )
    {
    	log(code, facility, 0, arg1, arg2);
    }
    
    public void log( int code, int facility, int severity, long arg1, long arg2 )
    {
    	Object[] args={ Long.toString(arg1), Long.toString(arg2) };
    	log(code, facility, severity, args);
     	return;
    }          

    public void log( int code, int facility, Date arg1 )
    {
		log(code, facility, 0, arg1);    	
    }
    
    public void log( int code, int facility, int severity, Date arg1 )
    {
		Date Arg1 = arg1 == null ? new Date() : arg1;
    	
    	Object[] args={ Arg1.toString() };
    	log(code, facility, severity, args);
    	return;
    }    

    public void getSettings( Values serverSettings )
    {  
    	try
    	{
    		serverSettings.put( "Facs", getFacility());
    	}
    	catch(Exception e)
    	{
    	}
    	try
    	{
    		serverSettings.put( "DebugLevel", getLevel());
    	}
    	catch(Exception e)
    	{
    	}
    	return;
    }

    public void setSettings( Values in )
    {
		StringBuffer prop;
		
		try{
			prop = new StringBuffer();
		}catch(Exception e){
			return;
		}
		
        String component = in.getString("component");
        boolean isServer = true;
        if (component != null)
        	isServer = component.equalsIgnoreCase("SERVER");
        
        String[] facs = (String[])in.get("facilityList");
        
        if ( facs != null) 
        {
			// The incoming list replaces the current selection rather than adding to it.
			setFacility(CLEAR_ALL_FACILITIES);
			
	        for (int i = 0; i < facs.length; i++)
	        {
				try
				{
			        // Each entry is appended to the stored property before it is parsed, so
			        // entries that fail to parse still end up in watt.debug2.facList.
			        if(prop.length() == 0)
			        	prop.append(facs[i]);
			        else
			        	prop.append(", " + facs[i]);
			        int facility = Integer.parseInt(facs[i]);
			        setFacility(facility);
				}catch(Exception e){}
	        }
			// Only server settings are saved back to the configuration; other components change
			// only this instance.
			if (isServer)
			{
	        	Config.setProperty("watt.debug2.facList", prop.toString() );
			}
        } 
        else
        {
        	// With no facility list, a non-empty setLogSettings value clears all facilities.
        	String logSettings = (String)in.get("setLogSettings"); 
        	if ((logSettings != null) && (logSettings.length() > 0))        		
        	{
        		setFacility(CLEAR_ALL_FACILITIES);
        		if (isServer)
        		{
    	    		Config.setProperty("watt.debug2.facList", "");
        		}
        	}
        }
		
		String level = (String)in.get("watt.debug.level");
		if(level != null)
		{
			try{
				setLevel(Integer.parseInt(level)); 
			}catch(Exception e){}
		}
		
    }
    
    /**
     * Initialize the Debug class.  The following things are done in this method:
     * 1)  read the settings from the given properties
     * 2)  load the log strings and facilities
     * 3)  open the output file if one is supplied
     * 
     * @param dictionaryFile - the name of the file containing the I18N strings 
     * @param outputFile - the name of the file to log the output to
     */
    public void Init(String dictionaryFile, String outputFile, Properties traceProps)
    	throws FileNotFoundException, IOException
    {
    	// Do a check of the parameters and defaults
    	Properties props = traceProps;
    	if (props == null)
    	{
    		props = new Properties();
    	}
    	
		// Get the required parameters from the properties
		gCommentLine = props.getProperty("watt.debug2.commentLine", "#");
		gFormatLine = props.getProperty("watt.debug2.formatLine", "$");
		gOutputLine = props.getProperty("watt.debug2.outputLine", "%");
		gDateFormat = props.getProperty("watt.server.dateStampFmt", DEFAULT_DATE_FORMAT);
		
		String loc_lang;
		
		try
		{
			loc_lang = props.getProperty("watt.debug.locale");
			if (loc_lang == null || loc_lang.length() == 0)
			{
				loc_lang = Locale.getDefault().getLanguage();
			}
			
		} catch (Exception e)
		{
			loc_lang = Locale.ENGLISH.getLanguage();
		}

		// Append language before ".txt"
		if (dictionaryFile != null && dictionaryFile.length() != 0)
		{
			// The dictionary name gets a language suffix, e.g. "logstr" with locale "de" gives
			// "logstr_de.txt". It falls back to "logstr_en.txt" and then to the bare name.
			gLogStringFileName = dictionaryFile + "_" + loc_lang + ".txt";
			File f = new File(gLogStringFileName);
			// Default to English if I18N file does not exist
			if (!f.exists())
			{
				gLogStringFileName = dictionaryFile + "_en.txt";
			}
			f = new File(gLogStringFileName);
			// if the last fall back also fails, go back to what's there
			if (!f.exists())
			{
				gLogStringFileName = dictionaryFile;
			}
		}
		else
		{					
			// Without an explicit dictionary file, the file name is worked out here but messages
			// come from MsgResources in the branch below.
			String dictionary = props.getProperty("watt.debug2.logstringfile",  "lib" + File.separator + "logstr");							
			gLogStringFileName = dictionary + "_" + loc_lang + ".txt";
			File f = new File(gLogStringFileName);
			// Default to English if I18N file does not exist
			if (!f.exists())
			{
				gLogStringFileName = dictionary + "_en.txt";
			}
		}
		
		// Get max logging size as well as the check rate size
		try
		{
			// If either value fails to parse, both are reset to their defaults: 8 and 5000000
			// bytes.
			gCheckFullRate = Integer.parseInt( props.getProperty("watt.debug2.checkfullrate", "8" ));
			gMaxLogSize = Long.parseLong( props.getProperty("watt.debug2.maxlogsize", "5000000" ));
		}
		catch(NumberFormatException e)
		{
			gCheckFullRate = 8;
			gMaxLogSize = 5000000;						
		}
		
		// Read in all the information
		if (dictionaryFile != null && dictionaryFile.length() != 0)
		{
	    	try
	    	{      
		    	ReadLogStringMap( gLogStringFileName );
	    	}
	    	catch ( FileNotFoundException e )
			{
	    		// Ignore, since it is an optional file
			}
			catch (IOException e)
			{	
				throw(e);
			}        	
		}
		else
		{					 
			gMsgRes = new MsgResources(gResPath);
			gLogStringMap = gMsgRes.getLogStringMap();
			gFacilityMap = gMsgRes.getFacilityMap();			
		}
		
		if (outputFile != null && outputFile.length() != 0)
		{
			setLogFile(outputFile);	
		}
		
        // Facilities are cleared first so that only those named in watt.debug2.facList end up
        // enabled.
        setFacility(CLEAR_ALL_FACILITIES);
    	// The default is the string "999", which setFacility(String) parses into
    	// SET_ALL_FACILITIES, so with no facList property every facility is enabled.
    	String facList = props.getProperty("watt.debug2.facList", Integer.toString(SET_ALL_FACILITIES));
        
		if (facList != null)
		{
			setFacility(facList);
		}
		else
		{
			setFacility(SET_ALL_FACILITIES);
		}
		
		gEnabled = true;

    }

    public void Init() 
    	throws FileNotFoundException, IOException
    {
    	Init(null,null, System.getProperties());
    }
     

	public void addFacility(int facility, String facilityString)
      throws IllegalArgumentException, Exception
    {
        // Facility numbers must be from 1 up to the bit set's capacity.
        if (( facility < 1 ) || ( facility > gLogFacility.size()))
        {
            throw( new IllegalArgumentException());
        }
    	synchronized(gFacilityMap)
        {            
			// Re-adding a facility replaces its code map with an empty one, discarding codes
			// already registered.
			FacilityInfo facinfo = new FacilityInfo(facilityString.trim(), null);
			gFacilityMap.put(new Integer(facility),facinfo);			
        }
    
        try
        {
	        Hashtable map  = new Hashtable(10);
	    	synchronized (gLogStringMap)
	        {
		        // Add the map  to a hash table
		        gLogStringMap.put(new Integer(facility), map);
	    	}        
        }
        catch(Exception e)
        {            
			throw(e);
        }
    }

    public void addErrorCode(int facility, int errorCode, int severity, String formatMessage)
      throws  IllegalArgumentException, Exception
    {
        // Error codes and severities must be non-negative, and the facility must already exist
        // through addFacility or the dictionary.
        if ( ( errorCode < 0 ) || (severity < 0) || ( facility < 1 ) || ( facility > gLogFacility.size()))
        {
            throw( new IllegalArgumentException());
        }

    	Hashtable facMap = null;

    	synchronized (gLogStringMap)
        {
	    	// Retrieve the map
			facMap = (Hashtable)gLogStringMap.get(new Integer(facility));
	
	        // Exit if an object is not found
	        if (facMap == null)
	        {
	            throw(new Exception("No Such Facility"));
	        }
	
			LogStringInfo LogInfo = new LogStringInfo();
			LogInfo.gSeverity = severity;
			LogInfo.gLogString = formatMessage;
	    
			// Add the error code to the hash table
			facMap.put(new Integer(errorCode), LogInfo);
    	}
    	
		return;
    } 

    /**
     * Removes this instance from the list of opened files.
     */
    @Override
    protected void finalize()
    {
    	try
    	{
    		synchronized(gOpenedFiles)
    		{
    			gOpenedFiles.remove(getLogFile());
    		}
    	}
    	catch(Exception e){}
    }
    
    protected String getSeverityAsStr(int severity)
    {
        // Severities above VERBOSE6 (10) and negative ones give null, which makes substring throw
        // in WriteLog and forces the fallback text.
        if ( severity < 0 || severity > VERBOSE6 )
        {
            return null;
        }

        // All verbose levels 5 to 10 share the "VERB" label.
        if (severity > VERBOSE)
            severity = VERBOSE;

        return SEVERITY_STRING[severity];
    }
    
    public void setLogStream ( OutputStream stream )
    {
    	try
    	{
	    	// Console streams are never closed, nor is the shared server stream unless this instance
	    	// owns it; otherwise the previously opened file stream is closed.
	    	if( log != System.out && log != System.err
	    			&& (Debug2.dbg == null || (Object)this == Debug2.dbg || log != Debug2.dbg.log))
	           log.close(); // close the existing; 
			// System.err is also redirected to the new stream, so stack traces printed later go
			// into the log.
			System.setErr( new PrintStream(stream) );
			
    	}catch(Exception e){}
    	
        log = stream;
    }

    public OutputStream getLogStream( )
    {
        return log;
    }
    
    /** This method returns the log file name
     * 
     */
    public String getLogFile()
    {
    	return logFile;
    }

    /** This method sets the log file name
     * 
     * @param file
     */
    public void setLogFile( String file )
    {
    	logFile = file;
		
		// "none", "-" or null mean log to stdout.
		if( file == null || file.equalsIgnoreCase("none") || file.equals("-"))
		{
			logToFile = false;
			setLogStream( System.out );
			return;
		}

		try
		{
			final File f = new File(file);
			// This is recorded before the open, because appending creates the file.
			gOutFileCreated = !f.exists();
			setLogStream( new FileOutputStream(file, true) );	
			logToFile = true;
			writeInitLine();
			
			synchronized(gOpenedFiles)
	    	{
				// The instance is registered under its file name so rotate() can find and reopen
				// it. Opening the same file again replaces the earlier entry.
				gOpenedFiles.put(getLogFile(),this);
	    	}
		}
		catch (Exception e)
		{
			logFile = null;
			logToFile = false;
			setLogStream( System.out );
		}
    }
    
    /** This method returns is true if loggin is being done to the console, else it is false
     * 
     */
    public boolean isLogToConsole()
    {
    	// Check if logging goes to system err or system out
		if (log != null)
		{
			if ( log == System.out || log == System.err )
			{
				return true;
			}
		}
		return false;
    }
    
    /** This method redirects all output to the console ( System.out )
     * 
     */
    public void setLogToConsole()
    {
		// Switch to log to the console
    	setLogStream(System.out);
    	    	
    	// Check the flag to see if server log format should be used or not
		if (isLogToServerStream())
		{
			synchronized(gMsgFmt)
			{
				gMsgFmt.applyPattern(Debug2.getLogOutputFormat());
			}
		}
    }
    
    /** This method returns true if loggin is being done to the server stream otherwise it returns false
     * 
     */
    public boolean isLogToServerStream()
    {
    	// Check if logging goes to the server stream
		if (log != null)
		{
			if ( log == Debug2.dbg.log )
			{
				return true;
			}
		}
		return false;
    }
    
    /** This method redirects all output to the server stream
     * 
     */
    public void setLogToServerStream()
    {
    	// Switch to log to server stream
    	setLogStream(Debug2.dbg.log);
    	// Set the format just a precaution
		synchronized(gMsgFmt)
		{
			gMsgFmt.applyPattern(Debug2.getLogOutputFormat());
		}
    }
    
    public String getDateStamp()
    {
		try
		{
			if (gDateFormat != null)
				return DateTimeDT.currentDate(gDateFormat, null);
		}
		catch (Exception e)
		{
		}
		return DateTimeDT.currentDate(DEFAULT_DATE_FORMAT, null);
    }

    public synchronized void setLevel( String lvl )
    {
    	try{
    		level = Integer.valueOf( lvl );
    	}catch(NumberFormatException nfe){}
    }

    public synchronized void setLevel( int lvl )
    {
    	level = lvl;
    }
    
	public int getLevel( )
	{
	    return level;
	}       


    public void dateMark( )
    {   
    	final String outFormat = getLogOutputFormat();
    	
    	// The format is swapped to write a bare timestamp line and then restored. A message
    	// written by another thread in between would use the temporary format.
    	setLogOutputFormat("{4}  {1}  {3}");
		try{

    	WriteLog(LOG_MSG, 1, FAC_ENABLED, "-----------", getDateStamp());
		}catch(Exception e){}
		setLogOutputFormat(outFormat);
    }

    public void log( int lvl, String msg )
    {
		try{
        WriteLog(LOG_MSG, lvl, FAC_ENABLED, "------", msg);
		}catch(Exception e){}
    }

    public void log( int lvl, Throwable t, String msg )
    {
		try{
        WriteLog(LOG_MSG, lvl, FAC_ENABLED, "------", msg);
		if(getLevel() > VERBOSE)
			t.printStackTrace();
		}catch(Exception e){}
    }

    // Prefer to use the log method with level else use the WriteLog with param level
    public void log( int lvl, String func, String msg )
    {
		try{
        final String pad = dash;
        
        // The function name is padded with dashes to 6 characters and then cut to 6, e.g. "Init"
        // becomes "INIT--".
        int l = func.length() < pad.length() ? pad.length() - func.length() : 0;
        String fac = func + pad.substring( 0, l );

        // Convert all facility strings into upper case
        // to avoid confusion when matching
        WriteLog(LOG_MSG, lvl, FAC_ENABLED, fac.substring(0,6).toUpperCase(), msg);
		}catch(Exception e){}
    }
    
    protected void print(String msg)
    {
    	String enc = null;
    	if (isLogToConsole())
			enc = EncUtil.getLogEncoding();
    	else
    		enc = EncUtil.getLogFileEncoding();
		
		try
		{
		    synchronized( log )
	        {
				if (enc == null)
					log.write( (msg).getBytes() );
				else
					log.write( (msg).getBytes(enc) );
	        }		        
		}
		catch (IOException e)
		{
			System.err.println(msg);
		}
    	
    }
    protected void print(int lvl, String msg)
    {
    	// When Debug2 is active and this instance shares its stream, output goes through Debug2 so
    	// both write in one sequence. The message counter is shared for the same reason.
    	if (Debug2.isEnabled() && isLogToServerStream())
    	{
    		Debug2.write(msg);
    	}
    	else
    	{   	
	    	String enc = null;

	    	if (isLogToConsole())
				enc = EncUtil.getLogEncoding();
	    	else
	    		enc = EncUtil.getLogFileEncoding();
			
			try
			{
			    synchronized( log )
		        {
					if (enc == null)
						log.write( (msg+sep).getBytes() );
					else
						log.write( (msg+sep).getBytes(enc) );
		        }		        
			}
			catch (IOException e)
			{
				System.err.println(msg);
			}
    	}
    }

    protected String pad( String msg, int width ) 
    {
        int l = msg.length( );
        if (l <= width) 
        {
            return msg + space.substring( 0, width - l );
        } 
        else 
        {
            // Longer text is cut to width-3 characters plus "...". A width below 3 makes substring
            // throw.
            return msg.substring( 0, width - 3 ) + "...";
        }
    }

    protected String proc( String msg ) 
    {
        if (msg == null) 
        {
            return "";
        }
        return msg.replace('\0', '_');
    }
    
    protected String num( ) 
    {
        String ns = Integer.toString(getMsgNum());
        // The number is padded to a 5-character width, e.g. 42 gives "42)    ".
        int l = ns.length( ) < numWidth ? numWidth - ns.length( ) : 0;
        return ns + ") "  + space.substring( 0, l );
    }
    
    protected String hexNum( ) 
    {
    	String ns = Integer.toHexString( getMsgNum() ).toUpperCase();
        // The message number is a 6-digit uppercase hex value zero-padded on the left, e.g. 255
        // gives "0000FF". Values with more digits are not truncated.
        int l = ns.length( ) < zeros.length( ) ? zeros.length( ) - ns.length( ) : 0;
        return zeros.substring( 0, l ) + ns;
    }

	protected synchronized void incrementMsgNum( )
	{
		if (Debug2.isEnabled() && isLogToServerStream())
			Debug2.dbg.msgnum++;
		else
			msgnum++;
	}

    /**
     * Gets the flag indicting if the initialization was a success
     */
    public boolean isEnabled()
    {
    	return gEnabled;
    }
       
    protected int getMsgNum( )
    {
    	if (Debug2.isEnabled() && isLogToServerStream())
    		return Debug2.dbg.msgnum;
    	else
    		return msgnum;
    }

    /**
     * Called by derived classes when they want to complain about a key validation problem.
     * @param wmProduct String
     */
    public void noValidKey( String wmProduct )
    {
		noValidKey(wmProduct, false);
    }
    
    /**
     * The system will exit if the boolean is set to true.
     * @param wmProduct String
     * @param fatal boolean
     */
    public void noValidKey( String wmProduct, boolean fatal )
    {
        log( Trace.CRITICAL, "Product Key", "no valid key was found for " + wmProduct);
        log( Trace.CRITICAL, "Product Key", "please contact Exemplar Software to obtain a current key");

		if (fatal)
		{
			System.exit(1);
		}
    }     

    /**
     * Do nothing for the specified number of milliseconds.
     */
    public void wait( int millis ) 
    {
        long startMillis = System.currentTimeMillis( );
        long endMillis = startMillis + millis;
        // This is a busy wait: it uses CPU for the whole interval instead of sleeping.
        while (System.currentTimeMillis( ) < endMillis) 
        {
            ;
        }
     }

    /**
     * Pause until enter is typed on the keyboard.
     */
    public void waitForEnter( ) 
    {
        try 
        {
            // Input already typed is drained first, so only a fresh Enter ends the wait; trailing
            // input is drained afterwards.
            while (System.in.available( ) != 0) 
            {
                System.in.read( );
            }
            System.in.read( );
            while (System.in.available( ) != 0) 
            {
                System.in.read( );
            }
        } 
        catch (IOException x) 
        {
        }
    }

    /**
     * Print a stack trace.
     */
    public void printStackTrace( ) 
    {
        new Exception( ).printStackTrace( );
    }

    /**
     * Write a marker for system start up.
     */
    protected void writeInitLine( )
    {
    	dateMark();
    }

    /**
     * Creates and launches a cron scheduler that periodically archives the log files.
     */
    public void scheduleLogRotate() 
    {
	    // Only one archive scheduler is created per instance; later calls return at once.
	    if ( gArchiveScheduler != null )
	        return;
	
	    try 
	    {
	        gArchiveScheduler = new Cron(2, 2, "Trace File Archive Daemon");
	        // The first run is at the next midnight (or the configured first interval), then
	        // repeats every getInterval() milliseconds.
	        CronJob job = new CronJob("Trace File Archive Job", new ArchiveJob(this), System.currentTimeMillis() + Trace.getTimeUntilFirstRecycle(), Trace.getInterval());
	
	        gArchiveScheduler.scheduleTask(job);
	    } 
	    catch (Exception e) 
	    {
	    }
    }
    
    public static long getTimeUntilFirstRecycle( )
    {
        GregorianCalendar now = new GregorianCalendar( );
        // Minutes until the next midnight, in milliseconds: at 22:15 this is ((24-22-1)*60 +
        // (60-15))*60000 = 105*60000 = 6300000. A numeric watt.server.logRotateFirstInterval
        // replaces it outright; a non-numeric one is ignored.
        int tillTomorrow = ((24 - now.get( Calendar.HOUR_OF_DAY ) -1)*60 + (60 - now.get( Calendar.MINUTE )))*60000;
        String test = Config.getProperty("watt.server.logRotateFirstInterval");
        int testinterval = 0;
        if ( test != null )
        {
            try 
            {
                testinterval = Integer.valueOf(test).intValue();
                tillTomorrow = testinterval;
            } catch (NumberFormatException nfe) {}
        }
        
        return tillTomorrow;
    }
    
    public static long getInterval( )
    {
        // One day in milliseconds (24*60*60*1000). A numeric watt.server.logRotateInterval
        // replaces it; a non-numeric value keeps the default.
        long interval = 86400000;
        String test = Config.getProperty("watt.server.logRotateInterval");
        long testinterval = 0;
        if ( test != null )
        {
            try 
            {
                // The value is parsed as an int, so an interval above Integer.MAX_VALUE
                // milliseconds fails to parse and the one-day default stays.
                testinterval = Integer.valueOf(test).intValue();
                interval = testinterval;
            } catch (NumberFormatException nfe) {}
        }
        return interval;
    }

    public static void main( String args[] )
    {
        Trace dbgTrace= new Trace( null, "\\server.log");
        
        
        // Add a few facilities to the data
        try
        {
	        dbgTrace.addFacility( 1, "ABC" );
	      	dbgTrace.addFacility( 2, "DEF" );
			dbgTrace.addErrorCode( 1, 105, WARNING, "Hello, how are you ?" );
			dbgTrace.addErrorCode( 1, 106, VERBOSE5, "{0}, how are you ?" );
			dbgTrace.addErrorCode( 1, 107, VERBOSE, "{0}, how are you {1} ?" );        

			dbgTrace.addErrorCode( 2, 105, WARNING, "{0}, how are you {1} ?" );
			dbgTrace.addErrorCode( 2, 106, VERBOSE5, "{0}, how are you {1} ?" );
			dbgTrace.addErrorCode( 2, 107, VERBOSE, "{0}, how are you {1} ?" );
        }
        catch(Exception e) 
        {
    		System.err.println("uh-oh");
    	}
        
        dbgTrace.setFacility( CLEAR_ALL_FACILITIES );
        dbgTrace.setFacility( 2 );
        dbgTrace.setLevel( VERBOSE );
    	System.err.println( dbgTrace.isLogEnabledForCode( 105, 1) + " " + dbgTrace.isLogEnabledForCode( 106, 1) + " " + dbgTrace.isLogEnabledForCode( 107, 1));
    	System.err.println( dbgTrace.isLogEnabledForCode( 105, 2) + " " + dbgTrace.isLogEnabledForCode( 106, 2) + " " + dbgTrace.isLogEnabledForCode( 107, 2));
    	System.err.println( dbgTrace.isLogEnabledForCode( 108, 2) + " " + dbgTrace.isLogEnabledForCode( 107, 3));
    }
}
