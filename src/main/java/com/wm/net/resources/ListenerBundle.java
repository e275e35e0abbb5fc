/*
 * Supplies listener administration messages (add, delete, disable, enable, get, update,
 * set-primary, control settings, gateway and security-provider results) as a plain
 * java.util.ListResourceBundle keyed by the strings "0" through "49". Unlike its sibling bundles
 * it has no getFacility and no numeric error codes. The keys form a running sequence in which
 * later additions to a group are numbered after other groups. getString returns the raw pattern,
 * so any {0} or {1} substitution happens in the caller.
 */
package com.wm.net.resources;

import java.util.ListResourceBundle;

public class ListenerBundle extends ListResourceBundle
{
    /**
     * Keys are decimal strings assigned in sequence. A new message needs the next unused number,
     * because two constants with the same string would name one entry and one row's text would be
     * unreachable.
     */
    public static final String ADDLISTENER_1 = "0";
    public static final String ADDLISTENER_2 = "1";
    public static final String ADDLISTENER_3 = "2";
    public static final String ADDLISTENER_4 = "3";
    public static final String ADDLISTENER_5 = "4";
    public static final String DELETELISTENER_1 = "5";
    public static final String DELETELISTENER_2 = "6";
    public static final String DELETELISTENER_3 = "7";
    public static final String DELETELISTENER_4 = "8";
    public static final String DELETELISTENER_5 = "9";
    public static final String DELETELISTENER_6 = "10";
    public static final String DISABLELISTENER_1 = "11";
    public static final String DISABLELISTENER_2 = "12";
    public static final String DISABLELISTENER_3 = "13";
    public static final String DISABLELISTENER_4 = "14";
    public static final String DISABLELISTENER_5 = "15";
    public static final String DISABLELISTENER_6 = "16";
    public static final String ENABLELISTENER_1 = "17";
    public static final String ENABLELISTENER_2 = "18";
    public static final String ENABLELISTENER_3 = "19";
    public static final String ENABLELISTENER_4 = "20";
    public static final String ENABLELISTENER_5 = "21";
    public static final String GETLISTENER_1 = "22";
    public static final String GETLISTENER_2 = "23";
    public static final String GETLISTENER_3 = "24";
    public static final String UPDATELISTENER_1 = "25";
    public static final String UPDATELISTENER_2 = "26";
    public static final String UPDATELISTENER_3 = "27";
    public static final String UPDATELISTENER_4 = "28";
    public static final String UPDATELISTENER_5 = "29";
    public static final String UPDATELISTENER_6 = "30";
    public static final String UPDATELISTENER_7 = "31";
    public static final String SETPRIMARYLISTENER_1 = "32";
    public static final String SETPRIMARYLISTENER_2 = "33";
    /**
     * ADDLISTENER_6 and _7 continue the add group out of order at 34 and 35, so a constant's
     * suffix does not predict its key.
     */
    public static final String ADDLISTENER_6 = "34";
    public static final String ADDLISTENER_7 = "35";
    /**
     * The CNTLLISTENER messages cover a non-controllable listener type, a bad number, a wrapped
     * exception, missing delay, thread and connection values, and thread or connection counts of
     * zero.
     */
    public static final String CNTLLISTENER_1 = "36";
    public static final String CNTLLISTENER_2 = "37";
    public static final String CNTLLISTENER_3 = "38";
    public static final String CNTLLISTENER_4 = "39";
    public static final String CNTLLISTENER_5 = "40";
    public static final String CNTLLISTENER_6 = "41";
    public static final String CNTLLISTENER_7 = "42";
    public static final String CNTLLISTENER_8 = "43";
    /**
     * ADDLISTENER_8 and _9 each take two placeholders, a listener as {0} and a port as {1}.
     */
    public static final String ADDLISTENER_8 = "44";
    public static final String ADDLISTENER_9 = "45";
    public static final String REVINVOKE_1 = "46";
    public static final String ADDSECPROVIDER_1 = "47";
    public static final String ADDSECPROVIDER_2 = "48";
    public static final String ADDSECPROVIDER_3 = "49";

    /**
     * These two prefixes are not rows of contents, so this bundle's table holds no entry for them;
     * they serve as plain string constants.
     */
    public static final String ALIAS_KEYSTORE = "Alias.KeyStore.";
    public static final String KEYSTORE = "KeyStore.";

    /**
     * ListResourceBundle reads this table to build its key lookup; every key and value must be
     * non-null.
     */
    protected Object[][] getContents()
    {
        return contents;
    }

