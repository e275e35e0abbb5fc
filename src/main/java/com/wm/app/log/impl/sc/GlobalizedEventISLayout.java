package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;
import com.wm.g11n.util.iContext;

import java.util.Locale;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <code>GlobalizedEventISLayout</code> instances are inserted into
 * log4j Appenders, where the GlobalizedEvent objects 
 * (and/or POJO Objects!) are eventually turned into String-output
 * streams and sent to the console output or an actual log-file via 
 * an <code>Appender</code>.
 * @see GlobalizedEventISFormatter for/on information on how the formatting
 * is done for globalized events!
 * @see GlobalizedEventIsRenderer for how POJO objects are rendered
 * to a String.
 */
public class GlobalizedEventISLayout extends Layout 
{
    /**
     * Returned for a null message object, so the appender never receives null.
     */
    private final static String NULL_EVENT = "GlobalizedEventISLayout.format called with NULL event!!!";
    /**
     * Null means the default locale is used for both the timestamp and the message text.
     */
    protected Locale locale;

    /**
     * Create a new layout without a fixed locale.
     */
    public GlobalizedEventISLayout()
    {
        this(null);
    }

    /**
     * Create a new layout using a custom locale for correct date/time
     * formatting.
     * @param inLocale specify the Locale to use for the prefix (DateTime)
     *  part of the output string.  A null locale will indicate to use the
     *  shared, server locale.
     */
    public GlobalizedEventISLayout(Locale inLocale)
    {
        setLocale(inLocale);
    }


    /**
     * Find the current fixed/locked Layout locale.
     * @return the current locale in <code>Locale.toString()</code> format
     * or null if no fixed locale is set.
     */
    public final String getLocale()
    {
         // Reports the locale as text so configurators can read it back in the same form
         // setLocale(String) accepts.
         return ((locale == null) ? null : locale.toString());
    }

    /**
     * Set the current fixed/locked Layout locale.
     * @param inLocale a Locale (null will cause the server-shared locale
     * to be used all the time...)
     */
    public final void setLocale(Locale inLocale)
    {
        this.locale = inLocale;
    }

    /**
     * Set the current fixed/locked Layout locale.
     * @param inLocale string representation of a locale like "en_CA_T_WEB"
     * or null  (null will cause the server-shared locale to be used all 
     * the time...)
     */
    public final void setLocale(String inLocale)
    {
        // The iContext string form, for example "en_CA_T_WEB", is converted to a Java locale
        // before it is stored.
        Locale targetLocale = ((inLocale == null) ? null : (new iContext(inLocale)).getJavaLocale(true));
        setLocale(targetLocale);
    }

    public String format(LoggingEvent inEvent)
    {
        String returnStr = null;
        Object msgObj    = inEvent.getMessage();

        // Only globalized events get the IS header. Any other object is printed through toString
        // with no timestamp or level.
        if (msgObj instanceof GlobalizedEvent) {
            returnStr = GlobalizedEventISFormatter.format((GlobalizedEvent)msgObj, inEvent, locale);
        } else {  // assume it's a POJO "message object" and call "toString" (don't go through translations!)
            returnStr = ((msgObj == null) ? NULL_EVENT : msgObj.toString());
        }

        return returnStr;
    } // format

    public boolean ignoresThrowable()
    {
        // The layout never prints stack traces, so appenders must output any throwable themselves.
        return true;
    }

    public void activateOptions()
    {
    }

    /**
     * Property setter
     * This is used by the property configurator 
     */
    public void setTimestampFormat(String timestampFormat)
    {
       // This delegates to a static setting, so it also changes every other layout instance.
       GlobalizedEventISFormatter.setTimestampFormat(timestampFormat);
    }
    
} // class GlobalizedEventISLayout
