/*
 * Implements a time datatype whose values are strings of the form HH:MM:SS with an optional -HH:MM
 * or +HH:MM offset. convertTimeToSeconds turns such a string into seconds from midnight, shifted
 * by the offset, and every bound and enumeration comparison in the class works on those numbers.
 * setFacets checks candidate bounds, enumeration items and patterns, collecting every problem
 * before it writes any field of this class. setValues and setFromData restore state from stored
 * data, converting bounds but swallowing conversion failures. validate then tests a value against
 * the stored enumeration, the bounds in seconds and the patterns. Each bound is kept twice, as the
 * given string and as its seconds, and the seconds are read only where the string is non-null.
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
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * The facet fields below are written by setFacets, setValues, setFromData and the mutators, and
 * are read by validate and the getters.
 */
public class WmTime extends Datatype implements Errors, ValuesCodable
{	    

    /**
     * Allowed values as given; validate compares the collapsed input to them by exact string, not
     * by seconds, so "18:20:00" does not match an entry "13:20:00-05:00" even though both convert
     * to 66000.
     */
    String[] _enum;    
    /**
     * Fixed facets: setFacets reports an error for any other duration or period, so this class
     * reports these values through getFacets, getValues and getAsData but never changes them.
     */
    String _duration = "P0Y";
    String _period = "PT24H";
    /**
     * Bound strings as supplied; null means that bound is absent, and validate tests the string
     * before it reads the matching seconds field.
     */
    String _minInclusive;
    String _minExclusive;
    String _maxInclusive;
    String _maxExclusive;
    /**
     * Bounds in seconds from midnight, offset-adjusted by convertTimeToSeconds; each is meaningful
     * only while its string twin is non-null.
     */
    double _lmaxInclusive;
    double _lmaxExclusive;
    double _lminInclusive;
    double _lminExclusive;
    /**
     * Facet metadata record shared by all instances and built on the first call to
     * getFacetsMetadata.
     */
    private static NSRecord _nsRecord = null;
    
     // =======================================================================
	// Constructor
	// =======================================================================	
    public WmTime()
    {
        _duration = "P0Y";
        _period = "PT24H";
    }
    
    // =======================================================================
	// Accessor methods
	// =======================================================================
	public String[] getEnumeration() { return _enum; }
    public String   getMaxInclusive() { return _maxInclusive; }
    public String   getMaxExclusive() { return _maxExclusive; }
    public String   getMinInclusive() { return _minInclusive; }
    public String   getMinExclusive() { return _minExclusive; }
    
    public double   getlMaxInclusive() { return _lmaxInclusive; }
    public double   getlMaxExclusive() { return _lmaxExclusive; }
    public double   getlMinInclusive() { return _lminInclusive; }
    public double   getlMinExclusive() { return _lminExclusive; }
    
	// =======================================================================
	// Mutator methods
	// =======================================================================	
    public void setEnumeration(String[] sa) { _enum = sa;}
    public void setMaxInclusive(String maxInclusive) { _maxInclusive = maxInclusive; }
    public void setMaxExclusive(String maxExclusive) { _maxExclusive = maxExclusive; }
    public void setMinInclusive(String minInclusive) { _minInclusive = minInclusive; }
    public void setMinExclusive(String minExclusive) { _minExclusive = minExclusive; } 
    
    /**
     * These set the seconds directly without touching the string bounds, so a caller must keep
     * each pair in step, since validate skips a bound whose string is null.
     */
    public void setlMaxInclusive(double lmaxInclusive) { _lmaxInclusive = lmaxInclusive; }
    public void setlMaxExclusive(double lmaxExclusive) { _lmaxExclusive = lmaxExclusive; }
    public void setlMinInclusive(double lminInclusive) { _lminInclusive = lminInclusive; }
    public void setlMinExclusive(double lminExclusive) { _lminExclusive = lminExclusive; }
       
