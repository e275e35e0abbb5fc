package com.wm.broker.coder;

/**
 * This interface defines the list of constants used by the Broker coder to represent
 * the different component of a webMethods Broker message.
 */
public interface BrokerTypes {
  
  /**
   * Webmethods Broker universal type: byte
   */
  public static final int BROKER_BYTE           = 0x01;
  
  /**
   * Webmethods Broker universal type: short
   */
  public static final int BROKER_SHORT          = 0x02;
  
  /**
   * Webmethods Broker universal type: int
   */
  public static final int BROKER_INT            = 0x04;
  
  /**
   * Webmethods Broker universal type: long
   */
  public static final int BROKER_LONG           = 0x08;
  
  /**
   * Webmethods Broker universal type: float
   */
  public static final int BROKER_FLOAT          = 0x14;
  
  /**
   * Webmethods Broker universal type: double
   */
  public static final int BROKER_DOUBLE         = 0x18;
  
  /**
   * Webmethods Broker universal type: boolean
   */
  public static final int BROKER_BOOLEAN        = 0x21;
  
  /**
   * Webmethods Broker universal type: date
   */
  public static final int BROKER_DATE           = 0x28;
  
  /**
   * Webmethods Broker universal type: char
   */
  public static final int BROKER_CHAR           = 0x31;
  
  /**
   * Webmethods Broker universal type: unicodechar
   */
  public static final int BROKER_UNICODECHAR    = 0x32;
  
  /**
   * Webmethods Broker universal type: string
   */
  public static final int BROKER_STRING         = 0x41;
  
  /**
   * Webmethods Broker universal type: unicodestring
   */
  public static final int BROKER_UNICODESTRING  = 0x42;
  
  /**
   * Webmethods Broker additional universal type: sequence
   */
  public static final int BROKER_SEQUENCE       = 0x81;
  
  /**
   * Webmethods Broker additional universal type: structure
   */
  public static final int BROKER_STRUCTURE      = 0x82;

}
