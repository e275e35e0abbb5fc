package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Keeps informations about system configuration.
 * 
 */
public class SupportInfo {
    //map that stores the settings information 
    private IData gSettings;
    
    //new line separator
    static final String LINE_SEP = "\n";

    //path separator
    static final String PATH_SEP = System.getProperty("path.separator");

    /**
     * Key for the value that identifies the path separator
     */
    static String KEY_PATH_SEP;

    /**
     * Key for the value that defines the JVM classpath
     */
    static String KEY_CLASSPATH;

    /**
     * Key for the value that identifies the plug-ins that
     * are currently loaded
     */
    static String KEY_PLUGINS;
    
    /**
     * Key for the value that identifies the Java Classpath
     */
    static String KEY_JAVA_CLASSPATH;

    static final String TAB = " ";
    static final int TABLENGTH = 1;
    //gResource which holds the resource information like keys
    static ResourceBundle gResource;

    /**
     * Retrieve the util package resource bundle
     * @param locale
     */
    public void getAppBundle(Locale locale) {
        try {
           
            // The bundle and the KEY_ fields it fills are static, so the locale of the most
            // recently built instance applies to every SupportInfo.
            gResource = ResourceBundle.getBundle(
                                            "com.wm.app.b2b.util.resources.SupportInfoBundle",
                                            locale);
           
            KEY_PATH_SEP = gResource.getString("KeyPathSeparator");
            KEY_CLASSPATH = gResource.getString("KeyClasspath");
            KEY_PLUGINS = gResource.getString("KeyLoadedPlugIns");
            KEY_JAVA_CLASSPATH = gResource.getString("KeyJavaClasspath");
           
        } catch (MissingResourceException mre) {
            // On a missing bundle or key, the static fields keep whatever values they held before
            // this call. On a first failure that means null.
            mre.printStackTrace();
        }

    }
    /**
     *  Create a support info object using the default locale and add the
     *  system settings to the given map.
     *  
     *  @param appSettings map that stores the application settings.
     *  
     */
    public SupportInfo(IData appSettings) {

        this(appSettings, Locale.getDefault());

    }
    /**
     * Create a support info object and add the system settings to the
     * given map.
     * 
     * @param locale The locale
     * @param appSettings information about the applcation settings
     */
    public SupportInfo(IData appSettings, Locale locale) {
      
        // The bundle must be loaded before addSystemSettings, because every key it writes is read
        // from gResource.
        getAppBundle(locale);
        gSettings = appSettings;
        // This writes into the caller's map rather than into a copy.
        addSystemSettings();
    }
    /**
     * Create a support info object holding only the system settings.
     */
    public SupportInfo() {
        // This starts from an empty map, so the result holds only the system settings.
        this(IDataFactory.create());
    }

    /**
     * 
     * Add the system settings like java version,java vendor...etc
     */
  
