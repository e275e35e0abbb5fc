package com.wm.app.b2b.util.tx;

import com.wm.util.Config;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Trace;
import com.wm.util.resources.TXJobExceptionBundle;
import com.wm.util.tx.TXJobException;
import com.wm.util.xform.DateTimeDT;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

/**
 *
 * Implementation of a simple minded file-base logging
 * system for transaction managers. There are a set of
 * constructors for constructing an instance using
 * differing stream types.
 * <P>
 * First case: Construct with a file name, i.e.:
 *	<pre>
 *	String path = "/my/path/transaction.log"
 *	TXJobLog log = new TXJobLog(path);
 *	</pre>
 *
 * Second case: Construct with an OutputStream. For restart,
 * the user must persist the log stream state.
 *
 * Third case: Construct with a Writer. For restart,
 * the user must persist the Writer stream state. This works
 * for any Writer.
 *
 * <P>
 * The log can be reset during the lifetime of the object.
 * When the key "watt.server.key" is set, a user supplied
 * stream or writer can not be replaced or closed by this log.
 * <P>
 *
 * Second case, the stream is not buffered. Writer is
 * left to do that if desired.
 */
public class TXJobLog extends Object
{
    /**
     * Message ids passed to JournalLogger; each one identifies a distinct log event raised by this
     * class.
     */
    public final static int TRXJOB0007 = 7
,              TRXJOB0008 = 8
,              TRXJOB0009 = 9
,              TRXJOB0089 = 89, TRXJOB0090 = 90  ,   TRXJOB0091= 91;
    public final static int TRXJOB0092 = 92, TRXJOB0093 = 93
,              TRXJOB0094 = 94, TRXJOB0095 = 95, TRXJOB0096 = 96;
    public final static int TRXJOB0097 = 97, TRXJOB0098 = 98, TRXJOB0099 = 99;
    public final static int TRXJOB0100 = 100, TRXJOB0101 = 101, TRXJOB0102 = 102;


	private final static String
		self = "TXJobLog";

	private String
		logPath;
	private TXLogType
		logType;
	private boolean
		userStream,
		userWriter,
		customStream;

	private String
		gDateFormat;

	private static final String
		nl = System.getProperty("line.separator");

	/*
	 * Constructor
	 */
	public TXJobLog(String logPath) throws TXJobException
	{

		// A null format makes write() stamp lines with epoch milliseconds instead of a formatted
		// date.
		gDateFormat = Config.getProperty(Trace.DEFAULT_DATE_FORMAT,
				        "watt.server.dateStampFmt");

		this.logPath = logPath;
		if (this.logPath == null)
		{
			// With no path given, the log file is named after this class, as
			// "com.wm.app.b2b.util.tx.TXJobLog.log" in the working directory.
			this.logPath = this.getClass().getName() + ".log";
		}

		try
		{
			setFile();
		}
		catch (Throwable e)
		{
			JournalLogger.logError(TRXJOB0007, JournalLogger.FAC_TRXJOB, e);
			throw new TXJobException(TXJobExceptionBundle.class,
					TXJobExceptionBundle.TXJOB_TXMGR_CREATE,
					"", e);
		}
	}

	/**
	 * Create a log for the specified stream
	 */
	public TXJobLog(OutputStream os)
	{

        if (os == null)
        {
	        JournalLogger.logError(TRXJOB0089, JournalLogger.FAC_TRXJOB);
	        throw new TXJobIllegalArgumentException(TXJobExceptionBundle.class,
	        		TXJobExceptionBundle.TXJOB_TX_NO_STREAM_SPECIFIED,
	        		"");
        }


		gDateFormat = Config.getProperty(Trace.DEFAULT_DATE_FORMAT,
				        "watt.server.dateStampFmt");
		// customStream is true only when "watt.server.key" is unset. When it is false,
		// setCustomStream and setCustomWriter refuse to run.
		customStream = Config.getProperty("watt.server.key") == null;

		if (customStream)
          JournalLogger.logDebugPlus(3, TRXJOB0008, JournalLogger.FAC_TRXJOB);
		else
          JournalLogger.logDebugPlus(3, TRXJOB0009, JournalLogger.FAC_TRXJOB);

		logType = new TXLogStream(os);
		userStream = true;
	}



