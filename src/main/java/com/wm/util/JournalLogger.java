/*
 * Static logging facade that forwards numbered messages, each tagged with a facility code and a
 * severity, to a JournalLogProducer, and configures which facilities a JournalLogHandler lets
 * through. init stores the producer and handler, enables the facilities listed in the
 * watt.debug2.facList system property and sets the date format. Each log call then resolves the
 * facility through FacilityInfo to a bundle name and product id before handing the entry to the
 * producer. All state lives in static fields shared across the JVM, so calls made before init, or
 * with a null producer or handler, do nothing or return defaults. The class also keeps a registry
 * of components, their facilities and bundles, and resolves message text from resource bundles.
 */
package com.wm.util;

import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogProducer;
import com.wm.app.log.impl.sc.LevelTranslator;
import com.wm.app.log.impl.sc.SCLogConsumer;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;

public class JournalLogger {

    // What severities do we know?
    public static final int CRITICAL = 0;

    /**
     * The severity values rise from CRITICAL at 0 to VERBOSE10 at 14; logDebugPlus computes DEBUG
     * + plus, so plus 1 lands on VERBOSE1 (5) and plus 10 on VERBOSE10 (14).
     */
    public static final int ERROR = 1;

    public static final int WARNING = 2;

    public static final int INFO = 3;

    public static final int DEBUG = 4;

    public static final int VERBOSE1 = 5;

    public static final int VERBOSE2 = 6;

    public static final int VERBOSE3 = 7;

    public static final int VERBOSE4 = 8;

    public static final int VERBOSE5 = 9;

    public static final int VERBOSE6 = 10;

    public static final int VERBOSE7 = 11;

    public static final int VERBOSE8 = 12;

    public static final int VERBOSE9 = 13;

    public static final int VERBOSE10 = 14;

    // Facility codes
    public static final int FAC_DEBUG = 0;

    /**
     * Facility codes are not contiguous: no constant here has 45, 57, 58, 102 to 104 or 110 to
     * 112.
     */
    public static final int FAC_LICENSE_MGR = 1;

    public static final int FAC_LDAP = 2;

    public static final int FAC_DATABASE_CON = 3;

    public static final int FAC_JDBC_CON = 4;

    public static final int FAC_B2BSVC = 5;

    public static final int FAC_SSL = 6;

    public static final int FAC_AUTHORIZATION = 7;

    public static final int FAC_NIS = 8;

    public static final int FAC_CERTIFICATE = 9;

    public static final int FAC_PROXYRULE = 10;

    public static final int FAC_PROXY = 11;

    public static final int FAC_AUTHENTICATION = 12;

    public static final int FAC_CTHANDLER = 13;

    public static final int FAC_SERVERCORE = 14;

    public static final int FAC_SRVMGR = 15;

    public static final int FAC_CACHE = 16;

    public static final int FAC_OSTORE = 17;

    public static final int FAC_UTIL = 18;

    public static final int FAC_CACHEDISABLED = 19;

    public static final int FAC_CACHESMISS = 20;

    public static final int FAC_WIDLSRVMGR = 21;

    public static final int FAC_CODEGENERATOR = 22;

    public static final int FAC_TEMPLATELOADER = 23;

    public static final int FAC_USERMANAGER = 24;

    public static final int FAC_INITIALIZATION = 25;

    public static final int FAC_SERVICE = 26;

    public static final int FAC_SERVERCONFIG = 27;

    public static final int FAC_PACKAGE = 28;

    public static final int FAC_PACKAGEREPL = 29;

    public static final int FAC_NISUSERMGR = 30;

    public static final int FAC_MANIFEST = 31;

    public static final int FAC_STATEMGR = 32;

    public static final int FAC_CLUSTER = 33;

    public static final int FAC_ACL = 34;

    public static final int FAC_LOG = 35;

    public static final int FAC_CONTEXT = 36;

    public static final int FAC_TCONTEXT = 37;

    public static final int FAC_HTTPHDR = 38;

    public static final int FAC_HTTPREQ = 39;

