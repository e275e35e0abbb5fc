package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.util.QName;

/**
 * Based on the BrokerEncodingRegistry's API, this class provide a convienient way to extend the list
 * of values which can be encoded and decoded to Broker byte message by the BrokerCoder methods.
 */
public class BrokerEncodingRegistrar {
  
  /**
   * Registers under the given <code>javaType</code> the given <code>coder</code>.
   *
   * @param javaType the <code>Class</code> object representing the Java type of the
   *                 objects handleb by the given coder
   * @param coder the coder to register
   */
  public static final void register(Class javaType, IBrokerTypeCoder coder) throws BrokerCoderException {
    // Each method delegates to the one shared registry, so a registration takes effect for every
    // coder that uses it.
    BrokerEncodingRegistry.current().register(javaType, coder);
  }
  
  /**
   * Registers under the given <code>schemaType</code> the given <code>coder</code>.
   *
   * @param schemaType the <code>QName</code> object representing the schema type of the
   *                   objects handled by the given coder
   * @param coder the coder to register
   */
  public static final void register(QName schemaType, IBrokerTypeCoder coder) throws BrokerCoderException {
    BrokerEncodingRegistry.current().register(schemaType, coder);
  }
  
  /**
   * Deletes from the registry the coder registered under the given <code>javaType</code>.
   *
   * @param javaType the <code>Class</code> object representing the Java type of the
   *                 coder to delete
   */
  public static final void unregister(Class javaType) throws BrokerCoderException {
    BrokerEncodingRegistry.current().unregister(javaType);
  }
  
  /**
   * Deletes from the registry the coder registered under the given <code>schemaType</code>.
   *
   * @param schemaType the <code>QName</code> object representing the schema type of the
   *                   coder to delete
   */
  public static final void unregister(QName schemaType) throws BrokerCoderException {
    BrokerEncodingRegistry.current().unregister(schemaType);
  }
  
  /**
   * Returns a list of registrations.
   * <p/>Each element of the returned array is of type IData
   * and describes one registration.
   *
   * @return a list of registrations
   */
  public static final IData[] list() {
    // Each element describes one registration.
    return BrokerEncodingRegistry.current().list();
  }
  
}
