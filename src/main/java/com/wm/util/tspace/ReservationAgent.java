package com.wm.util.tspace;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Singleton class for obtaining/using overflow storage from a designated facility.
 * </P>
 * <b>NOTE:</b> No security is exercised over stored resources like overflow document
 * (IDataCodable) data.
 */
public class ReservationAgent
{

  /**
   * System property for specifying maximum allowable storage.
   */
  final static String STORAGE_MAX_PROP = "watt.server.tspace.max";

  /**
   * System property for specifying the root location path for storing overflow resources.
   */    
  final static String STORAGE_LOCATION_PROP = "watt.server.tspace.location";

  /**
   * System property for specifying the time to live for overflow resources.
   */    
  final static String STORAGE_TIMETOLIVE_PROP = "watt.server.tspace.timeToLive";
    
 /**
  * Default for maximum storage. (50M)
  * @see #STORAGE_MAX_PROP
  */
  final static long STORAGE_MAX_DEFAULT = (1024 * 1024 * 50);  
    
  // maximum amount of storage that this agent can use
  protected long storageMax;

  // amount of storage (reservation) currently bound  
  protected long storageInUse;

  // Time to live 
  protected int timeToLive = 0;
    
  // root location (path) of storage (if applicable)  
  protected static String storageLocation;
    

  // map of reservation entries (soft reference keys)
  public Hashtable reservationById;
    
    
  // resources reservation lock
  protected Object reservationLock = new Object();

    
  // unique id generator  
  protected int entryId;


  // flag indicating agent is initialized
  protected static boolean initialized = false;

  /**
   * Singleton agent instance.
   */
  protected static ReservationAgent Singleton = null;
    
 /*
  * Returns the singleton instance (may have to perform any necessary initialization).
  */  
  public static synchronized ReservationAgent current()
  {
    // Returns null until an agent has been registered; a failed init clears the singleton, so
    // later calls also return null.
    if (Singleton == null)
      return null;
    try
    {
      Singleton.init();
    }
    catch(ReservationException re)
    {
      Singleton = null;
      re.printStackTrace();        
    }
    return Singleton;
  }

 /**
  *  Register an agent.
  */
  protected static boolean register(ReservationAgent agent)
  {
    // Only the first registration counts; once an agent is set, later calls return false without
    // replacing it.
    if (Singleton == null)
    {
      Singleton = agent;
      try
      {
        Singleton.init();
        return true;
      }
      catch(ReservationException re)
      {
        Singleton = null;
        re.printStackTrace();
        return false;
      }
    }
    return false;
  }

 /**
  * Construct a Reservation Agent (implementations should override to initialize whatever necessary).
  * @see #init()
  */
  protected ReservationAgent()
  {
    reservationById = new Hashtable();
    entryId = 1;
  }

 /**
  * Initialize the singleton agent.  It is guaranteed to only be able to be run once.
  * <p>
  * <u>Note:</u>  Implementations should sync on the lock, check the initialized flag, and set it
  *         on successful initialization.
  */
  protected synchronized void init() throws ReservationException
  {
    // The flag is static, so once any agent has initialized, every later init call returns at
    // once.
    if (initialized) 
      return;
    
    // find the storage root
    
    storageLocation = System.getProperty(ReservationAgent.STORAGE_LOCATION_PROP);
    if (storageLocation == null || storageLocation.length() == 0)
    {
      storageLocation = System.getProperty("java.io.tmpdir");
    }
 
    // tweak the root location
    storageLocation = storageLocation.replaceAll("\\\\:", ":");
    storageLocation = storageLocation.replace('\\', File.separatorChar);
    storageLocation = storageLocation.replace('/', File.separatorChar);

    // An empty property value has already fallen back to java.io.tmpdir, so charAt does not see an
    // empty string here.
    if (File.separatorChar != storageLocation.charAt(storageLocation.length() - 1))
    {
      storageLocation = storageLocation + File.separatorChar;
    }

    // check to make sure the path exists, else create it
    try
    {
      File parent = new File(storageLocation);
      // A failed mkdirs returns false without throwing, so a directory that cannot be created is
      // not reported here.
      if (!parent.exists())
      {
        parent.mkdirs();
      }
    }
    catch(Exception e)
    {
      throw new ReservationException(e);
    }    
    
    String s = System.getProperty(ReservationAgent.STORAGE_MAX_PROP);
    if (s != null)
    {
      try
      {
        NumberFormat nformat = NumberFormat.getInstance();
        // Parsing is locale-sensitive, and it stops at the first character that is not part of a
        // number, so "50MB" gives 50.
        Number num = nformat.parse(s);
        storageMax = num.longValue();
      }
      catch(ParseException pe)
      {
        storageMax = ReservationAgent.STORAGE_MAX_DEFAULT;
      }
    }
    else
    {
      storageMax = ReservationAgent.STORAGE_MAX_DEFAULT;
    }

    // remove leftover reservation files in the storage location
    Reservation_FileImpl.releaseAllResources();


    s = System.getProperty(ReservationAgent.STORAGE_TIMETOLIVE_PROP);
    if (s != null)
    {
      try
      {
        NumberFormat nformat = NumberFormat.getInstance();
        Number num = nformat.parse(s);
        // The value is added to the current time in milliseconds to get each expiration. An
        // unparsable value leaves the previous value, which is 0 on a new agent.
        timeToLive = num.intValue();
      }
      catch(ParseException pe)
      { 
      }        
    }
         
    this.initialized = true;    
  }  
    