    public static final int FAC_HTTPRSP = 40;

    public static final int FAC_HTTPCOOK = 41;

    public static final int FAC_XMLPARSER = 42;

    public static final int FAC_PARSESTREAM = 43;

    public static final int FAC_RMTLSTN = 44;

    public static final int FAC_HTTPLSTN = 46;

    public static final int FAC_HTTPSLSTN = 47;

    public static final int FAC_SRVLOG = 48;

    public static final int FAC_FLOWOP = 49;

    public static final int FAC_FLOWMAP = 50;

    public static final int FAC_PORTMGR = 51;

    public static final int FAC_CONNECTHNDLR = 52;

    public static final int FAC_HTTPDISPATCH = 53;

    public static final int FAC_HTTPDOCHNDLR = 54;

    public static final int FAC_JAVASERVICE = 55;

    public static final int FAC_MAILER = 56;

    public static final int FAC_SVCTHRD = 59;

    public static final int FAC_WEBTAP = 60;

    public static final int FAC_RMTSVR = 61;

    public static final int FAC_CORSVC = 62;

    public static final int FAC_TRXJOB = 63;

    public static final int FAC_NETSVC = 64;

    public static final int FAC_OBI = 65;

    public static final int FAC_VALHSH = 66;

    public static final int FAC_REPOSITORY = 67;

    public static final int FAC_EMAIL = 68;

    public static final int FAC_CRON = 69;

    public static final int FAC_LISTENER = 70;

    public static final int FAC_FTPLSTN = 71;

    public static final int FAC_REPORTER = 72;

    public static final int FAC_GATEWAY_MGR = 73;

    public static final int FAC_XTN_MGR = 74;

    public static final int FAC_DB = 75;

    public static final int FAC_CODER = 76;

    public static final int FAC_WMUTIL = 77;

    public static final int FAC_PRXHDL = 78;

    public static final int FAC_REVINV = 79;

    public static final int FAC_CONAPI = 80;

    public static final int FAC_NS = 81;

    public static final int FAC_XMLSCHEMA = 82;

    public static final int FAC_XQL = 83;

    public static final int FAC_ACCESS = 84;

    public static final int FAC_WMROOT = 85;

    public static final int FAC_WMPUBLIC = 86;

    public static final int FAC_WMWIN32 = 87;

    public static final int FAC_SOAP = 88;

    public static final int FAC_QUEUE = 89;

    public static final int FAC_FLOW_SVC = 90;

    public static final int FAC_ADMIN = 91;

    public static final int FAC_WSDL = 92;

    public static final int FAC_ISM = 93;

    public static final int FAC_REPOV4 = 94;

    public static final int FAC_AUDITLOG = 95;

    public static final int FAC_JDBCMGR = 96;

    public static final int FAC_BROKER_SYNC = 97;

    public static final int FAC_DISPATCHER = 98;

    public static final int FAC_BRKTRANSPORT = 99;

    public static final int FAC_WEBCONTAINER = 100;

    public static final int FAC_PRT_STATUS = 101;

    /**
     * Shares 101 with FAC_PRT_STATUS, so once passed as an int the two cannot be told apart.
     */
    public static final int FAC_PRT = 101;

    public static final int FAC_XREF = 105;

    public static final int FAC_JOINMANAGER = 106;

    public static final int FAC_BROKER_TYPE_CODER = 107;

    public static final int FAC_PKI = 108;

    public static final int FAC_STATS = 109;

    public static final int FAC_ART_MBEAN = 113;

    public static final int FAC_ART = 114;

    public static final int FAC_ART_LISTENER = 115;

    public static final int FAC_ART_NOTIFICATION = 116;

    public static final int FAC_ART_ADAPTERSVC = 117;

    public static final int FAC_ART_CONNECTION = 118;

    public static final int FAC_MONITOR = 119;

    public static final int FAC_MONITOR_DB = 120;

    public static final int FAC_SCC_TM = 121;

    public static final int FAC_JBOSS = 122;

    public static final int FAC_BAS_FSDATA = 123;

