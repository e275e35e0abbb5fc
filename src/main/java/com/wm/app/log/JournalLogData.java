package com.wm.app.log;

import com.wm.data.IData;
import com.wm.util.data.MemData;

/**
 * This class is a subclass of MemData used to create
 * IData objects with methods to produce cloned IData.
 * 
 * 
 */
public class JournalLogData extends MemData {

	/**
	 * Public constructor.
	 */
	public JournalLogData() {
		// Nothing is set here beyond what MemData's no-argument constructor sets up.
		super();
	}

	/**
	 * Static method for creating IData with methods to produce cloned objects.
	 * 
	 * @return IData object.
	 */
	public static IData create() {
		// The static return type is IData, so callers see only the interface while the instance
		// stays a JournalLogData.
		return new JournalLogData();
	}

	/**
	 * Method used to force typed object
	 * 
	 * @return MemData object of correct type.
	 */
	@Override
	public MemData newInstance() {
		// Returning this subclass keeps copies made through newInstance typed as JournalLogData,
		// not plain MemData.
		return new JournalLogData();
	}
}
