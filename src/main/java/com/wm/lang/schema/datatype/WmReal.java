/*
 * Models a real-number schema datatype whose facets are an optional list of allowed values (enum)
 * and an inclusive minimum and maximum. Facets travel as decimal strings under the keys enum,
 * minimum and maximum. setFacets parses and checks them before committing any of them, setFromData
 * and setValues restore them leniently, and getFacets, getAsData and getValues write them back
 * out. validate parses a candidate string and records failures in a ValidationWorkspace, with a
 * non-null enum replacing the range test. The facet metadata record is built on first request and
 * then shared by every instance through a static field.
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

/**
 * Implementation of the real built-in type.
 */
public class WmReal extends Datatype implements ValuesCodable {

	/**
	 * The negative of Double.MAX_VALUE, the most negative finite double, used as the default lower
	 * bound; Double.MIN_VALUE would be the smallest positive value instead.
	 */
	private static final double MIN_VALUE = -1.7976931348623157E+308;

	private static final String ERR001= "DT-REAL001"; 
    private static final String MES001= "No matching choice value"; 
    private static final String ERR002= "DT-REAL002"; 
    private static final String MES002= "Value is not a real number"; 
	private static final String ERR003= "DT-REAL003"; 
    private static final String MES003= "Value is less than minimum"; 
    private static final String ERR004= "DT-REAL004"; 
    private static final String MES004= "Value is greater than maximum"; 

    private static final String VALID_RANGE  = "(Valid range is from " + MIN_VALUE + " to " + Double.MAX_VALUE + ")";
    private static final String OUT_OF_RANGE = "Out of range";

	public static final String KEY_ENUM = "enum"; 
	public static final String KEY_MIN  = "minimum"; 
	public static final String KEY_MAX  = "maximum"; 

	/**
	 * Null means no choice restriction; any non-null array, even an empty one, makes validate
	 * accept only listed values, so an empty array rejects everything.
	 */
	double[] _enum; 
	double _min = MIN_VALUE; 
	double _max = Double.MAX_VALUE; 

	private static NSRecord _nsRecord = null;
	
	public WmReal() {
		super();
		_enum = null; 
	}

	/** gets the values in the enum facet. */
	public double[] getEnum() { return _enum; }

	/** gets the minimum value of the range facet. */
	public double getMin() {return _min; }

	/** gets the maximum value of the range facet. */
	public double getMax() {return _max; }

	/** sets the values in the enum facet. */
	public void setEnum(double[] enumvar) { _enum = enumvar; }

	/** sets the minimum value of the range facet. */
	public void setMin(double min) { _min = min; }

	/** sets the maximum value of the range facet. */
	public void setMax(double max) { _max = max; }

