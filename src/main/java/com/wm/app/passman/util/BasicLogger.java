package com.wm.app.passman.util;

import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogManager;
import com.wm.app.log.JournalLogProducer;

/**
 * A Logger writing to the journal log: entries go through a producer of the log manager, the
 * filter level is the handler's.
 */
public class BasicLogger extends JavaLogger
{
    private JournalLogProducer _producer;
    private JournalLogHandler _handler;

    public BasicLogger(JournalLogManager inLogMgr, JournalLogHandler inLogHandler)
    {
        _producer = inLogMgr.createProducer();
        _handler = inLogHandler;
        // Starts from the handler's level so both filters agree.
        super.setFilterLevel(inLogHandler.getFilterLevel());
    }

    public void setFilterLevel(int inLevel)
    {
        super.setFilterLevel(inLevel);
        // Keeps the handler's level in step with this one.
        _handler.setFilterLevel(inLevel);
    }

    protected void write(String inBundle, int inMajor, int inMinor, int inLevel, String inDefaultMsg,
                         Object[] inParms, Throwable inThrown)
    {
        // The producer call takes no Throwable, so it is appended to the text.
        String msg = inThrown == null ? inDefaultMsg : inDefaultMsg + " (" + inThrown + ")";
        // Warnings and errors come without a bundle and pass an empty name.
        _producer.logEntry(inBundle == null ? "" : inBundle, PRODUCT_ID, inMajor, inMinor, inLevel,
                           msg, inParms, false);
    }
}