    public static final int FAC_XSD_MAPPER = 124;

    public static final int FAC_CONTROL = 125;

    public static final int FAC_SCC_CM = 126;

    public static final int FAC_BAS_TS = 127;

    public static final int FAC_IDR = 128;
    
    public static final int FAC_NET = 129;

    public static final int FAC_MAINFRAME = 130;

    public static final int FAC_DIAGNOSTIC = 131;

    public static final int FAC_VCS = 132;

    public static final int FAC_DOM = 133;

    public static final int FAC_JMS = 134;

    public static final int FAC_JNDI = 135;
    
    public static final int FAC_TSPACE = 136;

    public static final int FAC_SCHED = 137;

    public static final int FAC_AP = 138;

    public static final int FAC_KEY_STORE = 139;

    public static final int FAC_DESIGNER = 140;
    
    public static final int FAC_WSS = 141;

    public static final int FAC_LIFECYCLE = 142;
   
    public static final int FAC_WMBPEL = 143;

    public static final int FAC_XML_SEC = 144; 

    public static final int LOG_MSG = 9999;

    public static final int LOG_EXCEPTION = 9998;

    public static final String LOGGER_ROOT_PREFIX = "IS";

    public static final String LOGGER_SERVER_PREFIX = "SERVER";

    /**
     * Maps component code to description; stays null until the first registerComponent call, so
     * getComponents can return null.
     */
    public static Hashtable<String, String> components = null;

    /**
     * Maps component code to a table of facility code to description, filled by registerFacility
     * and null until the first facility is registered.
     */
    public static Hashtable<String, Hashtable> comp_facs = null;

    /**
     * Maps component code to facilities bundle name; only the three-argument registerComponent
     * fills it.
     */
    public static Hashtable<String, String> comp_bundles = null;

    /**
     * init assigns this only when given a non-null directory, so a later init without one keeps
     * the earlier value.
     */
    public static File _configDir = null;

    public static final String DEFAULT_LOGLEVEL = "INFO";

    /**
     * Target of every log call; while null, the log methods return without effect and the
     * isLogEnabled methods return false.
     */
    private static JournalLogProducer _logPro = null;

    /**
     * Handler whose filters enableFacilities and setLevel change; while null those changes are
     * skipped and getLevel reports 0.
     */
    private static JournalLogHandler _logHandler = null;

    /**
     * Last known filter level as a decimal string, refreshed by initFacilities and setLevel only
     * when a handler exists; until then it holds "INFO".
     */
    private static String _level = DEFAULT_LOGLEVEL;

    /**
     * Null when no pattern is configured; replaced by setDateFormat.
     */
    private static DateFormat _dateFormat = null;

    /**
     * Passed on to FacilityInfo.setSettings; null until setSCLogConsumer is called.
     */
    private static SCLogConsumer _scLogConsumer = null;

    public static void init(JournalLogProducer logPro) {
        // With no handler, enableFacilities returns early, so facility filters are left unchanged
        // and getLevel returns 0.
        init(logPro, null, null);
    }

    public static void init(JournalLogProducer logPro,
            JournalLogHandler logHandler, File configDir) {
        // Both fields must be assigned before initFacilities runs, because enableFacilities reads
        // _logHandler and returns early while it is null.
        _logPro = logPro;
        _logHandler = logHandler;

        initFacilities();

        // When the property is absent the date format is cleared to null; an invalid pattern makes
        // the SimpleDateFormat constructor throw IllegalArgumentException, which propagates out of
        // init.
        setDateFormat(System.getProperty("watt.server.dateStampFmt"));
        if (configDir != null)
            _configDir = configDir;
    }

    public static void setSCLogConsumer(SCLogConsumer logCon) {
        _scLogConsumer = logCon;
    }

    //******************* //
    // PRODUCER ROUTINES   //
    //******************* //

    public static String getComponentId(int facility) {
        // enableFacilities uses this id to group facility codes into one filter per component.
        return FacilityInfo.getComponentId(facility);
    }

