/*
 * Supplies message templates for runtime coder errors, keyed 9401 to 9405. They cover null inputs,
 * a missing event type name, an unsupported wire version and a nonconforming document.
 */
package com.wm.broker.coder.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class BrokerCoderRuntimeExceptionBundle
  extends B2BListResourceBundle
{

  public int getFacility()
  {
    return JournalLogger.FAC_CODER;
  }

  public Object[][] getContents()
  {
    return contents;
  }

  static final public String NULL_ARGUMENTS = 
    String.valueOf(9401);

  static final public String MISSING_EVENT_TYPE_NAME = 
    String.valueOf(9402);

  /**
   * Distinct from the same-named constant in BrokerCoderExceptionBundle, which is 9301; the two
   * bundles do not share keys.
   */
  static final public String UNSUPPORTED_VERSION = 
    String.valueOf(9403);

  /**
   * The decode counterpart of NULL_ARGUMENTS, with the same wording apart from encode versus
   * decode.
   */
  static final public String NULL_ARGUMENTS2 = 
    String.valueOf(9404);

  static final public String INVALID_DOCUMENT = 
    String.valueOf(9405);

  /**
   * Templates use {0} and {1} for the caller's arguments, such as the found and latest wire
   * versions.
   */
  static final Object[][] contents = {
    { NULL_ARGUMENTS, 
      "Broker Coder cannot encode document; " +
      "the document, document type or both are null values"
    },
    { MISSING_EVENT_TYPE_NAME, 
      "Broker Coder cannot encode document; " +
      "Broker document type name is missing"
    },
    { UNSUPPORTED_VERSION, 
      "Broker Coder cannot decode document; " +
      "byte[] is in wire format version {0}. " +
      "Latest supported format is version {1}"
    },  
    { NULL_ARGUMENTS2, 
      "Broker Coder cannot decode document; " +
      "the document, document type or both are null values"
    },
    { INVALID_DOCUMENT, 
      "Broker Coder cannot decode document; " +
      "the document does not conform to the document type, {0}"
    }    
  };                        
                        
}
