/*
 * Defines a schema datatype for duration values: bounds, enumerations and patterns are declared as
 * duration text and checked by converting each text to a number of seconds. setFacets parses the
 * facet text, cross-checks the bounds and the enumeration and, only when nothing failed, stores
 * both the numeric bounds and their source strings. validate then collapses whitespace and checks
 * a value against the enumeration, the bounds and the patterns, in that order. The remaining
 * methods save and restore the same fields through Values and IData, re-deriving the numeric
 * bounds from the saved strings.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

public class WmTimeDuration extends Datatype implements Errors, ValuesCodable
{
  /**
   * Seconds in a 365-day year (365 × 86400).
   */
  private static final long secOfyear = 31536000;

  /**
   * Seconds in a 30-day month (30 × 86400).
   */
  private static final long secOfMon = 2592000;

  private static final long secOfDay = 86400;

  private static final long secOfHour = 3600;

  /**
   * Allowed values as raw strings; validate compares them by exact text, not by their converted
   * seconds.
   */
  String[] _enum;

  /**
   * Numeric bounds in seconds; validate only reads one when its matching string field below is
   * non-null.
   */
  double _minInclusive;
  double _minExclusive;
  double _maxInclusive;
  double _maxExclusive;

  /**
   * Source text of each bound, kept so that the facets can be written back out in the form they
   * were given.
   */
  String _sminInclusive;
  String _sminExclusive;
  String _smaxInclusive;
  String _smaxExclusive;

  /**
   * Set once setFacets has run; the get methods emit a bound string only when this flag and that
   * bound's found flag are both true.
   */
  boolean _initialized = false;
  boolean _foundMinI = false;
  boolean _foundMinE = false;
  boolean _foundMaxI = false;
  boolean _foundMaxE = false;

  /**
   * Built on the first call and cached statically, so every instance returns the same record.
   */
  private static NSRecord _nsRecord = null;

  public String[] getEnumeration()
  {
    return _enum;
  }

  public double getMaxInclusive()
  {
    return _maxInclusive;
  }


  public double getMaxExclusive()
  {
    return _maxExclusive;
  }

  public double getMinInclusive()
  {
    return _minInclusive;
  }

  public double getMinExclusive()
  {
    return _minExclusive;
  }

  public void setEnumeration(String[] enumeration)
  {
    _enum = enumeration;
  }

  public void setMaxInclusive(double maxInclusive)
  {
    _maxInclusive = maxInclusive;
  }

  public void setMaxExclusive(double maxExclusive)
  {
    _maxExclusive = maxExclusive;
  }

  public void setMinInclusive(double minInclusive)
  {
    _minInclusive = minInclusive;
  }

  public void setMinExclusive(double minExclusive)
  {
    _minExclusive = minExclusive;
  }


  /**
   * Describes the facets as fields; the bounds are string fields because they are given as
   * duration text, not as numbers.
   */
  public NSRecord getFacetsMetadata()
  {
    if (_nsRecord == null)
    {
      String[] tf =
      {
        "true", "false"
      };
      _nsRecord = new NSRecord(null);


      NSField nsf =
        new NSField(null, "enumeration", NSField.FIELD_STRING,
                    NSField.DIM_ARRAY);
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "minInclusive", NSField.FIELD_STRING,
                        NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "minExclusive", NSField.FIELD_STRING,
                        NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "maxInclusive", NSField.FIELD_STRING,
                        NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "maxExclusive", NSField.FIELD_STRING,
                        NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "pattern", NSField.FIELD_STRING,
                        NSField.DIM_ARRAY);
      _nsRecord.addField(nsf);
    }

    return _nsRecord;
  }

  /**
   * Builds the enumeration and whichever bound strings are in effect, merges them with the
   * superclass's facets and returns the superclass's object.
   */
  public IData getFacets()
  {
    Object[][] o =
    {
      {
        "enumeration", _enum
      },
      {
        "minInclusive",
        (_initialized && _foundMinI) ? _sminInclusive : null
      },
      {
        "minExclusive",
        (_initialized && _foundMinE) ? _sminExclusive : null
      },
      {
        "maxInclusive",
        (_initialized && _foundMaxI) ? _smaxInclusive : null
      },
      {
        "maxExclusive",
        (_initialized && _foundMaxE) ? _smaxExclusive : null
      }
    };

    IData val = super.getFacets();

    IDataUtil.merge(IDataFactory.create(o), val);

    return val;
  }


  /**
   * Parses all facets into locals and collects every problem in a single error list, so one call
   * reports each problem at once and touches no field except _initialized before the final check.
   */
  public void setFacets(IData facets, Locale locale) throws NSException
  {
    // These defaults never reach the fields; each bound is copied only when its found flag is set.
    double maxInclusive = Double.MAX_VALUE;
    double maxExclusive = Double.MAX_VALUE;
    double minInclusive = Double.MIN_VALUE;
    double minExclusive = Double.MIN_VALUE;

    Pattern[] patterns = null;

    boolean foundMinI = false;
    boolean foundMaxI = false;
    boolean foundMinE = false;
    boolean foundMaxE = false;

    Vector errors = new Vector();

    double value = Double.MIN_VALUE;

    // The superclass facets are applied before any of this class's checks, so they are already set
    // if this call later throws.
    super.setFacets(facets, locale);

    // Set before any check, so it stays true even when this call ends by throwing.
    _initialized = true;

    IDataCursor ic = facets.getCursor();
    String minI = IDataUtil.getString(ic, "minInclusive");
    String minE = IDataUtil.getString(ic, "minExclusive");
    String maxI = IDataUtil.getString(ic, "maxInclusive");
    String maxE = IDataUtil.getString(ic, "maxExclusive");

    // Giving both an inclusive and an exclusive minimum is an error; minExclusive is then neither
    // parsed nor flagged.
    if (minI != null)
    {
      foundMinI = true;
      try
      {
        minInclusive = convertToSeconds(minI);
      }
      catch (NSException e)
      {
        errors.addElement(e.toString());
      }

      // Both minimum forms were supplied; this is logged as an error while minInclusive is still
      // kept for the checks below.
      if (minE != null)
      {
        errors.addElement(new LocalizedMessage(
          DatatypeMessageBundle.class,
          DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE, ""));
      }
    }
    else
    {
      try
      {
        if (minE != null)
        {
          foundMinE = true;
          minExclusive = convertToSeconds(minE);
        }
      }
      catch (NSException e)
      {
        errors.addElement(e.toString());
      }
    }

    // Mirrors the minimum handling: maxInclusive wins, and maxExclusive alongside it is an error.
    if (maxI != null)
    {
      foundMaxI = true;

      try
      {
        maxInclusive = convertToSeconds(maxI);
      }
      catch (NSException e)
      {
        errors.addElement(e.toString());
      }

      if (maxE != null)
      {
        errors.addElement(new LocalizedMessage(
          DatatypeMessageBundle.class,
          DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE, ""));
      }
    }
    else
    {
      try
      {
        if (maxE != null)
        {
          foundMaxE = true;
          maxExclusive = convertToSeconds(maxE);
        }
      }
      catch (NSException e)
      {
        errors.addElement(e.toString());
      }
    }

    // Cross-checks each pair of bounds that was found. Equal values pass because the test is a
    // strict <; for example maxInclusive equal to minExclusive is not reported here.
    if (foundMaxI)
    {
      if (foundMinI)
      {
        if (maxInclusive < minInclusive)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.MAXI_LESS_THAN_MINI, ""));

        }
      }

      if (foundMinE)
      {
        if (maxInclusive < minExclusive)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.MAXI_LESS_THAN_MINE, ""));

        }
      }
    }

    if (foundMaxE)
    {
      if (foundMinI)
      {
        if (maxExclusive < minInclusive)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.MAXE_LESS_THAN_MINI, ""));

        }
      }
      if (foundMinE)
      {
        if (maxExclusive < minExclusive)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.MAXE_LESS_THAN_MINE, ""));

        }
      }
    }


    String[] enumvar =
      (String[])IDataUtil.get(ic, "enumeration");
    String[] strPatterns = (String[])IDataUtil.get(ic,
      "pattern");

    if (strPatterns != null)
    {
      patterns = new Pattern[strPatterns.length];

      // Empty pattern strings leave a null slot in the array; a bad regex is logged with its text,
      // and the loop goes on.
      for (int i = 0; i < strPatterns.length; i++)
      {
        if (strPatterns[i].length() > 0)
        {
          try
          {

            // The compiler is shared, so compiling is synchronized on it.
            synchronized (_compiler)
            {
              patterns[i] = _compiler.compile(strPatterns[i]);
            }

          }
          catch (MalformedPatternException mpe)
          {
            errors.addElement(new LocalizedMessage(
              DatatypeMessageBundle.class,
              DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[i]));

          }
        }
      }
    }

    // Each enumeration item must convert to seconds, lie inside the bounds and match the patterns;
    // every failure is logged under the item's text.
    if (enumvar != null)
    {

      for (int i = 0; i < enumvar.length; i++)
      {
        String enumerationItem = enumvar[i];

        try
        {
          value = convertToSeconds(enumerationItem);
        }
        catch (NSException e)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.INVALID_ENUM, "", enumerationItem));

        }

        // An item is range-checked only when both an upper and a lower bound are set; with only
        // one side, the nested branches skip the range test.
        if (foundMaxI)
        {
          if (foundMinI)
          {
            // Inclusive bounds use < and >, exclusive ones use <= and >=; for example, with
            // minExclusive P1D, an item equal to P1D is rejected.
            if ((value < minInclusive) || (value > maxInclusive))
            {
              errors.addElement(new LocalizedMessage(
                DatatypeMessageBundle.class,
                DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                enumerationItem));

            }
          }
          else
          {
            if (foundMinE)
            {
              if ((value <= minExclusive) || (value > maxInclusive))
              {
                errors.addElement(new LocalizedMessage(
                  DatatypeMessageBundle.class,
                  DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                  enumerationItem));

              }
            }
          }
        }
        else
        {
          if (foundMaxE)
          {
            if (foundMinI)
            {
              if ((value < minInclusive) || (value >= maxExclusive))
              {
                errors.addElement(new LocalizedMessage(
                  DatatypeMessageBundle.class,
                  DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                  enumerationItem));

              }
            }
            else
            {
              if (foundMinE)
              {
                if ((value <= minExclusive) || (value >= maxExclusive))
                {
                  errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                    enumerationItem));

                }
              }
            }
          }
        }

        if (checkEnumPattern(enumerationItem, patterns) == false)
        {
          errors.addElement(new LocalizedMessage(
            DatatypeMessageBundle.class,
            DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN, "",
            enumerationItem));

        }
        enumvar[i] = enumerationItem;
      }
    }

    ic.destroy();


    // On success the found flags and bound strings are replaced as a set, so a bound missing from
    // this call loses its flag and its string, and validate no longer applies it. Its numeric field
    // keeps the old value, unused while the string is null.
    if (errors.size() == 0)
    {
      if (foundMinI)
      {
        _minInclusive = minInclusive;
      }
      _sminInclusive = minI;

      if (foundMinE)
      {
        _minExclusive = minExclusive;
      }
      _sminExclusive = minE;

      if (foundMaxI)
      {
        _maxInclusive = maxInclusive;
      }
      _smaxInclusive = maxI;

      if (foundMaxE)
      {
        _maxExclusive = maxExclusive;
      }
      _smaxExclusive = maxE;
      _enum = enumvar;

      _strPatterns = strPatterns;
      _patterns = patterns;
      _foundMinI = foundMinI;
      _foundMinE = foundMinE;
      _foundMaxI = foundMaxI;
      _foundMaxE = foundMaxE;
    }
    else
    {
      // Throws with every collected message, leaving all fields except _initialized as they were
      // before the call.
      throwNSException(errors, locale);
    }
  }


  /**
   * Returns false and records a coded error on the workspace when the value fails; a null context
   * gives false with no error recorded.
   */
  public boolean validate(String s, Object context)
  {
    // Whitespace is collapsed before any check, so the enumeration comparison below sees the
    // collapsed text.
    s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);

    boolean valid = true;

    valid = super.validate(s, context);

    if (valid == false)
    {
      return valid;
    }

    ValidationWorkspace workspace = (ValidationWorkspace)context;

    if (workspace == null)
    {
      // Without a workspace there is nowhere to report errors, so the value is rejected outright.
      return false;
    }

    double value;

    try
    {
      // An unparsable value is reported as DT-TimeDuration004 and no further checks run.
      value = convertToSeconds(s);
    }
    catch (NSException e)
    {
      valid = false;
      workspace.addError(
        "DT-TimeDuration004",
        new LocalizedMessage(DatatypeMessageBundle.class,
                             DatatypeMessageBundle.INVALID_VALUE, ""));
      return valid;
    }

    // Enumeration matching is by exact string, so "P12M" does not match an item "P1Y" even if both
    // convert to the same seconds. A match returns at once, skipping the bound and pattern checks.
    if (_enum != null)
    {
      for (int i = 0; i < _enum.length; i++)
      {
        if (s.equals(_enum[i]))
        {
          return valid;
        }
      }


      valid = false;
      workspace.addError(
        "DT-TimeDuration001",
        new LocalizedMessage(DatatypeMessageBundle.class,
                             DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
      return valid;
    }

    // Bounds are applied when their string form is present, which setFacets and the restore
    // methods keep in step with the numeric field.
    if (_sminInclusive != null)
    {
      if (value < _minInclusive)
      {
        workspace.addError(
          "DT-TimeDuration002",
          new LocalizedMessage(DatatypeMessageBundle.class,
                               DatatypeMessageBundle.LESS_THAN_MIN, ""));
         valid = false;
      }
    }

    // After each failed check the workspace may report that it has seen enough, ending validation
    // early with the result so far.
    if (workspace.isCompleted())
    {
      return valid;
    }

    if (_sminExclusive != null)
    {
      if (value <= _minExclusive)
      {
        workspace.addError(
          "DT-TimeDuration002",
          new LocalizedMessage(DatatypeMessageBundle.class,
                               DatatypeMessageBundle.LESS_THAN_MIN, ""));
        valid = false;
      }
    }

    if (workspace.isCompleted())
    {
      return valid;
    }

    if (_smaxInclusive != null)
    {
      // Example: with maxInclusive P1Y, the value P2Y fails here when its seconds exceed those of
      // P1Y, giving DT-TimeDuration003.
      if (value > _maxInclusive)
      {
        workspace.addError(
          "DT-TimeDuration003",
          new LocalizedMessage(DatatypeMessageBundle.class,
                               DatatypeMessageBundle.GREATER_THAN_MAX, ""));
        valid = false;
      }
    }

    if (workspace.isCompleted())
    {
      return valid;
    }

    if (_smaxExclusive != null)
    {
      if (value >= _maxExclusive)
      {
        workspace.addError(
          "DT-TimeDuration003",
          new LocalizedMessage(DatatypeMessageBundle.class,
                               DatatypeMessageBundle.GREATER_THAN_MAX, ""));
        valid = false;
      }
    }

    if (workspace.isCompleted())
    {
      return valid;
    }

    // Patterns are checked last, and only if the workspace has not asked to stop.
    if (checkPattern(s,workspace) == false)
    {
      valid = false;
    }

    return valid;
  }


  /**
   * Restores state from Values; the flags are read directly, while each numeric bound is rebuilt
   * from its saved string.
   */
  public void setValues(Values val)
  {
    String s = null;

    super.setValues(val);

    String[] enumeration = null;

    enumeration = (String[])val.get("enumeration");

    // A missing enumeration key leaves the current _enum unchanged instead of clearing it.
    if (enumeration != null)
    {
      _enum = enumeration;
    }

    _foundMinI = val.getBoolean("foundMinI");
    _foundMinE = val.getBoolean("foundMinE");
    _foundMaxI = val.getBoolean("foundMaxI");
    _foundMaxE = val.getBoolean("foundMaxE");
    _initialized = val.getBoolean("initialized");

    try
    {
      s = val.getString("minInclusive");
      _sminInclusive = s;

      // If a saved bound no longer converts, its string is nulled, so validate drops that bound;
      // the found flag read above is not changed.
      if (s != null)
      {
        _minInclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _sminInclusive = null;
    }

    try
    {
      s = val.getString("minExclusive");
      _sminExclusive = s;

      if (s != null)
      {
        _minExclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _sminExclusive = null;
    }

    try
    {
      s = val.getString("maxInclusive");
      _smaxInclusive = s;

      if (s != null)
      {
        _maxInclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _smaxInclusive = null;
    }

    try
    {
      s = val.getString("maxExclusive");
      _smaxExclusive = s;

      if (s != null)
      {
        _maxExclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _smaxExclusive = null;
    }

    return;
  }

  /**
   * Writes flags as "true"/"false" strings so that setValues can read them back with getBoolean,
   * and includes bound strings only for bounds that are in effect.
   */
  public Values getValues()
  {
    Object[][] o =
    {
      {
        "enumeration", _enum
      },
      {
        "foundMinI",
        (new Boolean(_foundMinI)).toString()
      },
      {
        "foundMinE",
        (new Boolean(_foundMinE)).toString()
      },
      {
        "foundMaxI",
        (new Boolean(_foundMaxI)).toString()
      },
      {
        "foundMaxE",
        (new Boolean(_foundMaxE)).toString()
      },
      {
        "initialized",
        (new Boolean(_initialized)).toString()
      },
      {
        "minInclusive",
        (_initialized && _foundMinI) ? _sminInclusive : null
      },
      {
        "minExclusive",
        (_initialized && _foundMinE) ? _sminExclusive : null
      },
      {
        "maxInclusive",
        (_initialized && _foundMaxI) ? _smaxInclusive : null
      },
      {
        "maxExclusive",
        (_initialized && _foundMaxE) ? _smaxExclusive : null
      }
    };
    return (super.getValues().copyFrom(new Values(o)));
  }


  /**
   * Same restore steps as setValues, but read from an IData cursor; the enumeration is replaced
   * only when its key exists.
   */
  public void setFromData(IData data)
  {
    String s = null;

    super.setFromData(data);

    IDataCursor idc = data.getCursor();

    if (idc.first("enumeration"))
    {
      _enum = IDataUtil.getStringArray(idc);
    }

    _foundMinI = IDataUtil.getBoolean(idc, "foundMinI");
    _foundMinE = IDataUtil.getBoolean(idc, "foundMinE");
    _foundMaxI = IDataUtil.getBoolean(idc, "foundMaxI");
    _foundMaxE = IDataUtil.getBoolean(idc, "foundMaxE");
    _initialized = IDataUtil.getBoolean(idc, "initialized");

    try
    {
      s = IDataUtil.getString(idc, "minInclusive");
      _sminInclusive = s;

      // On a conversion failure the string is nulled and the old numeric value is left in place,
      // unused.
      if (s != null)
      {
        _minInclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _sminInclusive = null;
    }

    try
    {
      s = IDataUtil.getString(idc, "minExclusive");
      _sminExclusive = s;

      if (s != null)
      {
        _minExclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _sminExclusive = null;
    }

    try
    {
      s = IDataUtil.getString(idc, "maxInclusive");
      _smaxInclusive = s;

      if (s != null)
      {
        _maxInclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _smaxInclusive = null;
    }

    try
    {
      s = IDataUtil.getString(idc, "maxExclusive");
      _smaxExclusive = s;

      if (s != null)
      {
        _maxExclusive = convertToSeconds(s);
      }
    }
    catch (NSException e)
    {
      _smaxExclusive = null;
    }

    idc.destroy();
    return;
  }


  /**
   * Same entries as getValues, merged with the superclass's IData so that setFromData can read
   * them back.
   */
  public IData getAsData()
  {
    Object[][] o =
    {
      {
        "enumeration", _enum
      },
      {
        "foundMinI",
        (new Boolean(_foundMinI)).toString()
      },
      {
        "foundMinE",
        (new Boolean(_foundMinE)).toString()
      },
      {
        "foundMaxI",
        (new Boolean(_foundMaxI)).toString()
      },
      {
        "foundMaxE",
        (new Boolean(_foundMaxE)).toString()
      },
      {
        "initialized",
        (new Boolean(_initialized)).toString()
      },
      {
        "minInclusive",
        (_initialized && _foundMinI) ? _sminInclusive : null
      },
      {
        "minExclusive",
        (_initialized && _foundMinE) ? _sminExclusive : null
      },
      {
        "maxInclusive",
        (_initialized && _foundMaxI) ? _smaxInclusive : null
      },
      {
        "maxExclusive",
        (_initialized && _foundMaxE) ? _smaxExclusive : null
      }
    };

    IData data = super.getAsData();

    IDataUtil.merge(IDataFactory.create(o), data);

    return data;
  }


  /**
   * Same entries as getValues, layered on the superclass view.
   */
  public Values getView()
  {
    Object[][] o =
    {
      {
        "enumeration", _enum
      },
      {
        "foundMinI",
        (new Boolean(_foundMinI)).toString()
      },
      {
        "foundMinE",
        (new Boolean(_foundMinE)).toString()
      },
      {
        "foundMaxI",
        (new Boolean(_foundMaxI)).toString()
      },
      {
        "foundMaxE",
        (new Boolean(_foundMaxE)).toString()
      },
      {
        "initialized",
        (new Boolean(_initialized)).toString()
      },
      {
        "minInclusive",
        (_initialized && _foundMinI) ? _sminInclusive : null
      },
      {
        "minExclusive",
        (_initialized && _foundMinE) ? _sminExclusive : null
      },
      {
        "maxInclusive",
        (_initialized && _foundMaxI) ? _smaxInclusive : null
      },
      {
        "maxExclusive",
        (_initialized && _foundMaxE) ? _smaxExclusive : null
      }
    };
    return (super.getView().copyFrom(new Values(o)));
  }

   /**
    * Converts each duration string to seconds; a null array gives null, and an entry that fails to
    * convert stays 0.0, the array's default, so callers cannot tell it from a zero duration.
    */
   static final double[] convertToSecondsArray(String[] isoArray)
   {
     double[] secondsArray = null;

     if (isoArray == null)
     {
       return null;
     }

     secondsArray = new double[isoArray.length];

     for (int index = 0; index < isoArray.length; index++)
     {
       try
       {
         secondsArray[index] = convertToSeconds(isoArray[index]);
       }
       catch (NSException e)
       {
       }
     }

    return secondsArray;
  }


   /**
    * Compares two durations by their converted seconds, so two different spellings that give the
    * same total are equal; a null or unparsable argument makes the result false.
    */
   public boolean equals(String s1, String s2)
   {
     if ((s1 != null) && (s2 != null))
     {
       try
       {
         double b1 = convertToSeconds(s1);
         double b2 = convertToSeconds(s2);

         if (b1 != b2)
         {
           return false;
         }
         else
         {
           return true;
         }
       }
       catch (NSException e)
       {
         return false;
       }
     }

    return false;
   }

  /**
   * Sets only maxInclusive to P1Y and then validates P2Y against a placeholder workspace, showing
   * the path through setFacets and validate.
   */
  public static void main(String[] args)
  {
  	WmTimeDuration timeDuration = new WmTimeDuration();

  	Object [][] o = {
  								{"duration", "P0Y1M"}, 
  								{"period", "P0Y2M"}, 
  								{"minInclusive", null}, 
  								{"minExclusive", null}, 
  								{"maxInclusive", "P1Y"}, 
  								{"maxExclusive", null}, 
  							};
  							
		Values val = new Values(o);

		try
		{
	  	// Facet errors thrown here are printed, and validate is then skipped.
	  	timeDuration.setFacets(val);
	  	
	  	dummyWorkSpace context = new dummyWorkSpace();
	  	
	  	timeDuration.validate("P2Y", context);
		}
		catch(NSException e)
		{
			e.printStackTrace();
		}
  }

}
