/*
 * Reservation setup failure. Each constructor passes its message, its cause or both to
 * ReservationException, which keeps the cause as wrapped.
 */
package com.wm.util.tspace;

public class ReservationInitException
  extends ReservationException
{

  public ReservationInitException(String message, Throwable t)
  {
    super(message, t);
  }
  
  public ReservationInitException(Throwable t)
  {
    super(t);
  }  
  
  public ReservationInitException(String message)
  {
    super(message);
  }
}
