package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class/formatter is used to produce the proper console-output/IS-Log string
 * for Internationized messages.
 * 
 */
class GlobalizedEventISFormatter
{
    /**
     * Returned in place of a formatted line when the event is null, so callers never get null
     * back.
     */
    private static final String NULL_EVENT_STR = "globalized IS event formatter found a NULL input event!";
    private static final String NULL_LEVEL_STR = "?";
    /**
     * Each formatted event ends with this separator, so output lines match the host platform's
     * text files.
     */
    private static final String NL_STR = System.getProperty("line.separator");    // We use the *platform-specific* new-line string...
    /**
     * Stays null until setTimestampFormat is called. SimpleDateFormat rejects a null pattern, so
     * it must be set before the first non-null event is formatted.
     */
    private static String TIMESTAMP_FORMAT = null;
    /**
     * Target digit count for each numeric part of a key. PADS covers gaps of 1 to 3 digits only.
     */
    private final static int MAJOR_TARGET_LEN = 4;
    private final static int MINOR_TARGET_LEN = 4;

    private GlobalizedEventISFormatter() {}        // Utility class

    /**
     * Format the events via the "raw" infrastructure (i.e. NOT log4j).
     * For ease-of-reading the log storage and console output, the format
     * of the produced string is:
     *   {timestamp} [{message key}{level}] {message}
     * The message key expansion does *NOT* produce an internationized
     * string.  As no log4j event is given, the level is shown as "?".
     * If the input event is null, a fixed error string is produced.
     * @param inG8dEvent the input event to format.
     * @return a non-null string representing the (globalized) input event,
     * as an IS/Basis console-output/IS-Log string.
     */
    public static String format(GlobalizedEvent inG8dEvent)
    {
        // Convenience method...
        return format(inG8dEvent, (Locale)null);
    }

    /**
     * Format the events via the "raw" infrastructure (i.e. NOT log4j).
     * For ease-of-reading the log storage and console output, the format
     * of the produced string is:
     *   {timestamp} [{message key}{level}] {message}
     * The message key expansion does *NOT* produce an internationized
     * string.  As no log4j event is given, the level is shown as "?".
     * If the input event is null, a fixed error string is produced.
     * @param inG8dEvent the input event to format.
     * @param inLocale the locale for the timestamp and the message text
     * @return a non-null string representing the (globalized) input event,
     * as an IS/Basis console-output/IS-Log string.
     */
    public static String format(GlobalizedEvent inG8dEvent, Locale inLocale)
    {
        // Convenience method...
        return format(inG8dEvent, (LoggingEvent)null, inLocale);
    }

    /**
     * Format a *LOG4J* event.  A format similar to format(GlobalizedEvent)
     * will be produced, with the level taken from the log4j event.
     * @param inG8dEvent the input internationized event to format
     * @param inLog4jEvent the original (log4j) event
     *   that produced the internationized event.
     * @return a non-null string representing (globalized) info.
     */
    public static String format(GlobalizedEvent inG8dEvent, LoggingEvent inLog4jEvent)
    {
        return format(inG8dEvent, inLog4jEvent, null);
    }

    /**
     * Format a *LOG4J* event.  A format similar to format(GlobalizedEvent)
     * will be produced, with the level taken from the log4j event.
     * @param inG8dEvent the input internationized event to format
     * @param inLog4jEvent the original (log4j) event that produced the 
     *   internationized event.
     * @param inLocale the locale for the timestamp and the message text
     * @return a non-null string representing (globalized) info.
     */
    public static String format(GlobalizedEvent inG8dEvent, LoggingEvent inLog4jEvent, Locale inLocale)
    {
        // If we don't have a log4j event, this call is OK (no level is in this
        // case!)...
        Level level = (inLog4jEvent == null) ? null : inLog4jEvent.getLevel();
        // A log4j level with no IS letter (ALL or OFF) yields null here, and the line then shows
        // "null" in place of a letter.
        String levelStr = (level == null) ? NULL_LEVEL_STR : LevelTranslator.findISLevelString(level);

        // Create the formatted header string...
        String returnStr = fmt(inG8dEvent, levelStr, inLocale);

        return returnStr;
    }

