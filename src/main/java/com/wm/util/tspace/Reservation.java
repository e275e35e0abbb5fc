package com.wm.util.tspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Interface defining space reservation for storing overflow document (IData) data.
 * @see Reservation_FileImpl
 */
public interface Reservation
{
  
   /**
    * Get underlying object to facilitate an implementation specific soft reference
    * @see Reservation_FileImpl#getSoftReference
    */
  public String getSoftReference();

  /**
   * Get allocated size of reservation (if supported)
   * @see Reservation_FileImpl#getReservationSize
   */
  public long getReservationSize();

  /**
   * Get amount of reservation in use (if supported)
   * @see Reservation_FileImpl#getUsed
   */
  public long getUsed();

  /**
   * Get an InputStream to the reserved storage (if any)
   * @see Reservation_FileImpl#getInputStream
   */
  public InputStream getInputStream() throws IOException;


  /**
   * Get an OutputStream to the reserved storage (if any)
   * @see Reservation_FileImpl#getOutputStream
   */    
  public OutputStream getOutputStream() throws IOException;

  /**
   * URI location (if any) to underlying reserved storage (overflow).
   * @see Reservation_FileImpl#getLocation
   */
  public URL getLocation() throws UnsupportedOperationException;
}
