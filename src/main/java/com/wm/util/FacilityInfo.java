/*
 * Keeps a fixed, code-indexed table of logging facilities, each tied to a message bundle name, a
 * three-letter product id, a derived logger name and an enabled flag. buildFacs assembles one
 * record for the server table plus one per registered component, each listing its facilities with
 * a threshold level. That level is a per-facility override, or else it is inherited from the
 * nearest log4j logger that has an explicit level. Overrides live in loggers.cnf under
 * JournalLogger._configDir: buildISFacs reads the file on each call, and setSettings clears the
 * loggers named in it, applies the submitted list to log4j and the SCLogConsumer filters, then
 * rewrites the file. Static initialisation must build MAJOR_FMT before FAC_TABLE, and the product
 * id lists are filled last by the static block.
 */
package com.wm.util;

import com.wm.app.log.IFacilityInfo;
import com.wm.app.log.impl.sc.SCLogConsumer;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Instances come in two shapes: table entries built by the private constructor, which fill bundle,
 * product id, logger id and enabled, and records built by the other constructors, which fill only
 * the four public facility fields and leave the getters returning null, 0 or false.
 */
public class FacilityInfo implements IFacilityInfo {
	/**
	 * Only the FAC_TABLE initialiser calls this; desc starts empty until initFacilityDescriptions
	 * fills it, and every entry starts enabled.
	 */
	private FacilityInfo(String inBundleName, int inFacCode, String inProdId) {
		this.bundle = inBundleName;
		this.facId = inFacCode;
		this.prodId = inProdId;
		this.loggerId = assembleLoggerId(inProdId, inFacCode);
		this.desc = "";
		this.enabled = true;
	}

	FacilityInfo(String facStr, String facDesc) {
		this(facStr, facDesc, null, null);
	}

	FacilityInfo(String facStr, String facDesc, String facGroup,
			String facComp) {
		this.facilityStr = facStr;
		this.facilityDesc = facDesc;
		this.facilityComp = facComp;
		this.facilityGroup = facGroup;
	}

	public FacilityInfo() {
	}

	public String getBundleName() {
		return this.bundle;
	}

	public int getFacilityCode() {
		return this.facId;
	}

	public String getFacilityDescription() {
		return this.desc;
	}

	public String getProductId() {
		return this.prodId;
	}

	public String getLoggerId() {
		return this.loggerId;
	}

