package com.wm.app.log.impl.sc;

import java.util.HashMap;

import org.apache.log4j.Level;

/**
 * Converter of integer values to log4j org.apache.log4j.Level class
 * and back for IS compatibility.
 * The IS level codes are:
 *  0. Fatal
 *  1. Error
 *  2. Warning
 *  3. Info
 *  4. Info1
 *  5. Debug
 *  6. Debug1
 *  7. Debug2
 *  8. Trace
 *  9. Trace1
 *  10. Trace2
 * <br>Levels are mapped like this:
 * <br><code>IS Level &lt;=&gt; log4j Level</code>
 * <br>For IS->log4j conversions:
 * <ul>
 *   <li>Fatal -&gt; FATAL
 *   <li>Error -&gt; ERROR
 *   <li>Warning -&gt; WARN
 *   <li>Info and Info1 -&gt; INFO
 *   <li>Debug, Debug1, and Debug2 -&gt; DEBUG
 *   <li>Trace, Trace1, and Trace2 -&gt; TRACE
 * </ul>
 * Going back, we have:
 * <ul>
 *   <li>TRACE -&gt; Trace2
 *   <li>DEBUG -&gt; Debug2
 *   <li>INFO -&gt; Info1
 *   <li>WARN -&gt; Warning
 *   <li>ERROR -&gt; Error
 *   <li>FATAL -&gt; Fatal
 *   <li>OFF -&gt; -1
 * </ul>
 * ALL has no IS equivalent.
 */
public class LevelTranslator 
{
    // Singleton(!) maps of log4j level to IS-equivalents...
    private static HashMap<Level,String> LEVEL2STRING; 
    /**
     * Many-to-one in the other direction: each log4j level maps to the highest IS code it covers.
     */
    private static HashMap<Level,Integer> LEVEL2CODE; 
    private static HashMap<Integer,Level> CODE2LEVEL; 

    // *Static* initialization occurs when the class is loaded into memory...
    static {
        // All tables are filled once at class load, before any static lookup can run.
        initLevelToStringTable();
        initLevelToCodeTable();
        initCodeToLevelTable();
    } 

    private LevelTranslator() {}    // Make explicit

    /**
     * Return the appropriate log4j level to match an IS defined level (i.e. an int).
     * Levels above 10 map to TRACE, negative levels map to OFF.
     * @param inLevel the int/level "find the matching log4j level for".
     * @return a log4j level implementation (never null!).
     */
    public static Level findLog4jLevel(int inLevel) 
    {
        // Levels 0 through 10 are represented in IS code!
        if (inLevel > 10) { return Level.TRACE; }
        // Codes 0 to 10 are always present in CODE2LEVEL, so this lookup never returns null.
        if (inLevel < 0)  { return Level.OFF; }
        return CODE2LEVEL.get(inLevel);
    }    // findLog4jLevel

    /**
     * Return the appropriate IS level (an integer, eg. 0, 1, 2, etc.) that
     * matches a log4j level class.  The level must be one with an IS mapping.
     * @param inLevel the level "find the matching integer level for".
     * @return the IS level code.
     */
    public static int findISLevelCode(Level inLevel) 
    {
        // Unboxing a missing entry throws, so only levels present in LEVEL2CODE may be passed. ALL
        // is not present.
        return LEVEL2CODE.get(inLevel);
    }    // findISLevelCode

    /**
     * Return the appropriate IS level string  that
     * matches a log4j level class.  
     * @param inLevel the level "find the matching string level for".
     * @return the String form of the level, or null if it has no mapping.
     */
    public static String findISLevelString(Level inLevel) 
    {
        // OFF and ALL have no letter and return null.
        return LEVEL2STRING.get(inLevel);
    }    // findISLevelString

    private static synchronized void initLevelToStringTable() 
    {

        LEVEL2STRING = new HashMap<Level,String>();

        LEVEL2STRING.put(Level.FATAL,  "C");    // C == Critical
        LEVEL2STRING.put(Level.ERROR,  "E");    // E == Error
        LEVEL2STRING.put(Level.WARN,   "W");    // W == Warning
        LEVEL2STRING.put(Level.INFO,   "I");    // I == Info
        LEVEL2STRING.put(Level.DEBUG,  "D");    // D == Debug
        LEVEL2STRING.put(Level.TRACE,  "T");    // T == Trace
    } 

    private static synchronized void initCodeToLevelTable() 
    {
        // In order of "lowest to highest"...
        CODE2LEVEL = new HashMap<Integer,Level>();
        CODE2LEVEL.put(0, Level.FATAL);
        CODE2LEVEL.put(1, Level.ERROR);
        CODE2LEVEL.put(2, Level.WARN);
        CODE2LEVEL.put(3, Level.INFO);
        CODE2LEVEL.put(4, Level.INFO);
        CODE2LEVEL.put(5, Level.DEBUG);
        CODE2LEVEL.put(6, Level.DEBUG);
        CODE2LEVEL.put(7, Level.DEBUG);
        CODE2LEVEL.put(8, Level.TRACE);
        CODE2LEVEL.put(9, Level.TRACE);
        CODE2LEVEL.put(10, Level.TRACE);
   } 

    private static synchronized void initLevelToCodeTable() 
    {
        // In order of "lowest to highest"...
        LEVEL2CODE = new HashMap<Level,Integer>();
        LEVEL2CODE.put(Level.FATAL, 0);
        LEVEL2CODE.put(Level.ERROR, 1);
        LEVEL2CODE.put(Level.WARN, 2);
        // INFO maps to 4 (Info1) so that a filter built from it enables both Info codes, 3 and 4.
        LEVEL2CODE.put(Level.INFO, 4);
        LEVEL2CODE.put(Level.DEBUG, 7);    // Turn all on...
        LEVEL2CODE.put(Level.TRACE, 10);    // Turn all on...
        // With -1, the loop in SCLogConsumer.setFilter sets no bits, so the filter blocks every
        // level.
        LEVEL2CODE.put(Level.OFF, -1);

   } 

} // class LevelTranslator
