/*
 * Buffers writes to a file reservation and charges every written byte to the reservation's inUse
 * count. It throws an IOException once usage passes the reserved size. Updates lock on the
 * reservation object, so separate streams for one reservation share a single count.
 */
package com.wm.util.tspace;

import com.wm.util.resources.UtilExceptionBundle;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;

/**
 * Wrapper stream for overflow storage.
 */
public class ReservationOutputStream
  extends BufferedOutputStream 
{
  protected final static String BundleName = "com.wm.util.resources.UtilExceptionBundle";


  protected Reservation_FileImpl rev;
    
    
  public ReservationOutputStream(OutputStream ouos, Reservation_FileImpl rev)
  {
    super(ouos);
    this.rev = rev;
  }
    
  
 /**
  * Write out a single byte.
  */
  public void write(byte b)
    throws IOException
  {
    // Locking the reservation keeps each write and its count update together, so concurrent
    // streams cannot lose increments.
    synchronized(rev)
    {
      super.write(b);
      rev.inUse = rev.inUse + 1;    
      // The byte is already buffered when this check fires, so inUse stays above reserved. For
      // example, with reserved 10 and inUse 10, one more write leaves inUse at 11 and throws.
      if (rev.inUse > rev.reserved)
      {
        String msg = getStringFromBundle(UtilExceptionBundle.RESV_DATAINUSE_GT_DATARESERVED);
        throw new IOException(msg);
      }
    }
  }

 /**
  * Write out a single byte.
  */
  public void write(int i)
    throws IOException
  {
    synchronized(rev)
    {
      super.write(i);
      rev.inUse = rev.inUse + 1;    
      if (rev.inUse > rev.reserved)
      {
        String msg = getStringFromBundle(UtilExceptionBundle.RESV_DATAINUSE_GT_DATARESERVED);
        throw new IOException(msg);
      }
    }
  }
    
 /**
  * Write out a chunk from an offset.
  */
  public void write(byte[] ba, int offset, int len)
    throws IOException
  {
    synchronized(rev)
    {
      super.write(ba, offset, len);
      // Usage counts bytes handed to the buffer, not bytes flushed. For example, with reserved 100
      // and inUse 90, writing 20 bytes gives 110 and throws after the data is buffered.
      rev.inUse = rev.inUse + len;
      if (rev.inUse > rev.reserved)
      {
        String msg = getStringFromBundle(UtilExceptionBundle.RESV_DATAINUSE_GT_DATARESERVED);
        throw new IOException(msg);
      }
    }
  }

   /**
    * Any failure in the bundle lookup returns null, so the IOException may carry a null message.
    */
   protected static String getStringFromBundle(String id)
   {
    try
    {
      ResourceBundle messageBundle = ResourceBundle.getBundle(BundleName);
      return (messageBundle.getString(id));
    }
    catch(Exception e) { return null; }
  }

}
