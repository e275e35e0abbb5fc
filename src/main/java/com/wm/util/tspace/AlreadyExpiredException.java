/*
 * ReservationException subtype that adds no state and has only the implicit default constructor.
 */
package com.wm.util.tspace;

public class AlreadyExpiredException
  extends ReservationException
{
}
