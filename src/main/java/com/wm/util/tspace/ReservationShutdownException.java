package com.wm.util.tspace;

/**
 *  Exception thrown when the ReservationAgent is requested to perform a storage operation during 
 *  shutdown. 
 */
public class ReservationShutdownException
  extends ReservationException
{
}
