package com.wm.broker.coder;

/**
 * This class is a factory class intended to build new instances of IBrokerCoder.
 */
public class BrokerCoderFactory {
  
  /**
   * This constant is used to indicate to the factory that an instance of the first generation
   * <code>IBrokerCoder</code> is desired. 
   */  
  public static final int VERSION_ONE     = 1;
  
  /**
   * Builds a new instance of <code>IBrokerCoder</code> responding to the required version.
   * <p/>
   * For an unsupported version the method returns <code>null</code>.
   * 
   * @param brokerCoderVersion the version of the <code>IBrokerCoder</code> desired
   */
  public static final IBrokerCoder create(int brokerCoderVersion) {
    // currently handled by BrokerCoder
    
    if (brokerCoderVersion == VERSION_ONE) {
      // Each call returns a new coder; any version other than VERSION_ONE gives null.
      return new BrokerCoder();
    }
    
    return null;
  }

}
