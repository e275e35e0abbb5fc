/*
 * Localized exception that can keep an optional wrapped Throwable in its own field. The
 * one-argument and two-argument cause constructors set that field, and hasWrapped and getWrapped
 * report it. The other constructors leave it null.
 */
package com.wm.util.tspace;

import com.wm.util.LocalizedException;

public class ReservationException
  extends LocalizedException
{
  protected Throwable wrapped;

  public ReservationException()
  {
  }

  public ReservationException(String s)
  {
    super(s);
  }

  public ReservationException(String s, Throwable t)
  {
    super(s);
    this.wrapped = t;
  }

  public ReservationException(Throwable t)
  {
    // The cast selects the single-String superclass constructor, so the message stays null.
    super((String)null);
    this.wrapped = t;
  }
   
  public ReservationException(Class bundle, String key, String s)
  {
    super(bundle, key, s);
  }

  public boolean hasWrapped()
  {
    return wrapped != null;
  }

  public Throwable getWrapped()
  {
    return wrapped;
  }
}
