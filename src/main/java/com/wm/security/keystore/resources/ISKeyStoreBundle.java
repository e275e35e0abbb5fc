/*
 * Supplies the keystore messages to B2BListResourceBundle and reports its facility through
 * getFacility. The exception codes are public String constants because bundle lookups go by string
 * key. The same constants serve both as the row keys below and as the keys ServerException callers
 * pass, so a thrown id and its row come from one place.
 */
package com.wm.security.keystore.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Messages of the keystore and truststore handling (facility 139): the journal entries, keyed
 * "139.code", and the exception texts, keyed by their 90xx code.
 */
public class ISKeyStoreBundle extends B2BListResourceBundle
{
    /**
     * String.valueOf(9001) gives "9001". Lookups compare strings, so a new code needs its constant
     * and its row built from the same number.
     */
    public static final String KEYSTORE_INVALID_CONFIG_FILE = String.valueOf(9001);
    public static final String KEY_STORE_INVALID_KEY_ALIAS_PASSWORD = String.valueOf(9002);
    public static final String STORE_ALIAS_MODIFIED_ERROR = String.valueOf(9003);
    public static final String STORE_ALIAS_OR_CONFIGFILE_MODIFIED_ERROR = String.valueOf(9004);
    public static final String STORE_NOT_FOUND = String.valueOf(9005);
    public static final String STORE_NOT_LOADED = String.valueOf(9006);
    public static final String KEY_ALIAS_NOT_FOUND = String.valueOf(9007);
    public static final String STORE_ACCESS_ERROR = String.valueOf(9008);

    public int getFacility()
    {
        return JournalLogger.FAC_KEY_STORE;
    }

    protected Object[][] getContents()
    {
        return contents;
    }

    /**
     * Journal rows are keyed by literal strings with the facility prefix, and exception rows
     * through the constants. 139.54 and STORE_ALIAS_MODIFIED_ERROR share one text. For
     * STORE_NOT_LOADED, the second parameter is the wrapper's error message, which is null if none
     * was set.
     */
    static final Object[][] contents =
    {
        {"139.51", "Cannot load the security configuration file {0}: {1}"},
        {"139.52", "The security configuration file {0} defines no keystore or truststore"},
        {"139.54", "The store alias {0} cannot be changed to {1}"},
        {"139.55", "The configuration file name {1} must contain the store alias {0} in lower case"},
        {KEYSTORE_INVALID_CONFIG_FILE, "Invalid security configuration file {0}"},
        {KEY_STORE_INVALID_KEY_ALIAS_PASSWORD, "Keystore {0}: key aliases with a wrong name or password: {1}"},
        {STORE_ALIAS_MODIFIED_ERROR, "The store alias {0} cannot be changed to {1}"},
        {STORE_ALIAS_OR_CONFIGFILE_MODIFIED_ERROR, "The store alias {0} does not match the configuration file {1}"},
        {STORE_NOT_FOUND, "No keystore or truststore with the alias {0} is loaded"},
        {STORE_NOT_LOADED, "The store {0} could not be loaded: {1}"},
        {KEY_ALIAS_NOT_FOUND, "Keystore {0} has no private key under the alias {1}"},
        {STORE_ACCESS_ERROR, "Error reading store {0}: {1}"},
    };
}