    public static void log(int code, int facility, int severity, Object[] args) {
        // Calls made before init, or after init with a null producer, are dropped silently.
        if (_logPro == null) {
            return;
        }
        FacilityInfo f;

        f = FacilityInfo.lookup(facility);

        // The bundle name and product id come from the facility lookup, so callers pass only
        // numbers; args may be null.
        _logPro.logEntry(f.getBundleName(), f.getProductId(), facility, code,
                severity, null, args);
    }

    /**
     * The code argument is not consulted: the answer depends only on whether the producer has
     * listeners for the facility's product id, the facility and the severity.
     */
    public static boolean isLogEnabled(int code, int facility, int severity) {
        if (_logPro == null) {
            return false;
        }
        FacilityInfo f;
        f = FacilityInfo.lookup(facility);
        return _logPro.anyListeners(f.getProductId(), facility, severity);
    }

    public static boolean isLogEnabled(int facility, int severity) {
        if (_logPro == null) {
            return false;
        }
        FacilityInfo f;
        f = FacilityInfo.lookup(facility);
        return _logPro.anyListeners(f.getProductId(), facility, severity);
    }

    public static void log(int code, int facility, int severity) {
        // The cast makes explicit that the Object[] overload is meant, giving the producer a null
        // argument array rather than a one-element array holding null.
        log(code, facility, severity, (Object[]) null);
    }

    public static void log(int code, int facility, int severity, Object arg1) {
        // A single argument is wrapped in a one-element array, so a null arg1 arrives as { null },
        // not as a null array.
        log(code, facility, severity, new Object[] { arg1 });
    }

    public static void log(int code, int facility, int severity, Object arg1,
            Object arg2) {
        log(code, facility, severity, new Object[] { arg1, arg2 });
    }

    public static void log(int code, int facility) {
        // Overloads without a severity log at ERROR.
        log(code, facility, ERROR, (Object[]) null);
    }

    public static void log(int code, int facility, Object[] args) {
        log(code, facility, ERROR, args);
    }

    public static void log(int code, int facility, Object arg1) {
        log(code, facility, ERROR, new Object[] { arg1 });
    }

    public static void log(int code, int facility, Object arg1, Object arg2) {
        log(code, facility, ERROR, new Object[] { arg1, arg2 });
    }

    public static void logCritical(int code, int facility) {
        log(code, facility, CRITICAL, (Object[]) null);
    }

    public static void logCritical(int code, int facility, Object[] args) {
        log(code, facility, CRITICAL, args);
    }

    public static void logCritical(int code, int facility, Object arg1) {
        log(code, facility, CRITICAL, new Object[] { arg1 });
    }

    public static void logCritical(int code, int facility, Object arg1,
            Object arg2) {
        log(code, facility, CRITICAL, new Object[] { arg1, arg2 });
    }

    public static void logError(int code, int facility) {
        log(code, facility, ERROR, (Object[]) null);
    }

    public static void logError(int code, int facility, Object[] args) {
        log(code, facility, ERROR, args);
    }

    public static void logError(int code, int facility, Object arg1) {
        log(code, facility, ERROR, new Object[] { arg1 });
    }

    public static void logError(int code, int facility, Object arg1, Object arg2) {
        log(code, facility, ERROR, new Object[] { arg1, arg2 });
    }

    public static void logWarning(int code, int facility) {
        log(code, facility, WARNING, (Object[]) null);
    }

    public static void logWarning(int code, int facility, Object[] args) {
        log(code, facility, WARNING, args);
    }

    public static void logWarning(int code, int facility, Object arg1) {
        log(code, facility, WARNING, new Object[] { arg1 });
    }

    public static void logWarning(int code, int facility, Object arg1,
            Object arg2) {
        log(code, facility, WARNING, new Object[] { arg1, arg2 });
    }

    public static void logInfo(int code, int facility) {
        log(code, facility, INFO, (Object[]) null);
    }

    public static void logInfo(int code, int facility, Object[] args) {
        log(code, facility, INFO, args);
    }

