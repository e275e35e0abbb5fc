/*
 * ReservationException subtype that carries no extra state and has only a default constructor.
 */
package com.wm.util.tspace;

public class NoSuchReservationException
  extends ReservationException
{
}