    /**
     * Gets the facets' metadata of this object.
     * 
     * @return an NSRecord containing the metadata of this object.
     */
    public NSRecord getFacetsMetadata()
    {
        NSField nsf;
        
        // Built once; every later call on any instance returns the same record.
        if (_nsRecord == null)
        {
            _nsRecord = new NSRecord(null);
            nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "duration", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "period", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf =new NSField(null, "minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "maxInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "maxExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf); 
            nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY); 
            _nsRecord.addField(nsf); 
        }
        return _nsRecord;
    }
    
    /**
     * Gets the facets of this object.
     * <p>
     * 
     * @return an IData containing the facets of this object.
     * @see IData
     *
     */ 
    public IData getFacets()
    { 
        // get all the data
        Object[][] o = {                {"enumeration", _enum},
                                        {"duration", _duration},
                                        {"period", _period},
                                        {"minInclusive", _minInclusive},
                                        {"minExclusive", _minExclusive},
                                        {"maxInclusive", _maxInclusive},
                                        {"maxExclusive", _maxExclusive}};
   
        // Starts from the inherited facets and merges this class's entries into them, so the
        // result carries both the inherited facets and the time facets.
        IData val = super.getFacets();    
        
        // merge into the inherited facets
	    IDataUtil.merge(IDataFactory.create(o), val);
                
        return val;
    }
    
