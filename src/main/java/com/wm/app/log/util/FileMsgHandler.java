package com.wm.app.log.util;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogListener;
import com.wm.app.log.JournalLogManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

/** A simple handler that persists messages to a specified file.
 * @see com.wm.app.log.JournalLogManager
 */
public class FileMsgHandler implements JournalLogHandler {
	// Fields
	JournalLogManager _logMan;
	JournalLogConsumer _logCon;
	FileOutputStream _fos = null;
	OutputStreamWriter _osw = null; // Writes the messages encoded as UTF-8.
	String _newLine;
	boolean _notifySent = false;
	
	//
	// Constructors
	//
	
	/** Constructor.  Persists messages to the specified file, defaulting to non-append. 
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write messages to.
	 * @exception IOException A file access error.
	 */
	public FileMsgHandler(JournalLogManager logMan,String filename) throws IOException {
		this(logMan,filename,false);
	}

		/** Constructor.  Persists messages to the specified file.  
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write messages to.
	 * @param append Specify whether to append or overwrite if the file already exists.
	 * @exception IOException A file access error.
	 */
	public FileMsgHandler(JournalLogManager logMan,String filename,boolean append) throws IOException {
		// Open the output streams.
		_fos = new FileOutputStream(filename,append);
		// _fos is kept only here; with the OutputStream constructor it stays null and the caller's
		// stream is wrapped directly.
		init(logMan,_fos);
	}
	
	/** Constructor.  Persists messages to the specified OutputStream.  
	 * @param logMan A reference to a JournalLogManager.
	 * @param os An OutputStream open for writing.
	 * @exception IOException A file access error.
	 */
	public FileMsgHandler(JournalLogManager logMan,OutputStream os) throws IOException {
		// The caller's stream is closed by destroy, since closing the writer closes the stream
		// beneath it.
		init(logMan,os);
	}
	
	private void init(JournalLogManager logMan,OutputStream os) throws IOException {
		// Initialize journal log manager and consumer
		_logMan = logMan;
		_logCon = _logMan.createConsumer();
		_logCon.setListener(new JournalLogListener() {
			@Override
			public void processEntry(JournalLogEntry entry) {
				handleEntry(entry);
			}
		});
		
		// Open the output streams.
		_osw = new OutputStreamWriter(os,"UTF-8");
		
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
		// Detach before closing so no entry is written to a closed writer.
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
		
	//
	// Private methods
	//
	
	private synchronized void handleEntry(JournalLogEntry entry) {
		try {
			// Each message is followed by the platform line separator read at construction.
			_osw.write(entry.getMessage());
			_osw.write(_newLine);
			_osw.flush();
			// Cleared after each success so a later failure is reported again.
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