    public static void logInfo(int code, int facility, Object arg1) {
        log(code, facility, INFO, new Object[] { arg1 });
    }

    public static void logInfo(int code, int facility, Object arg1, Object arg2) {
        log(code, facility, INFO, new Object[] { arg1, arg2 });
    }

    public static void logDebug(int code, int facility) {
        log(code, facility, DEBUG, (Object[]) null);
    }

    public static void logDebug(int code, int facility, Object[] args) {
        log(code, facility, DEBUG, args);
    }

    public static void logDebug(int code, int facility, Object arg1) {
        log(code, facility, DEBUG, new Object[] { arg1 });
    }

    public static void logDebug(int code, int facility, Object arg1, Object arg2) {
        log(code, facility, DEBUG, new Object[] { arg1, arg2 });
    }

    public static void logDebugPlus(int code, int facility) {
        // Without a plus value the severity is VERBOSE1, the same as DEBUG + 1.
        log(code, facility, VERBOSE1, (Object[]) null);
    }

    public static void logDebugPlus(int plus, int code, int facility) {
        // plus is added to DEBUG (4): plus 3 gives 7, VERBOSE3, and plus 0 logs at DEBUG itself.
        log(code, facility, DEBUG + plus, (Object[]) null);
    }

    public static void logDebugPlus(int code, int facility, Object[] args) {
        log(code, facility, VERBOSE1, args);
    }

    public static void logDebugPlus(int plus, int code, int facility,
            Object[] args) {
        log(code, facility, DEBUG + plus, args);
    }

    public static void logDebugPlus(int code, int facility, Object arg1) {
        log(code, facility, VERBOSE1, new Object[] { arg1 });
    }

    public static void logDebugPlus(int plus, int code, int facility,
            Object arg1) {
        log(code, facility, DEBUG + plus, new Object[] { arg1 });
    }

    public static void logDebugPlus(int plus, int code, int facility,
            Object arg1, Object arg2) {
        log(code, facility, DEBUG + plus,
                new Object[] { arg1, arg2 });
    }

    public static boolean isLogEnabledCritical(int code, int facility) {
        return isLogEnabled(code, facility, CRITICAL);
    }

    public static boolean isLogEnabledError(int code, int facility) {
        return isLogEnabled(code, facility, ERROR);
    }

    public static boolean isLogEnabledWarning(int code, int facility) {
        return isLogEnabled(code, facility, WARNING);
    }

    public static boolean isLogEnabledDebug(int code, int facility) {
        return isLogEnabled(code, facility, DEBUG);
    }

    public static boolean isLogEnabledDebugPlus(int plus, int code, int facility) {
        // Uses the same DEBUG + plus arithmetic as logDebugPlus, so the check and the later log
        // call agree on the severity.
        return isLogEnabled(code, facility, DEBUG + plus);
    }

    //***************************** //
    // Interface for Settings       //
    //***************************** //
    public static int getLevel() {
        int ret;
        // Returns 0, the value of CRITICAL, when no handler is set; otherwise the handler's
        // current filter level.
        if (_logHandler == null) {
            ret = 0;
        } else {
            ret = _logHandler.getFilterLevel();
        }
        return ret;
    }

    public static void setSettings(Values in) {
        // Only a present watt.server.dateStampFmt entry changes the date format; a missing key
        // keeps the current one, whereas init clears it.
        String datefmt = (String) in.get("watt.server.dateStampFmt");
        if (datefmt != null) {
            setDateFormat(datefmt);
        }
        // Facility settings are applied by FacilityInfo together with the consumer registered
        // through setSCLogConsumer, which is null if none was set.
        FacilityInfo.setSettings(in, _scLogConsumer);
    }

    public static void getSettings(Values in, Values serverSettings,
            Locale locale) {
        FacilityInfo.getSettings(in, serverSettings, locale);
    }

    public static void enableAllFacilities() {
        FacilityInfo.enableAllFacilities();
    }