	/**
	 * All three facets are described as string fields, with enum as an array, matching the string
	 * form that setFacets reads.
	 */
	public NSRecord getFacetsMetadata() {
		if ( _nsRecord == null ) {
		_nsRecord = new NSRecord(null);
		NSField nsf = new NSField(null, "enum", NSField.FIELD_STRING, NSField.DIM_ARRAY);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "minimum", NSField.FIELD_STRING, NSField.DIM_SCALAR);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "maximum", NSField.FIELD_STRING, NSField.DIM_SCALAR);
		_nsRecord.addField(nsf);
		}
		return _nsRecord;
	}

    public IData getFacets() {
		Object[][] o = {
			{ KEY_ENUM, convertToStringArray(_enum) }, 
			{ KEY_MIN, Double.toString(_min) }, 
			{ KEY_MAX, Double.toString(_max) } 
		};
        IData val = IDataFactory.create(o);
        return val;
    }
	public void setFacets(IData facets, Locale locale) throws NSException {
	
		double dEnumItem = 0;
		double max       = Double.MAX_VALUE;
		double min       = MIN_VALUE;
		double[] dEnum   = null;
		String  str      = null;
		// Message arguments for the out-of-range errors; they always hold the default bounds, so
		// the message shows the full double range rather than the rejected input.
		Object[] oArray  = {new Double(min),new Double(max)};
		
		IDataCursor ic = facets.getCursor();
		
        //
        // retrieve minimum from IData object if available
        //
        try
        {
            str = IDataUtil.getString(ic, KEY_MIN);
            if ( str != null ) {
                // Double.valueOf turns text such as "1e309" into Infinity instead of throwing, so
                // the following isInfinite test is what rejects it.
                min = Double.valueOf(str).doubleValue();
            }
           
            if(Double.isInfinite(min))
            { 
           		// This NSException is not a NumberFormatException, so it passes through the catch
           		// below unchanged.
           		throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.REAL_MIN_OUT_OF_RANGE, "", oArray);
            }
           
        } catch (NumberFormatException e) {
		throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.REAL_INVALID_MIN, "");
	}

		//
		// retrieve maximum from IData object if available
		//
		try
		{
		    str = IDataUtil.getString(ic, KEY_MAX);
		    if ( str != null ) {
		        max = Double.valueOf(str).doubleValue();
		    }
		    if(Double.isInfinite(max))
	        { 
               throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.REAL_MAX_OUT_OF_RANGE,"", oArray);  
	        }
       
		} catch (NumberFormatException e) {
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.REAL_INVALID_MAX, "");
		}
		
 		// verify max is not less than min
		if ( max < min ) {
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.REAL_MAX_LESS_THAN_MIN, "");
		}
       
		//
        // retrieve enum from IData object if available
        //   
		String[] strEnum = (String[])IDataUtil.get(ic, KEY_ENUM);
		// The cursor is released only after the last key has been read.
		ic.destroy();
		if (strEnum != null ) {
		    dEnum = new double[strEnum.length];
		    for ( int index = 0; index < strEnum.length; index++ ) {
		    	String strEnumItem = strEnum[index];
		    	try {
		    		dEnumItem = Double.valueOf( strEnumItem ).doubleValue();
		    	}
		    	catch ( NumberFormatException e ) {
		    		throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_NOT_CONFORM_TYPE, "", strEnumItem);
		    	} 
		    	// Each choice must lie inside the bounds parsed in this same call; with minimum 0
		    	// and maximum 10, the entry "12.5" is rejected and named in the exception.
		    	if ( ( dEnumItem < min ) || ( dEnumItem > max ) ) {
		    		throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "", strEnumItem);
		    	}
		    	dEnum[index] = dEnumItem;
		    }
		}
		
		//
		// Now we know that all the input values are good, set the values
		//
		
		_enum = ( strEnum != null ) ? dEnum : null; 
		_min = min; 
		_max = max; 

    }


    public void setFromData(IData val) {
		super.setFromData(val);
        IDataCursor ic = val.getCursor();
		// Unlike setFacets, nothing is rejected here: enum entries that do not parse are dropped,
		// and a bound that does not parse falls back to its default.
		_enum = convertTodoubleArray((String[])IDataUtil.get(ic, KEY_ENUM));
		try { 
            _min = Double.valueOf(IDataUtil.getString(ic, KEY_MIN)).doubleValue();
		}
		catch ( NumberFormatException ignore ) { 
			_min = MIN_VALUE; 
		}
		try { 
           _max = Double.valueOf(IDataUtil.getString(ic, KEY_MAX)).doubleValue();
		}
		catch ( NumberFormatException ignore ) { 
			_max = Double.MAX_VALUE; 
		}
	ic.destroy();
    }

    public IData getAsData() {
		Object[][] o = {
			{ KEY_ENUM, convertToStringArray(_enum) }, 
			{ KEY_MIN, Double.toString(_min) }, 
			{ KEY_MAX, Double.toString(_max) } 
		};
        IData val = super.getAsData();
        // The facet keys are merged into the data returned by the superclass, so the base
        // attributes and the facets travel together.
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

	public void setValues(Values val) {
		super.setValues(val);
		// Mirrors setFromData for the Values form, with the same lenient parsing and defaults.
		_enum = convertTodoubleArray(val.getStringArray(KEY_ENUM));
		try { 
			_min = Double.valueOf(val.getString(KEY_MIN)).doubleValue();
		}
		catch ( NumberFormatException nfe ) { 
			_min = MIN_VALUE; 
		}
		try { 
			_max = Double.valueOf(val.getString(KEY_MAX)).doubleValue();
		}
		catch ( NumberFormatException nfe ) { 
			_max = Double.MAX_VALUE; 
		}
	}

	public Values getValues() {
		Object[][] o = {
			{ KEY_ENUM, convertToStringArray(_enum) }, 
			{ KEY_MIN, Double.toString(_min) }, 
			{ KEY_MAX, Double.toString(_max) } 
		};
		// start from the base values, then copy the facet values over them
		return super.getValues().copyFrom(new Values(o));
	}

	// validate the Double representation with the enum choices and range settings
	public boolean validate(String str, Object context) {

		// A null context returns false without recording any error.
		ValidationWorkspace workspace = (ValidationWorkspace)context;
		if ( workspace == null ) {
			return false;
		}
		boolean valid = true;

		double value;
		
		try { 
			value = Double.valueOf(str).doubleValue(); 
		}
		catch (NumberFormatException e) {
			valid = false;
			workspace.addError(ERR002, new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,""));
			return valid;
		}
		
		// A matching choice returns true without checking minimum or maximum. Matching uses ==, so
		// "1" and "1.0" both match 1.0.
		if ( _enum != null ) {
			for ( int index = 0; index < _enum.length; index++ ) {
				if ( value == _enum[index] ) {
					return valid;
				}
			}
			valid = false;
			workspace.addError(ERR001, new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NO_MATCH_CHOICE,""));
			return valid;
		} 
		
		// A value below the minimum still goes on to the maximum check unless the workspace
		// reports that it is completed.
		if ( value < _min ) {
			valid = false;
			workspace.addError(ERR003, new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.LESS_THAN_MIN,""));
		}
	
		if ( workspace.isCompleted() ) {
			return valid;
		}
		
		if ( value > _max) {
			valid = false;
			workspace.addError(ERR004, new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.GREATER_THAN_MAX,""));
		}
		
		return valid;
	}

	// utility function
	String[] convertToStringArray(double[] doubleArray) {
		// Null stays null, so "no enum" remains distinct from an empty list.
		if ( doubleArray == null ) {
			return null;
		}
		String[] stringArray = new String[doubleArray.length];
		for (int index = 0; index < stringArray.length; index++ ) {
			stringArray[index] = Double.toString(doubleArray[index]);
		}
		return stringArray;
	}

	// utility function; entries that are not numbers are skipped
	double[] convertTodoubleArray(String[] stringArray) {
		if ( stringArray == null ) {
			return null;
		}
		// Unparseable entries are skipped, so the result can be shorter than the input: {"1.5",
		// "x", "2"} becomes {1.5, 2.0}.
		Vector temp = new Vector();
		for (int index = 0; index < stringArray.length; index++ ) {
			try {
				Double tempDouble = new Double(stringArray[index]);
				temp.addElement(tempDouble);
			} catch ( NumberFormatException e ) {
				// do nothing
			}
		}
		double[] doubleArray = new double[temp.size()];
		for (int index = 0; index < doubleArray.length; index++ )		{
			doubleArray[index] = ((Double)temp.elementAt(index)).doubleValue();
		}
		return doubleArray;
	}
	
	/**
	 * Compares numeric values through Double.equals: "1" and "1.0" are equal, "0.0" and "-0.0"
	 * differ, and "NaN" equals "NaN". A null on either side gives false, and text that is not a
	 * number throws NumberFormatException.
	 */
	public boolean equals( String s1, String s2 ) {
		if ( s1 != null && s2 != null ) {
			Double d1 = Double.valueOf( s1 );
			Double d2 = Double.valueOf( s2 );
			return d1.equals(d2);
		}
		return false;
	}
}
