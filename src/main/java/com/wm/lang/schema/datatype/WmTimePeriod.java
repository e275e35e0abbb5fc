/*
 * Describes a time-period datatype. Its facets are a duration string, a period fixed at "P0Y", an
 * enumeration, patterns and four bound strings, each bound kept with its GregorianCalendar form.
 * setFacets parses and cross-checks a candidate facet set and commits it only when no error was
 * collected. setValues and setFromData load stored constraints without cross-checks, and
 * getFacets, getValues and getAsData write them back under the same keys. validate collapses
 * whitespace and runs the inherited checks; it then either requires an exact enumeration match or
 * parses the value and tests it against each bound and the patterns.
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

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * A time period Datatype.
 */
public class WmTimePeriod extends Datatype implements Errors, ValuesCodable
{
	/**
	 * Stored and echoed back as the "duration" facet; validate never reads it.
	 */
	String 	_duration;
  /**
   * setFacets rejects any other value and no setter or loader assigns it, so it stays "P0Y" for
   * the life of the object.
   */
  String _period = "P0Y"; //period should be fixed and you can't change it
	/**
	 * When non-null, validate accepts only exact string matches against these items and skips the
	 * bound and pattern checks entirely.
	 */
	String 	[]_enum;
	
	/* these attributes are designed for the facet validation */
	String	_minInclusive;
	String	_minExclusive;
	String	_maxInclusive;
	String	_maxExclusive;
	
	/**
	 * Parsed forms of the bound strings, compared by validate. A null calendar makes
	 * Calendar.before/after return false, so a bound whose string failed to parse in setValues or
	 * setFromData is never enforced.
	 */
	GregorianCalendar _lmaxInclusive;
	GregorianCalendar _lmaxExclusive;
	GregorianCalendar _lminInclusive;
	GregorianCalendar _lminExclusive;
	
  /** NSRecord describing the facets entry */
	private static NSRecord _nsRecord = null;
	
public 	WmTimePeriod(){
  super();
	// Repeats the field initializer, so a new instance always starts with period "P0Y".
	this._period = "P0Y";
	}
	public String getDuration(){
	return this._duration;
	}
  public String	[]getEnumeration(){return this._enum;}
	
	public String	 getMaxInclusive(){return this._maxInclusive;}
	public String	 getMaxExclusive(){return this._maxExclusive;}
	public String	 getMinInclusive(){return this._minInclusive;}
	public String	 getMinExclusive(){return this._minExclusive;}
	
	public GregorianCalendar getlMaxInclusive(){return this._lmaxInclusive;}
	public GregorianCalendar getlMaxExclusive(){return this._lmaxExclusive;}
	public GregorianCalendar getlMinInclusive(){return this._lminInclusive;}
	public GregorianCalendar getlMinExclusive(){return this._lminExclusive;}
		
public void setDuration(String duration){this._duration = duration;}
	
	public void 	setEnumeration(	String 	[]sa){this._enum = sa;}

  
	public void	 setMaxInclusive(String maxInclusive){this._maxInclusive = maxInclusive;}
	public void	 setMaxExclusive(String maxExclusive){this._maxExclusive = maxExclusive;}
	public void	 setMinInclusive(String minInclusive){this._minInclusive = minInclusive;}
	public void	 setMinExclusive(String minExclusive){this._minExclusive = minExclusive;}
	
	public void  setlMaxInclusive(GregorianCalendar lmaxInclusive){this._lmaxInclusive = lmaxInclusive;}
	public void  setlMaxExclusive(GregorianCalendar lmaxExclusive){this._lmaxExclusive = lmaxExclusive;}
	public void  setlMinInclusive(GregorianCalendar lminInclusive){this._lminInclusive = lminInclusive;}
	public void  setlMinExclusive(GregorianCalendar lminExclusive){this._lminExclusive = lminExclusive;}
  