	/**
	 * Reads the shared table, not this instance; codes at or past the table length fall back to
	 * entry 0.
	 */
	public String getLoggerId(int facility) {
		FacilityInfo fi = facility >= FAC_TABLE.length ? FAC_TABLE[0]
				: FAC_TABLE[facility];
		return fi.getLoggerId();
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * The logger id is SERVER, the product id and the code padded to four digits, so product ISS
	 * with code 7 gives SERVER.ISS.0007. This same name shape is the key buildISFacs looks up in
	 * loggers.cnf and the one setSettings writes back.
	 */
	private String assembleLoggerId(String inProdId, int inFacId) {
		StringBuilder buff = new StringBuilder("SERVER");
		buff.append(".");
		buff.append(inProdId);
		buff.append(".");
		buff.append(MAJOR_FMT.format(inFacId));
		return buff.toString();
	}

	/**
	 * Returns the product id of the entry, or an empty string when the code is past the table end
	 * or names an empty slot.
	 */
	public static String getComponentId(int facility) {
		return facility < FAC_TABLE.length && FAC_TABLE[facility] != null ? FAC_TABLE[facility].prodId
				: "";
	}

	/**
	 * Element 0 of the result is always the server record from buildISFacs, followed by one record
	 * for each component from JournalLogger.getComponents that also has a facility table.
	 * Component order follows Hashtable enumeration, so it is not stable between calls, while
	 * facilities inside each component are sorted by code.
	 */
	static Values[] buildFacs(Locale locale) {
		ArrayList v = new ArrayList();

		v.add(buildISFacs(locale));

		Hashtable components = JournalLogger.getComponents();
		Hashtable comp_facs = JournalLogger.getComponentFacilities();
		// When the table from getComponentFacilities is not null, buildCompFacs adds bundle
		// descriptions into that same table, not into a new one.
		comp_facs = buildCompFacs(comp_facs, locale);
		if ((components != null) && (comp_facs != null)) {
			Enumeration comp_keys = components.keys();
			while (comp_keys.hasMoreElements()) {
				String compCode = (String) comp_keys.nextElement();
				Hashtable facs = (Hashtable) comp_facs.get(compCode);
				// Components registered without any facilities are left out of the result
				// entirely.
				if (facs == null) {
					continue;
				}
				// Component loggers are named IS.<compCode>, and each of their facilities
				// IS.<compCode>.<facCode>.
				StringBuilder loggerPrefix = new StringBuilder("IS");
				loggerPrefix.append(".");
				loggerPrefix.append(compCode);

				Logger logger = Logger.getLogger(loggerPrefix.toString());
				Level serverLvl = logger.getLevel();
				// The component default is resolved by walking up from IS.<compCode> to IS and
				// then to the root logger; the first one with an explicit level wins.
				if (serverLvl == null) {
					logger = Logger.getLogger("IS");
					serverLvl = logger.getLevel();
					if (serverLvl == null) {
						serverLvl = Logger.getRootLogger().getLevel();
					}
				}

				Values component = new Values();
				component.put("CompCode", compCode);
				component.put("CompDesc", (String) components.get(compCode));
				component.put("Threshold",
						formatLevelString(serverLvl.toString()));

				Enumeration keys = facs.keys();
				ArrayList v2 = new ArrayList();
				Values val = null;

				while (keys.hasMoreElements()) {
					val = new Values();
					String facCode = (String) keys.nextElement();
					val.put("FacCode", facCode);
					val.put("FacDesc", (String) facs.get(facCode));
					logger = Logger.getLogger(loggerPrefix.toString() + "."
							+ facCode);
					Level level = logger.getLevel();
					// A facility without its own level shows the component default rather than
					// Unknown.
					val.put("Threshold", level == null ? formatLevelString(serverLvl
							.toString()) : formatLevelString(level.toString()));
					v2.add(val);
				}
				// sort facilities
				Values[] faclist = (Values[]) v2.toArray(new Values[0]);
				// Sorting is skipped for an empty array; codes compare as collated strings, and
				// the codes added by buildCompFacs are padded to four digits, so 0002 sorts before
				// 0010.
				if ((faclist != null) && (faclist.length > 0))
					faclist = (Values[]) IDataUtil.sortIDataArrayByKey(faclist,
							"FacCode", IDataUtil.COMPARE_TYPE_COLLATION, null, false);
				component.put("Facs", faclist);
				v.add(component);
			}
		}

		Values[] comps = (Values[]) v.toArray(new Values[0]);
		return comps;
	}

	/**
	 * Maps a log4j level name in any letter case to the capitalised form shown in settings, so
	 * warn and WARN both give Warn; anything else, including ALL or null, becomes Unknown.
	 */
	private static String formatLevelString(String level) {
		if ("FATAL".equalsIgnoreCase(level))
			return "Fatal";
		if ("ERROR".equalsIgnoreCase(level))
			return "Error";
		if ("WARN".equalsIgnoreCase(level))
			return "Warn";
		if ("INFO".equalsIgnoreCase(level))
			return "Info";
		if ("DEBUG".equalsIgnoreCase(level))
			return "Debug";
		if ("TRACE".equalsIgnoreCase(level))
			return "Trace";
		if ("OFF".equalsIgnoreCase(level))
			return "Off";

		return "Unknown";
	}

	/**
	 * Builds the server record with one entry per non-null FAC_TABLE slot, holding a four-digit
	 * code, a localised description and the threshold from loggers.cnf, falling back to the
	 * server-wide level.
	 */
	static Values buildISFacs(Locale locale) {
		ArrayList v = new ArrayList();

		// read logger level properties each time
		Properties props = readLoggersFile();

		// The pattern plus the minimum digit count pads codes to four places, so slot 7 becomes
		// 0007.
		DecimalFormat df = new DecimalFormat("####");
		df.setMinimumIntegerDigits(4);

		ResourceBundle rb = ResourceBundle.getBundle(
				"com.wm.util.resources.FacilitiesBundle", locale);
		Locale loc = rb.getLocale();
		// getBundle can fall back to the JVM default locale before the base bundle; when that
		// yields a different language, the bundle is reloaded with the root locale so the base
		// bundle is used.
		if (!loc.getLanguage().equals(locale.getLanguage())) {
			rb = ResourceBundle.getBundle(
					"com.wm.util.resources.FacilitiesBundle", new Locale("",
							""));
		}

		// A SERVER key in loggers.cnf sets the server-wide default; without it the level comes
		// from the IS logger, then the root logger.
		String serverLevel = props.getProperty("SERVER");
		if (serverLevel == null) {
			Logger logger = Logger.getLogger("IS");
			Level serverLvl = logger.getLevel();
			if (serverLvl == null) {
				serverLvl = Logger.getRootLogger().getLevel();
			}
			serverLevel = serverLvl.toString();
		}

		Values component = new Values();
		component.put("CompCode", "SERVER");
		component.put("CompDesc", "Integration Server");
		component.put("Threshold", formatLevelString(serverLevel));

		for (int i = 0; i < FAC_TABLE.length; ++i) {
			FacilityInfo fi = FAC_TABLE[i];
			if (fi != null) {
				Values val = new Values();
				val.put("FacCode", df.format(i));
				String desc = "";
				try {
					// Descriptions are keyed by the plain decimal code (7, not 0007); a missing
					// key leaves the description empty.
					desc = rb.getString(Integer.toString(i));
				} catch (MissingResourceException e) {
				}
				val.put("FacDesc", desc);
				// Override keys follow assembleLoggerId, e.g. SERVER.ISS.0007; the value goes
				// through formatLevelString, so an unrecognised value shows as Unknown.
				String level = props.getProperty("SERVER."
						+ fi.getProductId() + "." + df.format(i));
				val.put("Threshold", level == null ? formatLevelString(serverLevel)
						: formatLevelString(level));
				v.add(val);
			}
		}
		Values[] facs = (Values[]) v.toArray(new Values[0]);
		component.put("Facs", facs);
		return component;
	}

	/**
	 * Adds each component's facility codes and descriptions, read from the bundle named in
	 * JournalLogger.getComponentBundles, to that component's table in comp_facs, creating the
	 * outer and inner tables as needed. When there are no bundles it returns the input unchanged,
	 * so the result can still be null.
	 */
	static Hashtable buildCompFacs(Hashtable comp_facs, Locale locale) {
		DecimalFormat FAC_FORMAT = new DecimalFormat("0000");

		Hashtable comp_bundles = JournalLogger.getComponentBundles();

		if ((comp_bundles == null) || (comp_bundles.size() == 0)) {
			return comp_facs;
		}
		if (comp_facs == null) {
			comp_facs = new Hashtable();
		}
		Enumeration comp_keys = comp_bundles.keys();
		while (comp_keys.hasMoreElements()) {
			String compCode = (String) comp_keys.nextElement();
			String bundle = (String) comp_bundles.get(compCode);
			// Components for which Strings.isEmpty reports the bundle name empty are skipped and
			// keep whatever facilities they already had.
			if (Strings.isEmpty(bundle)) {
				continue;
			}
			Hashtable facs = (Hashtable) comp_facs.get(compCode);
			if (facs == null) {
				facs = new Hashtable();
			}
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle(bundle, locale);
				Locale loc = rb.getLocale();
				if (!loc.getLanguage().equals(locale.getLanguage())) {
					rb = ResourceBundle.getBundle(bundle, new Locale("", ""));
				}
			} catch (MissingResourceException mre) {
				// A bundle that cannot be loaded still shows up in the list: its facility 0001
				// carries the exception's message as its description.
				facs.put(new DecimalFormat("0000").format(1L),
						mre.getLocalizedMessage());
				comp_facs.put(compCode, facs);
				continue;
			}
			Enumeration fac_keys = rb.getKeys();
			while (fac_keys.hasMoreElements()) {
				String facCode = (String) fac_keys.nextElement();
				String desc = "";
				try {
					desc = rb.getString(facCode);
				} catch (MissingResourceException e) {
				}
				// Every key in the bundle must parse as an int; each is re-padded to four digits,
				// so key 12 is stored as 0012 and matches the logger name IS.<compCode>.0012.
				facs.put(FAC_FORMAT.format(Integer.parseInt(facCode)), desc);
			}
			comp_facs.put(compCode, facs);
		}
		return comp_facs;
	}

