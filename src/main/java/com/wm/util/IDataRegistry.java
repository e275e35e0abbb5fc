package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.IDataCoder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * An IDataRegistry is a persistent registry of data.  This
 * defines a data object whose contents can be read from
 * and written to a <code>File</code> at any time.
 */
public class IDataRegistry implements IData {
	Exception error;
	File registryFile;
	IDataCoder coder;
	IData idata;

	/**
	 * Converts the name to a File and defers to the File constructor, so both constructors share
	 * one initialisation path.
	 */
	public IDataRegistry (String filename, IDataCoder coder) {
		this (new File(filename), coder);

	}

	/**
	 * Constructs an in-memory IData instance, specifying a File
	 * from which to read the data and to which to write the data.
	 *
	 * @param file File used to identify persistent storage
	 */
	public IDataRegistry (File file, IDataCoder coder) {
		registryFile = file;
		init(coder);
	}

	/**
	 * Resets the in-memory data and error state, then either creates the file from the empty data
	 * or loads it; a failed write leaves the registry empty with the error kept for getError().
	 */
	private void init(IDataCoder coder)
	{
		// Create an IData instance to hold the data.
		idata = IDataFactory.create();
 		
		// Keep the coder used to read and write the file.
		this.coder = coder;
		
		error = null;
		
		// Check to see that this file already exist.
		// If it does, we read from, if not, we create a blank one.
		if (!registryFile.exists()) {
			
			// Make sure the parent dir exists.
		    java.io.File parent = registryFile.getParentFile();
			// getParentFile() is null for a bare file name, which then lives in the working
			// directory.
			if (parent != null && !parent.exists())
				parent.mkdirs();
				
			if (!writeToFile())
				return;
		} else { 	// Load the registry from File.
			readFromFile();
		}		
	}
  
	/**
	 * Removes the key and persists at once; a failed write is only visible through getError(),
	 * while the removal stays in memory.
	 */
	public synchronized Object removeWithWrite (String key) {
		Object o = ValuesEmulator.remove (idata, key);
		writeToFile();
		return o;
	}

	/**
	 * Stores the value and persists at once; like removeWithWrite, the in-memory change stands
	 * even if the write fails.
	 */
	public synchronized Object putWithWrite (String k, Object value) {
		Object o = ValuesEmulator.put (idata, k, value);
		writeToFile();
		return o;
	}

	/**
	 * Copies the file contents into the existing instance rather than replacing it, so cursors and
	 * callers holding this object see the reloaded keys; a read failure keeps the previous
	 * contents and records the exception.
	 */
	public final synchronized boolean readFromFile() 
	{
		try {
			IData idata = coder.readFromFile(registryFile);
			IDataUtil.copy(idata, this.idata);
		} catch (IOException e) {
			error = e;
			return false;
		}
		
		error = null;
		return true;
	}

	/**
	 * Writes the whole in-memory data through the coder; returns false and keeps the exception on
	 * failure, clearing it on success.
	 */
	public final synchronized boolean writeToFile() 
	{
		try {
			coder.writeToFile(registryFile, idata);
		} catch (IOException e) {
			error = e;
			return false;
		}
		
		error = null;
		return true;
	}


	/**
	 * Holds the exception from the last read or write, or null after a successful one.
	 */
	public final synchronized Exception getError()
	{
		return error;
	}

	// Delegates
	public IDataCursor getCursor() {
		return idata.getCursor();
	}
	
	public IDataIndexCursor getIndexCursor()
	{
		return idata.getIndexCursor();
	}

	public IDataHashCursor getHashCursor()
	{
		return idata.getHashCursor();
	}

	public IDataTreeCursor getTreeCursor()
	{
		return idata.getTreeCursor();
	}	

    public IDataSharedCursor getSharedCursor() {
        return idata.getSharedCursor();
    }

	public Object get(String key) {
		return ValuesEmulator.get(idata, key);
	}
	
	public String getString(String key) {
		return ValuesEmulator.getString(idata, key);
	}
	
	/**
	 * Plain put and remove change memory only; call writeToFile() or use the WithWrite variants to
	 * persist.
	 */
	public Object put(String key, Object value) {
		return ValuesEmulator.put(idata, key, value);
	}
	
	public Object remove(String key) {
		return ValuesEmulator.remove(idata, key);
	}
	
	public Enumeration keys() {
		return ValuesEmulator.keys(idata);
	}

	public int size() {
		return ValuesEmulator.size(idata);
	}

	public static void main (String[] args) 
	{
		File regFile = new File(System.getProperty("user.dir")+File.separator+"idata.reg");
		IDataRegistry reg = 
		  new IDataRegistry(regFile, new IDataBinCoder());
		reg.put("1", "one");
		reg.put("2", "two");
		reg.put("3", "three");
		reg.writeToFile();
	
		reg.removeWithWrite("3");

		// reread the registry to prove write and removeWithWrite 
		// were successful
		reg.readFromFile();
		
		System.out.println("1: "+reg.getString("1"));
		System.out.println("2: "+reg.getString("2"));
		String s=null;
		if ((s=reg.getString("3"))!= null)
		    System.out.println("removeWithWrite did not work: "+s);

		System.out.println("Dont forget to remove idata.reg");
	}
			
}