    public void addSystemSettings() {
        // build the version string
        Object[] args =
            new Object[] {System.getProperty("java.version"),
                          System.getProperty("java.class.version")};
        // MessageFormat fills {0} with the JVM version and {1} with the class file version. For
        // example, "1.8.0_202" and "52.0".
        String javaVersion =
            MessageFormat.format(gResource.getString("JavaVersion"), args);

        ValuesEmulator.put(gSettings, gResource.getString("KeyJavaVersion"), javaVersion);
        ValuesEmulator.put(gSettings, gResource.getString("KeyJavaVendor"),
                 System.getProperty("java.vendor"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyJavaHome"),
                 System.getProperty("java.home"));
       
        ValuesEmulator.put(gSettings, gResource.getString("KeyJavaClasspath"),
                 System.getProperty("java.class.path"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyOS"), System.getProperty("os.name"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyOSPlatform"),
                 System.getProperty("os.arch"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyOSVersion"),
                 System.getProperty("os.version"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyCurrentUser"),
                 System.getProperty("user.name"));
        ValuesEmulator.put(gSettings, gResource.getString("KeyWorkingDir"),
                 System.getProperty("user.dir"));
        // This value is stored under the KeyPathSeparator key, which toString skips when printing.
        ValuesEmulator.put(gSettings, gResource.getString("KeyPathSeparator"),
                 System.getProperty("path.separator"));
        Locale aLocale = Locale.getDefault();

       
        // The Locale is stored as an object, not as its string form.
        ValuesEmulator.put(gSettings, gResource.getString("KeyLocale"), aLocale);
    }
    /**
     * Get the map of all information gathered about a specific system
     * instance.
     * 
     * @return The map that stores the settings
     */
    public IData getValues() {
        return gSettings;
    }

    /**
     * Returns a string representation of the object
     * 
     * @param propertiesBuffer string buffer holds the information
     *        about the system information details
     * @return a string representaion of the contents of the map
     */
    public String toString(StringBuffer propertiesBuffer) {
        
        // The width counts every key, including the path separator key that is not printed.
        int maxKeyLen = getLongestKeyLength();
        Enumeration e = ValuesEmulator.keys(gSettings);
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            // The path separator line is left out because classpath values are already split on
            // that separator.
            if (!equals(key, KEY_PATH_SEP))
                addLine(key, maxKeyLen, propertiesBuffer);
        }
        return propertiesBuffer.toString();
    }

    /**
     * Gets the length of the longest key.
     * 
     * @return length of the longest key in the map
     */
    public int getLongestKeyLength() {
        int maxKeyLen = 0;
        Enumeration e = ValuesEmulator.keys(gSettings);
        while (e.hasMoreElements()) {
            int keyLength = ((String)e.nextElement()).length();
            if (keyLength > maxKeyLen)
                maxKeyLen = keyLength;
        }
        return maxKeyLen;
    }
    /**
     * Adds support information
     * 
     * @param key identifies the type of information
     * @param maxKeyLen length of the longest key
     * @param buffer which will hold the information
     *        about the system information details
     */
    private void addLine(String key, int maxKeyLen, StringBuffer buffer) {
        // Keys are right-aligned. A 4-character key with maxKeyLen 10 gets 6 spaces of padding.
        String indentation = indent(maxKeyLen - key.length());       
       
        buffer.append(indentation);
        buffer.append(key + ":");
        buffer.append(TAB);
        // Plug-ins are stored as a string array. Each name after the first goes on its own line,
        // aligned under the first value.
        if (equals(key, KEY_PLUGINS)) {
            String[] pluginNames = ValuesEmulator.getStringArray(gSettings, key);
            if (pluginNames != null && pluginNames.length > 0) {
                String value = null;
                for (int i = 0; i < pluginNames.length; i++) {
                    value = pluginNames[i];
                    buffer.append(value);
                    // No break follows the last name, since the break at the end of the method
                    // closes the line.
                    if (i < pluginNames.length - 1)
                        buffer.append(LINE_SEP +
                                      indent(maxKeyLen + TABLENGTH + 1));
                }
            }
        } else {
            String value = ValuesEmulator.getString(gSettings, key);
            // indexOf matches any key that contains the classpath key text, not only exact
            // matches.
            boolean isAClasspath =
                (key.indexOf(KEY_CLASSPATH) != -1) || (key.indexOf(KEY_JAVA_CLASSPATH) != -1);
            if (isAClasspath) {
                // Every entry gets a trailing break and indent. For example, "a:b" becomes "a\n
                // b\n  " when the indent is 2.
                value =
                    insertIndentedLineBreak(value, PATH_SEP,
                                            LINE_SEP + indent(maxKeyLen +
                                                              TABLENGTH + 1));
                // This removes the break and indent left after the last entry.
                value =
                    value.substring(0, value.lastIndexOf(LINE_SEP + indent(maxKeyLen +
                                                                           TABLENGTH +
                                                                           1)));
            }
            buffer.append(value);
        }
        buffer.append(LINE_SEP);
    }

    /**
     * Utility method to indent a specified number of times.
     * 
     * @param indentation length of characters by which to indent
     * @return string containing whitespace characters
     */
    public static String indent(int indentation) {
        StringBuffer spaceString = new StringBuffer();
        int i;
        // TAB is one space, so the count is in columns. TABLENGTH must stay equal to TAB's length,
        // because the value column is computed with it.
        for (i = 0; i < indentation; i++) {
            spaceString.append(TAB);
        }
        return spaceString.toString();
    }

    /**
     * Splits the string at the delimiter and appends the replacement
     * after every token, so each entry ends up on its own indented line.
     * 
     * @param str string containing information about
     *          the system
     * @param delimiter identifies the delimiter used by the
     *        specified string
     * @param replace which will replace the delimiter in the
     *        string
     */
    public static String insertIndentedLineBreak(String str, String delimiter,
                                                 String replace) {
        StringBuffer buffer = new StringBuffer();
        // StringTokenizer treats each character of the delimiter as a separator and drops empty
        // tokens. So "a::b" yields two entries, and an empty string yields "".
        StringTokenizer st = new StringTokenizer(str, delimiter);
        while (st.hasMoreTokens()) {
            buffer.append(st.nextToken() + replace);
        }
        return buffer.toString();
    }

    /**
     * Two strings are equal if both are null, or if the collator
     * compares them as equal.
     * 
     * @param s - string to compare
     * @param t - string to compare
     * @return true if both strings are equal otherwise false
     */
    public static final boolean equals(String s, String t) {
        // Equality here means the collator ranks the strings equal, which is not always the same
        // as String.equals.
        if (compare(s, t) == 0) {
            return true;
        }
        return false;
    }

    /**
     * collation
     * 
     * @param s - string to compare
     * @param t - string to compare
     * @return 0 - string are equal, positive integer - first string is 
     *         bigger than other, negative integer - first string is
     *         smaller than second string
     */
    public static final int compare(String s, String t) {
        // null sorts before any non-null string, and two nulls are equal.
        if (s == null) {
            if (t == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (t == null) {
            return 1;
        }
        // This uses a collator for the default locale. With NO_DECOMPOSITION, composed and
        // decomposed forms of the same accented character are not normalized before comparing.
        Collator coll = Collator.getInstance();
        coll.setDecomposition(Collator.NO_DECOMPOSITION);
        return coll.compare(s, t);
    }
}