	/**
	 * Get the metadata for the facets of this datatype
	 * 
	 * @return the metadata NSRecord.
	 */
	public NSRecord getFacetsMetadata()
	{
		NSField nsf;
		
		// Built lazily on the first call and reused afterwards. It declares eight string fields,
		// of which enumeration and pattern are arrays and the rest scalars.
		if (_nsRecord == null)
		{
			_nsRecord = new NSRecord(null);
			
			// create nsf tree for "duration" attribute of the facets
			nsf = new NSField(null, "duration" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
      // Advertised as editable metadata, though setFacets accepts only "P0Y" for it.
      nsf = new NSField(null, "period" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);

      //create nsf tree for "enumeration" attribute of Datatype facets
			nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
      
			// create nsf tree for "minInclusive" attribute of the facets
			nsf = new NSField(null, "minInclusive" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
      
      // create nsf tree for "minExclusive" attribute of the facets
			nsf = new NSField(null, "minExclusive" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
      
      // create nsf tree for "maxInclusive" attribute of the facets
			nsf = new NSField(null, "maxInclusive" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
      
      // create nsf tree for "maxExclusive" attribute of the facets
			nsf = new NSField(null, "maxExclusive" ,NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
      
      // pattern
			nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
		}
		
		return _nsRecord;
	}
	
	/**
	 * Gets the facets set for this WmTimePeriod as an IData object.
	 * 
	 * @return an IData object representing the facets of the WmTimePeriod.
	 */
	public IData getFacets()
	{
		// Starts from the inherited facets and appends this type's keys after them; pattern is not
		// added here.
		IData val = super.getFacets();	// get facets set in Datatype.
		IDataCursor ic = val.getCursor();
		
		ic.insertAfter("enumeration", _enum);
		ic.insertAfter("duration", _duration);
    ic.insertAfter("period", _period);
		ic.insertAfter("minInclusive", _minInclusive);
		ic.insertAfter("minExclusive", _minExclusive);
		
		ic.insertAfter("maxInclusive", _maxInclusive);
		ic.insertAfter("maxExclusive", _maxExclusive);
		
		// The cursor is released before the IData is handed back.
		ic.destroy();
		return val;
	}
	
	/**
	 * Set the facets of the Datatype from the {@link com.wm.data.IData IData} object input.
	 * 
	 * @param facets	the IData object contains the facets.
	 * @param locale  the locale in which to analyze and return error messages.
	 * 
	 * @exception com.wm.lang.ns.NSException Thrown if the operation fails.
	 */
  public void setFacets(IData facets, Locale locale)
    throws NSException
  {
    // to check the intput of minIclusive/maxInclusive/minEclusive/maxExclusive
    GregorianCalendar maxInclusive = null, maxExclusive = null;
    GregorianCalendar minInclusive = null, minExclusive = null;
      
    // read pattern string from metainfo, create corresponding reg expression and record it in _patterns
    Pattern [] patterns = null;
    
    // when not passing the strict check, errors will be filled in with messages
    // and then we can throw out an exception with them.
    boolean foundMinI = false, foundMaxI = false, foundMinE  = false, foundMaxE = false;
    // Collects problems so they can be reported together; a bound string that fails to parse
    // throws at once instead and skips this list.
    Vector errors = new Vector();
    
    GregorianCalendar value = null;
    
    // Inherited facets are handled before any of this type's keys are read.
    super.setFacets(facets, locale);
    IDataCursor ic = facets.getCursor();
      
    String duration = IDataUtil.getString(ic, "duration");
    String period = IDataUtil.getString(ic, "period");
    // A missing period is accepted; any present value other than "P0Y" is an error.
    if (period != null && !period.equals("P0Y")){
      errors.addElement("period value is fixed, you can't modify it ");
    }
     String minI = IDataUtil.getString(ic, "minInclusive");
    String minE = IDataUtil.getString(ic, "minExclusive");
    String maxI = IDataUtil.getString(ic, "maxInclusive");
    String maxE = IDataUtil.getString(ic, "maxExclusive");
		
    // Inclusive wins. When minI is present, minE is never parsed and foundMinE stays false, so
    // supplying both adds NOT_BOTH_MINI_AND_MINE and the later comparisons use only minI.
    if (minI != null)
    {
      foundMinI = true;
      try{
					minInclusive = convertToGClender(minI);
      	}
      catch(NSException e){
				// Throws immediately with the cause text. Errors already collected are not
				// reported and no field has been changed yet.
				throw new NSException(DatatypeMessageBundle.class,
					DatatypeMessageBundle.INVALID_MIN_I_WITH_SUB, "", e.toString());
      }
      if (minE != null)
      {
				errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE, ""));
      }
    } else {
			try{
				if (minE != null)
				{
		  		foundMinE = true;
					minExclusive = convertToGClender(minE);
				}
      }
      catch(NSException e){
				throw new NSException(DatatypeMessageBundle.class,
					DatatypeMessageBundle.INVALID_MIN_E_WITH_SUB, "", e.toString());
      }
    }
		
    
    // Same precedence as for the minimum: maxI suppresses maxE, and supplying both is an error.
    if (maxI != null)
		{
	  	foundMaxI = true;
      try{
				maxInclusive = convertToGClender(maxI);
      }
      catch(NSException e){	
				throw new NSException(DatatypeMessageBundle.class,
					DatatypeMessageBundle.INVALID_MAX_I_WITH_SUB, "", e.toString());
	   }
	  	if (maxE != null)
	   {
				errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
				DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE, ""));
	   }
		} else {
			try{
				if (maxE != null)
				{
					foundMaxE = true;
					maxExclusive = convertToGClender(maxE);
				}
      }
      catch(NSException e){	
				throw new NSException(DatatypeMessageBundle.class,
				DatatypeMessageBundle.INVALID_MAX_E_WITH_SUB, "", e.toString());
	   }
    }

    // check if both minI and maxI exist, minI can't bigger than maxI
		if (foundMaxI)
		{
	  	if (foundMinI)
	   {
		  	if (maxInclusive != null  && minInclusive != null && maxInclusive.before(minInclusive))
			 {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.MAXI_LESS_THAN_MINI, ""));
			 }
	   }
	  	if (foundMinE)
	   {
		  	if (maxInclusive != null && minExclusive != null && maxInclusive.before(minExclusive))
			{
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.MAXI_LESS_THAN_MINE, ""));
			}
	   }
		}
		if (foundMaxE)
		{
	  	if (foundMinI)
	   {
		  	if (maxExclusive != null && minInclusive != null && maxExclusive.before(minInclusive))
			{
			 		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.MAXE_LESS_THAN_MINI, ""));
			}
	   }
	  	if (foundMinE)
	   {
		  	if (maxExclusive != null && minExclusive != null && maxExclusive.before(minExclusive))
			{
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.MAXE_LESS_THAN_MINE, ""));
			}
	   }
    }
	
    // check all the enumeration and make sure all of them are valid time periods
    String [] enumvar = null;
    // Enumeration and pattern must be String arrays; any other stored type makes the cast throw
    // ClassCastException.
    enumvar =(String[])IDataUtil.get(ic, "enumeration");
      
    String [] strPatterns = null;
    strPatterns = (String[])IDataUtil.get(ic, "pattern");
    if (strPatterns != null)
    {
      // One slot per pattern string. Empty strings are skipped and leave null slots, and a
      // malformed regex adds INVALID_REGEX and also leaves its slot null.
      patterns = new Pattern[strPatterns.length];
      
			for (int i = 0; i < strPatterns.length; i++)
			{
	  			if (strPatterns[i].length() > 0)
	   			{
	     			try {
							// The compiler object is shared, so each compile holds its lock.
							synchronized(_compiler) {
	 						patterns[i] = _compiler.compile(strPatterns[i]);
							}
	     			}
	     			catch (MalformedPatternException mpe){
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
						DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[i]));
	     				}
	   			}
			}
    	}
    // Each item is parsed, range-checked and matched against the patterns compiled just above.
    if (enumvar != null)
    {  
       for (int i = 0; i < enumvar.length; i++)
       {
			 	String enumerationItem = enumvar[i];
			 try{
				value = convertToGClender(enumerationItem);
			 	}
			 catch(NSException e){
			 			// An unparsable item gets INVALID_ENUM and is not range- or
			 			// pattern-checked.
			 			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM, "", enumerationItem));
			 			// no value to range-check for an unparsable item
			 			continue;
			 	}
			// Range checks run only when a max bound was found and, within that, a min bound too.
			// Example: with minI "1999-05-01" and maxE "2022-03", an item parsing equal to minI
			// passes, but one equal to maxE fails.
			if (foundMaxI)
        {
	 			if (foundMinI)
	  			{
      			if (value.before(minInclusive)	||	// too small
		  			value.after(maxInclusive))	// too big
			  		{
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
				 	DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", enumerationItem));
			  		}
	  			}
	 			else if (foundMinE)
	  			{
		  			// Exclusive bounds reject equality by pairing before/after with equals.
		  			// Calendar.equals also compares calendar settings, not only the instant.
		  			if (value.before(minExclusive) || value.equals(minExclusive)  || // too small or equals to minE
		  				value.after(maxInclusive))	// too big
			  		{
							errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", enumerationItem));
			  		}
	  			}
        }
			else if (foundMaxE)
			{
	 			if (foundMinI)
	  			{
		  			if (value.before(minInclusive)|| value.after(maxExclusive) || value.equals(maxExclusive))
			  		{
							errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", enumerationItem));
			  		}
	  			}
	 			else if (foundMinE)
	  			{
		  			if (value.before(minExclusive)|| value.equals(minExclusive) || 
		  				value.after(maxExclusive) || value.equals(maxExclusive))
			  		{
							errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", enumerationItem));
	  				}
	  			}
			}
			// Patterns can be null here when no "pattern" key was given.
			if(!checkEnumPattern(enumerationItem, patterns))
			{
				errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
          DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN, "", enumerationItem));
			}
				enumvar[i] = enumerationItem;
       }
    }
      
    // The cursor is released before committing, whether or not errors were found.
    ic.destroy();

  
  	// All-or-nothing commit: every field, including the inherited pattern fields, is replaced
  	// together. An absent key stores null, so a missing "duration" clears the previous value.
  	if (errors.size() == 0)
  	{
			_duration = duration;
			_minInclusive = minI;
			_minExclusive = minE;
			_maxInclusive = maxI;
			_maxExclusive = maxE;
			_lmaxInclusive = maxInclusive;
			_lmaxExclusive = maxExclusive;
			_lminInclusive = minInclusive;
			_lminExclusive = minExclusive;
			_enum = enumvar;
			_strPatterns = strPatterns;
			_patterns = patterns;
  		}
  	else
  	{
			// Reports every collected message in the caller's locale.
			throwNSException(errors, locale);
  	}
  }
	
	public boolean validate(String value, Object ctx)
	{
    
    // Collapsing first means the enumeration comparison and the parse both see normalized text.
    value = handleWhiteSpace(value, WHITE_SPACE_COLLAPSE_INT);
		boolean valid = true;
    
		// A failed inherited check returns false before any workspace cast or time-period check.
		valid = super.validate(value, ctx);     
    
		if (!valid)
    {
      return false;
    }
    
    ValidationWorkspace vt = (ValidationWorkspace)ctx;
    // A null context makes the value invalid without recording any error; a
    // non-ValidationWorkspace context throws ClassCastException on the cast.
    if (vt == null)
    {
      return false;
    }
		else if (_enum != null)
		{
	  	// Plain string equality after collapsing. Two spellings that parse to the same period do
	  	// not match each other.
	  	for (int i = 0; i < _enum.length; i++)
	   {
		  	if (value.equals(_enum[i]))
			{
				return valid;
			}
	   }
		valid = false;
		vt.addError("DT-TimePeriod002", 
			 new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
			DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
		return valid;
		}
		else
		{
			GregorianCalendar g = null;
      try{
				// Any exception from parsing, not only NSException, counts as an invalid value.
				g = convertToGClender(value);
      	}
      catch(Exception e){
				valid = false;
				vt.addError("DT-TimePeriod001", 
				  new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.INVALID_VALUE, ""));
				return valid;
				}
			// Each bound guard tests the string field, not the calendar. A failing bound adds its
			// error and sets valid to false, but checking continues.
			if (_minInclusive != null)
			{
        if (g.before(_lminInclusive))
				{
					vt.addError("DT-TimePeriod003", 
						 new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.LESS_THAN_MIN, ""));
					valid = false;
				}
			}
			// After each bound the workspace may report completion and end checking early;
			// otherwise later bounds and the pattern still run and add their own errors.
			if (vt.isCompleted())
			{
				return valid;
			}
			if (_minExclusive != null)
			{
			// The exclusive minimum fails on equality too and reuses the same code
			// DT-TimePeriod003 as the inclusive minimum.
			if (g.before(_lminExclusive) || g.equals(_lminExclusive))
				{
	 				vt.addError("DT-TimePeriod003", 
						 new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.LESS_THAN_MIN, ""));
	  				valid = false;
				}
			}
			if (vt.isCompleted())
			{
				return valid;
			}
			if (_maxInclusive != null)
			{
			if (g.after(_lmaxInclusive))
				{
	 				vt.addError("DT-TimePeriod004", 
						 new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.GREATER_THAN_MAX, ""));
	  				valid = false;
				}
			}
			if (vt.isCompleted())
			{
				return valid;
			}
			if (_maxExclusive != null)
			{
			// Mirrors the exclusive minimum: equality with the bound fails, under code
			// DT-TimePeriod004.
			if (g.after(_lmaxExclusive) || g.equals(_lmaxExclusive))
				{
	 				vt.addError("DT-TimePeriod004", 
						 new com.wm.util.LocalizedMessage(DatatypeMessageBundle.class,
							DatatypeMessageBundle.GREATER_THAN_MAX, ""));
	  				valid = false;
				}
			}
			if (vt.isCompleted())
			{
				return valid;
			}

			// check regex
			if (!checkPattern(value, vt))
			{
				valid = false;
			}
			return valid;
		}
	}
  
  /**
	 * Sets the constraints of this WmTimePeriod from the Values parameter.
	 * 
	 * @param val	the Values object contains the constraints.
	 */
  public void setValues(Values val)
	{
		String s = null;
		
		// Unlike setFacets, this does no cross-checks and throws nothing. Enumeration and duration
		// keep their old values when absent, but the four bound strings are always overwritten,
		// even with null.
		super.setValues(val);

		String [] sa = null;
			
		sa = (String [])val.get("enumeration");
		if (sa != null)
			_enum = sa;
    s = val.getString("duration");
    if (s != null){
      _duration = s;
    }
		 _minInclusive = val.getString("minInclusive");
		 _minExclusive = val.getString("minExclusive");
		 _maxInclusive = val.getString("maxInclusive");
		 _maxExclusive = val.getString("maxExclusive");
    // A calendar is reparsed only when its string is present. An absent bound leaves its old
    // calendar in place, which validate ignores because it tests the string first.
    if (_minInclusive != null){
				try{
					// A parse failure keeps the string but stores a null calendar instead of
					// throwing.
					this._lminInclusive = convertToGClender(_minInclusive);
      	}
      	catch(Exception e){	
					this._lminInclusive = null;
      	}
    }
    if (_minExclusive != null){
				try{
					this._lminExclusive = convertToGClender(_minExclusive);
      	}
      	catch(Exception e){	
					this._lminExclusive = null;
      	}
    }
    if (_maxInclusive != null){
				try{
					this._lmaxInclusive = convertToGClender(_maxInclusive);
      	}
      	catch(Exception e){	
					this._lmaxInclusive = null;
      	}
    }
    if (_maxExclusive != null){
				try{
					this._lmaxExclusive = convertToGClender(_maxExclusive);
      	}
      	catch(Exception e){	
					this._lmaxExclusive = null;
      	}
    }
	}
  
   /**
	 * Gets the constraints of this WmTimePeriod as a Values object.
	 * 
	 * @return a Values object contains the constraints of this WmTimePeriod.
	 */
	public Values getValues()
	{
		// Same keys as getFacets; patterns come only from the inherited values.
		Object o[][] = {{"enumeration",_enum},
										{"duration",_duration},
                    {"period",_period},
											  {"minInclusive",_minInclusive},
                          {"minExclusive",_minExclusive},
                          {"maxInclusive",_maxInclusive},
                          {"maxExclusive",_maxExclusive}
										 };

		// This type's entries are copied onto the inherited values.
		return super.getValues().copyFrom(new Values(o));
	}
  
  
  /**
	 * Read the constraints of this WmTimePeriod from the IData
	 * parameter.
	 * 
	 * @param val	the IData object contains the constraints.
	 */
	public void setFromData(IData val)
	{
		String s = null;
		// Mirrors setValues but reads through an IData cursor, with the same keep-if-absent rule
		// for enumeration and duration.
		super.setFromData(val);
		
		String [] sa = null;
		
		IDataCursor ic = val.getCursor();
		
		sa = (String [])(IDataUtil.get(ic, "enumeration"));
		if (sa != null)
			_enum = sa;
		s = IDataUtil.getString(ic, "duration");
		if (s != null){
      _duration = s;
    }

		_minInclusive = IDataUtil.getString(ic, "minInclusive");
		_minExclusive = IDataUtil.getString(ic, "minExclusive");
		_maxInclusive = IDataUtil.getString(ic, "maxInclusive");
		_maxExclusive = IDataUtil.getString(ic, "maxExclusive");
		// Only the strings are needed from the input, so the cursor is released before parsing.
		ic.destroy();
    if (_minInclusive != null){
				try{
					this._lminInclusive = convertToGClender(_minInclusive);
      	}
      	catch(Exception e){	
					this._lminInclusive = null;
      	}
    }
    if (_minExclusive != null){
				try{
					this._lminExclusive = convertToGClender(_minExclusive);
      	}
      	catch(Exception e){	
					this._lminExclusive = null;
      	}
    }
    if (_maxInclusive != null){
				try{
					this._lmaxInclusive = convertToGClender(_maxInclusive);
      	}
      	catch(Exception e){	
					this._lmaxInclusive = null;
      	}
    }
    if (_maxExclusive != null){
				try{
					this._lmaxExclusive = convertToGClender(_maxExclusive);
      	}
      	catch(Exception e){	
					this._lmaxExclusive = null;
      	}
    }
	}
	
  
	/**
	 * Gets all constraints of this WmTimePeriod as an IData object.
	 * 
	 * @return an IData object contains all the Datatype constraints.
	 */
	public IData getAsData()
	{
		Object o[][] = {{"enumeration",_enum},
										{"duration",_duration},
                    {"period",_period},
											  {"minInclusive",_minInclusive},
                          {"minExclusive",_minExclusive},
                          {"maxInclusive",_maxInclusive},
                          {"maxExclusive",_maxExclusive}
										 };

		IData val = super.getAsData();
		
		IData iDat = IDataFactory.create(o);
		// This type's entries are merged into the inherited data, and that inherited object is
		// what is returned.
		IDataUtil.merge(iDat,val);
		
		return val;
	}
  
    /**
     * An overload, not Object.equals: it compares the two strings by their parsed calendars. A
     * null or unparsable argument gives false, so equals("x", "x") is false when "x" cannot be
     * parsed.
     */
    public boolean equals(String b1, String b2)
    {
    	if (b1 != null && b2 != null)
    	{
      		try{
      			GregorianCalendar d1,d2;
					d1 = convertToGClender(b1);
					d2 = convertToGClender(b2);
					// Calendar.equals compares calendar settings as well as the instant.
					return (d1.equals(d2));
      		}
      		catch(NSException e){
					return false;
      			}
    	}
	    return false;
    }
  
  public static void main(String [] args)
  {
    WmTimePeriod wtp = new WmTimePeriod();
    // A sample facet set with an inclusive minimum and an exclusive maximum. The null entries are
    // read as absent keys, so only those two bounds take part in checks.
    Object[][] o = 
    {
      {"duration","P0Y1M"},
      {"minInclusive","1999-05-01"},
      {"minExclusive",null},
      {"maxInclusive",null},
      {"maxExclusive","2022-03"}
    };
    Values val = new Values(o);
    try{
      // Uses the inherited single-argument setFacets. A failure is only printed, and validation
      // below then runs with whatever facets are committed.
      wtp.setFacets(val);
    }
    catch(NSException e)
    {
      e.printStackTrace();
    }
    
	dummyWorkSpace context = new dummyWorkSpace();
	
	// Runs the full validate path against the dummy workspace and prints the boolean result.
	boolean pass = wtp.validate("-2034-05-12", context);
  System.out.println(pass);
  }
}