	/**
	 * Fills serverSettings with the Components list from buildFacs and a DebugLevel taken from the
	 * IS logger, or from the root logger when IS has no explicit level.
	 */
	public static void getSettings(Values in, Values serverSettings,
			Locale locale) {
		serverSettings.put("Components", buildFacs(locale));
		Logger logger = Logger.getLogger("IS");
		Level level = logger.getLevel();
		if (level == null)
			level = Logger.getRootLogger().getLevel();
		serverSettings.put("DebugLevel", formatLevelString(level.toString()));
	}

	/**
	 * watt.debug.level, when present, goes to JournalLogger whatever logSettings holds; the
	 * per-facility thresholds are touched only when logSettings is true. Each such call replaces
	 * loggers.cnf as a whole, so facilityList must carry every override that should remain.
	 */
	public static void setSettings(Values in, SCLogConsumer scLogConsumer) {
		String level = (String) in.get("watt.debug.level");
		if (level != null) {
			JournalLogger.setLevel(JournalLogger.getLogLevel(level));
		}
		boolean logSettings = ValuesEmulator.getBoolean(in, "logSettings");
		if (!logSettings) {
			return;
		}

		String[] facilityList = (String[]) in.get("facilityList");

		// Each logger named in the current file is reset under the IS. prefix and loses its
		// consumer filter, so an entry left out of the new list stops overriding.
		Properties currentProps = readLoggersFile();
		String prefix = "IS.";
		//For IS Loggers, setting level to null allows their parent IS to take over
		
		Enumeration keys = currentProps.keys();
		String loggerName = null;
		while (keys.hasMoreElements()) {
			loggerName = (String) keys.nextElement();
			Logger.getLogger(prefix+loggerName).setLevel(null);
			scLogConsumer.removeFilter(loggerName);
		}

		Properties prop = new Properties();

		// With no list, the clearing above stands and no override survives.
		if (facilityList == null) {
			// write logger file with nothing
			writeLoggersFile(prop);
			return;
		}

		for (int i = 0; i < facilityList.length; ++i) {
			if (facilityList[i] == null) {
				continue;
			}
			// Entries have the form name=level; an entry with no '=' or one starting with '=' is
			// ignored.
			int index = facilityList[i].indexOf('=');

			if (index > 0) {
				String fac = facilityList[i].substring(0, index);
				String val = facilityList[i].substring(index + 1);

				// A name containing SERVER. has the text after its first dot (character 46) read
				// as a bare code and is rewritten to the full logger id, so SERVER.0007=DEBUG
				// becomes key SERVER.ISS.0007 and logger IS.SERVER.ISS.0007. Other names are used
				// as given.
				index = fac.indexOf("SERVER.");
				if (index >= 0) {
					index = fac.indexOf(46);
					if (index > 0) {
						fac = fac.substring(index + 1);

						FacilityInfo fi = lookup(Integer.parseInt(fac));
						fac = "SERVER." + fi.getProductId() + "." + fac;
					}
				}

				// The same name without the IS. prefix keys the consumer filter and the saved
				// file, which is what the clearing loop reads back on the next call.
				Logger.getLogger(prefix + fac).setLevel(Level.toLevel(val));
				scLogConsumer.setFilter(fac, Level.toLevel(val));
				prop.put(fac, val);
			}
		}

		// write logger file
		writeLoggersFile(prop);
	}

