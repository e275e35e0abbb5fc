/*
 * Represents a decimal schema datatype whose facets (value bounds, precision, scale, enumeration
 * and regex patterns) are held as BigDecimal and int fields and applied when checking instance
 * strings. setFacets parses a facet IData, cross-checks each facet against the others, and commits
 * them together only when no error was collected. validate then tests a whitespace-collapsed
 * string against the committed facets and stops at the first numeric facet it violates. The Values
 * and IData loaders and getters serialize the same fields, with precision and scale of -1 meaning
 * unset, and they rename legacy keys through migrate before reading. getDigitCount supplies the
 * digit count that the precision checks use.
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

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * 
 * <P>
 * This class is a datatype class which supports the minExclusive,
 * maxExclusive, minInclusive, maxInclusive, precision, scale,
 * enumeration and pattern facets.
 */

public class WmDecimal
  extends Datatype
  implements Errors,  
ValuesCodable {


	private static final String DFLT_MIN = "-99999999999999.9999";
	private static final String DFLT_MAX = "99999999999999.9999";
	/**
	 * Both defaults are -1, the marker that getFacets skips and that getValues, getAsData and
	 * getView write out as null.
	 */
	private static final int DFLT_SCALE = -1;
	private static final int DFLT_PRECISION = -1;
	/**
	 * Enumeration values. validate compares instance text against each entry's toString, so the
	 * stored form decides what matches.
	 */
	BigDecimal[] _enum;


  /**
   * Maximum digit count as computed by getDigitCount; -1 disables the check.
   */
  int _precision;


  /**
   * Maximum digits after the decimal point, compared with BigDecimal.scale(); -1 disables the
   * check.
   */
  int _scale;


  /**
   * maxInclusive facet
   */
  BigDecimal _maxInclusive;


  /**
   * maxExclusive facet
   */
  BigDecimal _maxExclusive;


  /**
   * minInclusive facet
   */
  BigDecimal _minInclusive;


  /**
   * minExclusive facet
   */
  BigDecimal _minExclusive;


  /**
   *keeps track of whether or not minI was found
   */
  boolean _foundMinI = false;


  /**
   * keeps track of whether or not minE was found
   */
  boolean _foundMinE = false;


  /**
   * keeps track of whether or not maxI was found
   */
  boolean _foundMaxI = false;


  /**
   * keeps track of whether or not maxE was found
   */
  boolean _foundMaxE = false;


  /**
   * Static, so one lazily built facet description is shared by every instance; see
   * getFacetsMetadata.
   */
  private static NSRecord _nsRecord = null;


  /**
   * WmDecimal constructor
   */

  public WmDecimal() {  
    // Starting at -1 leaves precision and scale unset until a setter or loader supplies them.
    _precision = DFLT_PRECISION;
    _scale = DFLT_SCALE;
  }


  /**
   * retrieves enumeration
   * @return list of selections
   */
  public BigDecimal[] getEnumeration() {
    return _enum; 
  }


  /**
   *  retrieves the precision
   * @return the number of decimal digits
   */
  public int getPrecision() {
    return _precision;
  }


  /**
   * retrieves the scale
   * @return max number of digits after decimal point
   */
  public int getScale() {
    return _scale;
  }


  /**
   *  retrieves maxInclusive
   * @return inclusive maximum constraint on value
   */
  public BigDecimal getMaxInclusive() {
    return _maxInclusive; 
  }


  /**
   * retrieves maxExclusive
   * @return exclusive maximum constraint on value
   */
  public BigDecimal getMaxExclusive() {
    return _maxExclusive; 
  }


  /**
   * retrieves minInclusive
   * @return inclusive minimum constraint on value
   */
  public BigDecimal getMinInclusive() {
    return _minInclusive; 
  }


  /**
   * retrieves minExclusive
   * @return exclusive minimum constraint on value
   */
  public BigDecimal getMinExclusive() {
    return _minExclusive; 
  }


  /**
   * sets enumeration
   * @param enumeration a list of selections
   */
  public void setEnumeration(BigDecimal[] enumeration) {
    // Setters store the value as given, without the cross-checks that setFacets performs, so
    // callers own the consistency of facets set directly.
    _enum = enumeration; 
  }


  /**
   * sets the precision 
   * @param precision desired number of decimal digits 
   */
  public void setPrecision(int precision) {
    _precision = precision; 
  }


  /**
   *  sets the scale
   * @param scale max number of digits after decimal point
   */
  public void setScale(int scale) {
    _scale = scale; 
  }


  /**
   * sets the maxInclusive
   * @param maxInclusive maximum constraint on value
   */
  public void setMaxInclusive(BigDecimal maxInclusive) {
    _maxInclusive = maxInclusive; 
  }


  /**
   * sets the maxExclusive
   * @param maxExclusive maximum constraint on value
   */
  public void setMaxExclusive(BigDecimal maxExclusive) {
    _maxExclusive = maxExclusive; 
  }


  /**
   * sets the minInclusive
   * @param minInclusive mininum constraint on value
   */
  public void setMinInclusive(BigDecimal minInclusive) {
    _minInclusive = minInclusive; 
  }

  /**
   * 
   * sets the minExclusive
   * @param minExclusive mininum constraint on value
   */

  public void setMinExclusive(BigDecimal minExclusive) {

    _minExclusive = minExclusive; 

  }


  /**
   * retrieves the record describing facets specific
   * to this Datatype
   *
   * @return  NSRecord
   */


  public NSRecord getFacetsMetadata() {
    // Built on the first call and reused afterwards. All eight facet entries are string typed;
    // enumeration and pattern are arrays and the rest are scalars.
    if (_nsRecord == null) {
      _nsRecord = new NSRecord(null);

      NSField nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, 
                                NSField.DIM_ARRAY); 
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "minInclusive", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "minExclusive", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "maxInclusive", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "maxExclusive", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);

      nsf = new NSField(null, "precision", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);


      nsf = new NSField(null, "scale", 
                        NSField.FIELD_STRING, NSField.DIM_SCALAR); 
      _nsRecord.addField(nsf);
      nsf = new NSField(null, "pattern", NSField.FIELD_STRING, 
                        NSField.DIM_ARRAY);

      _nsRecord.addField(nsf);
    } 
    return _nsRecord;
  }


  /**
   * retrieves the IData object describing 
   * facets specific to this Datatype
   * @return IData object describing facets specific
   * to this datatype
   */
  public IData getFacets() {
    // Extends the base datatype's facet IData rather than building a new one, appending each
    // decimal facet after the cursor's current position.
    IData val = super.getFacets();
    IDataCursor ic = val.getCursor();

    // Enumeration is inserted even when null, whereas a bound is written only when set, and
    // precision or scale only when not -1.
    ic.insertAfter("enumeration", convertToStringArray(_enum));
    if (_minInclusive != null)
      ic.insertAfter("minInclusive", _minInclusive.toString());
    if (_minExclusive != null)
      ic.insertAfter("minExclusive", _minExclusive.toString());
    if (_maxInclusive != null)
      ic.insertAfter("maxInclusive", _maxInclusive.toString());
    if (_maxExclusive != null)
      ic.insertAfter("maxExclusive", _maxExclusive.toString());
    if (_precision > -1)
      ic.insertAfter("precision", Integer.toString(_precision));
    if (_scale > -1)
      ic.insertAfter("scale", Integer.toString(_scale));
    ic.destroy();

    return val;
  }


  /**
   * 
   * sets the IData object describing facets specific 
   * to this Datatype
   * @param facets instances of facets types
   * @param locale Locale of display 
   */

  public void setFacets(IData facets, Locale locale) 

  throws NSException {

    // Every facet is parsed into locals and every problem is appended to errors, so the instance
    // fields stay unchanged unless the whole set is consistent.
    int i=0;
    BigDecimal minInclusive = null;
    BigDecimal minExclusive = null;
    BigDecimal maxInclusive = null;
    BigDecimal maxExclusive = null;
    int len = -1;
    int precision = DFLT_PRECISION;
    int scale = DFLT_SCALE;

    String minI = null;
	String minE = null;
	String maxI = null;
	String maxE = null;

    String s = null;
    BigDecimal[] enumValues = null;

	Vector errors = new Vector();

	Pattern[] patterns = null;

    super.setFacets(facets, locale);

    IDataCursor ic = facets.getCursor();

	// A missing precision or scale falls back to -1, which disables the matching checks below.
	precision = 
	    IDataUtil.getInt(ic, "precision", DFLT_PRECISION);
	scale = 
	    IDataUtil.getInt(ic, "scale", DFLT_SCALE);

	minI = IDataUtil.getString(ic, "minInclusive");
	minE = IDataUtil.getString(ic, "minExclusive");
	maxI = IDataUtil.getString(ic, "maxInclusive");
	maxE = IDataUtil.getString(ic, "maxExclusive");

	// When minInclusive is present, minExclusive is never parsed and supplying both only records
	// an error. The found flag is set even if parsing then fails.
	if (minI != null) {
	    _foundMinI = true;
	    try {
		minInclusive = new BigDecimal(minI);
	    } catch (NumberFormatException e) {
		errors.addElement(
		    new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.INVALID_MIN_I,""));
	    }
	    if (minE != null) {
		errors.addElement(new LocalizedMessage(
		  DatatypeMessageBundle.class,
		  DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,""));
	    }
	} else {
	    // A malformed minExclusive string records INVALID_MIN_E and leaves minExclusive null, so
	    // the later range checks skip it.
	    try {
		if (minE != null) {
		    _foundMinE = true;
		    minExclusive = new BigDecimal(minE);
		}
	    } catch (NumberFormatException e) {
		errors.addElement(
		    new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.INVALID_MIN_E,""));
	    }
	} if (maxI != null) {
	    // The maximum side mirrors the minimum side: maxInclusive wins, maxExclusive is then left
	    // unparsed, and an error is recorded.
	    _foundMaxI = true;
	    try {
		maxInclusive = new BigDecimal(maxI);
	    } catch (NumberFormatException e) {
		errors.addElement(
		    new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.INVALID_MAX_I, ""));
	    }
	  
	    // found both maxI and maxE
	    if (maxE != null) {
		errors.addElement(new LocalizedMessage(
		  DatatypeMessageBundle.class,
		  DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE, ""));
	    }
	} else {
	    try {
		if (maxE != null) {
		    _foundMaxE = true;
		    maxExclusive = new BigDecimal(maxE);
		}
	    } catch (NumberFormatException e) {
		errors.addElement(
		    new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.INVALID_MAX_E,  ""));
	    }
	}

	// make sure minimum and maximum are not mixed up

	if (maxInclusive != null) {
	    // A max/min pair is compared only when both parsed; a bound that failed to parse was
	    // already reported and is skipped here.
	    if (minInclusive != null) {
		if (maxInclusive.compareTo(minInclusive) < 0) {
		    errors.addElement(
			new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.MAXI_LESS_THAN_MINI, ""));
		}
	    }
	    if (minExclusive != null) {
		// Only a strictly smaller maximum is rejected. For example, maxInclusive 5 with
		// minExclusive 5 compares equal and records nothing.
		if (maxInclusive.compareTo(minExclusive) < 0) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.MAXI_LESS_THAN_MINE, ""));
		}
	    }
	}

	if (maxExclusive != null) {
	    if (minInclusive != null) {
		if (maxExclusive.compareTo(minInclusive) < 0) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.MAXE_LESS_THAN_MINI, ""));
		}
	    }
	    if (minExclusive != null) {
		if (maxExclusive.compareTo(minExclusive) < 0) {
		    errors.addElement(
			new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.MAXE_LESS_THAN_MINE, ""));
		}
	    }
	}
    
	// A bound whose own scale exceeds the scale facet is an error. For example, scale 2 with
	// minInclusive 1.005 gives scale 3 > 2 and records EXCEEDS_SCALE_MIN_I.
	if (scale > -1) {
	    if (minInclusive != null) {
		if (minInclusive.scale() > scale) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.EXCEEDS_SCALE_MIN_I, ""));
		}
	    }
	    if (minExclusive != null) {
		if (minExclusive.scale() > scale) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.EXCEEDS_SCALE_MIN_E, ""));
		}
	    }
	    if (maxInclusive != null) {
		if (maxInclusive.scale() > scale) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.EXCEEDS_SCALE_MAX_I, ""));
		}
	    }
	    if (maxExclusive != null) {
		if (maxExclusive.scale() > scale) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.EXCEEDS_SCALE_MAX_E, ""));
		}
	    }
	    // setScale(int) throws ArithmeticException when changing the scale would require rounding,
	    // and that maps to INVALID_SCALE. An exception on one bound skips the calls after it.
	    try {
		if (minInclusive != null)
		    minInclusive.setScale(scale);
		if (minExclusive != null)
		    minExclusive.setScale(scale);
		if (maxInclusive != null)
		    maxInclusive.setScale(scale);
		if (maxExclusive != null)
		    maxExclusive.setScale(scale);
	    } catch (ArithmeticException e) {
		errors.addElement(new LocalizedMessage(
		    DatatypeMessageBundle.class,
		    DatatypeMessageBundle.INVALID_SCALE, ""));
	    } catch (IllegalArgumentException e) { 
	    	errors.addElement(new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.INVALID_SCALE, "")); 
	    }
	}

	// Precision is checked with getDigitCount, not BigDecimal.precision(), so trailing fractional
	// zeros are ignored. With precision 3, maxInclusive 12.30 counts 3 digits and passes.
	if (precision > -1) {
	    if (maxInclusive != null) {
		if (getDigitCount(maxInclusive) > precision) {
		    errors.addElement(
			new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.EXCEEDS_PRECISION_MAX_I, ""));
		}
	    }
	    if (minInclusive != null) {
		if (getDigitCount(minInclusive) > precision) {
		    errors.addElement(
			new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.EXCEEDS_PRECISION_MIN_I, ""));
		}
	    }
	    if (maxExclusive != null) {
		if (getDigitCount(maxExclusive) > precision) {
		    errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.EXCEEDS_PRECISION_MAX_E, ""));
		}
	    }
	    if (minExclusive != null) {
		if (getDigitCount(minExclusive) > precision) {
		    errors.addElement(
			new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.EXCEEDS_PRECISION_MIN_E, ""));
		}
	    }
	}

	// Pattern strings are compiled into an array at the same indexes; an empty string leaves its
	// slot null.
	String strPatterns[] = 
	    (String[])IDataUtil.get(ic, "pattern"); 

	if (strPatterns != null) {
	    patterns = new Pattern[strPatterns.length];

	    for (int k=0; k<strPatterns.length; k++) {
		// don't compile empty regular expressions
		if (strPatterns[k].length() > 0) {
		    try {
		      // Compilation is serialized on the shared _compiler instance. Each malformed
		      // expression adds its own INVALID_REGEX error naming that pattern.
		      synchronized (_compiler) {
			patterns[k] = _compiler.compile(strPatterns[k]);
		      }
                    } catch (MalformedPatternException mpe) {
			  errors.addElement(new LocalizedMessage(
			    DatatypeMessageBundle.class,
			    DatatypeMessageBundle.INVALID_REGEX, "", strPatterns[k]));
		    }
		} 
	    }
	}

	// Each enumeration entry must parse and satisfy the facets parsed above. The not-yet-committed
	// locals are used, so an entry is judged against the facets given in this same call.
	String[] ss = (String[])IDataUtil.get(ic, "enumeration");

	if (ss != null) {
	    len = ss.length;
	    for (i=0; i<len; i++) {
		s = ss[i];
		try {
		    BigDecimal bd = new BigDecimal(s);
		    // Any single violated condition marks the entry invalid. For example, with
		    // minExclusive 0 the entry 0 fails because compareTo returns 0 and the test uses <=.
		    if ((minInclusive != null && 
				 bd.compareTo(minInclusive) < 0) || 
			(minExclusive != null && 
				 bd.compareTo(minExclusive) <= 0) || 
			(maxInclusive != null && 
				 bd.compareTo(maxInclusive) > 0) || 
			(maxExclusive != null && 
				 bd.compareTo(maxExclusive) >= 0) || 
			(scale > -1 && bd.scale() > scale) || 
			(precision > -1 && 
				 getDigitCount(bd) > precision) || 
			 !checkEnumPattern(s, patterns)) {
			errors.addElement(new LocalizedMessage(
			DatatypeMessageBundle.class,
			DatatypeMessageBundle.INVALID_ENUM, "", s));
		    }
		} catch (NumberFormatException e) {
		    errors.addElement(new LocalizedMessage(
			  DatatypeMessageBundle.class,
			  DatatypeMessageBundle.INVALID_ENUM, "", s));
		}
	    }
	}

    // The cursor is released before committing or reporting errors.
    ic.destroy();

	// Facets are committed together only when errors is empty. Otherwise none of the assignments
	// below run, and every collected message is handed to throwNSException in one call.
	if (errors.size() == 0) {
	    // ss already passed the enumeration checks, so every entry converts; a null ss clears the
	    // enumeration.
	    _enum = convertToBdArray(ss);
	    _minInclusive = minInclusive;
	    _maxInclusive = maxInclusive;
	    _minExclusive = minExclusive;
	    _maxExclusive = maxExclusive;
	    _precision = precision;
	    _scale = scale;
	    _strPatterns = strPatterns;
	    _patterns = patterns;
	} else {
	    throwNSException(errors, locale);
        }
    }
	/**
	 * Validate a String against facets defined for this wm.decimal.
	 *
	 * @param _value   a String to validate.
	 * @param context  a ValidationWorkspace or null
	 * @return true if the String is valid.
	 */
	public boolean validate(final String _value, final Object context) {
		boolean ret = true;
		// Whitespace is collapsed first, so surrounding spaces affect neither matching nor
		// parsing.
		String value = handleWhiteSpace(_value, WHITE_SPACE_COLLAPSE_INT);
		boolean valid=true;
		valid = super.validate(value, context);
		if(valid == false){
			return false;
		}
		ret = super.validate(value, context);
		if(ret == false){
			return false;
		}
		// A ValidationWorkspace is needed to record errors; without one the value is reported
		// invalid once the base checks pass.
		final ValidationWorkspace workspace = (ValidationWorkspace)context;
		if(workspace==null) return false;

		// With an enumeration, only an exact text match against an entry's toString is accepted,
		// and the bound, precision, scale and pattern checks are not run. For example, 1.0 does
		// not match an entry stored as 1.
		if (_enum != null) {
			final int len = _enum.length;
			int i = 0;
			for (i=0; i<len; ++i) {
				if (value.equals(_enum[i].toString())) {
					return ret;
				}
			}
			// The loop returns on a match, so reaching here means i equals len and no entry
			// matched.
			if (i == len) {
				workspace.addError("DT-Decimal001", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NO_MATCH_CHOICE,""));
				ret = false;
			}
		}
		else {
			BigDecimal bd;
			try {
				// Any parse failure counts as not a decimal and ends validation with a single
				// DT-Decimal002 error.
				bd = new BigDecimal(value);
			}
			catch (Exception e) {
				// not a wm.decimal
				workspace.addError("DT-Decimal002",new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,"") );
				ret = false;
				return ret;
			}
			// The checks form an else-if chain, so only the first violated facet is reported, in
			// the order minimum, maximum, precision, scale, then pattern.
			if ((_minInclusive != null) && (bd.compareTo(_minInclusive) < 0)) {
				workspace.addError("DT-Decimal003", new LocalizedMessage(DatatypeMessageBundle.class,	DatatypeMessageBundle.LESS_THAN_MIN, "") );
				ret = false;
			}
			else if ((_minExclusive != null) && (bd.compareTo(_minExclusive) <= 0)) {
				workspace.addError("DT-Decimal003", new LocalizedMessage(DatatypeMessageBundle.class,	DatatypeMessageBundle.LESS_THAN_MIN, "") );
				ret = false;
			}
			else if ((_maxInclusive != null) && (bd.compareTo(_maxInclusive) > 0)) {
				workspace.addError("DT-Decimal004",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.GREATER_THAN_MAX, ""));
				ret = false;
			}
			else if ((_maxExclusive != null) && (bd.compareTo(_maxExclusive) >= 0)) {
				workspace.addError("DT-Decimal004",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.GREATER_THAN_MAX, ""));
				ret = false;
			}	
			else if ((_precision > -1) && (getDigitCount(bd) > _precision)) {
				// With precision 4, the value 123.450 counts six digit characters minus one
				// trailing fractional zero, giving 5 > 4, so it fails.
				workspace.addError("Value exceeds precision ", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.VALUE_EXCEED_PRECISION, ""));

				ret = false;
			}
			else if ((_scale > -1) && ((bd.scale()) > _scale)) {
				// bd.scale() counts trailing zeros, so with scale 2 the value 1.500 has scale 3
				// and fails, although getDigitCount would ignore the zero.
				workspace.addError("DT-Decimal006",	new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.VALUE_EXCEED_SCALE, ""));
				ret = false;
			}
			else {	       
				// Patterns are tried only after every numeric facet has passed.
				if(!checkPattern(value,workspace)){
					ret = false;
				}
			}
		}
		return ret;
	}

    /**
     * 
     * sets the Values object describing the wm.decimal 
     * @param val the list of attributes to set to this wm.decimal  
     */

    public void setValues(Values val) {

	// Legacy keys trigger migrate, which rewrites them inside val itself before the base class and
	// this method read the new names.
	String s = null;
	if ((val.get("enum") != null) || (val.get("maximum") != null) || (val.get("minimum") != null)) {
	    migrate(val);
	}
	super.setValues(val);
	String[] sa = (String[])val.get("enumeration");
	if (sa != null) {
	    _enum = convertToBdArray(sa);
	}

	// A bound absent from val keeps its current value, and a malformed string throws
	// NumberFormatException from the BigDecimal constructor.
	s = val.getString("minInclusive");
	if (s != null) {
	    _minInclusive = new BigDecimal(s);
	}
	s = val.getString("minExclusive");
	if (s != null) {
	    _minExclusive = new BigDecimal(s);
	}
	s = val.getString("maxInclusive");
	if (s != null) {
	    _maxInclusive = new BigDecimal(s);
	}
	s = val.getString("maxExclusive");
	if (s != null) {
	    _maxExclusive = new BigDecimal(s);
	}

	// Unlike the bounds, precision and scale reset to -1 when absent.
	_precision = val.getInt("precision", DFLT_PRECISION);
	_scale = val.getInt("scale", DFLT_SCALE);
    }


    /**
     * retrieves Values object describing the wm.decimal 
     */
    public Values getValues() {

	// Unset bounds appear as null, and precision or scale of -1 appear as null; the same seven
	// entries are built by getAsData and getView.
	Object[][] o = { 
	    { "enumeration", convertToStringArray(_enum) },
	    { "minInclusive", 
		(_minInclusive != null) ? _minInclusive.toString() : null },
	    { "minExclusive", 
		(_minExclusive != null) ? _minExclusive.toString() : null },
	    { "maxInclusive", 
		(_maxInclusive != null) ? _maxInclusive.toString() : null },
	    { "maxExclusive", 
		(_maxExclusive != null) ? _maxExclusive.toString() : null },
	    { "precision", 
		(_precision > -1) ? Integer.toString(_precision) : null }, 
	    { "scale", 
		(_scale > -1) ? Integer.toString(_scale) : null } };
	// The decimal entries are copied into the Values obtained from the base class, and that object
	// is returned.
	return super.getValues().copyFrom(new Values(o));
    }


    /**
     * 
     * sets the wm.decimal from an IData object
     * @param data source of the attributes to set
     */
    public void setFromData(IData data) {

	// One cursor serves both the legacy-key check and the reads below; migrate opens its own
	// cursor on the same data.
	IDataCursor idc = data.getCursor();

	if ((IDataUtil.get(idc, "enum") != null) || (IDataUtil.get(idc, "maximum") != null) || (IDataUtil.get(idc, "minimum") != null)) 
	    migrate(data);
	super.setFromData(data);
	// read from the cursor...
	if (idc.first("enumeration")) {
	    // idc.first positions the cursor on the key, and the getters called without a key then
	    // read the value at that position.
	    _enum = convertToBdArray(IDataUtil.getStringArray(idc));
	}
	// minInclusive and maxInclusive are also skipped when the key is present with a null value; a
	// malformed value throws NumberFormatException.
	if (idc.first("minInclusive") && IDataUtil.getString(idc) != null) {
	    _minInclusive = new BigDecimal(IDataUtil.getString(idc));
	}
	if (idc.first("minExclusive")) {
	    _minExclusive = new BigDecimal(IDataUtil.getString(idc));
	}
	if (idc.first("maxInclusive") && IDataUtil.getString(idc) != null) {
	    _maxInclusive = new BigDecimal(IDataUtil.getString(idc));
	}
	if (idc.first("maxExclusive")) {
	    _maxExclusive = new BigDecimal(IDataUtil.getString(idc));
	}
	// As in setValues, a missing precision or scale resets to -1.
	_precision = IDataUtil.getInt(idc, "precision", DFLT_PRECISION);
	_scale = IDataUtil.getInt(idc, "scale", DFLT_SCALE);
	idc.destroy();
    }


    /**
     * 
     * retrieves IData object describing the wm.decimal 
     */

    public IData getAsData() {

	Object[][] o = {{"enumeration", convertToStringArray(_enum)},
	{"minInclusive", _minInclusive != null ? _minInclusive.toString() : null},
	{"minExclusive", _minExclusive != null ? _minExclusive.toString() : null},
	{"maxInclusive", _maxInclusive != null ? _maxInclusive.toString() : null},
	{"maxExclusive", _maxExclusive != null ? _maxExclusive.toString() : null},
	{"precision", _precision > -1 ? Integer.toString(_precision) : null}, 
	{"scale", _scale > -1 ? Integer.toString(_scale) : null}};
	// The decimal entries are merged with the IData from the base class, and that base object is
	// returned.
	IData data = super.getAsData();
	IDataUtil.merge(IDataFactory.create(o), data);
	return data;
    }


    /**
     * 
     * retrieves the Values object describing the wm.decimal  
     */
    public Values getView() {

	// Same entries as getValues, but copied onto the base class's view instead of its stored
	// values.
	Object[][] o = { 
	    { "enumeration", convertToStringArray(_enum) },
	    { "minInclusive", 
		(_minInclusive != null) ? _minInclusive.toString() : null },
	    { "minExclusive", 
		(_minExclusive != null) ? _minExclusive.toString() : null },
	    { "maxInclusive", 
		(_maxInclusive != null) ? _maxInclusive.toString() : null },
	    { "maxExclusive", 
		(_maxExclusive != null) ? _maxExclusive.toString() : null },
	    { "precision", 
		(_precision > -1) ? Integer.toString(_precision) : null }, 
	    { "scale", 
		(_scale > -1) ? Integer.toString(_scale) : null } };
	return super.getView().copyFrom(new Values(o));
    }


    /**
     * migrate old facet names ("enum", "maximum", "minimum") to new facet names 
     */
    private static final void migrate(Values val) {

	// The old keys are not removed. Their values, possibly null, are written under the new names,
	// so those names take whatever the old keys held.
	String[] oldDataArray = val.getStringArray("enum");
	val.put("enumeration", oldDataArray);
	String oldData = val.getString("maximum");
	// set the migrated data
	val.put("maxInclusive", oldData);
	oldData = val.getString("minimum");
	// set the migrated data
	val.put("minInclusive", oldData);
    }


    /**
     * migrate old facet names ("enum", "maximum", "minimum") to new facet names 
     */
    private static final void migrate(IData val) {

	// Same renaming as the Values overload, done through a cursor that is destroyed afterwards;
	// the old keys stay in place.
	IDataCursor idc = val.getCursor();
	String[] oldDataArray = (String[]) IDataUtil.get(idc, "enum");
	IDataUtil.put(idc, "enumeration", oldDataArray);
	String oldData = IDataUtil.getString(idc, "maximum");
	// set the migrated data
	IDataUtil.put(idc, "maxInclusive", oldData);
	oldData = IDataUtil.getString(idc, "minimum");
	// set the migrated data
	IDataUtil.put(idc, "minInclusive", oldData);
	idc.destroy();
    }


    /**
     * get digit count for a BigDecimal, ignoring trailing zeros after the decimal point
     */
    private int getDigitCount(BigDecimal bd)
    {
	// Counts every digit character of toString, including leading zeros and zeros before the
	// point, then subtracts the run of zeros that ends the fraction. For example, -0.0120 counts 5
	// digits, drops 1 trailing zero and returns 4.
	String s = bd.toString();
	boolean afterPoint = false;
	int digits = 0;
	int iz = 0;
	int size = s.length();
	char c;
	for (int i=0; i<size; i++) {
	    c = s.charAt(i);
	    if (Character.isDigit(c)) {
		digits++;
		// Any nonzero fractional digit resets iz, so only zeros after the last nonzero fraction
		// digit are subtracted.
		if (afterPoint) {
		    if (c == '0') {
			iz++;
		    } else {
			iz = 0;
		    }
		}
	    } else if (c == '.') {
		afterPoint = true;
	    }
	}
	return digits-iz;
    }


    /**
     * convert from a BigDecimal array to a String array
     */
    private String[] convertToStringArray(BigDecimal[] bdArray) {
	// A null array maps to null, so an absent enumeration stays absent rather than becoming empty.
	if (bdArray == null) {
	    return null;
	}
	String[] stringArray = new String[bdArray.length];
	for (int index=0; index < stringArray.length; index++) {
	    stringArray[index] = bdArray[index].toString();
	}
	return stringArray;
    }


    /**
     * convert from a String array to a BigDecimal array
     */
    private BigDecimal[] convertToBdArray(String[] stringArray)
    {
	if (stringArray == null) {
	    return null;
	} 
	BigDecimal[] bdArray = new BigDecimal[stringArray.length];
	for (int index=0; index < stringArray.length; index++) {
	    // An entry that fails to parse is left as a null slot instead of aborting the conversion.
	    try {
		bdArray[index] = new BigDecimal(stringArray[index]);
	    } catch (NumberFormatException e) { }
	}
	return bdArray;
    }

	
	/**
	 * Check if an instance String value equals an enum String value,
	 * comparing them numerically as decimals.
	 *
	 * @return equals
	 */
	public boolean equals(String aValue, String anEnumValue) {

	    // The comparison is numeric, so 1.0 and 1.00 are equal. Either argument null gives false,
	    // and non-numeric text throws NumberFormatException.
	    if (aValue != null && anEnumValue != null)
	    {

		java.math.BigDecimal b1 = new java.math.BigDecimal(aValue);
		java.math.BigDecimal b2 = new java.math.BigDecimal(anEnumValue);
		if (b1.compareTo(b2) == 0) {
			return true;
		}
		return false;

	    }
	    return false;
	}
}
