/*
 * Models a URI reference datatype constrained by length, minLength, maxLength, enumeration and
 * pattern facets, where -1 marks a length facet as unset. setFacets parses and cross-checks the
 * incoming facets and commits them together only when none fail. validate applies them to the
 * value after handleWhiteSpace in collapse mode, and an enumeration, when present, replaces the
 * length and pattern checks entirely. The remaining methods copy the facets to and from IData and
 * Values forms, and equals compares values as plain strings.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.Namespace;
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

public class WmUriReference extends Datatype implements Errors, ValuesCodable {


	//
	// instance variables
	//

	int _length;
	/**
	 * -1 marks the facet as unset, matching the checks in getFacets and validate; _length is set
	 * to -1 in the constructor.
	 */
	int _minLength = -1;
	int _maxLength = -1;
	String[] 	_enum;

	/**
	 * Static, so the metadata record is built once and shared by every instance.
	 */
	private static NSRecord       _nsRecord = null;

	//
	// Constructor
	//

	public WmUriReference() {
		super();
		_length 	= -1;
	}


	public int getLength() {
		return _length;
	}

	public int getMinLength() {
		return _minLength;
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public String[] getEnumeration() {
		return _enum;

	}

	/**
	 * These setters assign directly without the cross-checks that setFacets performs, so the
	 * caller keeps length, minLength and maxLength consistent.
	 */
	public void setEnumeration( String[] sa ) {
		_enum = sa;
	}

	public void setLength( int length ) {
		_length = length;
	}

	public void setMinLength( int minLength ) {
		_minLength = minLength;
	}

	public void setMaxLength( int maxLength ) {
		_maxLength = maxLength;
	}

	public   NSRecord getFacetsMetadata() {
		if (_nsRecord == null) {
			String[] tf = {
				"true",
				"false"
			};
			_nsRecord = new NSRecord((Namespace) null);

			NSField nsf = new NSField((Namespace) null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY); 
			_nsRecord.addField(nsf);

			nsf = new NSField((Namespace) null, "length", NSField.FIELD_STRING, NSField.DIM_SCALAR);	   			
			_nsRecord.addField(nsf);

			nsf = new NSField((Namespace) null, "minLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);	  			
			_nsRecord.addField(nsf);

			nsf = new NSField((Namespace) null, "maxLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);	
			_nsRecord.addField(nsf);

			nsf = new NSField((Namespace) null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);



		}
		return _nsRecord;
	} 


	public IData getFacets() {
		// Unset facets (-1) are emitted as null here, whereas getValues, getAsData and getView
		// always write the number, -1 included.
		Object[][] o = 
			{
				{"enumeration", _enum },
				{"length", _length > -1?Integer.toString(_length):null},
				{"minLength", _minLength > -1?Integer.toString(_minLength):null},
				{"maxLength", _maxLength > -1?Integer.toString(_maxLength):null}
			};

		IData val = super.getFacets();
		// The entries above are merged onto the inherited facets.
		IDataUtil.merge(IDataFactory.create(o),val);
		return  val;
	}
	
	
	public void setFacets( IData facets, Locale locale ) throws NSException {
		// Locals start at -1, so an absent facet is committed as unset.
		int length = -1;	
		int maxLength = -1;
		int minLength = -1;
		String[]	strPatterns   	= null;
		Pattern[] patterns 	= null;
		boolean	foundLength	= false;
		boolean	foundMaxLength	= false;
		boolean 	foundMinLength	= false;
		String[] 	enumeration;
		Vector errors = new Vector();
		super.setFacets( facets, locale );
		IDataCursor ic = facets.getCursor();
		
		
		String data = IDataUtil.getString( ic, "length" );
		try {
			if ( data != null ) {
				length = Integer.parseInt( data );
				// For length and maxLength, -1 is accepted as an explicit unset value and only
				// values below -1 are errors.
				if ( length > -1 ) {
					foundLength = true;
				} else if ( length < -1 ) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_LENGTH, ""));
				}
			}
		} catch( NumberFormatException e ) {
			// Non-numeric text adds the same error as an out-of-range number.
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_LENGTH, ""));
		}
		data = IDataUtil.getString( ic, "minLength" );
		try {
			if ( data != null ) {
				minLength = Integer.parseInt( data );
				if ( minLength > -1 ) {
					foundMinLength = true;
				} else if ( minLength < 0 ) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MIN_LENGTH, ""));
				}
			}
		} catch( NumberFormatException e ) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MIN_LENGTH, ""));
		}
		data = IDataUtil.getString( ic, "maxLength" );
		try {
			if ( data != null ) {
				maxLength = Integer.parseInt( data );
				if ( maxLength > -1 ) {
					foundMaxLength = true;
				} else if ( maxLength < -1 ) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MAX_LENGTH, ""));
				}
			}
		} catch( NumberFormatException e ) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MAX_LENGTH, ""));
		}
		
		
		// A fixed length may not be combined with either bound.
		if ( foundLength && (foundMinLength || foundMaxLength) ) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_BOTH_FIX_AND_VAR, ""));
		}
		
		// Checked only when maxLength is given, and an absent minLength stays -1 and can never
		// exceed it; for example, maxLength 3 with minLength 5 is rejected.
		if ( foundMaxLength && maxLength < minLength ) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXLENGTH_LESS_THAN_MIN, ""));
		}
		
		enumeration = (String[])IDataUtil.get( ic, "enumeration" );
		strPatterns = (String[])IDataUtil.get( ic, "pattern" );
		
		if ( strPatterns != null )	{
			// Unlike the union type, the compiled patterns are kept, both for checking enumeration
			// entries below and for storing in _patterns.
			patterns = new Pattern[strPatterns.length];
			for( int i=0; i< strPatterns.length; i++ )	{
				if ( strPatterns[i].length() > 0 )	{
					try	{
						synchronized( _compiler )	{
							patterns[i] = _compiler.compile( strPatterns[i] );
						}
					}	catch( MalformedPatternException mpe )	{
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[i]));
						
					}
				}
			}
		}
		
		if ( enumeration != null )	{
			int len = enumeration.length;					
			for( int i=0; i< len; i++ )	{
				String s = enumeration[i];
				int enumlength = s.length();
				// With a fixed length, each entry must match it exactly, so length 5 rejects abc.
				// Otherwise the entry is compared with minLength, which never fails when absent
				// (-1), and with maxLength only when it is set.
				if ( length > -1 )	{
					if ( enumlength != length )	{
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENUM_NOT_EQUAL_LENGTH, "", s));
					}
				} else	{
					if ( enumlength < minLength )	{
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENUM_SHORTER_THAN_LENGTH, "", s));
					}
					if ( maxLength > -1 )	{
						if ( enumlength > maxLength )	{
							errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENUM_LONGER_THAN_LENGTH, "", s));
						}
					}
				}
				// Entries are also matched against the patterns compiled above, which are null
				// when none were given.
				if ( !checkEnumPattern( s, patterns ) )	{
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENUM_NOT_MATCH_PATTERN, "", s));
				}	
			}
		}
		
		ic.destroy();
		
		// All facets are committed together only when no error was collected, so a rejected call
		// leaves the previous values untouched.
		if ( errors.size() == 0 )	{
			_length = length;
			_minLength = minLength;
			_maxLength = maxLength;
			_enum = enumeration;
			_strPatterns = strPatterns;
			_patterns = patterns;		
		}	else {
			throwNSException( errors, locale );
		}
	}
	
	
	public boolean validate( String s ,  Object context ) {
		// Whitespace handling happens before any check, so enumeration, length and pattern all see
		// the processed value.
		s = handleWhiteSpace(s ,   WHITE_SPACE_COLLAPSE_INT);
		boolean valid = true;
		valid = super.validate(s,context);
		if ( valid == false )	{
			return false;
		}
		
		ValidationWorkspace workspace = (ValidationWorkspace) context;
		if ( workspace == null )	{
			return false;
		}

		// An enumeration match returns at once and skips the length and pattern checks; a miss
		// fails with one error and skips them too.
		if ( _enum != null )	{
			for ( int i=0; i< _enum.length; i ++ )	{			
				// Comparison is exact and case-sensitive on the processed string.
				if ( s.equals( _enum[i] ) )	{
					return valid;
				}
			}
			valid = false;
			workspace.addError("DT-Uri001",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
			return valid;		
		}
		
		int length = -1;
		// A null value gets length -1, so any set fixed length or minimum, even 0, fails.
		if (s != null)
			length = s.length();
		
		// A fixed length overrides the bounds; otherwise minLength and maxLength are checked
		// separately. For example, with minLength 2 and maxLength 4, abcde has length 5 and adds
		// DT-Uri003.
		if ( _length > -1 )	{
			if ( _length  !=  length )	{
				valid = false;
				workspace.addError("DT-Uri004",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_EQUAL_LENGTH, ""));
			}
		}	else {
			if ( _minLength > -1 )	{
				if ( length <  _minLength )	{
					valid = false;
					workspace.addError("DT-Uri002",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.SHORTER_THAN_LENGTH, ""));
				}
			}
			if ( workspace.isCompleted())
			{
				return valid;
			}
			if ( _maxLength > -1 )	{
				if ( length > _maxLength )	{
					valid = false;
					workspace.addError("DT-Uri003",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LONGER_THAN_LENGTH, ""));
				}
			}
		}
		if ( workspace.isCompleted()) return valid;					
		if ( !checkPattern( s ,  workspace ) )	{
			valid = false;
		}
		return valid;
	}
	
	public void setValues(Values val) {

        super.setValues(val);
        _enum = (String[]) val.get("enumeration");
        
        _length = val.getInt("length", -1);
        // A missing minLength defaults to 0 here, not -1 as in a new instance or an absent facet
        // in setFacets, and getFacets then emits it as 0.
        _minLength = val.getInt("minLength", 0);
        _maxLength = val.getInt("maxLength", -1);
	}
	
	public Values getValues() {
		Object[][] o = 
        {
            {"enumeration", _enum },
			{"length", Integer.toString(_length) },
			{"minLength", Integer.toString(_minLength) },
			{"maxLength", Integer.toString(_maxLength) }
        };
        return super.getValues().copyFrom(new Values(o));
	}

	public void setFromData(IData val) {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        _enum = (String[]) IDataUtil.get(ic, "enumeration");
        
        _length = IDataUtil.getInt(ic, "length", -1);
        // Same defaults as setValues, so a missing minLength becomes 0 here as well.
        _minLength = IDataUtil.getInt(ic, "minLength", 0);
        _maxLength = IDataUtil.getInt(ic, "maxLength", -1);
        ic.destroy();
      }


  	public IData getAsData() {
		Object[][] o = 
        {
            {"enumeration", _enum },
 			{"length", Integer.toString(_length) },
			{"minLength", Integer.toString(_minLength) },
			{"maxLength", Integer.toString(_maxLength) }
        };
		IData val = super.getAsData();
		IDataUtil.merge(IDataFactory.create(o),val);
		return  val;

	}

      public Values getView() {
        Object[][] o = 
        {
            {"enumeration", _enum },
			{"length", Integer.toString(_length) },
			{"minLength", Integer.toString(_minLength) },
			{"maxLength", Integer.toString(_maxLength) }
        };
        return super.getView().copyFrom(new Values(o));
      }
      
	/**
	 * Null on either side, including both null, counts as unequal.
	 */
	public boolean equals(String s1, String s2) {
		if ((s1!=null) && (s2 != null))
			return s1.equals(s2);
		return false;
	}	  
}
