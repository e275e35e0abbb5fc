package com.wm.util.i18n;

import java.text.MessageFormat;

/**
 * This class is designed to support I18N by formatting resource strings.
 */
public class MessageFormatter
{
    /**
     * Formats the given string with the given args.
     *
     * @param msg  the message string to be formatted
     * @param args arguments to be substituted into the message string
     * @return the formatted message
     */
    public String format(String msg, Object[] args)
    {
        // MessageFormat treats single quotes as escapes and braces as placeholders, so a message
        // with an apostrophe needs it doubled even when args is empty.
        return MessageFormat.format(msg, args);
    }

    /**
     * Formats the given string with no args.  For convenience.
     *
     * @param msg the message string
     * @return the message
     */
    public String format(String msg)
    {
        // An empty array still runs the text through MessageFormat, so quotes and braces keep
        // their formatting meaning here too.
        return format(msg, new Object[0]);
    }
}
