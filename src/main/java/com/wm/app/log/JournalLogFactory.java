package com.wm.app.log;

import com.wm.app.log.impl.basic.BasicLogManager;
import com.wm.app.log.impl.sc.SCLogManager;
import com.wm.app.log.util.DailyFileMsgHandler;
import com.wm.app.log.util.FileEntryHandler;
import com.wm.app.log.util.FileJavaSerHandler;
import com.wm.app.log.util.FileMsgHandler;

import java.io.IOException;
import java.util.Properties;

/**
 * A factory for creating correct types of JournalLog ManagerImpls and Handlers.
 * The types and parameters are taken from a Properties object.
 * 
 */
public class JournalLogFactory {

	// ManagerImpl property keys
	public static String MGR_TYPE = "log.managerType";
	/**
	 * May be absent; the null from getProperty is passed to the manager constructor unchanged.
	 */
	public static String MGR_ID = "log.managerId";
	// Handler property keys
	public static String HNDLR_TYPE = "log.handlerType";
	/**
	 * An empty value means no file was given; only the FileMsg type has a fallback, to System.out.
	 */
	public static String HNDLR_FILENAME = "log.handlerFilename";

	// Specific ManagerImpl types
	public static String MGR_TYPE_BASIC = "Basic";
	/**
	 * Matched ignoring case, like all type values here, so "commons" also selects SCLogManager.
	 */
	public static String MGR_TYPE_COMMON = "Commons";

	// Specific handler types
	public static String HNDLR_TYPE_FILEMSG = "FileMsg";
	public static String HNDLR_TYPE_FILEENTRY = "FileEntry";
	public static String HNDLR_TYPE_FILEJSER = "FileJavaSer";
	/**
	 * Handler types are compared ignoring case against these four values; anything else is
	 * rejected.
	 */
	public static String HNDLR_TYPE_DAILYFILEMSG = "DailyFileMsg";

	/**
	 * Message id for an unknown type; its parameters are the property key followed by the rejected
	 * value.
	 */
	private static String EXCP001 = "BAL.0001.0001";

	/**
	 * To create the correct ManagerImpl for transferring journal log requests.
	 * 
	 * @param prop
	 *            A Properties object defining the type and essential parameters
	 *            for the implementation.
	 * 
	 * @return ManagerImpl That has been created.
	 */

	public static JournalLogManager createManager(Properties prop)
			throws JournalLogException {
		// Every branch either assigns this or throws, so null is never returned.
		JournalLogManager logMan = null;

		// If this is passed null set up a new Properties object which will
		// default all properties.

		if (prop == null)
			prop = new Properties();

		// A missing manager type means Basic; because of the null check above, a null Properties
		// gives a Basic manager.
		String mgrType = prop.getProperty(MGR_TYPE, "Basic");
		// No default is given, so mgrId may be null.
		String mgrId = prop.getProperty(MGR_ID);

		// The chain is checked in order; an unknown value throws BAL.0001.0001 with the key and
		// value as parameters.
		if (mgrType.equalsIgnoreCase(MGR_TYPE_BASIC))
			logMan = new BasicLogManager(mgrId);
		else if (mgrType.equalsIgnoreCase(MGR_TYPE_COMMON))
			logMan = new SCLogManager(mgrId);
		else
			throw new JournalLogException(EXCP001, new String[] { MGR_TYPE,
					mgrType });

		// Never null here: an unknown type threw above.
		return logMan;
	}

	/**
	 * Used to create a correct handler to direct journal log messages.
	 * 
	 * @param logMan
	 *            The manager to which the resulting Handler will be attached.
	 * 
	 * @param prop
	 *            A Properties object describing the type and all other items
	 *            necessary to complete the construction of the Handler.
	 */
	public static JournalLogHandler createHandler(JournalLogManager logMan,
			Properties prop) throws JournalLogException {
		// Each branch assigns this or throws, so the method never returns null.
		JournalLogHandler logHandler = null;
		// There is no null check on prop here, unlike createManager, so a Properties object is
		// needed.
		String type = prop.getProperty(HNDLR_TYPE, "not specified");
		// Defaults to an empty string so the equals test below does not need a null check.
		String filename = prop.getProperty(HNDLR_FILENAME, "");

		// Create the correct type for this new node.

		if (type.equalsIgnoreCase(HNDLR_TYPE_FILEMSG)) {
			// IOException from opening the output is wrapped in JournalLogException, so callers
			// see one checked type.
			try {
				// An empty filename sends messages to standard output instead of a file.
				if (!filename.equals(""))
					logHandler = new FileMsgHandler(logMan, filename);
				else
					logHandler = new FileMsgHandler(logMan, System.out);
			} catch (IOException e) {
				// Wrapped under WRAPID with the IOException kept as the cause.
				throw new JournalLogException(e);
			}
		} else if (type.equalsIgnoreCase(HNDLR_TYPE_FILEENTRY)) {
			// The empty default filename is passed straight on; no fallback to standard output is
			// taken here.
			try {
				// The manager given here is the one the handler attaches to.
				logHandler = new FileEntryHandler(logMan, filename);
			} catch (IOException e) {
				// Wrapped the same way as for the FileMsg handler.
				throw new JournalLogException(e);
			}
		} else if (type.equalsIgnoreCase(HNDLR_TYPE_FILEJSER)) {
			// Like FileEntry, an empty filename is passed as is.
			try {
				// This handler gets the same logMan and filename as the other file handlers.
				logHandler = new FileJavaSerHandler(logMan, filename);
			} catch (IOException e) {
				// Same wrapping as the other handler types.
				throw new JournalLogException(e);
			}
		} else if (type.equalsIgnoreCase(HNDLR_TYPE_DAILYFILEMSG)) {
			// The boolean argument is always true for handlers made here.
			try {
				// The filename is passed as given, with no check for empty.
				logHandler = new DailyFileMsgHandler(logMan, filename, true);
			} catch (IOException e) {
				// Same wrapping as the other handler types.
				throw new JournalLogException(e);
			}
		} else
			throw new JournalLogException(EXCP001, new String[] { HNDLR_TYPE,
					type });

		// Never null here: an unknown type threw with HNDLR_TYPE and the value as parameters.
		return logHandler;
	}
}