    /**
     * Rebuilds the IS filters on the handler from a list of facility code strings and writes the
     * list back to the watt.debug2.facList property.
     */
    private static void enableFacilities(String[] saFacs) {
        // Without a handler nothing changes, including the enabled state kept by FacilityInfo.
        if (_logHandler == null) {
            return;
        }

        int i;
        // Groups the accepted facility codes by component id so each component gets a single
        // filter carrying all its codes.
        Hashtable<String, Vector> h = new Hashtable<String, Vector>();
        // A list made of just "999" enables every facility and installs one filter per IS product
        // id with no code list; this path returns before the property is rewritten.
        if (saFacs.length == 1 && saFacs[0].equals("999")) {
            // special case for all facilities
            FacilityInfo.enableAllFacilities();
            removeISFilters();
            addISFilters();
            return;
        }
        // Every facility is disabled first so that only the listed codes end up enabled.
        FacilityInfo.disableAllFacilities();
        for (i = 0; i < saFacs.length; i++) {
            try {
                // Non-integer tokens are skipped by the catch below and codes rejected by
                // isValidCode are skipped too; a code listed twice is added twice, so {"14", "x",
                // "14"} gives its component the array {14, 14} if 14 is valid.
                int fac = Integer.parseInt(saFacs[i]);
                if (FacilityInfo.isValidCode(fac)) {
                    FacilityInfo.enableFacility(fac);
                    String compId = getComponentId(fac);
                    Vector v = h.get(compId);
                    if (v == null) {
                        v = new Vector();
                        h.put(compId, v);
                    }
                    v.add(new Integer(fac));
                }
            } catch (NumberFormatException e) { /* Ignore */
            }
        }

        // Only filters whose product id is an IS product id are removed; filters for other product
        // ids stay in place.
        removeISFilters();
        Enumeration enumvar = h.keys();
        while (enumvar.hasMoreElements()) {
            String compId = (String) enumvar.nextElement();
            Vector v = h.get(compId);

            int size = v.size();
            // Unboxes the vector into the int[] form addFilterProductId takes.
            int ia[] = new int[size];
            for (i = 0; i < size; i++) {
                ia[i] = ((Integer) v.elementAt(i)).intValue();
            }
            _logHandler.addFilterProductId(compId, ia);
        }

        // With an empty list no component filter was added above, so a placeholder filter is
        // registered instead.
        if (saFacs.length == 0) {
            addDummyISFilter();
        }

        // update debug facility list
        StringBuffer sb = new StringBuffer();
        // The raw tokens are written back, including ones skipped as non-numeric or invalid, each
        // followed by a space: {"14", "x"} becomes "14 x ", which initFacilities splits back into
        // the same tokens.
        for (i = 0; i < saFacs.length; i++) {
            sb.append(saFacs[i]);
            sb.append(" ");
        }
        Config.setProperty("watt.debug2.facList", sb.toString());
    }

    /**
     * Adds a filter without a code list for each IS product id; callers run removeISFilters first
     * so these replace the old ones.
     */
    private static void addISFilters() {
        // Add filters to log handler
        ArrayList<String> prodIDs = new FacilityInfo().getISProductIDs();
        if (prodIDs != null) {
            for (String nextId : prodIDs) {
                _logHandler.addFilterProductId(nextId);
            }
        }
    }

