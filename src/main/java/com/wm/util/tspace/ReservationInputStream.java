/*
 * Buffered stream over a reservation's file that also holds the owning reservation. Reads are
 * neither counted nor limited here.
 */
package com.wm.util.tspace;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ReservationInputStream
  extends BufferedInputStream 
{
  protected Reservation_FileImpl rev;
    
  public ReservationInputStream(InputStream ins, Reservation_FileImpl rev)
  {
    super(ins);
    this.rev = rev;
  }
}
