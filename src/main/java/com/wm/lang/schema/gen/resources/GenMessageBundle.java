/*
 * Maps six numeric String keys, 9001 to 9006, to DTD compiler message texts. getContents returns
 * them, and getFacility logs them under the XML schema facility.
 */
package com.wm.lang.schema.gen.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * Messages of the DTD compiler (codes DTDC-001 to DTDC-005).
 */
public class GenMessageBundle extends B2BListResourceBundle
{
  public int getFacility() {
    return JournalLogger.FAC_XMLSCHEMA;
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * All six keys are declared in one statement, and each has exactly one row in contents.
   */
  public static final String
                        MESSAGE_EMPTY_DTD = String.valueOf(9001),
                        MESSAGE_DTD_NOTFOUND = String.valueOf(9002),
                        MESSAGE_MISSING_NSDECLARATION = String.valueOf(9003),
                        MESSAGE_INCORRECT_CONTENTSPEC = String.valueOf(9004),
                        MESSAGE_MISSING_DEFINITION = String.valueOf(9005),
                        MESSAGE_NAME_COLLISION = String.valueOf(9006);

  /**
   * The doubled apostrophes follow java.text.MessageFormat quoting, so a formatted text shows the
   * argument inside single quotes. A lone apostrophe would stop {0} from being replaced.
   */
  static final Object[][] contents = {
    { MESSAGE_EMPTY_DTD, "DTD is empty" },
    { MESSAGE_DTD_NOTFOUND, "DTD not found" },
    { MESSAGE_MISSING_NSDECLARATION, "NS Declaration is missing for prefix ''{0}''" },
    { MESSAGE_INCORRECT_CONTENTSPEC, "Error while parsing ''{0}''" },
    { MESSAGE_MISSING_DEFINITION, "Declaration not found" },
    { MESSAGE_NAME_COLLISION, "Name collision: {0}" }
  };
}
