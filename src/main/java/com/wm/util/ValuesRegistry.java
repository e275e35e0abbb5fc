package com.wm.util;

import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;

/**
* The ValuesRegistry is a Values object intended to hold data in memory, 
* but is backed by an external file, so that its contents can be kept
* between runs of the software.
* 
* @see com.wm.util.Values
*/
public class ValuesRegistry extends Values {

  Exception error;
  File registryFile;
  XMLCoder coder;

//
// ctor
//

  public ValuesRegistry(String filename)  {
    registryFile = new File(filename);
    init();
  }

  public ValuesRegistry(File file)  {
    registryFile = file;
    init();
  }

  /**
   * A missing file is created immediately, along with any missing parent directories, by writing
   * out the current empty contents. Failures are only kept in error, never thrown.
   */
  private void init() {
    coder = new XMLCoder(true);
    error = null;
    if (!registryFile.exists()) {
      File parent = registryFile.getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      writeToFile();
    } else {
      readFromFile();
    }
  }

//
// writing updates
//

  /**
   * Removes an object from the Values and updates the file.
   */
  public synchronized Object removeWithWrite(String key) {
    // The file is rewritten in full on every call; a write failure leaves memory and file out of
    // step, reported only through getError.
    Object o = super.remove(key);
    writeToFile();
    return o;
  }

  /**
   * Adds an object to the Values and updates the file.
   */
  public synchronized Object putWithWrite(String k, Object value) {
    Object o = super.put(k,value);
    writeToFile();
    return o;
  }

//
// file io
//

  public final synchronized boolean readFromFile() {
    try {
      // Loaded entries are merged in through copyFrom, so keys already held remain. Any private
      // data is replaced by the loaded object's. A file holding something other than a Values
      // throws ClassCastException, which is not caught here.
      Values data = coder.readFromFile(registryFile);
      copyFrom(data);
      error = null;
      return true;
    } catch (IOException e) {
      error = e;
      return false;
    }
  }

  public final synchronized boolean writeToFile() {
    try {
      coder.writeToFile(registryFile, this);
      error = null;
      return true;
    } catch (IOException e) {
      error = e;
      return false;
    }
  }

// 
// error methods
//

  public final synchronized Exception getError() {
    return error;
  }

}
