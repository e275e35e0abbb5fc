/*
 * Sends log entries to the manager's consumers and builds an entry only when at least one
 * consumer's filter would accept it.
 */
package com.wm.app.log.impl.basic;

import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogProducer;

public class BasicLogProducer extends JournalLogProducer
{
	BasicLogManager _logMan;

	public
	BasicLogProducer(BasicLogManager man)
	{ _logMan = man; }

	@Override
	public void logEntry(
		String bundle,
		String prodId,
		int major,
		int minor,
		int level,
		String dfltTxt,
		Object[] parms,
		boolean lookupByMajor)
	{
		// Checking first avoids building the entry and copying its parameters when no consumer
		// would take it.
		if (!_logMan.anyListeners(prodId, major, level))
			return;

		JournalLogEntry entry =	new BasicLogEntry(
			bundle, prodId, major, minor, level, dfltTxt, parms, lookupByMajor);

		_logMan.notifyListeners(entry);
	}

	@Override
	public boolean anyListeners(
		String prodId, int major, int level)
	{
		return _logMan.anyListeners(prodId, major, level);
	}
} //. end of class
