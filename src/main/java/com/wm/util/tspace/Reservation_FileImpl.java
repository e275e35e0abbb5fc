package com.wm.util.tspace;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.util.coder.IDataCodable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * A file based implementation of resource reservations.
 */
public class Reservation_FileImpl extends BaseReservation implements IDataCodable
{
  /** Static final string used in naming generated temp files */
  static final String FILENAME_PREFIX = "DocRes";
  
  /** Static final string used in naming generated temp files */
  static final String FILENAME_SUFFIX = ".dat";
  
  // the filename of the temporary file
  protected String filename;    

  // the filename output stream for the temporary file
  protected OutputStream ostream;
  
  /**
   * Construction method for use by the ReservationAgent only.
   * @see ReservationAgent
   */
  protected Reservation_FileImpl(
    long rev, 
    Date exp, 
    int eId) 
      throws ReservationInitException
  {
    super(rev, exp, eId);
    ReservationAgent ra = ReservationAgent.current();
    String stloc = ra.storageLocation;
    // The temp file name is formed from the storage location, the id, the prefix and the suffix
    this.filename = stloc + id + FILENAME_PREFIX + FILENAME_SUFFIX;
    try
    {
      File location = new File(this.filename);
      // should not already exist - duplicate id?
      if (location.exists())
      {
        throw new ReservationInitException("File already exists");
      }
      // The file is created here at construction time, so the reservation holds an open handle
      // until releaseResource runs.
      ostream = new FileOutputStream(location);
    }
    catch(IOException ioe)
    {
      throw new ReservationInitException(ioe);
    }
  }

  /**
   * Get an InputStream to the overflow storage.
   */
  public InputStream getInputStream() throws IOException
  {
    return (new ReservationInputStream(new FileInputStream(this.filename), this));
  }


  /**
   * Get an OutputStream to the overflow storage.
   */      
  public OutputStream getOutputStream() throws IOException
  {
    // create a stream if necessary 
    if (ostream == null)
    {
      File location = new File(this.filename);
      // Once the stream has been released, an existing file is opened in append mode so its
      // earlier contents are kept.
      if (location.exists())
      {
        // append
        ostream = new FileOutputStream(this.filename, true);
      }
      else
      {
        // new OutputStream for a new location
        ostream = new FileOutputStream(location);
      }
    }
    // Every call wraps the same underlying stream, so closing one wrapper closes the stream shared
    // by the others.
    return (new ReservationOutputStream(ostream, this));
  }

  /**
   * Get a reference to the file location (URL).
   */
  public URL getLocation() throws UnsupportedOperationException
  {
    URL loc = null;
    File location = new File(this.filename);
    if (location.exists())
    {
      try
      {
        loc  = location.toURL();
      }
      catch(MalformedURLException mue)
      {
        throw new UnsupportedOperationException(mue.getLocalizedMessage());
      }
    }
    return loc;
  }

  /**
   * Remove the reservation. 
   * <p>
   * <b>Note:</b> This method is used internally be the ReservationAgent.
   * @see ReservationAgent#removeObsolete()
   */
  protected boolean releaseResource()
  {
    if (ostream != null)
    {
      try
      {
        ostream.close();
        ostream = null;
      }
      catch(IOException ioe) {}
    }
    try
    {
      File location = new File(this.filename);
      // A file that is already gone counts as released.
      if (location.exists() == false)
        return true;
      boolean deleted = location.delete();
      if (!(deleted))
      {
        // runs the garbage collector and then trys to delete (once more)
        System.gc();
        boolean gcdeleted = location.delete();
        return (gcdeleted);
      }
      return (deleted);
    }
    catch(Throwable e)
    {
    }
    return (false);
  }  // end releaseResource() 
  
  protected static void releaseAllResources()
  {
    // Reads the static storage location through the singleton, so a singleton must already be set.
    String s = ReservationAgent.Singleton.getStorageLocation();
    if (s == null)
    {
      return;
    }

    try
    {
      File parent = new File(s);
      File[] list = parent.listFiles();
      if (list == null || list.length == 0)
        return;

      for(int i = 0; i < list.length; i++)
      {
        if (list[i].isFile())
        {
          String name = list[i].getName();
          // This pattern matches the id + prefix + suffix names built in the constructor.
          if (name.contains(FILENAME_PREFIX) && name.endsWith(FILENAME_SUFFIX))
          {
            list[i].delete();
          }
        }
      }
    }
    catch(Exception ioe) {}
  }

  public String toString()
  {
    return this.id; 
  }
  

 /**
  * Initialize from an iData.
  */
  public void setIData(IData data)
  {
    IData m = setIDataUtil(data);
    // The file name comes from the IData as stored, but the id is newly issued, so the name no
    // longer follows the id.
    this.filename = ValuesEmulator.getString(m, "filename");
  }

 /**
  * Return as an IData.
  */
  public IData getIData()
  {
    IData m = IDataFactory.create();
    ValuesEmulator.put(m, "filename", this.filename);

    return getIDataUtil(m);
  }
}
