package com.wm.app.log.util;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogListener;
import com.wm.app.log.JournalLogManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/** A simple handler that persists entries to a stream using Java Serialization.
 * @see com.wm.app.log.JournalLogManager
 */
public class FileJavaSerHandler implements JournalLogHandler {
	// Fields
	JournalLogManager _logMan;
	JournalLogConsumer _logCon;
	String _filename;
	FileOutputStream _fos = null;
	ObjectOutputStream _oos;
	boolean _notifySent = false;
	
	//
	// Constructors
	//
	
	/** Constructor.  Persists entries to the specified file, defaulting to non-append. 
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write entries to.
	 * @exception IOException A file access error.
	 */
	public FileJavaSerHandler(JournalLogManager logMan,String filename) throws IOException {
		this(logMan,filename,false);
	}

	/** Constructor.  Persists entries to the specified file.  
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write entries to.
	 * @param append Specify whether to append or overwrite if the file already exists.
	 * @exception IOException A file access error.
	 */
	public FileJavaSerHandler(JournalLogManager logMan,String filename,boolean append) throws IOException {
		// Initialize journal log manager and consumer
		_logMan = logMan;
		_logCon = _logMan.createConsumer();
		_logCon.setListener(new JournalLogListener() {
			@Override
			public void processEntry(JournalLogEntry entry) {
				handleEntry(entry);
			}
		});
		_filename = filename;
		
		// Open the output streams.
		try {
			_fos = new FileOutputStream(_filename,append);
		} catch(IOException ioe) {
			_logCon.setListener(null);
			throw ioe;
		}
		// Appending to a file that already holds entries writes a reset in place of a second
		// header, so one ObjectInputStream reads the old and the new entries.
		if(append && _fos.getChannel().size() > 0) {
			_oos = new ObjectOutputStream(_fos) {
				@Override
				protected void writeStreamHeader() throws IOException {
					reset();
				}
			};
		} else {
			_oos = new ObjectOutputStream(_fos);
		}
	}
	
	//
	// Public methods
	//

	/** Closes the file and stops listening to the log.
	 * The user should call this upon finishing with the handler.
	 * It is not called automatically.
	 */
	public void destroy() {
		// Detach before closing so no entry is written to a closed stream.
		_logCon.setListener(null);
		try {
			_oos.close();
		} catch(IOException ioe) {
			// Ignored.
		}
		_fos = null;
		_oos = null;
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
			// Reset after each entry so the stream holds no back-references: an entry or parameter
			// written again is written in full, as it is now.
			_oos.writeObject(entry);
			_oos.reset();
			_oos.flush();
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