	/**
	 * Re-reads loggers.cnf from JournalLogger._configDir on every call; a missing or unreadable
	 * file yields no entries, or only those loaded before the error.
	 */
	private static Properties readLoggersFile() {
		Properties currentProps = new Properties();
		FileInputStream fis = null;
		try {
			// read logger level properties each time
			fis = new FileInputStream(new File(JournalLogger._configDir,
					"loggers.cnf"));
			currentProps.load(fis);
		} catch (IOException ioe) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			}
		}
		return currentProps;
	}

	/**
	 * Overwrites loggers.cnf with prop; any IOException is swallowed and the method returns
	 * normally.
	 */
	private static void writeLoggersFile(Properties prop) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(JournalLogger._configDir,
					"loggers.cnf"));
			prop.store(out, "Integration Server logger settings");
			out.flush();
		} catch (IOException e) {
			// failed to write loggers.cnf file
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Returns a single record naming SERVER as the only debug component.
	 */
	static Values[] buildComps() {
		Values val = new Values();
		val.put("dbgComp", "SERVER");
		return new Values[] { val };
	}

	static void enableAllFacilities() {
		setAllFacilitiesEnabled(true);
	}

	static void disableAllFacilities() {
		setAllFacilitiesEnabled(false);
	}

	/**
	 * Flips the flag on every non-null entry of the static table, which affects every user of the
	 * class.
	 */
	protected static void setAllFacilitiesEnabled(boolean enabled) {
		for (FacilityInfo fi : FAC_TABLE)
			if (fi != null)
				fi.enabled = enabled;
	}

	/**
	 * Returns the shared list itself, so a caller's changes are seen by all; the static block
	 * fills both lists at class load, so the null check acts only if they are cleared later.
	 */
	public ArrayList<String> getISProductIDs() {
		if (IS_PRODUCT_IDS == null)
			initIDs();
		return IS_PRODUCT_IDS;
	}

	public ArrayList<String> getBasisComponentProductIDs() {
		if (COMP_PRODUCT_IDS == null)
			initIDs();
		return COMP_PRODUCT_IDS;
	}

	private static final String FAC_DESC_BUNDLE_NAME = "com.wm.util.resources.FacilitiesBundle";
	/**
	 * Must stay declared above FAC_TABLE: the table's constructors call assembleLoggerId, which
	 * uses this format, and static fields initialise in source order.
	 */
	private static final DecimalFormat MAJOR_FMT = new DecimalFormat("0000");
	private String bundle;
	private String prodId;
	private String loggerId;
	private String desc;
	private int facId;
	private boolean enabled;
	private static final String CORE_BUNDLE_NAME = "com.wm.resources.B2BCoreMsgBundle";
	private static final String SERVER_BUNDLE_NAME = "com.wm.resources.B2BServMsgBundle";
	private static final String LDAP_BUNDLE_NAME = "com.wm.app.b2b.server.ldap.resources.LDAPBundle";
	private static final String ROOT_BUNDLE_NAME = "com.wm.resources.WmRootMsgBundle";
	private static final String DEPR_BUNDLE_NAME = "com.wm.resources.B2BDeprMsgBundle";
	private static final String PARTNER_BUNDLE_NAME = "com.wm.resources.WmPartnersMsgBundle";
	private static final String WIN32_BUNDLE_NAME = "com.wm.resources.WmWin32MsgBundle";
	private static final String PUB_BUNDLE_NAME = "com.wm.resources.WmPublicMsgBundle";
	private static final String PRT_BUNDLE_NAME = "com.wm.app.prt.resources.PRTMessageBundle";
	private static final String PKI_BUNDLE_NAME = "com.wm.resources.PKIMsgBundle";
	private static final String OMI_ART_BUNDLE_NAME = "omi.wm.art.resources.ARTMbeanBundle";
	private static final String ART_BUNDLE_NAME = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";
	private static final String PM_BUNDLE_NAME = "com.wm.monitor.util.PMMessages";
	private static final String DB_BUNDLE_NAME = "com.wm.monitor.util.DBMessages";
	private static final String JCA_BUNDLE_NAME = "com.wm.app.b2b.server.jca.transactions.resources.TranLogBundle";
	private static final String FSDATA_BUNDLE_NAME = "com.wm.driver.data.fs.resource.FSDataLogMsgs";
	private static final String CONN_BUNDLE_NAME = "com.wm.app.b2b.server.jca.resources.WmConnectionBundle";
	private static final String TSLOG_BUNDLE_NAME = "com.wm.app.store.resources.TSLogMsgs";
	private static final String DOTNET_BUNDLE_NAME = "com.wm.dotnet.pkg.resources.PackageBundle";
	private static final String MAINFRAME_BUNDLE_NAME = "com.wm.pkg.mainframe.resources.PackageBundle";
	private static final String VCS_BUNDLE_NAME = "com.webmethods.vcs.resources.VCSMessageBundle";
	private static final String DOM_BUNDLE_NAME = "com.wm.dom.resources.DOMMessageBundle";
	private static final String JMS_BUNDLE_NAME = "com.wm.app.b2b.server.jms.resources.JMSBundle";
	private static final String JNDI_BUNDLE_NAME = "com.wm.app.b2b.server.jndi.resources.JNDIBundle";
	private static final String WEB_CONTAINER_BUNDLE_NAME = "com.wm.app.b2b.server.web.WebContainerBundle";
	private static final String SCHED_BUNDLE_NAME = "com.wm.app.b2b.server.scheduler.resources.SchedBundle";
	private static final String AP_BUNDLE_NAME = "com.webmethods.server.metadata.resources.APMessageBundle";
	private static final String KEY_STORE_BUNDLE_NAME = "com.wm.security.keystore.resources.ISKeyStoreBundle";
	private static final String DESIGNER_BUNDLE_NAME = "wm.designer.DesignerMessages";
	private static final String SERVER_WMBPEL_BUNDLE_NAME = "com.wm.activebpel.resources.WmBPELBundle";
	private static final String SERVER_XMLSEC_BUNDLE_NAME = "pub.resources.XMLSecBundle";
	/**
	 * Indexed by facility code: the entry at position i is built with code i, and null slots mark
	 * codes with no facility. isValidCode, lookup and the enable methods index this array
	 * directly, so each entry must stay at its position; lookup and getLoggerId send codes past
	 * the end to entry 0.
	 */
	private static final FacilityInfo[] FAC_TABLE = { new FacilityInfo(
			CORE_BUNDLE_NAME, 0, "ISU"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 1, "ISS"), new FacilityInfo(
			LDAP_BUNDLE_NAME, 2, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 3, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 4, "ISS"), null, new FacilityInfo(
			CORE_BUNDLE_NAME, 6, "ISC"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 7, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 8, "ISS"), new FacilityInfo(
			CORE_BUNDLE_NAME, 9, "ISC"), null, new FacilityInfo(
			SERVER_BUNDLE_NAME, 11, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 12, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 13, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 14, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 15, "ISS"), new FacilityInfo(
			SERVER_BUNDLE_NAME, 16, "ISS"), null, new FacilityInfo(
			CORE_BUNDLE_NAME, 18, "ISC"), null, null, new FacilityInfo(
			SERVER_BUNDLE_NAME, 21, "ISS"), new FacilityInfo(CORE_BUNDLE_NAME,
			22, "ISC"), null, new FacilityInfo(SERVER_BUNDLE_NAME, 24, "ISS"),
			new FacilityInfo(SERVER_BUNDLE_NAME, 25, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 26, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 27, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 28, "ISS"), null, null, null, null,
			new FacilityInfo(SERVER_BUNDLE_NAME, 33, "ISS"), null,
			new FacilityInfo(SERVER_BUNDLE_NAME, 35, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 36, "ISS"), new FacilityInfo(
					CORE_BUNDLE_NAME, 37, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 38, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 39, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 40, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 41, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 42, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 43, "ISC"), null, null, new FacilityInfo(
					ROOT_BUNDLE_NAME, 46, "ISP"), new FacilityInfo(
					ROOT_BUNDLE_NAME, 47, "ISP"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 48, "ISS"), new FacilityInfo(
					CORE_BUNDLE_NAME, 49, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 50, "ISC"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 51, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 52, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 53, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 54, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 55, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 56, "ISS"), null, null, new FacilityInfo(
					SERVER_BUNDLE_NAME, 59, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 60, "ISS"), new FacilityInfo(
					ROOT_BUNDLE_NAME, 61, "ISP"),
			new FacilityInfo(CORE_BUNDLE_NAME, 62, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 63, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 64, "ISC"), null, new FacilityInfo(
					DEPR_BUNDLE_NAME, 66, "ISC"), new FacilityInfo(
					DEPR_BUNDLE_NAME, 67, "ISC"), new FacilityInfo(
					ROOT_BUNDLE_NAME, 68, "ISP"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 69, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 70, "ISS"),
			new FacilityInfo(ROOT_BUNDLE_NAME, 71, "ISP"), new FacilityInfo(
					CORE_BUNDLE_NAME, 72, "ISC"), new FacilityInfo(
					PARTNER_BUNDLE_NAME, 73, "ISP"), new FacilityInfo(
					PARTNER_BUNDLE_NAME, 74, "ISP"), new FacilityInfo(
					WIN32_BUNDLE_NAME, 75, "ISP"),
			new FacilityInfo(CORE_BUNDLE_NAME, 76, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 77, "ISC"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 78, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 79, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 80, "ISS"), new FacilityInfo(
					CORE_BUNDLE_NAME, 81, "ISC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 82, "ISC"), null, null, new FacilityInfo(
					ROOT_BUNDLE_NAME, 85, "ISP"), null, new FacilityInfo(
					WIN32_BUNDLE_NAME, 87, "ISP"), new FacilityInfo(
					CORE_BUNDLE_NAME, 88, "ISC"), null, new FacilityInfo(
					PUB_BUNDLE_NAME, 90, "ISP"), new FacilityInfo(
					ROOT_BUNDLE_NAME, 91, "ISP"), null, null, new FacilityInfo(
					SERVER_BUNDLE_NAME, 94, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 95, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 96, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 97, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 98, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 99, "ISS"), new FacilityInfo(
					WEB_CONTAINER_BUNDLE_NAME, 100, "ISS"), new FacilityInfo(
					PRT_BUNDLE_NAME, 101, "PRT"), null, null, null,
			new FacilityInfo(SERVER_BUNDLE_NAME, 105, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 106, "ISS"), null, new FacilityInfo(
					PKI_BUNDLE_NAME, 108, "ISP"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 109, "ISS"), null, null, null,
			new FacilityInfo(OMI_ART_BUNDLE_NAME, 113, "ART"),
			new FacilityInfo(ART_BUNDLE_NAME, 114, "ART"), new FacilityInfo(
					ART_BUNDLE_NAME, 115, "ART"), new FacilityInfo(
					ART_BUNDLE_NAME, 116, "ART"), new FacilityInfo(
					ART_BUNDLE_NAME, 117, "ART"), new FacilityInfo(
					ART_BUNDLE_NAME, 118, "ART"), new FacilityInfo(
					PM_BUNDLE_NAME, 119, "MON"), new FacilityInfo(
					DB_BUNDLE_NAME, 120, "MOD"), new FacilityInfo(
					JCA_BUNDLE_NAME, 121, "SCC"), new FacilityInfo(
					CORE_BUNDLE_NAME, 122, "JBS"), new FacilityInfo(
					FSDATA_BUNDLE_NAME, 123, "BAS"), null, new FacilityInfo(
					SERVER_BUNDLE_NAME, 125, "ISS"), new FacilityInfo(
					CONN_BUNDLE_NAME, 126, "SCC"), new FacilityInfo(
					TSLOG_BUNDLE_NAME, 127, "BAT"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 128, "ISS"), new FacilityInfo(
					DOTNET_BUNDLE_NAME, 129, "NET"), new FacilityInfo(
					MAINFRAME_BUNDLE_NAME, 130, "MNP"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 131, "ISS"), new FacilityInfo(
					VCS_BUNDLE_NAME, 132, "VCS"), new FacilityInfo(
					DOM_BUNDLE_NAME, 133, "ISC"), new FacilityInfo(
					JMS_BUNDLE_NAME, 134, "ISS"), new FacilityInfo(
					JNDI_BUNDLE_NAME, 135, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 136, "ISS"), new FacilityInfo(
					SCHED_BUNDLE_NAME, 137, "ISS"), new FacilityInfo(
					AP_BUNDLE_NAME, 138, "ISS"), new FacilityInfo(
					KEY_STORE_BUNDLE_NAME, 139, "ISS"), new FacilityInfo(
					DESIGNER_BUNDLE_NAME, 140, "PRT"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 141, "ISS"), new FacilityInfo(
					SERVER_BUNDLE_NAME, 142, "ISS"), new FacilityInfo(
					SERVER_WMBPEL_BUNDLE_NAME, 143, "ISP"), new FacilityInfo(
					SERVER_XMLSEC_BUNDLE_NAME, 144, "ISP") };

	/**
	 * These null initialisers run before the static block below because static initialisation
	 * follows source order; moving the block above them would leave both lists null after class
	 * load.
	 */
	private static ArrayList<String> IS_PRODUCT_IDS = null;
	private static ArrayList<String> COMP_PRODUCT_IDS = null;

	/**
	 * Fills desc for each table entry from the bundle for the JVM default locale, keyed by the
	 * plain decimal code; a missing bundle or key leaves the empty description in place.
	 */
	static void initFacilityDescriptions() {
		try {
			ResourceBundle rb = ResourceBundle
					.getBundle("com.wm.util.resources.FacilitiesBundle");
			for (int i = 0; i < FAC_TABLE.length; ++i)
				try {
					if (FAC_TABLE[i] != null)
						FAC_TABLE[i].desc = rb.getString(Integer.toString(i));
				} catch (MissingResourceException e) {
				}
		} catch (MissingResourceException e) {
		}
	}

	/**
	 * True only for codes in range that name a non-null slot, so 5 gives false and 7 gives true.
	 */
	public static boolean isValidCode(int facility) {
		return (facility >= 0) && (facility < FAC_TABLE.length)
				&& (FAC_TABLE[facility] != null);
	}

	/**
	 * Codes at or past the table length map to entry 0, and a code naming an empty slot, such as
	 * 5, returns null.
	 */
	public static FacilityInfo lookup(int facility) {
		return facility >= FAC_TABLE.length ? FAC_TABLE[0] : FAC_TABLE[facility];
	}

	public static void enableFacility(int facility) {
		setFacilityEnabled(facility, true);
	}

	public static void disableFacility(int facility) {
		setFacilityEnabled(facility, false);
	}

	/**
	 * Out-of-range codes and empty slots are ignored without any error.
	 */
	protected static void setFacilityEnabled(int facility, boolean enabled) {
		if ((facility >= 0) && (facility < FAC_TABLE.length)
				&& (FAC_TABLE[facility] != null))
			FAC_TABLE[facility].enabled = enabled;
	}

	/**
	 * Only the two- and four-argument constructors set these public fields; table entries leave
	 * them null.
	 */
	public String facilityStr;
	public String facilityDesc;
	public String facilityComp;
	public String facilityGroup;

	static {
		initIDs();
	}

	/**
	 * Rebuilds both product id lists as new mutable lists, replacing any earlier ones; BAS and BAT
	 * appear in both.
	 */
	static void initIDs() {
		String[] IDs = { "ISS", "ISP", "ISU", "ISC", "PRT", "ART", "MON",
				"MOD", "SCC", "JBS", "BAS", "BAT", "VCS" };
		IS_PRODUCT_IDS = new ArrayList(Arrays.asList(IDs));

		String[] CompIDs = { "BAA", "BAJ", "BAL", "BAP", "BAR", "BAU", "BAC",
				"BAB", "BAF", "BAQ", "BAS", "BAT" };
		COMP_PRODUCT_IDS = new ArrayList(Arrays.asList(CompIDs));
	}
}
