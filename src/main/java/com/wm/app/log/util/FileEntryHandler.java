package com.wm.app.log.util;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogListener;
import com.wm.app.log.JournalLogManager;
import com.wm.io.codec.CodecException;
import com.wm.io.codec.IObjectReferer;
import com.wm.util.codec.BinaryCodec;
import com.wm.util.codec.SimpleReferenceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/** A simple handler that persists binary entries to a specified file.
 * @see com.wm.app.log.JournalLogManager
 */
public class FileEntryHandler implements JournalLogHandler {
	// Fields
	JournalLogManager _logMan;
	JournalLogConsumer _logCon;
	String _filename;
	FileOutputStream _fos = null;
	BinaryCodec _codec;
	IObjectReferer _referrer;
	boolean _notifySent = false;
	
	//
	// Constructors
	//
	
	/** Constructor.  Persists entries to the specified file, defaulting to non-append. 
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write entries to.
	 * @exception IOException A file access error.
	 */
	public FileEntryHandler(JournalLogManager logMan,String filename) throws IOException {
		this(logMan,filename,false);
	}

	/** Constructor.  Persists entries to the specified file.  
	 * @param logMan A reference to a JournalLogManager.
	 * @param filename The file to write entries to.
	 * @param append Specify whether to append or overwrite if the file already exists.
	 * @exception IOException A file access error.
	 */
	public FileEntryHandler(JournalLogManager logMan,String filename,boolean append) throws IOException {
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
		
		// Open the output stream and set up the encoder.
		try {
			_fos = new FileOutputStream(_filename,append);
		} catch(IOException ioe) {
			_logCon.setListener(null);
			throw ioe;
		}
		// One codec and referrer live for the handler's life; appending to a file written by
		// another instance starts a new reference context mid-file.
		_codec = new BinaryCodec();
		_referrer = new SimpleReferenceManager();
	}
	
	//
	// Public methods
	//

	/** Closes the file and stops listening to the log.
	 * The user should call this upon finishing with the handler.
	 * It is not called automatically.
	 */
	public void destroy() {
		// Detach before closing so no entry is encoded into a closed stream.
		_logCon.setListener(null);
		try {
			_fos.close();
		} catch(IOException ioe) {
			// Ignored.
		}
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
			// The codec and reference manager are shared across all entries in the file, so the
			// reader must decode with a fresh manager from the start of the same file.
			_codec.encode(entry,_fos,_referrer);
			_fos.flush();
			// A success clears the flag so the next failure is reported again.
			_notifySent = false;
		} catch(IOException ioe) {
			// Report only the first of a run of failures.
			if(!_notifySent) {
				_notifySent = true;
				_logCon.failureNotify(ioe);
			}
		} catch(CodecException ce) {
			if(!_notifySent) {
				_notifySent = true;
				_logCon.failureNotify(ce);
			}
		}
	}
}