	/**
	 * Constructor for an external Writer
	 */
	public TXJobLog(Writer writer)
	{
		gDateFormat = Config.getProperty(Trace.DEFAULT_DATE_FORMAT,
				        "watt.server.dateStampFmt");
        if (writer == null)
    	{
    		JournalLogger.logError(TRXJOB0090, JournalLogger.FAC_TRXJOB);
    		throw new TXJobIllegalArgumentException(TXJobExceptionBundle.class,
    				TXJobExceptionBundle.TXJOB_TX_NO_OUTPUT_WRITER,
    				"");
    	}

		customStream = Config.getProperty("watt.server.key") == null;
		if (customStream)
         JournalLogger.logDebugPlus(3, TRXJOB0008, JournalLogger.FAC_TRXJOB);
		else
         JournalLogger.logDebugPlus(3, TRXJOB0009, JournalLogger.FAC_TRXJOB);

		// userWriter is set here, but resetFile checks only userStream, so a log built on a Writer
		// can still be moved to a file.
		logType = new TXLogWriter(writer);
		userWriter = true;
	}

	/**
	 * Method reset
	 */
	public void reset(OutputStream os) throws TXJobException
	{
		if(os != null)
		{
			// The old sink is closed first, unless close() skips it because it belongs to the
			// caller.
			close();
			logType = new TXLogStream(os);
		}
		else
		{
			try
			{
				// A null stream falls back to the file at logPath, reopened in append mode.
				setFile();
			}
			catch(Throwable e)
			{
				JournalLogger.logError(TRXJOB0091, JournalLogger.FAC_TRXJOB);
				throw new TXJobException(TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_TXMGR_RESET,
						"", e);
			}
		}
	}

	/**
	 * Method reset. Reset to using an externally specified Writer,
	 * or to the log file if the writer is null.
	 */
	public void reset(Writer writer) throws TXJobException
	{
		if(writer != null)
		{
			close();
			logType = new TXLogWriter(writer);
		}
		else
		{
			try
			{
				setFile();
			}
			catch(Throwable e)
			{
				JournalLogger.logError(TRXJOB0091, JournalLogger.FAC_TRXJOB);
				throw new TXJobException(TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_TXMGR_RESET,
						"", e);
			}
		}
	}

	/**
	 * reset the logfile to a new path
	 */
	public void resetFile(String logPath) throws TXJobException
  {
		// A log built on a caller's OutputStream can never be moved to a file.
		if(userStream)
    	{
			JournalLogger.logError(TRXJOB0092, JournalLogger.FAC_TRXJOB);
			throw new TXJobException(TXJobExceptionBundle.class,
					TXJobExceptionBundle.TXJOB_TXMGR_USER_STREAM,
					"");
  	}

		if(logPath == null)
    	{
			JournalLogger.logError(TRXJOB0093, JournalLogger.FAC_TRXJOB);
			throw new TXJobIllegalArgumentException(TXJobExceptionBundle.class,
            	    TXJobExceptionBundle.TXJOB_TX_NO_PATH_SPECIFIED,
			        "");
  	}

		// The path is set before setFile runs, so if opening fails the new path is kept anyway.
		this.logPath = logPath;

  	try
		{
			setFile();
		}
		catch(Throwable e)
		{
			JournalLogger.logError(TRXJOB0094, JournalLogger.FAC_TRXJOB, e);
			throw new TXJobException(TXJobExceptionBundle.class,
					TXJobExceptionBundle.TXJOB_TXMGR_RESET_LOGFILE,
					"", e);
		}
	}

	/**
	 * Sets logging up to use a Writer on the log file, appending
	 * in the log file encoding.
	 */
	private void setFile() throws Exception
	{
          // A failure while closing the old sink is only logged, so that the new file can still be
          // opened.
          try
          {
            close();
          }
          catch(Exception e)
          {
            JournalLogger.logWarning(TRXJOB0095, JournalLogger.FAC_TRXJOB);
          }

    	String path = (new File(logPath)).getCanonicalPath();
    	// The true argument opens in append mode, so existing log content survives a restart or
    	// reset.
    	FileOutputStream fos = new FileOutputStream(path, true);
    	OutputStreamWriter writer = null;

    	writer = new OutputStreamWriter(fos, EncUtil.getLogFileEncoding());
    	logType = new TXLogWriter(writer);

    	JournalLogger.logDebugPlus(3,
    			TRXJOB0096, JournalLogger.FAC_TRXJOB, path);
	}

