/*
 * Thrown when a request would exceed the agent's storage maximum or the bytes already in use.
 */
package com.wm.util.tspace;

public class InsufficientSpaceException
  extends ReservationException
{
}
