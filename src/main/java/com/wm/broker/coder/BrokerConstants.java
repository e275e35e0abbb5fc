package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ISMemDataImpl;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * This interface defines the list of constants and keys used by the broker coder.
 * <p/>It also holds default values.
 */
interface BrokerConstants extends BrokerTypes {
  
  /**
   * Envelope wire format version 
   */
  public static final int __WIRE_FORMAT_VERSION_ENVELOPE = 0;
  
  /**
   * Version one wire format value 
   */
  public static final int __WIRE_FORMAT_VERSION_ONE = 1;
  
  /**
   * Version two wire format value 
   */
  public static final int __WIRE_FORMAT_VERSION_TWO = 2;
  
  /**
   * Version three wire format value
   */
  public static final int __WIRE_FORMAT_VERSION_THREE = 3;
  
  /**
   * Value of the envelope section Header Version 
   */
  public static final int HEADER_VERSION = 0x00010001;
  
  /**
   * Value of the envelope section Header Cookie
   */
  public static final int HEADER_COOKIE = 0x00F0E0D0;
  
  /**
   * Key for the envelope section 
   */
  public static final String ENVELOPE = "_env";
  
  /**
   * Default value for the use of multi-references in wire format 
   */
  public static final boolean DEFAULT_USE_MULTIREFERENCES = true;
  
  /**
   * Default value for the wire format version
   */
  public static final int DEFAULT_WIRE_FORMAT_VERSION = __WIRE_FORMAT_VERSION_THREE;
  
  /**
   * Name for 'wire format version' aspect
   */
  public static final String IS_WIRE_FORMAT_VERSION = "is_WireFormatVersion";
  
  /**
   * Name for 'wire tags' aspect
   */
  public static final String IS_WIRETAG = "is_WireTags";
  
  /**
   * Names for wire tag elements
   */
  public static final String WIRETAG_REF   = "ref";
  /**
   * The "soureTimeZone" spelling is the key actually used, so it must be kept as is.
   */
  public static final String WIRETAG_VALUE = "value";
  public static final String WIRETAG_SOURCE_TIME_ZONE = "soureTimeZone";
  public static final String WIRETAG_TAG   = "tag";
  
  /**
   * Name for 'surrogate' aspect
   */
  public static final String IS_SURROGATE_TAG  = "is_Surrogate";

  /**
   * Value for 'surrogate' aspect
   */
  public static final int IS_SURROGATE_TYPE = 4;
  
  /**
   * The value of the default IData used for values to skip in the Broker representation
   * (i.e. nillable/optional element of structure type in XML Schema)
   */
  public static final IData STRUCTURE_DEFAULT_VALUE = IDataFactory.create();

  /**
   * Several XML Schema namespaces are defined, from the 1999 draft through the 2001
   * recommendation.
   */
  public static final Name SCHEMA_10_NS = Name.create("http://www.w3.org/2001/XMLSchema");
  
  public static final Name SCHEMA_OCTOBER_2000_NS = Name.create("http://www.w3.org/2000/10/XMLSchema");
  
  public static final Name SCHEMA_SEPTEMBER_2000_NS = Name.create("http://www.w3.org/2000/08/XMLSchema");
  
  public static final Name SCHEMA_APRIL_2000_NS = Name.create("http://www.w3.org/1999/XMLSchema");
  
  /**
   * The default primitive type of the simple coder
   */
  public static final QName DEFAULT_SIMPLE_CODER_PRIMITIVE_TYPE = QName.create(SCHEMA_10_NS, Name.create("string"));
  
  /**
   * This constant defines the default complexe wrapper type
   * (e.g. document, stringtable, etc...)
   * <p/>This class must implement the IData interface if it is to be used by the coder
   */
  public static final Class DEFAULT_COMPLEX_WRAPPER_TYPE = ISMemDataImpl.class;
  
  /**
   * Name of the wMx configuration property to use to turn on/off the BrokerCoder <code>verbose</code> mode
   */
  public static final String CONFIG_CODER_VERBOSE      = "watt.core.brokerCoder.verbose";

  /**
   * Name of the wMx configuration property to use to turn on/off the BrokerTypeCoder <code>verbose</code> mode
   */
  public static final String CONFIG_TYPE_CODER_VERBOSE = "watt.core.brokerTypeCoder.verbose";
  
  /**
   * Name of the wMx configuration property to use to control the format on Broker wire format
   */
  public static final String CONFIG_WIRE_FORMAT = "watt.core.brokerCoder.wireFormat";
  
  /**
   * webMethods integration namespace
   */
  public static final Name WEBM_NS = Name.create("http://www.webmethods.com/2002/integration");
}
