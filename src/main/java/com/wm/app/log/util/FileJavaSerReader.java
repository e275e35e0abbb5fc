package com.wm.app.log.util;

import com.wm.app.log.JournalLogEntry;
import com.wm.util.BasisIOException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/** A basic reader for streams written by {@link FileJavaSerHandler}.  It allows filtering by level, major version and
 * product id.
 */
public class FileJavaSerReader {
	// Fields	
	FileInputStream _input;
	ObjectInputStream _ois;
	int _filterLevel;
	Hashtable _filterIds;
	static final int[] ANY_MAJOR = new int[0];
	
	//
	// Constructor
	//
	
	/** Constructor.
	 * @param in An open FileInputStream, presumably pointing to a FileJavaSerHandler file.
	 */
	public FileJavaSerReader(FileInputStream in) throws IOException {
		_input = in;
		// Reads the stream header at once, so the constructor blocks or fails on an empty or
		// non-serialization file.
		_ois = new ObjectInputStream(in);
		// Integer.MAX_VALUE accepts every level until setFilterLevel narrows it.
		_filterLevel = Integer.MAX_VALUE;
		_filterIds = null;
	}
	
	//
	// Public methods
	//
	
	/** Set a filter level.  Only entries with levels less than or equal to this will be returned.
	 * @param level The highest level to accept.
	 */
	public void setFilterLevel(int level) {
		_filterLevel = level;
	}
	
	/** Accept entries from a product, whatever their major version.
	 * @param prodId The id of the product to include in the filter. 
	 */
	public void addFilterProductId(String prodId) {
		if(_filterIds == null) {
			_filterIds = new Hashtable();
		}
		// ANY_MAJOR marks "any major version", which passesFilter relies on (a Hashtable holds no null).
		_filterIds.put(prodId,ANY_MAJOR);
	}
	
	/** Accept entries from a product that have a major version in the majors array.
	 * @param prodId The id of the product to include in the filter
	 * @param majors The major versions to accept.
	 */ 
	public void addFilterProductId(String prodId,int[] majors) {
		if(_filterIds == null) {
			_filterIds = new Hashtable();
		}
		_filterIds.put(prodId,majors);
	}
	
	/** Remove a product from the filter.  
	 * @param prodId The id of the product to remove.
	 */
	public void removeFilterProductId(String prodId) {
		if(_filterIds != null) {
			_filterIds.remove(prodId);
		}
	}
	
	/** Get a list of products being filtered. 
	 * @return A Hashtable of Strings (products) and integer arrays (major versions), or null if no product filter is set.
	 */
	public Hashtable getFilterProductIds() {
		// A shallow copy: callers may change the table but share the int arrays inside it.
		return _filterIds == null ? null : (Hashtable)_filterIds.clone();
	}
	
	/** Get the next JournalLogEntry.  Entries that do not pass the filter are skipped.
	 * @return A JournalLogEntry or null if the end of the file has been reached.
	 * @exception IOException An I/O read error.
	 */
	public JournalLogEntry nextEntry() throws IOException {
		JournalLogEntry entry = null;
		
		// The end of the file is signalled by an EOFException.
		try {
			boolean keep = false;
			// Skips rejected entries until one passes or the stream ends.
			while(!keep) {
				entry = (JournalLogEntry)_ois.readObject();
				keep = passesFilter(entry.getProductId(),entry.getMajor(),entry.getLevel());
			}	
		} catch(IOException ioe) {
			// EOF ends the stream normally and returns null; any other I/O error is passed on.
			if(ioe instanceof EOFException) {
				entry = null;
			} else { 
				throw ioe;
			}
		} catch(ClassNotFoundException cnfe) {
			// Report an unloadable class as an IOException.
			throw new BasisIOException("BAC.0002.0000","com.wm.resources.CoreExcpMsgs",cnfe);
		}
		return entry;
	}
	
	//
	// Private methods
	//
	
	/** Check an entry's product id, major version and level against the filter.
	 * @param prodId The product's id.
	 * @param major The entry's major version.
	 * @param level The entry's level.
	 */
	boolean passesFilter(String prodId,int major,int level) {
		boolean ret = false;
		if(level <= _filterLevel) {
			if(_filterIds == null) {
				ret = true;
			} else if(_filterIds.containsKey(prodId)) {
				int[] majors = (int[])_filterIds.get(prodId);
				if(majors == ANY_MAJOR) { // Any major version is accepted
					ret = true;
				} else {
					int i = 0;
					// An empty majors array accepts no version of that product.
					for(i=0;i<majors.length;++i) {
						if(majors[i] == major) {
							ret = true;
							break;
						} 
					}
				}
			}
		}		
		return ret;
	}
	
}
