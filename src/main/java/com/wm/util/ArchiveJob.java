/*
 * Rotates a Trace log when run, using a server setting to choose between renaming the log with a
 * minute-level timestamp and moving it into a dated archive folder beside the log file.
 */
package com.wm.util;

import java.io.File;
import java.util.Calendar;

class ArchiveJob implements Runnable
{
    Trace trace;
	
    public ArchiveJob(Trace t)
    {
        trace = t;
    }
                     
    /**
     * Left-pads values under ten to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private String getPadNum(int num)
    {
	    if (num < 10) return "0"+num;
	    return Integer.toString(num);
    }   
    
    public File moveLog()
    {
        Calendar cal = Calendar.getInstance();
        String parentDir = new File(trace.getLogFile()).getParent();
        // Calendar months start at zero, hence the +1. The path is <log
        // dir>/daily/<year>/<MM>/<DD>/<HH>_<mm>, so 9:05 ends in 09_05; mkdirs creates any missing
        // levels.
        File dest = new File(parentDir, "daily" +File.separator+ cal.get(Calendar.YEAR)+
                                        File.separator+getPadNum(cal.get(Calendar.MONTH)+1)+
                                        File.separator+getPadNum(cal.get(Calendar.DATE))+
                                        File.separator+getPadNum(cal.get(Calendar.HOUR_OF_DAY))+
                                        "_"+getPadNum(cal.get(Calendar.MINUTE)));
        dest.mkdirs();
        return dest;
    }
    
    public String renameLog()
    {
        Calendar cal = Calendar.getInstance();
        // The int year starts the concatenation and turns it into text, so a four-digit year gives
        // twelve digits: year, month, day, hour and minute.
        String dtstamp = cal.get(Calendar.YEAR)+getPadNum(cal.get(Calendar.MONTH)+1)+getPadNum(cal.get(Calendar.DATE))+
                         getPadNum(cal.get(Calendar.HOUR_OF_DAY))+getPadNum(cal.get(Calendar.MINUTE));
        return dtstamp;
    }
    
    public void run()
    {
        try
        {
            // A value other than rename or move, in any letter case, leaves the log as it is. Any
            // exception here ends run without rotating.
            String logrotate = Config.getProperty("rename", "watt.server.logRotate");
            if (logrotate.equalsIgnoreCase("rename"))
            {
                String rotationid = renameLog();  
                trace.rotate(rotationid);
            }
            else if (logrotate.equalsIgnoreCase("move"))
            {
                File archiveLoc = moveLog();
                trace.rotate(archiveLoc);
            }
        }
        catch (Exception e)
        {
        	
        }
    }
}
