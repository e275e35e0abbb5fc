package com.wm.app.log;

/**
 * The interface implemented by listeners receiving entries in a journal log
 * system.
 * 
 * 
 */
public interface JournalLogListener {
	/**
	 * Processes each entry delivered to this listener. This method is
	 * overridden by each particular reaction.
	 * 
	 * @param entry
	 *            A JournalLogEntry object containing the details of the entry.
	 */
	public void processEntry(JournalLogEntry entry);
}