    /**
     * Several texts repeat across groups, such as "No listener key specified." for delete, disable
     * and enable, but each has its own key, so editing one row leaves the others unchanged.
     * ADDLISTENER_5 uses {0} twice: with MessageFormat and the string "5555" it reads "5555 added
     * successfully.  Warning: Access to port 5555 is currently restricted..." with the same value
     * in both spots. Its three string pieces are joined at compile time into one value.
     */
    static final Object[][] contents = {
        {ADDLISTENER_1, "Factory key must be provided."}, 
        {ADDLISTENER_2, "A package name must be provided."}, 
        {ADDLISTENER_3, "No factory defined with the specified key."}, 
        {ADDLISTENER_4, "Failed to add new listener: {0}"}, 
        {ADDLISTENER_5, "{0} added successfully."
         + "  Warning: Access to port {0} is currently restricted."
         + "  You must edit Access Mode before the port will be usable."},
        {ADDLISTENER_6, "{0} added successfully."}, 
        {ADDLISTENER_7, "Only one diagnostic port can be defined. There is already a diagnostic port on {0}."},
        {ADDLISTENER_8, "Warning: proxy listener {0} registration port {1} has not been defined."}, 
        {ADDLISTENER_9, "Warning: registration listener {0} proxy port {1} has not been defined."}, 
        {DELETELISTENER_1, "No listener key specified."}, 
        {DELETELISTENER_2, "No package name provided."}, 
        {DELETELISTENER_3, "No listener defined with the specified key."}, 
        {DELETELISTENER_4, "Primary listener cannot be deleted."}, 
        {DELETELISTENER_5, "{0} successfully deleted."}, 
        {DELETELISTENER_6, "{0} could not be deleted due to the following error: {1}"}, 
        {DISABLELISTENER_1, "No listener key specified."}, 
        {DISABLELISTENER_2, "No package name specified."}, 
        {DISABLELISTENER_3, "No listener defined with the specified key."}, 
        {DISABLELISTENER_4, "Primary listener cannot be disabled."}, 
        {DISABLELISTENER_5, "{0} disabled."}, 
        {DISABLELISTENER_6, "Failed to disable {0}: {1}"}, 
        {ENABLELISTENER_1, "No listener key specified."}, 
        {ENABLELISTENER_2, "No package name provided."}, 
        {ENABLELISTENER_3, "No listener defined with the specified key."}, 
        {ENABLELISTENER_4, "{0} enabled."}, 
        {ENABLELISTENER_5, "Failed to start {0}: {1}"}, 
        {GETLISTENER_1, "Listener key must be provided."}, 
        {GETLISTENER_2, "Package name must be provided."}, 
        {GETLISTENER_3, "No listener defined for specified key."},
        {UPDATELISTENER_1, "Listener key must be provided."}, 
        {UPDATELISTENER_2, "A package name must be provided."}, 
        {UPDATELISTENER_3, "No listener defined with the specified key: {0}"}, 
        {UPDATELISTENER_4, "Factory key must be provided."}, 
        {UPDATELISTENER_5, "No factory defined with the specified key."}, 
        {UPDATELISTENER_6, "Listener successfully updated."}, 
        {UPDATELISTENER_7, "Failed to update listener: {0}"}, 
        {SETPRIMARYLISTENER_1, "Invalid listener provided, primary listener not changed."}, 
        {SETPRIMARYLISTENER_2, "Primary listener changed to {0}"}, 
        {CNTLLISTENER_1, "This Listener type is not a controllable object"},
        {CNTLLISTENER_2, "Invalid numeric value {0}"},
        {CNTLLISTENER_3, "Exception: {0}"},
        {CNTLLISTENER_4, "A value for listener delay must be specified."},
        {CNTLLISTENER_5, "A value for the number of threads must be specified."},
        {CNTLLISTENER_6, "The value for the number of threads can not be set to zero."},
        {CNTLLISTENER_7, "A value for maximum number of connections must be specified."},
        {CNTLLISTENER_8, "The value for maximum number of connections can not be set to zero."},
        {REVINVOKE_1, "Gateway configuration must include internal registration listener."},
        {ADDSECPROVIDER_1, "Unable to add Security Provider:{0}. Exception:{1}."},
        {ADDSECPROVIDER_2, "Successfully added Security Provider:{0}."},
        {ADDSECPROVIDER_3, "Unable to add Security Provider, please specify the name of the Security Provider class."}
    };

}
