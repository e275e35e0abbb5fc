package com.wm.app.log.util;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogListener;
import com.wm.app.log.JournalLogManager;
import com.wm.util.io.DailyFileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

/** A handler that persists messages to a file. It "rolls" the log by creating a new log file that increments by the day.
 * @see com.wm.app.log.JournalLogManager
 */
public class DailyFileMsgHandler implements JournalLogHandler {
	// Fields
	JournalLogManager _logMan;
	JournalLogConsumer _logCon;
	String _filenamePattern;
	String _filename;
	/**
	 * Epoch millis at which the next entry opens a new file; set from the midnight time reported
	 * by DailyFileUtil.
	 */
	long _rollTime;
	FileOutputStream _fos = null;
	OutputStreamWriter _osw = null; // Writes the messages encoded as UTF-8.
	String _newLine;
	/**
	 * Cleared after every successful write, so a later failure after a recovery is reported again.
	 */
	boolean _notifySent = false;
	
	//
	// Constructors
	//
	
	/** Constructor.  Persists messages to the specified file, defaulting to non-append. 
	 * @param logMan A reference to a JournalLogManager.
	 * @param filenamePattern A pattern of the file to write messages to.
	 * @exception IOException A file access error.
	 */
	public DailyFileMsgHandler(JournalLogManager logMan,String filenamePattern) throws IOException {
		this(logMan,filenamePattern,false);
	}

	/** Constructor.  Persists messages to the specified file.  
	 * @param logMan A reference to a JournalLogManager.
	 * @param filenamePattern A pattern of the file to write messages to.
	 * @param append Specify whether to append or overwrite if the file already exists.
	 * @exception IOException A file access error.
	 */
	public DailyFileMsgHandler(JournalLogManager logMan,String filenamePattern,boolean append) throws IOException {
		// Initialize journal log manager and consumer
		_logMan = logMan;
		_logCon = _logMan.createConsumer();
		_logCon.setListener(new JournalLogListener() {
			@Override
			public void processEntry(JournalLogEntry entry) {
				handleEntry(entry);
			}
		});
		
		// Generate the file name from the pattern and note when to roll over.
		_filenamePattern = filenamePattern;
		// The first file is named at construction time; later names come only from a roll in
		// handleEntry.
		_filename = DailyFileUtil.generateFilename(_filenamePattern);
		_rollTime = DailyFileUtil.getMidnightTime();
		
		// Open the output streams.
		try {
			_fos = new FileOutputStream(_filename,append);
		} catch(IOException ioe) {
			_logCon.setListener(null);
			throw ioe;
		}
		_osw = new OutputStreamWriter(_fos,"UTF-8");
		
		// Get the system notion of a new line.
		_newLine = System.getProperty("line.separator","\n");	
	}
	
	//
	// Public methods
	//

	/** Closes the file and stops listening to the log.
	 * The user should call this upon finishing with the handler.
	 * It is not called automatically.
	 */
	public void destroy() {
		// Detach first so no new entry reaches handleEntry while the writer is being closed.
		_logCon.setListener(null);
		try {
			_osw.close(); // Officially, close() will close the OutputStream.  
		} catch(IOException ioe) {
			// Ignored.
		}
		_osw = null;
		_fos = null;
	}
	
	public void setFilterLevel(int level) {
		_logCon.setFilterLevel(level);
	}
	
	public void addFilterProductId(String prodId) {
		_logCon.addFilterProductId(prodId);
	}
	
	public void addFilterProductId(String prodId,int[] majors) {
		_logCon.addFilterProductId(prodId,majors);
	}
	
	public void removeFilterProductId(String prodId) {
		_logCon.removeFilterProductId(prodId);
	}
	
	public int getFilterLevel() {
		return _logCon.getFilterLevel();
	}
	
	public Hashtable getFilterProductIds() {
		return _logCon.getFilterProductIds();
	}
	
	/** Get the name of the current log file, as generated from the pattern.
	 * @return The name of the current log file.
	 */
	public String getFilename() {
		return _filename;
	}
	
	//
	// Private methods
	//
	
	private synchronized void handleEntry(JournalLogEntry entry) {
		try {
			// Create a new file if it's due.
			if(System.currentTimeMillis() >= _rollTime) {
				// If this close fails, the catch below reports it and the roll time stays
				// unchanged, so the next entry tries the roll again.
				_osw.close();
				_filename = DailyFileUtil.generateFilename(_filenamePattern);
				_rollTime = DailyFileUtil.getMidnightTime();
				// A rolled file is always opened without append, so a name the pattern repeats is
				// overwritten rather than extended.
				_fos = new FileOutputStream(_filename);
				_osw = new OutputStreamWriter(_fos,"UTF-8");
			}
			
			_osw.write(entry.getMessage());
			_osw.write(_newLine);
			// Flushing each entry keeps the file current at the cost of one write per message.
			_osw.flush();
			_notifySent = false;
		} catch(IOException ioe) {
			// Report only the first of a run of failures.
			if(!_notifySent) {
				_notifySent = true;
				_logCon.failureNotify(ioe);
			}
		}
	}
}