  // reservation creation of default type  
  public Reservation createReservation(long requested)
    throws ReservationException
  {
    // The single starting reference means the entry is not released until removeReference brings
    // the count down to zero.
    return createReservation(requested, 1);
  }

  
 /**
  * Creates a reservation using a default sized area requested.
  * @param requested size of reservation (not lazy allocated)
  * @return reservation  area for storing overflow documents.
  * @exception ReservationException
  */
  protected Reservation createReservation(long requested, int refCount)
    throws ReservationException
  {    
    BaseReservation reservation;
    synchronized(reservationLock)
    {
      // Expired entries are purged first so their space counts toward this request.
      removeObsolete();
      // Adding requested to storageInUse can overflow for a very large request and wrap to a
      // negative number, letting the check pass.
      if (storageMax < (storageInUse + requested))
      {
        throw new InsufficientSpaceException();
      }
      Date now = new Date();
      // The reservation's constructor calls current() again, which re-enters init(); the
      // initialized flag makes that call return at once.
      reservation = new Reservation_FileImpl(requested, new Date(now.getTime() + timeToLive), refCount);      
      storageInUse += requested;
      reservationById.put(reservation.id, reservation);
    }
    return reservation;
  }


 /**
  * Obtain a reservation by id.
  * @param reservationId soft reference for the reservation (overflow storage area)
  */    
  public Reservation getReservation(String reservationId)
  {
    return (Reservation) reservationById.get(reservationId);
  }
    
    
 /**
  * Resize a reservation.
  * <p>
  * <b>NOTE:</b> This operation has the potential to invalidate existing references and
  * should be used with care.
  * @param reservation reservation area to be resized.
  * @param resize new size of storage area.
  */
  public void resizeReservation(Reservation reservation, long resize)
    throws ReservationException
  {
    if (reservation == null)
      throw new NullPointerException("reservation");

    if (resize <= 0)
      throw new IllegalArgumentException("size");

    synchronized(reservationLock)
    {
      long size = reservation.getReservationSize();
      // Example: with 30 in use, a 10-byte reservation resized to 25 gives 30 - 10 + 25 = 45.
      long mightHave = storageInUse - size + resize;
      
      if (storageMax < mightHave)
        throw new InsufficientSpaceException();

      // set the resized value
      ((BaseReservation)reservation).setReservationSize(resize);

      // This is skipped when setReservationSize throws, but the reservation's own size has already
      // been changed by then.
      storageInUse = storageInUse - size + resize;

    }
  }



 /**
  * Increment reference count for reservation.
  * @param reservationId reservation key for the area of storage.
  */
  public void addReference(String reservationId)
  {
    // Unknown ids are ignored. The count change is made outside reservationLock.
    BaseReservation res = (BaseReservation) reservationById.get(reservationId);
    if (res != null)
    {
      res.addReference();
    }
  }
    
 /**
  * Decrement reference count for storage reservation.
  * @param reservationId soft reference key for storage.
  * @return true if storage is removed
  */
  public boolean removeReference(String reservationId)
  {
    synchronized(reservationLock)
    {
      BaseReservation res = (BaseReservation) reservationById.get(reservationId);
      if (res != null)
      {
        res.removeReference();
        // After the decrement, the entry is released only if it has also expired or has no
        // expiration.
        boolean removed = res.remove();
        if (removed)
        {
          reservationById.remove(reservationId);
          storageInUse -= res.reserved;
          return (true);
        }
      }
    }
    return (false);
  }

 /**
  * Remove obsolete reservation entries.
  * @see #removeReference(String)      
  */
  public void removeObsolete()
  {
    // Removing entries during this Hashtable enumeration can cause later elements to be skipped,
    // so they are only handled on a later pass.
    Enumeration e = reservationById.elements();
    while(e.hasMoreElements())
    {
      BaseReservation res = (BaseReservation) e.nextElement();
      boolean removed = res.remove();
      if (removed)
      {
        reservationById.remove(res.id);
        storageInUse -= res.reserved;
      }
    }
  }

 /**
  * Return the amount of storage being used.
  * </P><B>NOTE:</B> This value may be summed before checking individual entries.  Some implementations
  * may reflect this accumulated total for determining resource usage.
  */
  public long getStorageInUse() { return storageInUse; }

 /**
  * Return the maximum amount of storage available.
  */
  public long getStorageMax() { return storageMax; }

 /**
  * Return the file storage root location.  Only applicable to file implementations.
  * @see Reservation_FileImpl
  */
  public String getStorageLocation() { return storageLocation; }

 /**
  * Return the number of reservation entries.
  * @see #removeObsolete
  */
  public int getReservationCount() { return reservationById.size(); }

 /** 
  * Return the initialization state of the agent.
  */
  public boolean isInitialized() { return initialized; }
       
  /**
   * The post-increment hands out ids starting at 1. It is not synchronized, so only callers that
   * hold reservationLock get distinct values.
   */
  protected int getEntryID() { return entryId++; }

}
