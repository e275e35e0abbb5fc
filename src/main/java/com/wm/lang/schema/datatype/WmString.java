package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * By default, the <code>WmString</code> object is initialized with
 * no <code>enumeration</code>, <code>length</code>,
 * <code>minLength</code>, <code>maxLength</code>, or
 * <code>pattern</code> facets.
 *
 * @see com.wm.lang.schema.datatype.Datatype
 */
public class WmString
  extends com.wm.lang.schema.datatype.Datatype
  implements com.wm.util.coder.ValuesCodable, Errors
{
  // Indirected message code prefix: DT-STR

  // Indirected message code: DT-STR001
  private static final String ERR001 = "DT-STR001";
  private static final String MSG001 = "No matching choice value";

  // Indirected message code: DT-STR002
  private static final String ERR002 = "DT-STR002";
  private static final String MSG002 = "Value is shorter than minimum length";

  // Indirected message code: DT-STR003
  private static final String ERR003 = "DT-STR003";
  private static final String MSG003 = "Value is longer than maximum length";

  // Indirected message code: DT-STR005
  private static final String ERR005 = "DT-STR005";
  private static final String MSG005 = "Length of value is not equal to specified length";

  String[]	_enumeration;
  int		_length;
  /**
   * -1 marks a length facet as unset throughout this class.
   */
  int		_minLength = -1;
  int		_maxLength = -1;
  String        _whiteSpace;

  /**
   * Shared by all instances and built on the first getFacetsMetadata call.
   */
  private static NSRecord _nsRecord = null;

  // ---------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------

  /**
   * Constructs the WmString object.
   */
  public WmString()
  {
    _length = -1;
  }


  // ---------------------------------------------------------------------
  // Accessor methods
  // ---------------------------------------------------------------------

  /**
   * Returns the enumeration facet of the datatype.
   *
   * @return The value of the enumeration facet.
   */
  public String[] getEnumeration()
  {
    return _enumeration;
  }


  /**
   * Sets the enumeration facet of the datatype.
   *
   * @param enumeration -- the value for the enumeration facat.
   */
  public void setEnumeration(String[] enumeration)
  {
    _enumeration = enumeration;
  }


  /**
   * Returns the min length facet of the datatype.
   *
   * @return The value of the min length facet.
   */
  public int getMinLength()
  {
    return _minLength;
  }


  /**
   * Sets the min length facet of the datatype.
   *
   * @param minLength -- the value for the min length facet.
   */
  public void setMinLength(int minLength)
  {
    _minLength = minLength;
  }


  /**
   * Returns the max length facet of the datatype.
   *
   * @return The value of the max length facet.
   */
  public int getMaxLength()
  {
    return _maxLength;
  }


  /**
   * Sets the max length facet of the datatype.
   *
   * @param maxLength -- the value for the max length facet.
   */
  public void setMaxLength(int maxLength)
  {
    _maxLength = maxLength;
  }


  /**
   * Return the whitespace facet of the object.
   *
   * @return The whitespace handling facet (<code>preserve</code>,
   *         <code>replace</code>, <code>collapse</code>).
   */

  public String getWhiteSpace()
  {
    return _whiteSpace;
  }


  /**
   * Set the whitespace facet value of the datatype.
   *
   * @param wsType -- the whitespace facet value.
   */
  public void setWhiteSpace(String wsType)
  {
    _whiteSpace = wsType;
  }

  /**
   * Returns the metadata specifying the format of the data
   * associated with the datatype facet.
   *
   * @return The metadata specifying the format of the data
   *         associated with the datatype facet.
   */
  public NSRecord getFacetsMetadata()
  {
    if (_nsRecord == null) {
      String[] tf = new String[] {"true", "false"};

      _nsRecord = new NSRecord(null);
      NSField nsf;

      // add the enumeration field to NSRecord
      nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
      _nsRecord.addField(nsf);

      // add the length field to NSRecord
      nsf = new NSField(null, "length", NSField.FIELD_STRING, NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      // add the minLength field to NSRecord
      nsf = new NSField(null, "minLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      // add the maxLength field to NSRecord
      nsf = new NSField(null, "maxLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
      _nsRecord.addField(nsf);

      // add the pattern field to NSRecord
      nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
      _nsRecord.addField(nsf);
    }

    return _nsRecord;
  }


  /**
   * Returns the value of the datatype facet as IData.
   *
   * @return The value of the datatype facet as IData.
   */
  public IData getFacets()
  {
    // Unset lengths are written as null rather than "-1", and set ones as strings, the form
    // setFacets parses back.
    Object[][] o =
    {
      {"enumeration", _enumeration},
      {"length", _length > -1 ? Integer.toString(_length) : null},
      {"minLength", _minLength > -1 ? Integer.toString(_minLength) : null},
      {"maxLength", _maxLength > -1 ? Integer.toString(_maxLength) : null},
      {"whiteSpace", _whiteSpace}
    };

    IData val = super.getFacets();
    IDataUtil.merge(IDataFactory.create(o),val);

    return val;
  }


  /**
   * Sets the value of the datatype facet from IData.
   *
   * @param facets -- the value of the datatype facet as IData.
   * @param locale -- the locale for populating the localized error messages.
   */
   public void setFacets(IData facets, Locale locale)
    throws NSException
  {
    int length = -1;
    int maxLength = -1;
    int minLength = -1;
    String data;
    String[] enumeration;
    String[] strPatterns;
    Pattern[] patterns = null;
    boolean foundLength = false;
    boolean foundMaxLength = false;
    boolean foundMinLength = false;
    Vector errors = new Vector();
    String whiteSpace;

    super.setFacets(facets, locale);

    IDataCursor ic = facets.getCursor();
    // obtain the value for length facet
    data = IDataUtil.getString(ic, "length");
    try
    {
      // check the validity of length facet value
      if (data != null)
      {
        length = Integer.parseInt(data);
        // -1 means the facet is unset and is accepted without error; smaller values are rejected.
        if (length > -1)
        {
          foundLength = true;
        }
        else if (length < -1)
        {
          errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                 DatatypeMessageBundle.INVALID_LENGTH, ""));
        }
      }
    }
    catch (NumberFormatException e)
    {
      errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                             DatatypeMessageBundle.INVALID_LENGTH, ""));
    }

    // obtain the value for minLength facet
    data = IDataUtil.getString(ic, "minLength");
    try
    {
      // check the validity of minLength facet value
      if (data != null)
      {
        minLength = Integer.parseInt(data);
        if (minLength > -1)
        {
          foundMinLength = true;
        }
        else if (minLength < 0)
        {
          errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                 DatatypeMessageBundle.INVALID_MIN_LENGTH, ""));
        }
      }
    }
    catch (NumberFormatException e)
    {
      errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                             DatatypeMessageBundle.INVALID_MIN_LENGTH, ""));
    }

    // obtain the value for maxLength facet
    data = IDataUtil.getString(ic, "maxLength");
    try
    {
      // check the validity of maxLength facet value
      if (data != null)
      {
        maxLength = Integer.parseInt(data);
        if (maxLength > -1)
        {
          foundMaxLength = true;
        }
        else if (maxLength < -1)
        {
          errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                 DatatypeMessageBundle.INVALID_MAX_LENGTH, ""));
        }
      }
    }
    catch (NumberFormatException e)
    {
      errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                             DatatypeMessageBundle.INVALID_MAX_LENGTH, ""));
    }

    // A fixed length cannot be combined with minLength or maxLength; setting both kinds is
    // reported as one error.
    if (foundLength && (foundMinLength || foundMaxLength))
    {
      errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_BOTH_FIX_AND_VAR, ""));
    }

    // Only checked when maxLength is set; an unset minLength stays -1, so any maxLength of 0 or
    // more passes. minLength 5 with maxLength 3 is rejected.
    if (foundMaxLength && (maxLength < minLength))
    {
      errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXLENGTH_LESS_THAN_MIN, ""));
    }

    whiteSpace = IDataUtil.getString(ic, "whiteSpace");
    // A missing whiteSpace becomes "none", which validate does not map to any handling mode, so
    // the value is used as given.
    if (whiteSpace == null)
    {
      whiteSpace = "none";
    }
		
    // obtain the enumeration and pattern facets
    enumeration = (String[]) IDataUtil.get(ic, "enumeration");
    strPatterns = (String[]) IDataUtil.get(ic, "pattern");
    ic.destroy();
    if (strPatterns != null)
    {
      // Indexes match strPatterns; an empty pattern string leaves null at its index.
      patterns = new Pattern[strPatterns.length];

      for (int i = 0; i < strPatterns.length; i++)
      {
        if (strPatterns[i].length() > 0)
        {
          try
          {
            // Compilation goes through the one _compiler, so calls are serialized by locking on
            // it.
            synchronized(_compiler)
            {
              patterns[i] = _compiler.compile(strPatterns[i]);
            }
          }
          catch (MalformedPatternException mpe)
          {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                   DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[i]));
          }
        }
      }
    }

    if (enumeration != null) {
      int len = enumeration.length;
      // check if the value of each entry in the enumeration facet is valid
      for (int i = 0; i < len; i++) {
        String s = enumeration[i];

        int enumlength = s.length();

        // Entries are checked against the values parsed in this call, not the current fields, so a
        // new enumeration must fit the new length facets. With no minLength the -1 default means
        // no entry is too short.
        if (length > -1) {
          if (enumlength != length)
          { 
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                   DatatypeMessageBundle.ENUM_NOT_EQUAL_LENGTH, "", s));
          }
        } else {
          if (enumlength < minLength)
          {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                   DatatypeMessageBundle.ENUM_SHORTER_THAN_LENGTH, "", s));
          }

          if ( (maxLength > -1) &&
               (enumlength > maxLength) )
          {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                   DatatypeMessageBundle.ENUM_LONGER_THAN_LENGTH, "", s));
          }
        }

        // Each enumeration entry must also satisfy the new patterns.
        if (!checkEnumPattern(s, patterns))
        {
          errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                 DatatypeMessageBundle.ENUM_NOT_MATCH_PATTERN, "", s));

        }
      }
    }

    // Fields are assigned only when every facet passed, so a rejected call leaves the previous
    // facets untouched and all problems found are reported together.
    if (errors.size() == 0)
    {
      _length = length;
      _minLength = minLength;
      _maxLength = maxLength;
      _whiteSpace = whiteSpace;
      _enumeration = enumeration;
      _strPatterns = strPatterns;
      _patterns = patterns;
    }
    else
    {
      throwNSException(errors, locale);
    }
  }


  // ---------------------------------------------------------------------
  // ValuesCodable methods
  // ---------------------------------------------------------------------

  /**
   * Validates datatype instance data.
   *
   * @param s -- the instance data.
   * @param context -- the workspace object to hold the error information.
   *
   * @return whether the validation succeeds.
   */
  public boolean validate(String s, Object context)
  {
    // Handling modes: 1 preserve, 2 replace, 3 collapse. Any other whiteSpace value, including
    // null and "none", keeps -1 and skips handleWhiteSpace.
    int wsType = -1;

    // map the whitespace facet to its handling mode
    if (_whiteSpace != null)
    {
      if (_whiteSpace.equals("replace"))
      {
        wsType = WHITE_SPACE_REPLACE_INT;
      }
      else if (_whiteSpace.equals("collapse"))
      {
        wsType = WHITE_SPACE_COLLAPSE_INT;
      }
      else if (_whiteSpace.equals("preserve"))
      {
        wsType = WHITE_SPACE_PRESERVE_INT;
      }
    }

    if (wsType != -1)
    {
      s = handleWhiteSpace(s, wsType);
    }

    boolean valid = true;

    // The superclass checks run on the whitespace-handled string.
    valid = super.validate(s, context);
    if (!valid)
    {
      return false;
    }
		
    ValidationWorkspace workspace = (ValidationWorkspace) context;
		
    // A null context fails validation without recording any error.
    if (workspace == null)
    {
      return false;
    }

    // checking the enumeration facet
    if (_enumeration != null)
    {
      boolean found = false;

      for (int i = 0; i < _enumeration.length; i++)
      {
        if (s.equals(_enumeration[i]))
        {
          found = true;
          break;
        }
      }

      if (!found)
      {
        valid = false;
        workspace.addError(ERR001, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
      }

      return valid;
    }

    // A null value counts as length -1, so it fails a set length and any set minLength, including
    // 0, but never exceeds maxLength.
    int length = -1;

    if (s != null)
    {
      length = s.length();
    }

    // checking the length, minLength and maxLength facets
    if (_length > -1)
    {
      if (_length != length)
      {
        valid = false;
        workspace.addError(ERR005, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_EQUAL_LENGTH, ""));
      }
    }
    else
    {
      if ( (_minLength > -1) && 
           (length < _minLength) )
      {
        valid = false;
        workspace.addError(ERR002, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.SHORTER_THAN_LENGTH, ""));
      }

      // Once the workspace reports it is completed, the remaining checks are skipped and the
      // result so far is returned.
      if (workspace.isCompleted())
      {
        return valid;
      }

      if ( (_maxLength > -1) && 
           (length > _maxLength) )
      {
        valid = false;
        workspace.addError(ERR003, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LONGER_THAN_LENGTH, ""));
      }
    }

    if (workspace.isCompleted())
    {
      return valid;
    }

    // checking the pattern facet
    if (!checkPattern(s, workspace))
    {
      valid = false;
    }

    return valid;
  }

  /**
   * Migrates data stored in the older string schema format.
   */
  private static final void migrate(IData val)
  {
    IDataCursor icv = val.getCursor();
    Object patternValue = IDataUtil.get(icv,"pattern");
    // An older pattern stored as a single String is wrapped into a one-element array and, unless
    // it already starts with ".*", surrounded by ".*" so it matches anywhere in the value. "abc"
    // becomes ".*abc.*". An empty String is left as it is.
    if (patternValue instanceof String)
    {
      String s = (String)patternValue;
      if (s.length() > 0)
      {
        if (!s.startsWith(".*"))
        {
          s = ".*" + s + ".*";
        }
        String[] oldDataArray = new String[1];
        oldDataArray[0] = s;
        IDataUtil.put(icv, "pattern",oldDataArray);
      }
	  }
    // Each new-style key is replaced by the value under its older key only when that older key
    // holds a value.
    String[] oldDataArray = (String[])IDataUtil.get(icv, "enum");
    if (oldDataArray != null) IDataUtil.put(icv,"enumeration",oldDataArray);
    String oldData = IDataUtil.getString(icv,"max_length");
    if (oldData != null) IDataUtil.put(icv,"maxLength",oldData);
    oldData = IDataUtil.getString(icv,"min_length");
    if (oldData != null) IDataUtil.put(icv,"minLength",oldData);
		
    icv.destroy();
  }
	
  /**
   * Set values for this object from the given data.
   *
   * @param val -- the given data.
   */
  public void setValues(Values val)
    {
      // monster hack to pre migrate older wmString schema
      if (    val.get("enum")!=null 
           || val.get("max_length")!=null
           || val.get("min_length")!=null
           || val.get("pattern")!=null ) 
      { 
        migrate(val);
      }
      
      // Runs after migrate so the superclass reads the rewritten keys.
      super.setValues(val);
      _enumeration = (String[]) val.get("enumeration");
      // Missing keys fall back to -1, meaning the facet is unset.
      _length = val.getInt("length", -1);
      _minLength = val.getInt("minLength", -1);
      _maxLength = val.getInt("maxLength", -1);
      _whiteSpace = val.getString("whiteSpace");

      return;
    }


  /**
   * Get the data representation of this object.
   *
   * @return the data representation of this object.
   */
  public Values getValues()
  {
    Object[][] o =
      {
        {"enumeration", _enumeration},
        {"length", _length > -1 ? Integer.toString(_length) : null},
        {"minLength", _minLength > -1 ? Integer.toString(_minLength) : null},
        {"maxLength", _maxLength > -1 ? Integer.toString(_maxLength) : null},
        {"whiteSpace", _whiteSpace}
      };

    return super.getValues().copyFrom(new Values(o));
  }


  /**
   * Sets the data representation of this object from the given data.
   *
   * @param val -- the given data.
   */
  public void setFromData(IData val)
    {
      IDataCursor ic = val.getCursor();
      // Same old-key test as setValues; super.setFromData then sees the migrated pattern.
      if (    ic.first("enum")
           || ic.first("max_length")
           || ic.first("min_length")
           || ic.first("pattern") )
      {
        migrate(val);
      }

      super.setFromData(val);
      _enumeration = (String[]) IDataUtil.get(ic, "enumeration");
      _length = IDataUtil.getInt(ic, "length", -1);
      _minLength = IDataUtil.getInt(ic, "minLength", -1);
      _maxLength = IDataUtil.getInt(ic, "maxLength", -1);
      _whiteSpace = IDataUtil.getString(ic, "whiteSpace");
      ic.destroy();
    }


  /**
   * Get the data representation of this object.
   *
   * @return the data representation of this object.
   */

  public IData getAsData()
    {
      Object[][] o = {{"enumeration", _enumeration},
                      {"length", _length > -1 ? Integer.toString(_length) : null},
                      {"minLength", _minLength > -1 ? Integer.toString(_minLength) : null},
                      {"maxLength", _maxLength > -1 ? Integer.toString(_maxLength) : null},
                      {"whiteSpace", _whiteSpace}};

      IData val = super.getAsData();
      IDataUtil.merge(IDataFactory.create(o),val);

      return val;
    }


  /**
   * Get the view of this object.
   *
   * @return the  view of this object.
   */
  public Values getView()
  {

    // Unlike getValues and getAsData, unset lengths appear here as "-1".
    Object[][] o =
    {
      {"enumeration", _enumeration},
      {"length", Integer.toString(_length)},
      {"minLength", Integer.toString(_minLength)},
      {"maxLength", Integer.toString(_maxLength)},
      {"whiteSpace", _whiteSpace}
    };

    return super.getView().copyFrom(new Values(o));
  }


  /**
   * Compare whether two string values are equal or not.
   *
   * @return true if both values are non-null and equal, false otherwise.
   */
  public boolean equals(String s1, String s2)
  {
    // A null on either side compares unequal, even when both are null.
    if (s1 != null && s2 != null)
    {
      return s1.equals(s2);
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets collapse handling and a fixed length of 5, then validates a string with tabs and line
   * breaks against it.
   */
  public static void main(String[] args)
  {
    SimpleType st = null;
    try
    {
      st = Datatype.create("string");
    }
    catch (NSException e)
    {
      e.printStackTrace();
    }

    IData facet = st.getFacets();
    System.out.println("first toString " + facet.toString());
    IDataCursor ic = facet.getCursor();
    IDataUtil.put(ic, "whiteSpace", "collapse");
    IDataUtil.put(ic, "length", "5");
    ic.destroy();
    System.out.println(facet.toString());

    try
    {
      st.setFacets(facet);
    }
    catch (NSException e)
    {
      e.printStackTrace();
    }

    Values value = st.getValues();
    System.out.println("value toString " + value.toString());
    System.out.println("aftervalue toString " + value.toString());

    dummyWorkSpace dummy = new dummyWorkSpace();
    char[] ca = {'\t', '\t', 'a', '\r', 'b', '\n', 'c'};
    String s = new String(ca);
    st.validate(s, dummy);
  }

}