	/**
	 * Uses specified stream for the log. Fails if the key
	 * "watt.server.key" was set on creation.
	 */
	public void setCustomStream(OutputStream os) throws TXJobException
	{
        if (os == null)
        {
          JournalLogger.logError(TRXJOB0097, JournalLogger.FAC_TRXJOB);
          throw new TXJobIllegalArgumentException(TXJobExceptionBundle.class,
            	    TXJobExceptionBundle.TXJOB_TX_NO_STREAM_SPECIFIED,
            	    "");
        }

        // customStream is fixed at construction and is always false for the path constructor, so a
        // file-based log always fails this check.
        if(!customStream)
        {
          JournalLogger.logError(TRXJOB0098, JournalLogger.FAC_TRXJOB);
          throw new TXJobException(TXJobExceptionBundle.class,
            	    TXJobExceptionBundle.TXJOB_TXMGR_NOT_CUSTOM_STREAM,
            	    "");
        }

		close();
		logType = new TXLogStream(os);
	}

	/**
	 * Uses specified writer for the log. Fails if the key
	 * "watt.server.key" was set on creation.
	 */
	public void setCustomWriter(Writer writer) throws TXJobException
	{
        if (writer == null)
        {
          JournalLogger.logError(TRXJOB0099, JournalLogger.FAC_TRXJOB);
          throw new TXJobIllegalArgumentException(TXJobExceptionBundle.class,
          		      TXJobExceptionBundle.TXJOB_TX_NO_OUTPUT_WRITER,
            	      "");
        }

        if(!customStream)
        {
          JournalLogger.logError(TRXJOB0100, JournalLogger.FAC_TRXJOB);
          throw new TXJobException(TXJobExceptionBundle.class,
        		    TXJobExceptionBundle.TXJOB_TXMGR_NOT_CUSTOM_WRITER,
            	    "");
        }

		close();
		logType = new TXLogWriter(writer);
	}

	/**
	 * Constructs the messge with a time stamp and line separator
	 * and writes it to the log.
	 */
	public void write(String msg) throws TXJobException
	{
		StringBuffer buf;

		// Each line is "<timestamp> <msg>" followed by the platform line separator.
		if (gDateFormat != null)
		{
			buf = new StringBuffer(DateTimeDT.currentDate(gDateFormat, null));
		}
		else
		{
			buf = new StringBuffer(Long.toString(System.currentTimeMillis()));
		}
		buf.append(" ").append(msg)
			.append(nl);

		boolean done = false;
		int tries = 0;
		// Only OutOfMemoryError is retried, sleeping 10 s between tries. About 32 tries (over 5
		// minutes) pass before giving up. Any other Throwable fails at once.
		while (!done)
		{
			try
			{
				logType.write(buf.toString());
				done = true;
			}
			catch (OutOfMemoryError e)
			{
				//
				// Retry after a pause on OutOfMemoryError
				//
				if (tries > 30)
				{
					JournalLogger.logError(TRXJOB0094, JournalLogger.FAC_TRXJOB, e);
					throw new TXJobException(TXJobExceptionBundle.class,
							TXJobExceptionBundle.TXJOB_TXMGR_WRITE,
							"", e);
				}
				else
				{
					try
					{
						Thread.sleep(10000);
					}
					catch (InterruptedException i)
					{
						// An interrupt pushes tries past the limit, so the next OutOfMemoryError
						// throws instead of sleeping again.
						tries = 100;
					}
					tries++;
				}
			}
			catch (Throwable e)
			{
				JournalLogger.logError(TRXJOB0094, JournalLogger.FAC_TRXJOB, e);
				throw new TXJobException(TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_TXMGR_WRITE,
						"", e);
			}
        }
	}

	/**
	 * Close the IO and free memory.
	 */
	public void close()
	{
        if (logType == null)
        {
          return;
        }

		// When the sink was supplied by the caller and replacement is allowed, it is left open for
		// the caller to close. Otherwise the sink is closed.
		if(customStream && (userStream || userWriter))
        {
          JournalLogger.logDebugPlus(3, TRXJOB0101, JournalLogger.FAC_TRXJOB);
          return;
        }
		else
          logType.close();
	}

   /**
	* Wrapper class for the OutputStream or Writer type.
    */
   private interface TXLogType
   {
   		public void write(String msg) throws IOException;
		public void close();
   }

    /**
	 * Inner class to handle Writer logging. Writes and flushes
	 * synchronized on the writer.
     */
	private class TXLogWriter implements TXLogType
	{
		private Writer writer;

		public TXLogWriter(Writer writer)
		{
            this.writer = writer;
		}


		public void write(String msg) throws IOException
		{
              // Writing and flushing hold the writer's lock together, so concurrent writers
              // sharing it never interleave a line.
              synchronized(writer)
              {
       				writer.write(msg.toCharArray(), 0, msg.length());
       				writer.flush();
              }
		}

