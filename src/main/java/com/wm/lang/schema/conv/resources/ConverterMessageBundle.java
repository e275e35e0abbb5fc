/*
 * Supplies the converter's messages as a key/value table. Each key is a message number in string
 * form, such as "9101", and each value is a pattern whose {0} the caller fills in.
 */
package com.wm.lang.schema.conv.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class ConverterMessageBundle extends B2BListResourceBundle
{
  public int getFacility() {
    // Tags these messages with the XML schema journal facility.
    return JournalLogger.FAC_XMLSCHEMA;
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * A new message needs both a constant here and a matching row in contents.
   */
  public static final String
                        MESSAGE_BUILDER_NOT_FOUND = String.valueOf(9101),
                        MESSAGE_DUPLICATE_RECORD = String.valueOf(9102),
                        MESSAGE_ANGRY_SERVER = String.valueOf(9103),
                        MESSAGE_MISSING_ROOT_ELEMENT = String.valueOf(9104),
                        DIMENSION_OVER_FLOW = String.valueOf(9105),
                        CONTENT_TYPE_RECURSION = String.valueOf(9106),
                        MESSAGE_DUPLICATE_UNIVERSALNAME= String.valueOf(9107);

  static final Object[][] contents = {
    { MESSAGE_BUILDER_NOT_FOUND ,
        "Document Type generation error: {0}" },
    { MESSAGE_DUPLICATE_RECORD,
        "{0} - Document Type exists with the same name" },
    { MESSAGE_ANGRY_SERVER,
        "Integration Server says - {0}" },
    { MESSAGE_MISSING_ROOT_ELEMENT,
        "{0} - unable to locate the root element" },
    { DIMENSION_OVER_FLOW,
        "Cannot process multi-dimensional array {0}.  The maximum supported dimensionality for arrays is 2."},
    { CONTENT_TYPE_RECURSION,
        "Complex type {0} is recursive. Recursive types are supported only when selecting the option \"Generate complex types as document types\""},
    { MESSAGE_DUPLICATE_UNIVERSALNAME,
        "{0} - Universal naem already assigned" }
  };  
}
