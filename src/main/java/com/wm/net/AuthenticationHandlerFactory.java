package com.wm.net;

/**
 * Abstract Factory for the Authentication Handlers
 */
public interface AuthenticationHandlerFactory
{
  /** 
   * The canProcess method provides you the opportunity to inspect the body of the
   * authenticate header while deciding.  
   * @param methodName
   * @return true if this factory can handle the authentication
   */
  public boolean canProcess(String methodName);
  /**
   * Each call yields a handler; whether it is new or shared is up to the implementation.
   */
  public AuthenticationHandler create();
  /**
   * Weight lets callers rank factories that can process the same method.
   */
  public int getWeight();
  public String getName();
}