		public void close()
		{
			if(writer == null)
			  {
				return;
			  }
                try
                {
                	synchronized(writer)
                	{
                        writer.close();
                        // Nulling the writer makes a repeated close() a no-op; a later write would
                        // then fail with NullPointerException.
                        writer = null;
                	}
                    JournalLogger.logDebugPlus(3, TRXJOB0102, JournalLogger.FAC_TRXJOB);
                }
                catch(Exception e)
                {
                  JournalLogger.logError(TRXJOB0094, JournalLogger.FAC_TRXJOB, e);
                }
		}
	}

    /**
	 * Inner class to handle OutputStream. This
	 * does synch writes of the byte array.
     */
	private class TXLogStream implements TXLogType
	{
		private OutputStream oStream;

		public TXLogStream(OutputStream stream)
		{
			this.oStream = stream;
		}

		public void write(String msg) throws IOException
		{
            synchronized(oStream)
            {
            	// The string is encoded with the log byte encoding, not the file encoding used by
            	// the Writer path.
            	oStream.write(EncUtil.getLogBytes(msg));
				oStream.flush();
            }
		}
		// Close and set to null for GC
		public void close()
		{
          if(oStream == null)
          {
            return;
          }

          try
          {
          	synchronized(oStream)
          	{
  			oStream.close();
              oStream = null;
          	}
            JournalLogger.logDebugPlus(3, TRXJOB0102, JournalLogger.FAC_TRXJOB);
          }
          catch(Exception e)
          {
             JournalLogger.logError(TRXJOB0094, JournalLogger.FAC_TRXJOB, e);
          }
		}
	}



	/**
	 * Manual exercise of the log. "r" deletes most of the files the other mode creates; any other
	 * argument writes them.
	 */
	public static void main(String[] args)
	{

		if (args.length != 1)
		{
			System.err.println("usage: TXJobStore (r | x)");
			System.exit(-1);
		}

		try
		{
			//
			// Crude test
			//
			if (args[0].equals("r"))
			{
				File f = new File("main.log");
				f.delete();
				f = new File("reset.log");
				f.delete();
				f = new File("os1.log");
				f.delete();
				f = new File("os2.log");
				f.delete();
				f = new File("os3.log");
				f.delete();
			}
			else
			{

				//
				// Basic write
				//
				TXJobLog log = new TXJobLog("main.log");
				log.write("Hello1 - main log");
				log.write("Hello2 - main log");

				//
				// Reset the log writes
				//
				log.resetFile("reset.log");
				log.write("Hello1 - reset log");
				log.write("Hello2 - reset log");
				log.close();

				//
				// test by resetting to a different stream
				//
				java.io.FileOutputStream os;

				os = new FileOutputStream("os1.log");
				log = new TXJobLog(os);
				log.write("Hello1 - os1.log");
				log.write("Hello2 - os1.log");

				os = new FileOutputStream("os2.log");
				log.setCustomStream(os);
				log.write("Hello1 - os2.log");
				log.write("Hello2 - os2.log");
				log.close();

			    os = new FileOutputStream("osw1.log");
			    java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(os, EncUtil.getLogEncoding());
				log.setCustomWriter(osw);
				log.write("Hello1 - osw1.log");
				log.write("Hello2 - osw1.log");
				log.close();

			    java.io.OutputStreamWriter tosw =
			    			new java.io.OutputStreamWriter(
			    				new java.io.FileOutputStream("osw2.log"), EncUtil.getLogEncoding());
				java.io.PrintWriter out = new java.io.PrintWriter(new java.io.BufferedWriter(tosw));
				log.setCustomWriter(out);
				log.write("Hello1 - osw2.log");
				log.write("Hello2 - osw2.log");
				log.close();

                //
                // Test not resetting a user stream
                //
        		Config.setProperty("watt.server.key", "a");
				os = new FileOutputStream("os3.log");
				log = new TXJobLog(os);
				log.write("Howdy1 - os3.log");
				os.write(nl.getBytes());
				log.write("Howdy2 - os3.log");
				os.write(nl.getBytes());
				try
				{
					// ILLEGAL
					log.setCustomStream(os);
				}
				catch (TXJobException e)
				{
					System.out.println("Expected error = " + e.getMessage());
				}

				//
				// Test null os
				//
				log.close();
				os = null;

				try
				{
					// ILLEGAL
					log.setCustomStream(os);
				}
				catch (IllegalArgumentException e)
				{
					System.out.println("Expected error = " + e.getMessage());
				}

			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

}
