/*
 * Base class that ties a store to one file named by _fileName, decoding it into an IData on load
 * and encoding a whole IData back over it on save. Subclasses decide what data to hold and when to
 * call these methods. It also gives cursor helpers that subclasses use on their own data:
 * replace-or-insert by key, lookup, delete, a key listing that skips blank keys, and an
 * entry-by-entry copy. When the file does not exist, readFile falls back to the subclass's
 * getDefaultData, and the file is first created by the next save.
 */
package com.wm.app.passman.datastore;

import com.wm.app.passman.util.JavaLogger;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.passman.datastore.DataStorageException;
import com.wm.passman.datastore.DataStore;
import com.wm.passman.util.Logger;
import com.wm.util.codec.BinaryCodec;
import com.wm.util.codec.SimpleReferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Abstract class implementing common behavior of a DataStore with an IData
  * implementation. Provides logging and file i/o.
  */
public abstract class IDataStore implements DataStore 
{
  // constants
  public static final String EXCP_MSG_BUNDLE = "com.wm.app.passman.resources.PassManExceptionBundle";
  public static final int MAJOR_MSG_CODE = 2;
  private static final String DEFAULT_FILE_NAME = "defaultPassStore";

  // startup fields
  protected String _fileName = DEFAULT_FILE_NAME;

  // internal fields
  protected Logger _logger = new JavaLogger();

  public void setLogger(Logger inLogger)
  {
    // A null logger is ignored, so _logger is never null.
    if (inLogger != null)
      _logger = inLogger;
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String inFileName) throws DataStorageException
  {
    // Null or empty names are rejected, and the current name stays unchanged on failure.
    if (inFileName == null || inFileName.length() == 0)
      throw new DataStorageException("BAP.0103.00001", EXCP_MSG_BUNDLE, 
            new String[] {inFileName}, "invalid file name: " + inFileName);

    _fileName = inFileName;
  }

  protected abstract IData getDefaultData();
  
  protected IData readFile()
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 8, 6,
                "enter initFromFile, using " + _fileName + ")",
                new String[] {_fileName});

    IData data = null;

    File passFile = new File(_fileName);
    // A missing file is not an error; only an existing file that cannot be opened or decoded
    // raises DataStorageException.
    if (passFile.exists())
    {
      FileInputStream fis = null;
      try { fis = new FileInputStream(passFile); }
      catch (Exception io)
      {
        throw new DataStorageException("BAP.0103.00006", EXCP_MSG_BUNDLE, 
              new String[] {_fileName}, "problem with FileInputStream from: " + _fileName);
      }

      BinaryCodec bc = new BinaryCodec();

      try { 
        // The whole file is decoded in one call and cast to IData, so a file holding any other
        // top-level object fails here and is reported as a decode problem.
        data = (IData) bc.decode(fis, new SimpleReferenceManager());
      }
      catch (Exception io)
      {
        io.printStackTrace(System.out);
        throw new DataStorageException("BAP.0103.00008", EXCP_MSG_BUNDLE, 
              new String[] {_fileName}, "problem with decode from: " + _fileName);
      }
      finally
      {
        // Close failures are only logged, so they never replace the decoded data or the decode
        // exception.
        if (fis != null)
          try { fis.close(); } catch (Exception ex) 
          { _logger.logWarning("fis.close()", ex, "can't close input streams"); }
      }
    }
    else {
      data = getDefaultData();
    }

    _logger.log(MAJOR_MSG_CODE, 9, 6,
                "leave initFromFile");

    return data;
  }
    
  protected void saveToFile(IData inData) 
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 10, 6, 
                "enter saveToFile, using " + _fileName, new String[] {_fileName});

    File passFile = new File(_fileName);
    FileOutputStream fos = null;
    // Opening the stream replaces the previous file contents; the whole map is then encoded in one
    // call.
    try { fos = new FileOutputStream(passFile); }
    catch (Exception io) 
    {
      throw new DataStorageException("BAP.0103.00009", EXCP_MSG_BUNDLE, 
            new String[] {_fileName}, 
            "problem with FileOutputStream to: " + _fileName);
    }

    BinaryCodec bc = new BinaryCodec();
    try { bc.encode(inData, fos, new SimpleReferenceManager()); } 
    catch (Exception io)
    {
      io.printStackTrace(System.out);
      throw new DataStorageException("BAP.0103.00011", EXCP_MSG_BUNDLE, 
            new String[] {_fileName}, "problem with encode to: " + _fileName);
    }
    finally 
    {
      if (fos != null)
        try { fos.close(); } catch (Exception ex) 
        { _logger.logWarning("fos.close()", ex, "can't close output streams"); }
    }
    _logger.log(MAJOR_MSG_CODE, 11, 6, 
                "leave saveToFile");
  }

  protected void store(IDataCursor inDc, String inHandle, Object inObj)  {
    // first places the cursor on the first entry with this key; an existing key has its value
    // replaced, so repeated stores do not add duplicates, and otherwise a new entry is inserted.
    if (inDc.first(inHandle))
      inDc.setValue(inObj);
    else 
      inDc.insertAfter(inHandle, inObj);
  }

  protected Object get(IDataCursor inDc, String inHandle) {
    // A missing handle and a handle stored with a null value both give null.
    return inDc.first(inHandle) ? inDc.getValue() : null;
  }

  protected Object delete(IDataCursor inDc, String inHandle)  {
    Object obj = null;
    if (inDc.first(inHandle)) {
      obj = inDc.getValue();
      // Only the first entry with this key is removed, and its value is returned.
      inDc.delete();
    }
    return obj;
  }

  /** Returns array of non-null, non-empty string keys from the given IDataCursor.
    */
  protected String[] getKeys(IDataCursor inDc)
  {
    ArrayList keys = new ArrayList();
    if (inDc.first())
    {
      do
      {
        String key = inDc.getKey();
        if (key == null)
          _logger.log(MAJOR_MSG_CODE, 99, 1,
                      "dropping null handle from list");
        else
        {
          // Keys are returned trimmed, so a stored key " a " is listed as "a", and a key of only
          // spaces is dropped.
          key = key.trim();
          if (key.length() == 0)
            _logger.log(MAJOR_MSG_CODE, 99, 1,
                        "dropping empty handle from list");  
          else
            keys.add(key);
        }
      } while (inDc.next());
    }
    return (String[]) keys.toArray(new String[0]);
  }

  protected void copy(IDataCursor inSrc, IDataCursor inDest)
  {
    // An empty source leaves the destination untouched; each key/value pair, including null or
    // repeated keys, is inserted without any check.
    if (inSrc.first())
    {
      do
      {
        String key = inSrc.getKey();
        Object val = inSrc.getValue();
        inDest.insertAfter(key, val);
      } while (inSrc.next());
    }
  }
}
