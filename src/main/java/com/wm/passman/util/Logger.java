package com.wm.passman.util;

/**
 * Where the password manager writes its messages. A message is known by its major and minor
 * codes (the "BAP.MMMM.mmmmm" ids of a message bundle) and has a level, 1 (error) to 6 (debug);
 * messages above the filter level are dropped.
 */
public interface Logger
{
    /**
     * Messages above inLevel are dropped: with 3, levels 4 to 6 go unlogged.
     */
    public void setFilterLevel(int inLevel);

    public void log(int inMajor, int inMinor, int inLevel, String inDefaultMsg);

    public void log(int inMajor, int inMinor, int inLevel, String inDefaultMsg, Object[] inParms);

    public void log(String inBundle, int inMajor, int inMinor, int inLevel, String inDefaultMsg, Object[] inParms);

    public void logWarning(String inWhere, Throwable inThrown, String inMsg);

    public void logError(String inWhere, Throwable inThrown, String inMsg);
}
