/*
 * Supplies message templates for coder exceptions, pairing each numeric key from 9301 to 9305 with
 * text whose {0} and {1} slots take the caller's arguments.
 */
package com.wm.broker.coder.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class BrokerCoderExceptionBundle
  extends B2BListResourceBundle
{

  /**
   * Ties every message in this bundle to the coder facility code.
   */
  public int getFacility()
  {
    return JournalLogger.FAC_CODER;
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys are decimal strings of the message numbers, so 9301 becomes the string 9301, used both as
   * this constant and as the contents key.
   */
  static final public String UNSUPPORTED_VERSION = 
    String.valueOf(9301);

  static final public String DUPLICATE_JAVA_TYPE_CODER = 
    String.valueOf(9302);

  static final public String DUPLICATE_SCHEMA_TYPE_CODER = 
    String.valueOf(9303);

  static final public String NON_EXISTENT_JAVA_TYPE_CODER =
    String.valueOf(9304);

  static final public String NON_EXISTENT_SCHEMA_TYPE_CODER =
    String.valueOf(9305);

  /**
   * Each row is {key, template}, and the key fields above must stay in step with these rows.
   */
  static final Object[][] contents = {
    { UNSUPPORTED_VERSION, 
      "Broker Coder does not support wire format version {0}. " +
      "Latest supported format version is {1}"
    },
    { DUPLICATE_JAVA_TYPE_CODER, 
      "Broker Coder Encoding Registrar cannot register type coder for Java type {0}; " +
      "this type coder already exists"
    },
    { DUPLICATE_SCHEMA_TYPE_CODER, 
      "Broker Coder Encoding Registrar cannot register type coder for Schema type {0}; " +
      "this type coder already exists"
    },
    { NON_EXISTENT_JAVA_TYPE_CODER, 
      "Broker Coder Encoding Registrar cannot unregister type coder for Java type {0}; " +
      "this type coder does not exist in the registry"
    },
    { NON_EXISTENT_SCHEMA_TYPE_CODER, 
      "Broker Coder Encoding Registrar cannot unregister type coder for Schema type {0}; " +
      "this type coder does not exist in the registry"
    }
  };                        
                        
}