    /**
     * Removes only the filters whose product id FacilityInfo lists as an IS product id.
     */
    private static void removeISFilters() {
        // Remove filters from log handler
        ArrayList<String> prodIDs = new FacilityInfo().getISProductIDs();
        Hashtable h = _logHandler.getFilterProductIds();
        if (h != null) {
            Enumeration en = h.keys();
            while (en.hasMoreElements()) {
                String s = (String) en.nextElement();
                if (prodIDs.contains(s)) {
                    _logHandler.removeFilterProductId(s);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private static void removeAllFilters() {
        // Remove filters from log handler
        Hashtable h = _logHandler.getFilterProductIds();
        if (h != null) {
            Enumeration en = h.keys();
            while (en.hasMoreElements()) {
                String s = (String) en.nextElement();
                _logHandler.removeFilterProductId(s);
            }
        }
    }

    private static void addDummyISFilter() {
        // Registers product id "ISS" with the single value CRITICAL (0), so the handler is left
        // with one IS filter when no facility was requested.
        _logHandler.addFilterProductId("ISS", new int[] { CRITICAL });
    }

    public static void setLevel(int level) {
        // Without a handler the call is ignored and _level keeps its previous value.
        if (_logHandler == null) {
            return;
        }
        _logHandler.setFilterLevel(level);

        // Stored as a decimal string, e.g. level 5 becomes "5".
        _level = Integer.toString(level);
    }

    /**
     * Converts a level given either as a number or as a Log4j level name into an int level code.
     */
    public static int getLogLevel(String optDebug) {
        int level;
        try {
            // A numeric string is returned as is, so "7" gives 7; null and empty strings also
            // throw NumberFormatException here and take the name path.
            level = Integer.parseInt(optDebug);
        } catch (NumberFormatException e) {
            // Names are matched case-insensitively; "warning" becomes "WARN", and null or empty
            // becomes "INFO".
            optDebug = validateLogLevel(optDebug);
            if (optDebug == null) {
                // An unknown name falls back to the watt.debug.level system property, which
                // defaults to Log4j's INFO, and to "INFO" if that property also holds an unknown
                // name.
                optDebug = System.getProperty("watt.debug.level",
                        Level.INFO.toString());
                optDebug = validateLogLevel(optDebug);
                if (optDebug == null) {
                    optDebug = DEFAULT_LOGLEVEL;
                }
            }
            // Example: "Debug" validates to "DEBUG", Level.toLevel gives Level.DEBUG, and
            // LevelTranslator maps that to the matching code.
            Level lvl = Level.toLevel(optDebug);
            level = LevelTranslator.findISLevelCode(lvl);
        }
        return level;
    }

    private static void initFacilities() {
        Vector<String> v = new Vector<String>();

        FacilityInfo.initFacilityDescriptions();

        // get facility list from watt.debug2.facList, defaults to empty list
        String facs = System.getProperty("watt.debug2.facList", "");

        // collect the facility codes to enable
        StringTokenizer st = new StringTokenizer(facs, ", ");
        // Commas and spaces both separate codes and runs of them yield no empty tokens, so "14,
        // 25" and "14 25" both give {"14", "25"}.
        while (st.hasMoreElements()) {
            String tok = (String) st.nextElement();
            v.add(tok);
        }

        String[] sa = new String[v.size()];
        for (int i = 0; i < sa.length; i++) {
            sa[i] = v.elementAt(i);
        }
        enableFacilities(sa);
        // _level is synced from the handler only when one exists; otherwise it keeps its prior
        // value.
        if (_logHandler != null) {
            _level = Integer.toString(_logHandler.getFilterLevel());
        }
    }

    private static void setDateFormat(String sdf) {
        // A null pattern clears the format, so getDateFormat then returns null.
        if (sdf == null) {
            _dateFormat = null;
        } else {
            _dateFormat = new SimpleDateFormat(sdf);
        }
    }

    public static DateFormat getDateFormat() {
        return _dateFormat;
    }

    public static String getString(ResourceBundle bundle, int facility,
            int code, Object[] params) {

        StringBuffer key = new StringBuffer();
        // Keys take the form facility.code, e.g. facility 14 and code 3 give "14.3".
        key.append(facility).append('.').append(code);
        return getString(bundle, key.toString(), params);
    }

    public static String getString(ResourceBundle bundle, String key,
            Object[] params) {

        try {
            // If the bundle is null return the key.
            // The method caller is free to use the raw key the bundle could not be loaded.
            if (bundle == null) {
                return key;
            }

            String msg = null;
            try {
                msg = bundle.getString(key);
            } catch (MissingResourceException mre) {
                // Return the key. The method caller is free to override the message in another location.
                return key;
            }
            if (msg == null) {
                // Return the key. The method caller is free to override the message in another location.
                return key;
            }
            // With null params the raw message is returned without MessageFormat, so quotes and
            // braces stay as written; with params, "Loaded {0}" and {"pkg"} give "Loaded pkg".
            if (params == null) {
                return msg;
            }

            // A malformed pattern makes the MessageFormat constructor throw
            // IllegalArgumentException, which the outer catch turns into returning the key.
            MessageFormat mf = new MessageFormat(msg);
            mf.applyPattern(msg);
            return mf.format(params).toString();
        } catch (Exception e) {
            // Return the key. The method caller is free to override the message in another location.
            return key;
        }
    }

    /**
     * Returns 1 when the code is new and 0 when it was already registered, in which case the
     * existing description is kept; Hashtable rejects null keys and values, so a null code or
     * description throws NullPointerException.
     */
    public static int registerComponent(String componentCode,
            String componentDescription) {
        if (components == null) {
            components = new Hashtable<String,String>();
        }
        if (components.get(componentCode) == null) {
            components.put(componentCode, componentDescription);
            return 1;
        }
        return 0;
    }

    /**
     * The description is stored only for a new code, but the return value reflects the bundle
     * alone: 1 when the component had no bundle yet, even if it was already registered, and 0
     * otherwise.
     */
    public static int registerComponent(String componentCode,
            String componentDescription, String facilitiesBundle) {

        if (components == null) {
            components = new Hashtable<String,String>();
        }
        if (components.get(componentCode) == null) {
            components.put(componentCode, componentDescription);
        }
        if (comp_bundles == null) {
            comp_bundles = new Hashtable();
        }
        if (comp_bundles.get(componentCode) == null) {
            comp_bundles.put(componentCode, facilitiesBundle);
            return 1;
        }
        return 0;
    }

    /**
     * Returns 0 unless the component was registered first; otherwise stores the description,
     * replacing any earlier one for the same facility code, and returns 1.
     */
    public static int registerFacility(String componentCode, String facCode,
            String facDescription) {
        if ((components == null) || (components.get(componentCode) == null)) {
            return 0;
        }
        if (comp_facs == null) {
            comp_facs = new Hashtable();
        }
        Hashtable facs = comp_facs.get(componentCode);
        if (facs == null) {
            facs = new Hashtable();
            facs.put(facCode, facDescription);
            comp_facs.put(componentCode, facs);
        } else {
            facs.put(facCode, facDescription);
            comp_facs.put(componentCode, facs);
        }
        return 1;
    }

    /**
     * @return Returns the components.
     */
    public static Hashtable getComponents() {
        // Returns the shared table itself, not a copy, so changes by the caller alter the
        // registry; null before any registration.
        return components;
    }

    /**
     * @return Returns the comp_facs.
     */
    public static Hashtable getComponentFacilities() {
        // Same as getComponents: the shared table, or null before the first registerFacility.
        return comp_facs;
    }

    /**
     * @return Returns the comp_bundles.
     */
    public static Hashtable getComponentBundles() {
        return comp_bundles;
    }

    /**
     * validates the provided logLevel, returns the corresponding valid Log4j log level
     * as a String if the logLevel is invalid, a null is returned
     * 
     * @param logLevel
     */
    private static String validateLogLevel(String logLevel) {

        // Null or empty input counts as valid and maps to "INFO", so getLogLevel turns a missing
        // level into INFO without consulting watt.debug.level.
        if (logLevel == null || logLevel.length() == 0) {
            return DEFAULT_LOGLEVEL;
        }

        logLevel = logLevel.toUpperCase(); // ensure logLevel string is always in upper case

        if (logLevel.equals("OFF") || logLevel.equals("FATAL") || logLevel.equals("ERROR")
                || logLevel.equals("WARN") || logLevel.equals("INFO") 
                || logLevel.equals("DEBUG") || logLevel.equals("TRACE")) {            
            return logLevel;            
        }
        
        // WARNING is accepted as an alias for WARN.
        if (logLevel.equals("WARNING")) {    
        	return "WARN";
        }

        // Any other name, such as "VERBOSE" or "ALL", gives null, which getLogLevel treats as
        // unknown.
        return null;
    }
}
