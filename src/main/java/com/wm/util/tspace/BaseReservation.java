package com.wm.util.tspace;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

/**
 * Base implementation for resource reservation.
 */
public abstract class BaseReservation implements Reservation
{

  
  // soft reference id - referred to as the "reservation"
  protected String id;

  // space reserved for resource
  protected long reserved;
  
  // amount of the reserved resource in use
  protected long inUse;

  // expiration timestamp
  protected Date expiration;    
  
  // reference count
  protected int refCount;    
  

  /**
   * Constructor - used internally
   */
  protected BaseReservation(long rev, Date exp, int refCount) throws ReservationInitException
  {
    // The id is drawn from the current agent, so an agent must already be registered; otherwise
    // current() returns null and this throws NullPointerException.
    this.refCount = refCount;    
    this.id = Integer.toString(ReservationAgent.current().getEntryID());    
    this.reserved = rev;
    this.expiration = exp;
  }
  
  

  // get the reservation ID
  public String getSoftReference() 
  { 
    return this.id; 
  }
  
  // size of reservation
  public long getReservationSize() 
  { 
    return this.reserved; 
  }

  //  Set size of reservation.
  protected void setReservationSize(long sz) throws ReservationException
  {
    // The new size is stored before the check, so on InsufficientSpaceException the reservation
    // keeps the smaller size it was given.
    this.reserved = sz;
    if (inUse > reserved)
    {
      throw new InsufficientSpaceException();
    }
  }
  
  // amount of resource in use
  public long getUsed() 
  { 
    return this.inUse; 
  }


  //  InputStream to the reserved storage
  public abstract InputStream getInputStream() throws IOException;

  
  // OutputStream to the reserved storage      
  public abstract OutputStream getOutputStream() throws IOException;

  // URL location for accessing if made public
  public abstract URL getLocation() throws UnsupportedOperationException;
  
  
  // Add a reference.
  protected void addReference()
  {
    refCount++;
  }
  
  // Remove a reference.
  protected void removeReference()
  {
    refCount--;
  }


  // Attempt to release the resources for this reservation if criteria is met.  
  protected boolean remove()
  {
    // Resources are released only when no references remain and the expiration is null or already
    // past.
    Date now = new Date();
    if (refCount < 1)
    {
      if (expiration == null || expiration.before(now))
      {
        boolean deleted = releaseResource();
        return ( deleted );
      }
    }
          
    return (false);
  }

  // Release the underlying resource(s) for this reservation
  protected abstract boolean releaseResource() throws UnsupportedOperationException;

  // Initialize from an iData.
  protected IData setIDataUtil(IData data)
  {
    // A missing "data" entry yields an empty IData and leaves every field unchanged.
    IData m = (IData) ValuesEmulator.get(data, "data");
    if (m == null)
      return IDataFactory.create();

    IDataCursor cursor = m.getCursor();

    if (cursor.first("inUse"))
      inUse = Long.parseLong((String) cursor.getValue());

    // NumberFormatException from a non-numeric "reserved" value is not caught here; only a size
    // smaller than inUse becomes IllegalStateException.
    try
    {
      if (cursor.first("reserved"))  
        setReservationSize(Long.parseLong((String) cursor.getValue()));    
    }
    catch(ReservationException rex)
    {
      throw new IllegalStateException(rex.getLocalizedMessage());
    }
    // resetting id
    this.id = Integer.toString(ReservationAgent.current().getEntryID());    

    // zeroing out reference count
    this.refCount = 0;

    cursor.destroy();

    return m;
  }

  //  Return as an IData
  protected IData getIDataUtil(IData data)
  {
    // The counters are written into the caller's IData, which is then nested under "data", the
    // layout setIDataUtil reads back.
    IData m = IDataFactory.create(1);
    IDataCursor cursor = data.getCursor();

    cursor.insertAfter("inUse", Long.toString(inUse));
    cursor.insertAfter("reserved", Long.toString(reserved));

    ValuesEmulator.put(m, "data", data);

    return m;
  }
 

  
}
