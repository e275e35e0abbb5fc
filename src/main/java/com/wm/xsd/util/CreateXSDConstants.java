package com.wm.xsd.util;

public interface CreateXSDConstants
{

  /** Error output parameter.*/
  public static final String ERRORS = "errors";
    
  /** Status output parameter.*/
  public static final String IS_SUCCESSFUL = "isSuccessful";

  /** Warning output parameter.*/
  public static final String WARNINGS = "warnings";
  /**
   * Key for the warning text.
   */
  public static final String WARNING_MSG = "warningMessage";

  /** Error output parameter.*/
  public static final String ERROR_MSG = "errorMessage";
    
  /** XSD output parameter.*/
  public static final String URL = "url";

  /** XSD output parameter.*/
  public static final String SOURCE = "source";

  /** XSD container.*/
  public static final String XSD = "xsd";

  /** parts information. */
  public static final String PARTNAME = "partName";
  /**
   * Keys used for part information.
   */
  public static final String TYPENAME = "typeName";
  public static final String ELEMENTNAME = "elementName";
  public static final String TARGETNS = "tns";

  /** Suffixes for the names of unnamed input and output records. */
  public static final String INPUT = "Input";
  /**
   * Appended to a node name to name an unnamed output record. For example, "foo" gives
   * "fooOutput".
   */
  public static final String OUTPUT = "Output";
 
  /**
   * Key under which the updated messages are stored.
   */
  public static final String MSGS = "msgs";

  /**
   * URL value that marks the no-namespace schema, which format places first.
   */
  public static final String TOP = "no-tns.xsd";
  /**
   * Key repeated once for each imported schema.
   */
  public static final String IMPORT = "import-xsd";

  /**
   * System property names read by CreateXSD.
   */
  static final String CONFIG_GENERATED_URI_FOR_CREATE_XSD = "watt.core.xsd.useGeneratedURIForCreateXSD";
  static final String CONFIG_GENERATED_URI_FOR_NON_RPC = "watt.core.xsd.useGeneratedURIForNonRPC";
  /**
   * The create-XSD namespace is off by default; the non-RPC one is on.
   */
  static final boolean DEFAULT_USE_GENERATED_URI_FOR_CREATE_XSD = false;
  static final boolean DEFAULT_USE_GENERATED_URI_FOR_NON_RPC = true;
}