    /**
     * Format the input (internationized) event into the proper IS/Basis console-output/IS-Log format.
     */
    private static String fmt(GlobalizedEvent inG8dEvent, String inLevelStr, Locale inLocale)
    {
        // A new builder and date format are made on every call, so no formatter state is shared
        // between threads.
        StringBuilder buff = new StringBuilder();

        if (inG8dEvent == null) {
            buff.append(NULL_EVENT_STR);
        } else {

            // Get the timestamp for this logging event...
            // Create the formatted header string...
            SimpleDateFormat fmt =
                (inLocale == null) ? new SimpleDateFormat(TIMESTAMP_FORMAT) : new SimpleDateFormat(TIMESTAMP_FORMAT, inLocale);
            // A null locale uses the JVM default locale for the timestamp.
            buff.append(fmt.format(inG8dEvent.getCreateTime()));

            buff.append(" [");
            // Expands the key with component, and possibly subcomponent, ids for display only. The
            // level letter follows it with no separator.
            buff.append(fillOutKey(inG8dEvent.getMessageKey(), inG8dEvent));
            buff.append(inLevelStr);
            buff.append("] ");

            buff.append(inG8dEvent.getMessage(inLocale));
            buff.append(NL_STR);
        }

        return buff.toString();
    }    // fmt


   /**
    * Let caller specify the timestamp format they want to see
    * in the output log msgs
    */
    public static void setTimestampFormat(String timestampFormat)
    {
     // This is a static field, so the last setter wins for every layout and renderer in the JVM.
     TIMESTAMP_FORMAT = timestampFormat;
    }


    /**
     * Modify the message key output to IS "standard". This gives us
     * a more consistent human readable format. 
     *     This built message key is not used to actually access an entry.
     * @param inMsgKey e.g.  "ISU_IWXServer.0001.0001". 
     * @param inG8dEvent the full event information to get the module name
     * @return the padded message key, e.g.
     *  SERVER.ISU.0001.0001
     */
    private final static String[] PADS = { "", "0", "00", "000", "0000" };
    /**
     * Worked examples. The key "12.5" gives "comp.0012.0005". The key "5" gives "comp.sub.0005". A
     * key that already has two dots is returned without the component prefix.
     */
    private static String fillOutKey(String inMsgKey, GlobalizedEvent inG8dEvent)
    {
        // Null input is passed through unchanged, so the line shows "null" for a missing key.
        if ((inMsgKey == null) || (inG8dEvent == null)) { return inMsgKey; }

        String compId = inG8dEvent.getComponentId() + ".";

        // Base case - send it back as a three-part message key...
        // Results in compId.{inMsgKey}...
        String        returnStr = compId + inMsgKey;
        int           keyLen       = inMsgKey.length();
        int           dotNdx       = inMsgKey.indexOf(".");
        int           secondDot    = inMsgKey.indexOf(".", dotNdx + 1);
        StringBuilder buff         = new StringBuilder();
        int           paddingNeeded = 0;

        if (dotNdx >= 0) { // we have at least one dot...
            if (secondDot >= 0) { // we have both leading dots
                if (keyLen - secondDot - 1 > MINOR_TARGET_LEN) { // too big?
                    String key = inMsgKey.substring(secondDot);
                    // If the minor part is longer than four characters, the dot and the first
                    // minor character are dropped. For example, "ISU.0001.00001" becomes
                    // "ISU.0001.0001".
                    return inMsgKey.substring(0, secondDot) + "." + key.substring(2);
                } else { // OK as is
                    return inMsgKey;
                }
            } else { // must have a leading dot only: "ISU_X500Server.0001.
                // Padding on the major...
                paddingNeeded = MAJOR_TARGET_LEN - dotNdx;
                // With dotNdx 2, two zeros are needed ("12" becomes "0012"). Majors of four or
                // more digits stay unpadded.
                if ((paddingNeeded > 0) && (paddingNeeded < MINOR_TARGET_LEN)) { buff.append(PADS[paddingNeeded]); }
                buff.append(inMsgKey.substring(0, dotNdx));
                buff.append(".");

                // Padding on the minor...
                dotNdx++; // Strip off the last dot!
                // After the increment, keyLen - dotNdx is the minor's length. For "12.5" that is 4
                // - 4 + 3 = 3 zeros.
                paddingNeeded = MAJOR_TARGET_LEN - keyLen + dotNdx;
                if ((paddingNeeded > 0) && (paddingNeeded < MINOR_TARGET_LEN)) { buff.append(PADS[paddingNeeded]); }
                buff.append(inMsgKey.substring(dotNdx));
                returnStr = compId + buff.toString();
            }
        } else { // request without minor number
            buff.append(inG8dEvent.getSubcomponentId());
            buff.append(".");
            // dotNdx moves from -1 to 0, so the whole key is kept as the minor.
            dotNdx++; // Strip off the last dot!
            paddingNeeded = MAJOR_TARGET_LEN - keyLen;
            if ((paddingNeeded > 0) && (paddingNeeded < MINOR_TARGET_LEN)) { buff.append(PADS[paddingNeeded]); }
            buff.append(inMsgKey.substring(dotNdx));
            returnStr = compId + buff.toString();
        }

        return returnStr;
    } // fillOutKey

} // class GlobalizedEventISFormatter
