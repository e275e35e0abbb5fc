/*
 * Defines a schema boolean datatype whose accepted literals, after whitespace collapse, are
 * "true", "false", "0" and "1" in any letter case. Values must also pass the base datatype checks
 * and any configured pattern facets. setFacets compiles the "pattern" strings and keeps them only
 * if every one compiles. equals compares values by meaning, so "1" equals "TRUE".
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

public class WmBoolean extends Datatype
  implements Errors, ValuesCodable
{
  /**
   * Built on the first getFacetsMetadata call and then shared by every instance.
   */
  private static NSRecord _nsRecord = null;

  public NSRecord getFacetsMetadata() {
    if (_nsRecord == null) {
      _nsRecord = new NSRecord(null);

      NSField nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
      _nsRecord.addField(nsf);
    }
    return _nsRecord;
  }

  public IData getFacets()
  {
    return super.getFacets();
  }

  public void setFacets(IData facets, Locale locale)
    throws NSException
  {
    super.setFacets(facets, locale);
    Pattern[] patterns = (Pattern[])null;
    Vector errors = new Vector();
    IDataCursor ic = facets.getCursor();
    String[] strPatterns = (String[])IDataUtil.get(ic, "pattern");
    ic.destroy();

    if (strPatterns != null)
    {
      // Slots for empty strings are skipped and stay null, so the array stays index-aligned with
      // strPatterns.
      patterns = new Pattern[strPatterns.length];
      for (int i = 0; i < strPatterns.length; i++) {
        if (strPatterns[i].length() <= 0)
          continue;
        try {
          synchronized (_compiler) {
            patterns[i] = _compiler.compile(strPatterns[i]);
          }
        }
        catch (MalformedPatternException mpe)
        {
          // Adds one message per malformed pattern, so all bad patterns are reported together
          // rather than only the first.
          errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[i]));
        }
      }
    }
    // Commits only when every pattern compiled; with one bad pattern among three, the earlier
    // patterns stay in place and an exception is thrown.
    if (errors.size() == 0) {
      this._strPatterns = strPatterns;
      this._patterns = patterns;
    } else {
      throwNSException(errors, locale);
    }
  }

  public boolean validate(String s, Object context)
  {
    // Collapsing first lets " TRUE " become "TRUE", which then passes the case-insensitive literal
    // check.
    s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);

    boolean valid = true;

    valid = super.validate(s, context);
    if (!valid) {
      return false;
    }
    ValidationWorkspace workspace = (ValidationWorkspace)context;
    // A null context gives false without recording any error.
    if (workspace == null) {
      return false;
    }

    if ((!s.equalsIgnoreCase("true")) && (!s.equalsIgnoreCase("false")) && (!s.equalsIgnoreCase("0")) && (!s.equalsIgnoreCase("1")))
    {
      valid = false;
      workspace.addError("DT-Boolean001", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, ""));
    }

    // A completed workspace ends validation before the pattern check, returning the result so far.
    if (workspace.isCompleted()) {
      return valid;
    }
    if (!(checkPattern(s, workspace))) {
      valid = false;
    }

    return valid;
  }

  public void setValues(Values _values)
  {
    super.setValues(_values);
  }

  public Values getValues()
  {
    return super.getValues();
  }

  public void setFromData(IData data)
  {
    super.setFromData(data);
  }

  public IData getAsData()
  {
    return super.getAsData();
  }

  public Values getView()
  {
    return super.getView();
  }

  public boolean equals(String value1, String value2)
  {
    if ((value1 == null) || (value2 == null)) {
      return false;
    }

    // Unrecognized values never match, so equals("yes", "yes") is false while equals("True", "1")
    // is true.
    if ((value1.equalsIgnoreCase("true")) || (value1.equalsIgnoreCase("1")))
    {
      if ((value2.equalsIgnoreCase("true")) || (value2.equalsIgnoreCase("1")))
      {
        return true;
      }
      return false;
    }if ((value1.equalsIgnoreCase("false")) || (value1.equalsIgnoreCase("0")))
    {
      if ((value2.equalsIgnoreCase("false")) || (value2.equalsIgnoreCase("0")))
      {
        return true;
      }
      return false;
    }

    return false;
  }
}
