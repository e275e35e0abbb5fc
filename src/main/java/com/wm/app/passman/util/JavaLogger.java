/*
 * Writes password-manager log entries to java.util.logging, filtering by a numeric level where
 * lower numbers are more severe. Each entry's text is looked up in a resource bundle by an id
 * built from its major and minor codes, falling back to the given default text. Subclasses such as
 * BasicLogger replace write and keep the filtering done here.
 */
package com.wm.app.passman.util;

import com.wm.passman.util.Logger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * A Logger writing to java.util.logging ("com.wm.passman"). The text of a message is taken from
 * its bundle by id ("BAP.MMMM.mmmmm"), else the default text is used.
 */
public class JavaLogger implements Logger
{
    protected static final String MSG_BUNDLE_NAME = "com.wm.app.passman.resources.PassManMsgBundle";
    protected static final String PRODUCT_ID = "BAP";

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.wm.passman");

    /**
     * With the default of 2, only errors (1) and warnings (2) are written.
     */
    private int _filterLevel = 2;

    public void setFilterLevel(int inLevel)
    {
        _filterLevel = inLevel;
    }

    public void log(int inMajor, int inMinor, int inLevel, String inDefaultMsg)
    {
        log(MSG_BUNDLE_NAME, inMajor, inMinor, inLevel, inDefaultMsg, null);
    }

    public void log(int inMajor, int inMinor, int inLevel, String inDefaultMsg, Object[] inParms)
    {
        log(MSG_BUNDLE_NAME, inMajor, inMinor, inLevel, inDefaultMsg, inParms);
    }

    public void log(String inBundle, int inMajor, int inMinor, int inLevel, String inDefaultMsg, Object[] inParms)
    {
        // An entry passes when its level is at or below the filter, so raising the filter lets
        // more detail through.
        if (inLevel <= _filterLevel)
            write(inBundle, inMajor, inMinor, inLevel, inDefaultMsg, inParms, null);
    }

    public void logWarning(String inWhere, Throwable inThrown, String inMsg)
    {
        if (2 <= _filterLevel)
            write(null, 0, 0, 2, inWhere + ": " + inMsg, null, inThrown);
    }

    public void logError(String inWhere, Throwable inThrown, String inMsg)
    {
        if (1 <= _filterLevel)
            write(null, 0, 0, 1, inWhere + ": " + inMsg, null, inThrown);
    }

    protected void write(String inBundle, int inMajor, int inMinor, int inLevel, String inDefaultMsg,
                         Object[] inParms, Throwable inThrown)
    {
        // Levels 0 and 1 map to SEVERE, 2 to WARNING, 3 and 4 to INFO, and 5 or more to FINE.
        // PassMan's level-6 calls therefore land at FINE.
        Level level = inLevel <= 1 ? Level.SEVERE : inLevel == 2 ? Level.WARNING
                    : inLevel <= 4 ? Level.INFO : Level.FINE;
        LOG.log(level, text(inBundle, inMajor, inMinor, inDefaultMsg, inParms), inThrown);
    }

    /** "[BAP.0002.00001] text" with the bundle's text for the id, or the default text. */
    protected static String text(String inBundle, int inMajor, int inMinor, String inDefaultMsg, Object[] inParms)
    {
        if (inBundle == null)
            return inDefaultMsg;
        // Example: major 0 and minor 3 give "BAP.0000.00003".
        String id = PRODUCT_ID + "." + String.format("%04d.%05d", inMajor, inMinor);
        String msg = inDefaultMsg;
        try
        {
            // The bundle text's placeholders are filled from the parameters. A missing bundle or
            // key keeps the default text, which still gets the id prefix.
            msg = MessageFormat.format(ResourceBundle.getBundle(inBundle).getString(id), inParms);
        }
        catch (MissingResourceException mre)
        {
        }
        return "[" + id + "] " + msg;
    }
}