    /**
     * Sets the facets for this object from an IData.
     * @param  facets The facets to set.
     * @param  locale The locale used for error messages.
     * @exception  NSException  Thrown if any argument is not valid.
     * @see IData
     */
    public void setFacets(IData facets, Locale locale) throws NSException
    {
        // Local working copies: fields of this class are written only at the end and only when
        // errors is empty, so a rejected facet set leaves the previous bounds, enumeration and
        // patterns in place.
        double maxInclusive = Double.MAX_VALUE;
        double maxExclusive = Double.MAX_VALUE;
        double minInclusive = Double.MIN_VALUE;
        double minExclusive = Double.MIN_VALUE;
        double value = Double.MIN_VALUE;
        Pattern[] patterns = null; 
    
        boolean foundMinI = false;
        boolean foundMaxI = false;
        boolean foundMinE = false;
        boolean foundMaxE = false;
        // Collects every problem found (plain strings, NSExceptions and localized messages) so
        // that throwNSException can report them together.
        Vector errors = new Vector();
        
        // Inherited facets are handled first; if that call throws, none of the checks below run.
        super.setFacets(facets, locale);
        
        IDataCursor ic = facets.getCursor(); 
        String duration = IDataUtil.getString(ic, "duration");
        // Only the fixed values P0Y and PT24H are accepted; an absent key passes.
        if (duration != null && !duration.equals("P0Y"))
            errors.addElement("duration value is fixed, you can't modify it ");

        String period = IDataUtil.getString(ic, "period");
        if (period != null && !period.equals("PT24H"))
            errors.addElement("period value is fixed, you can't modify it ");

	    String minI = IDataUtil.getString(ic, "minInclusive");
        String minE = IDataUtil.getString(ic, "minExclusive");
        String maxI = IDataUtil.getString(ic, "maxInclusive");
        String maxE = IDataUtil.getString(ic, "maxExclusive");

        // check minI and minE and transfer to seconds if valid
        //
        if (minI != null)
        {     
            // Inclusive wins: when both minimum facets are given, only minI is converted,
            // foundMinE stays false and the pair itself is reported as an error.
            foundMinI = true; 
            try
            {
                // A conversion failure is only recorded here; that entry makes the call throw at
                // the end, so the unconverted value is never stored.
                minInclusive = convertTimeToSeconds(minI); 
            }
            catch (NSException e)
            {
                errors.addElement(e);
            }
            // you can't have both minI and minE
            if (minE != null)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,""));
        }
        else 
        {   try
            {  
                // minE is looked at only when minI is absent, and its flag is set before
                // conversion so a failed value still counts as found.
                if (minE != null)
                {
                    foundMinE = true; 
                    minExclusive = convertTimeToSeconds(minE);
            }
         }
            catch (NSException e)
            {
                errors.addElement(e);
            }
        }
        
        // check maxI and maxE and transfer to seconds if valid
        //
        if (maxI != null)
        {
            // The maximum facets follow the same rule as the minimums: maxI wins and giving both
            // is an error.
            foundMaxI = true; 
            try
            {
                maxInclusive = convertTimeToSeconds(maxI); 
            }
            catch (NSException e)
            {
                errors.addElement(e);
            }
            // you can't have both maxI and maxE
            if (maxE != null)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,""));
        }
        else
        {   
            try
            { 
                if (maxE != null)
                {
                foundMaxE = true; 
                maxExclusive = convertTimeToSeconds(maxE);
            }
         }
            catch (NSException e)
            {
                errors.addElement(e);
            }
        }
       
        // check minI and maxI are not out of range
        if (foundMaxI) 
        { 
            // Two inclusive bounds may be equal, allowing a single time, while an exclusive
            // minimum must lie strictly below the inclusive maximum. Example: minInclusive
            // 10:00:00 (36000) with maxInclusive 09:00:00 (32400) is reported as
            // MAXI_LESS_THAN_MINI.
            if (foundMinI && maxInclusive < minInclusive)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_LESS_THAN_MINI,""));
            if (foundMinE && maxInclusive <= minExclusive)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_LESS_THAN_MINE,""));
        }
        
        // check minE and maxE are not out of range
        if (foundMaxE)     
        { 
            // Here a maxExclusive equal to minInclusive passes, while one equal to minExclusive is
            // reported.
            if (foundMinI && maxExclusive < minInclusive)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_LESS_THAN_MINI,""));
            if (foundMinE && maxExclusive <= minExclusive)
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_LESS_THAN_MINE,""));
        }
       
        // check enumeration
        String [] enumvar = (String[]) IDataUtil.get(ic, "enumeration");
        
        /* Pattern Check Code */
        String[] strPatterns = (String[])IDataUtil.get(ic,"pattern");
        // Each non-empty pattern is compiled up front so a bad regular expression is reported with
        // the other facet errors; an empty string leaves a null slot in the array.
        if(strPatterns != null)
        {
        	patterns = new Pattern[strPatterns.length];
            for (int i=0 ;i < strPatterns.length; i++) {
            	if (strPatterns[i].length() > 0) {
                    try {
                        // Compilation runs under the lock on _compiler, so threads using the same
                        // compiler take turns.
                        synchronized(_compiler){
                    	patterns[i] = _compiler.compile(strPatterns[i]);
                        }
                    }
                    catch (MalformedPatternException mpe) {                          
                    	errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_REGEX,"",new Object[] {strPatterns[i]}));                           
                    }
            	}
            }        
        }
        
        // Every enumeration item is converted, range-checked with the same inclusive and exclusive
        // comparisons validate uses, and matched against the compiled patterns; each failing item
        // adds its own message naming the item.
        if (enumvar != null)
        {       
            for (int i = 0; i < enumvar.length; i++)
            {
                String enumerationItem = enumvar[i];
                try
                {
                    value = convertTimeToSeconds(enumerationItem);
                }
                catch(NSException e)
                {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM, "", new Object[] { enumerationItem }));
                }
            
                // The comparison pair is chosen first by which maximum was found, then by which
                // minimum.
                if (foundMaxI)
                {
                    if (foundMinI)
                    {
                        if (value < minInclusive || value > maxInclusive) 
                        errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", new Object[] { enumerationItem })); 
                    }
                    else if (foundMinE)
                    {
                        if (value <= minExclusive || value > maxInclusive) 
                        errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", new Object[] { enumerationItem })); 
                    }
                }
                else if (foundMaxE)
                {
                    if (foundMinI)
                    {
                        // Example: with minInclusive 08:00:00 (28800) and maxExclusive 17:00:00
                        // (61200), the item 17:00:00 converts to 61200 and is reported out of
                        // range because the maximum is exclusive.
                        if (value < minInclusive || value >= maxExclusive) 
                        errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", new Object[] { enumerationItem })); 
                    }
                    else if (foundMinE)
                    {
                        if (value <= minExclusive || value >= maxExclusive) 
                        errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", new Object[] { enumerationItem })); 
                    }
                }
                
                /*Pattern Check*/
                if( !checkEnumPattern(enumerationItem, patterns) ){
                	/*if match failed. add the error message*/
                	errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN,"",new Object[] { enumerationItem }));
                }
                
                enumvar[i] = enumerationItem;
            }
        }
                          
        // The cursor is released before the fields are committed or the errors are thrown.
        ic.destroy();
        
        // All-or-nothing commit: bounds, their seconds, enumeration and patterns are replaced
        // together, and a facet absent from the input is stored as null, so an absent key clears a
        // previous bound.
        if (errors.size() == 0)
        {           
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
            throwNSException(errors, locale);
    }
     
	/**
	 * Validates a time represented as a String.
	 * @param  s  The String object to be validated.
	 * @param  context  The ValidationWorkspace that will be populated
	 *            with errors and other validation information.
	 * @return  true if s is valid
	 */
    public boolean validate(String s, Object context)
    {
        // Whitespace is collapsed before any check, so the enumeration match and the conversion
        // both see the collapsed form.
        s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);
        
        boolean valid = true;
 		// The inherited checks run first, and a failure there ends validation with no errors added
 		// by this class.
 		valid = super.validate(s, context);
        if (!valid)
            return false;
    	ValidationWorkspace workspace = (ValidationWorkspace) context; 
        // A null workspace makes the value invalid without recording an error.
        if (workspace == null)
            return false;
	     		  
        // When an enumeration is set, a matching entry accepts the value at once, skipping the
        // bounds and patterns; entries stored by setFacets were checked against those there.
        if (_enum != null)
        {
            for (int i=0;i<_enum.length;i++)
            {
                if (s.equals(_enum[i]))
                    return valid;
            }
	        valid = false;    
            workspace.addError("DT-Time001", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NO_MATCH_CHOICE,""));
			
			return valid;
        }       
           
        double value ;
        try
        {
            // Any exception from the conversion is reported as DT-Time004 and ends validation.
            value = convertTimeToSeconds(s);
        }
        catch (Exception e)
        {    
            valid = false;
            workspace.addError("DT-Time004", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE,"")); 
            return valid;
        }
 
       // Each bound is tested only if its string is set, comparing seconds; both minimum checks
       // use code DT-Time002 and both maximum checks DT-Time003. Example: with maxInclusive
       // 20:12:25 (72745), the value 21:00:00+01:00 converts to 75600 - 3600 = 72000 and passes.
       if (_minInclusive != null)
        {
            if (value < _lminInclusive)
            { 
                workspace.addError("DT-Time002", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LESS_THAN_MIN,"")); 
                valid = false;
            }
        }
 
	    // Once the workspace reports it is complete, the remaining checks are skipped and the
	    // result so far is returned.
	    if (workspace.isCompleted()) return valid;
	      
	     if (_minExclusive != null)
        {	         
            if (value <= _lminExclusive)
            {
                workspace.addError("DT-Time002", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LESS_THAN_MIN,"")); 
                valid = false;
            }
        }
                  	      
	     if (workspace.isCompleted()) return valid;
	 	     
	    if (_maxInclusive != null)
        {
           	if (value > _lmaxInclusive)
            {
                workspace.addError("DT-Time003", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.GREATER_THAN_MAX,"")); 
                valid = false;
            }
        }
        
 	    if (workspace.isCompleted()) return valid;
	    
	    if (_maxExclusive != null)
        {
            if (value >= _lmaxExclusive)
            {
                workspace.addError("DT-Time003", new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.GREATER_THAN_MAX,"")); 
                valid = false;
            }
        }
     

	    if (workspace.isCompleted()) return valid;
	  
        // Pattern matching runs last and only if the workspace is not yet complete.
        if (!checkPattern(s, workspace))
            valid = false;
 
        return valid;
    }
    
        
    // =======================================================================
	// Bean methods		
	// =======================================================================
    
	/**
     * Initializes this time datatype from a given Metadata-Set.
     * @param  val  The metadata set (a Values object) used to 
     *            initialize this time datatype
     */
    public void setValues(Values val)
    { 
        String s = null;
    	
        super.setValues(val);
        
    	String[] sa = null;
    	
        // The enumeration is replaced only when the key is present, while the four bound strings
        // below are always overwritten, becoming null when absent.
        sa = (String[])val.get("enumeration");
        			
        if (sa != null)
	   	    _enum = sa;
        
        _minInclusive = val.getString("minInclusive");
        _minExclusive = val.getString("minExclusive");
        _maxInclusive = val.getString("maxInclusive");
        _maxExclusive = val.getString("maxExclusive");
        // Seconds are recomputed for each present bound; an unconvertible string keeps its text
        // but gets Double.MIN_VALUE for a minimum or Double.MAX_VALUE for a maximum, and no error
        // is raised.
        if (_minInclusive != null)
        {
	        try
		    {
		        _lminInclusive = convertTimeToSeconds(_minInclusive);
            }
            catch(Exception e)
		    {
		        _lminInclusive = Double.MIN_VALUE;
		    }
	    }
	    if (_minExclusive != null)
        {
		    try
		    {
		        _lminExclusive = convertTimeToSeconds(_minExclusive);
	        }
		    catch(Exception e)
		    {
                _lminExclusive = Double.MIN_VALUE;
		    }
        }
	    if (_maxInclusive != null)
        {
		    try
		    {
		        _lmaxInclusive = convertTimeToSeconds(_maxInclusive);
            }
		    catch(Exception e)
		    {
		        _lmaxInclusive = Double.MAX_VALUE;
		    }
        }
	    if (_maxExclusive != null)
        {
		    try
		    {
		        _lmaxExclusive = convertTimeToSeconds(_maxExclusive);
	        }
		    catch(Exception e)
		    {
		        _lmaxExclusive = Double.MAX_VALUE;
		    }
        }
    }
    
    /**
     * Returns the current value of this time datatype in Metadata-Set format.
     * @return  The metadata set for this time datatype
     */
    public Values getValues()
    {
 		// get all the data
        Object[][] o = { {"enumeration", _enum},
                         {"duration", _duration},
                         {"period", _period},
                         {"minInclusive", _minInclusive},
                         {"minExclusive", _minExclusive},
                         {"maxInclusive", _maxInclusive},
                         {"maxExclusive", _maxExclusive} };
        // This class's entries are copied onto the Values returned by super.getValues(), so the
        // result holds inherited and time facets together.
        return super.getValues().copyFrom( new Values(o) );
    }
    
    /**
     * Initializes this instance with the data in the given <code>IData</code>
     *
     * @param  val  The source <code>IData</code> from which to set the data for 
     *              this time datatype
     * @see IData    
     */
    public void setFromData(IData val)
    { 
        String s = null;
        super.setFromData(val);
        
	    String[] sa = null;
	    IDataCursor ic = val.getCursor();
	    
	    // Same rules as setValues, read through a cursor: the enumeration is replaced only if
	    // present, and the bound strings are always overwritten.
	    sa = (String[])IDataUtil.get(ic, "enumeration");
	    			
	    if (sa != null)
	   	    _enum = sa;
    
        _minInclusive = IDataUtil.getString(ic, "minInclusive");
        _minExclusive = IDataUtil.getString(ic, "minExclusive");
        _maxInclusive = IDataUtil.getString(ic, "maxInclusive");
        _maxExclusive = IDataUtil.getString(ic, "maxExclusive");
	    
	    // The cursor is released once all keys are read; the conversions below work only on the
	    // fields.
	    ic.destroy();
       
	    // Failed conversions fall back to Double.MIN_VALUE or Double.MAX_VALUE exactly as in
	    // setValues, without raising an error.
	    if (_minInclusive != null)
        {
	        try
		    {
		        _lminInclusive = convertTimeToSeconds(_minInclusive);
            }
            catch(Exception e)
		    {
		        _lminInclusive = Double.MIN_VALUE;
		    }
	    }
	    if (_minExclusive != null)
        {
		    try
		    {
		        _lminExclusive = convertTimeToSeconds(_minExclusive);
	        }
		    catch(Exception e)
		    {
                _lminExclusive = Double.MIN_VALUE;
		    }
        }
	    if (_maxInclusive != null)
        {
		    try
		    {
		        _lmaxInclusive = convertTimeToSeconds(_maxInclusive);
            }
		    catch(Exception e)
		    {
		        _lmaxInclusive = Double.MAX_VALUE;
		    }
        }
	    if (_maxExclusive != null)
        {
		    try
		    {
		        _lmaxExclusive = convertTimeToSeconds(_maxExclusive);
	        }
		    catch(Exception e)
		    {
		        _lmaxExclusive = Double.MAX_VALUE;
		    }
        }
    }
    
    /**
     * Returns the value of this time datatype in <code>IData</code> format.
     * @return  An IData object with the current value of this time datatype
     * @see IData    
     */
    public IData getAsData()
    {
        // get all the data
        Object[][] o = {            {"enumeration", _enum},
                                    {"duration", _duration},
                                    {"period", _period},
                                    {"minInclusive", _minInclusive},
                                    {"minExclusive", _minExclusive},
                                    {"maxInclusive", _maxInclusive},
                                    {"maxExclusive", _maxExclusive} };
   
        IData val = super.getAsData();
	    // Time facets are merged into the inherited IData, the same way getFacets builds its
	    // result.
	    IDataUtil.merge(IDataFactory.create(o), val);
	    return val;
    }
    
    //Take s, which is a time.  If s is valid, convert it to seconds else throw NSException
    final static double convertTimeToSeconds(String s) throws NSException
    {
        String originS = s;
        int hour = -1; 
        int min = -1; 
        double seconds = -1;
        int addhour = -1;
        int addmin = -1;
        
        boolean negative = false; 
        
       	// Only digits, '+', '-' and ':' are allowed, so fractional seconds such as 13:20:00.5 and
       	// a trailing Z fail with INVALID_CHAR. s must not be null, since s.length() would throw
       	// NullPointerException.
       	for( int i=0; i<s.length(); i++ )
        {
            char c = s.charAt(i);      
	    
            if( (c>='0'&&c<='9') || c=='-' || c=='+' || c==':' )
                continue; 
       
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_CHAR, "");
       }
       
        // Worked example: "13:20:00-05:00" gives 13*3600 + 20*60 + 0 = 48000 seconds, then the
        // "-05:00" branch adds 5*3600 = 18000, returning the UTC time 66000.
        int firstCol = s.indexOf(':');
        int secondCol = -1;
        
        //the first : must follow a two-digit hour
        if (firstCol != 2)
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
            
        //find second :
        secondCol = s.indexOf(':', firstCol+1);
        // The minutes must be exactly two characters, so 13:5:00 fails here with INVALID_FORMAT.
        if (secondCol != firstCol+3)
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
        //get the | HH part |    
	   	try
	   	{
            // The hour text is the two characters before the first colon.
            hour = Integer.parseInt(s.substring(0, firstCol));
	   	}
	   	catch (NumberFormatException e)
	   	{
	       throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
	   	}

  	    // Hours from 0 to 24 and, below, minutes from 0 to 60 are accepted, both ends included.
  	    if (hour<0 || hour>24)
  	        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
  	        
	    //get the | MM part |
  	    try
	    { min = Integer.parseInt(s.substring(firstCol+1,secondCol)); }
	    catch (NumberFormatException e)
	    {
	       throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
	    }
  	    if (min<0 || min>60)
  	        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
  	        
	    //get the | SS part |
        try
        {
		    // Seconds come from exactly the two characters after the second colon; input ending
		    // early, such as 13:20: or 13:20:5, throws IndexOutOfBoundsException and is reported
		    // as INVALID_VALUE.
		    Double second = new Double(s.substring(secondCol+1,secondCol+3));
		    seconds = second.doubleValue();
		    if (seconds<0 || seconds>60)
		      throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
        } 
        catch (NumberFormatException e)
        {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
        }
        //convert to seconds
	    seconds = seconds + hour * 3600 + min * 60;
        
        /*
         * if we got to this point, we have a valid time value stored in seconds
         * now let's see if we need to convert to UTC 
         */ 
        int indexMinus = s.indexOf('-');
        // Only the first '-' and the first '+' are used as offset signs.
        int indexPlus = s.indexOf('+');
        	
	    if (indexMinus != -1)
	    {
	        try
		    {
		        // The offset hours are the two characters right after the sign and the minutes are
		        // everything from four characters after it, so the offset must look like "-HH:MM";
		        // a shorter tail is reported as an invalid value.
		        addhour = Integer.parseInt(s.substring(indexMinus+1, indexMinus+3));
		    }
		    catch (IndexOutOfBoundsException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
		    }
		    catch (NumberFormatException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
            }
		    
	        try
		    {
		        addmin = Integer.parseInt(s.substring(indexMinus+4));
		  	    // The offset is taken off to reach UTC, so a minus offset raises the total and a plus
		  	    // offset lowers it; the result can fall below zero or go above 86400 and is not
		  	    // wrapped into one day.
		  	    seconds += (addhour * 3600 + addmin * 60);  		
            }
		    catch (IndexOutOfBoundsException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
		    }
		    catch (NumberFormatException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
	        }		  
        }
        
        if (indexPlus != -1)
	    {
	        try
		    {
		        addhour = Integer.parseInt(s.substring(indexPlus+1, indexPlus+3));
		    }
		    catch (IndexOutOfBoundsException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
		    }
		    catch (NumberFormatException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
	        }
		    
	        try
		    {	
		        addmin = Integer.parseInt(s.substring(indexPlus+4));
		        // A plus offset is subtracted: 18:20:00+05:30 gives 66000 - (18000 + 1800) =
		        // 46200.
		        seconds -= (addhour * 3600 + addmin * 60);  
            }
	        catch (IndexOutOfBoundsException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
		    }
	        catch (NumberFormatException e)
		    {
		        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
	        }	
        }
    
        // The result is a double but holds whole seconds, since every part is parsed from digits
        // only.
        return seconds;
    }
    
    /**
     * Two times are equal when they convert to the same seconds, so "13:20:00-05:00" equals
     * "18:20:00"; null or unparsable input is never equal.
     */
    public boolean equals(String s1, String s2)
    {
        if( s1==null || s2==null )
            return false;
       
	    try
	    {
            double b1 = convertTimeToSeconds(s1);
	        double b2 = convertTimeToSeconds(s2);
	        if (b1 == b2)
	            return true;
		    return false;
	    }
	    catch (NSException e)
	    {
	        return false;
	    } 
    }
    
    /**
     * Sample run: builds bounds 13:20:00-05:00 (66000 seconds) to 20:12:25 (72745 seconds), passes
     * them to setFacets and prints the stack trace if they are rejected.
     */
    public static void main(String [] args)
	{
	    WmTime wt = new WmTime();
        Object[][] o = { {"minInclusive", "13:20:00-05:00"},
                                        {"minExclusive", null},
                                        {"maxInclusive", "20:12:25"},
                                        {"maxExclusive", null} };
    			
  	    Values val = new Values(o);
	    try{
		      wt.setFacets(val);}
	    catch (NSException e)
	        { e.printStackTrace();}
	    
     }
    
}
