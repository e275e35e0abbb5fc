/*
 * Defines a schema datatype for recurring-duration values that holds facet restrictions (duration,
 * period, enumeration, patterns and four inclusive or exclusive bounds) and checks strings against
 * them. setFacets parses and cross-checks a whole facet set and commits it only when no error
 * arises. setValues and setFromData restore the same facets from stored forms without those
 * cross-checks, and getFacets, getValues and getAsData write them back out. Each bound is kept
 * twice, as the given string and as a GregorianCalendar from convertToGClender, and validate
 * compares parsed input only against the calendar form. Parsing, whitespace handling, pattern
 * matching and error reporting come from inherited helpers.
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

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * The ValuesCodable pair setValues/getValues and the IData pair setFromData/getAsData carry the
 * same seven facet keys, so a new facet has to be added to all four methods and to getFacets and
 * getFacetsMetadata for it to survive a round trip.
 */
public class WmRecurringDuration extends Datatype
    implements Errors, ValuesCodable
{
    /**
     * Duration facet, stored exactly as given; nothing in this class parses it or checks it
     * against other facets.
     */
    String _duration;
    String _period;         // The period defined the date boundaries upon which the
                            // recurring duration will occur
    String[] _enum;

    /**
    * the String value form of the minInclusive restriction
    */
    String _minInclusive;
    /**
    * the String value form of the minExclusive restriction
    */
    String _minExclusive;
    /**
    * the String value form of the maxInclusive restriction
    */
    String _maxInclusive;
    /**
    * the String value form of the maxExclusive restriction
    */
    String _maxExclusive;

    /**
    * the GregorianCalendar of the maxInclusive restriction.
    */
    GregorianCalendar _lmaxInclusive;
    /**
    * the GregorianCalendar of the maxExclusive restriction.
    */
    GregorianCalendar _lmaxExclusive;
    /**
    * the GregorianCalendar of the minInclusive restriction.
    */
    GregorianCalendar _lminInclusive;
    /**
    * the GregorianCalendar of the minExclusive restriction.
    */
    GregorianCalendar _lminExclusive;

    /**
     * Facet metadata shared by every instance of this class; getFacetsMetadata builds it on first
     * use and returns the same object afterwards.
     */
    private static NSRecord _nsRecord = null;

    public String getDuration() {
        return _duration;
    }

    public String getPeriod() {
        return _period;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this
     * datatype's enumeration.
     */
    public String[] getEnumeration() {
        return _enum;
    }

    public String getMaxInclusive() {
        return _maxInclusive;
    }

    public String getMaxExclusive() {
        return _maxExclusive;
    }

    public String getMinInclusive() {
        return _minInclusive;
    }

    public String getMinExclusive() {
        return _minExclusive;
    }

    /**
     * Calendar form of maxInclusive that validate compares against; it is null when no bound was
     * set, or when setValues or setFromData could not parse the string.
     */
    public GregorianCalendar getlMaxInclusive()
    {
        return _lmaxInclusive;
    }

    public GregorianCalendar getlMaxExclusive()
    {
        return _lmaxExclusive;
    }

    public GregorianCalendar getlMinInclusive()
    {
        return _lminInclusive;
    }

    public GregorianCalendar getlMinExclusive()
    {
        return _lminExclusive;
    }

    public void setDuration(String duration) {
        this._duration = duration;
    }
    public void setPeriod(String period) {
        this._period = period;
    }
    public void setEnumeration(String[] sa) {
        this._enum = sa;
    }
    /**
     * Sets only the string form; validate reads the calendar form, so setlMaxInclusive must also
     * be called to keep the two in step.
     */
    public void setMaxInclusive(String maxInclusive) {
        this._maxInclusive = maxInclusive;
    }
    public void setMaxExclusive(String maxExclusive) {
        this._maxExclusive = maxExclusive;
    }
    /**
     * As with the max setters, only the string changes here; the matching setlMin call updates
     * what validate actually compares.
     */
    public void setMinInclusive(String minInclusive) {
        this._minInclusive = minInclusive;
    }
    public void setMinExclusive(String minExclusive) {
        this._minExclusive = minExclusive;
    }
    /**
     * Sets only the calendar used by validate; getMaxInclusive and the facet exports still report
     * the string form.
     */
    public void setlMaxInclusive(GregorianCalendar lmaxInclusive)
    {
        _lmaxInclusive = lmaxInclusive;
    }

    public void setlMaxExclusive(GregorianCalendar lmaxExclusive)
    {
        _lmaxExclusive = lmaxExclusive;
    }

    public void setlMinInclusive(GregorianCalendar lminInclusive)
    {
        _lminInclusive = lminInclusive;
    }

    public void setlMinExclusive(GregorianCalendar lminExclusive)
    {
        _lminExclusive = lminExclusive;
    }
    
    /**
     * Builds the record once with eight string fields, of which enumeration and pattern are arrays
     * and the rest scalars. Later calls return that same object, so a change made by one caller is
     * seen by every instance.
     */
    public  NSRecord getFacetsMetadata() {
        if (_nsRecord == null) {
            _nsRecord = new NSRecord (null);
            NSField nsf = new NSField(null,"duration", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"period", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"maxInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"maxExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null,"pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);
        }
        return _nsRecord;
    }

    /**
     * Adds this class's seven facets to those returned by super.getFacets(); pattern is not among
     * them, so any pattern entry in the result comes from the superclass.
     */
    public IData getFacets() {
        Object[][] o = {
                { "enumeration",  _enum },
                { "duration", _duration },
                { "period", _period },
                { "minInclusive", _minInclusive },
                { "minExclusive", _minExclusive },
                { "maxInclusive", _maxInclusive },
                { "maxExclusive", _maxExclusive }
        };

        IData val = super.getFacets();
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

    /**
     * Compares two lexical values by their parsed calendars rather than as text, so two different
     * strings that parse to equal GregorianCalendar objects are equal. A null argument or a parse
     * failure on either side returns false instead of throwing.
     */
    public boolean equals(String s1, String s2) {
        if (s1 == null || s2 == null)
            return false;
        try {
            GregorianCalendar b1 = convertToGClender(s1);
            GregorianCalendar b2 = convertToGClender(s2);
            return b1.equals(b2);
        } catch (NSException e) {
            return false;
        }
    }

    /**
     * Parses and cross-checks a full facet set, then commits it in one step. An unparseable bound
     * or enumeration value throws at once; conflicting bounds, bad regexes and out-of-range or
     * non-matching enumeration values are gathered in errors and thrown together at the end. In
     * either failing case none of the fields assigned at the end of this method changes.
     */
    public void setFacets(IData facets, Locale locale) throws NSException {
        GregorianCalendar maxInclusive = null;
        GregorianCalendar maxExclusive = null;
        GregorianCalendar minInclusive = null;
        GregorianCalendar minExclusive = null;

        Pattern[]   patterns = null;

        // The found flags record which bound keys were supplied. When minInclusive is present,
        // minExclusive is never parsed and foundMinE stays false; the max pair works the same way.
        boolean foundMinI = false;
        boolean foundMaxI = false;
        boolean foundMinE = false;
        boolean foundMaxE = false;
        Vector errors = new Vector();
        GregorianCalendar value = null;

        // The superclass handles its own facets first, so its exceptions surface before any bound
        // here is parsed.
        super.setFacets(facets, locale);
        IDataCursor ic = facets.getCursor();
        String duration = IDataUtil.getString(ic, "duration");
        String period = IDataUtil.getString(ic, "period");
        String minI = IDataUtil.getString(ic, "minInclusive");
        String minE = IDataUtil.getString(ic, "minExclusive");
        String maxI = IDataUtil.getString(ic, "maxInclusive");
        String maxE = IDataUtil.getString(ic, "maxExclusive");
        
        // minInclusive takes precedence: a minExclusive given alongside it is not parsed, but an
        // error is queued, so the call still fails at the end.
        if (minI != null) {
            foundMinI = true;
            try {
                minInclusive = convertToGClender(minI);
            } catch (NSException e) {
                throw new NSException(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MIN_I_WITH_SUB, "",
                    e.toString());
            }
            if (minE != null) {
                errors.addElement(
                    new LocalizedMessage(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE, ""));
            }
        } else {
            // Reached only without minInclusive; a parse failure is rethrown with the
            // invalid-minExclusive message and the original exception text.
            try {
                if (minE != null) {
                    foundMinE = true;
                    minExclusive = convertToGClender(minE);
                }
            } catch (NSException e) {
                throw new NSException(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MIN_E_WITH_SUB, "",
                    e.toString());
            }
        }
        // maxInclusive takes precedence over maxExclusive in the same way, queueing an error when
        // both are present.
        if (maxI != null) {
            foundMaxI = true;
            try {
                maxInclusive = convertToGClender(maxI);
            } catch (NSException e) {
                throw new NSException(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MAX_I_WITH_SUB, "",
                    e.toString());
            }
            if (maxE != null) {
                errors.addElement(
                    new LocalizedMessage(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE, ""));
            }
        } else {
            try {
                if (maxE != null) {
                    foundMaxE = true;
                    maxExclusive = convertToGClender(maxE);
                }
            } catch (NSException e) {
                throw new NSException(DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MAX_E_WITH_SUB, "",
                    e.toString());
            }
        }
            // maxInclusive < minInclusive
        if (foundMaxI) {
            // Ordering checks use the strict before() test, so a max bound whose calendar equals
            // its min bound raises no error here.
            if (foundMinI) {
                if (maxInclusive != null && minInclusive != null) {
                    if (maxInclusive.before(minInclusive)) {
                        errors.addElement(
                            new LocalizedMessage(DatatypeMessageBundle.class,
                            DatatypeMessageBundle.MAXI_LESS_THAN_MINI, ""));
                    }
                }
            }
            // maxInclusive < minExclusive
            if (foundMinE) {
                if (maxInclusive != null && minExclusive != null) {
                    if (maxInclusive.before(minExclusive)) {
                        errors.addElement(
                            new LocalizedMessage(DatatypeMessageBundle.class,
                                DatatypeMessageBundle.MAXI_LESS_THAN_MINE, ""));
                    }
                }
            }
        }

        // maxExclusive < minInclusive
        if (foundMaxE) {
            // Each pairing of a max with a min gets its own message key, so the reported error
            // names both facets involved.
            if (foundMinI) {
                if (maxExclusive != null && minInclusive != null) {
                    if (maxExclusive.before(minInclusive)) {
                        errors.addElement(
                            new LocalizedMessage(DatatypeMessageBundle.class,
                                DatatypeMessageBundle.MAXE_LESS_THAN_MINI, ""));
                    }
                }
            }
            // maxExclusive < minExclusive
            if (foundMinE) {
                if (maxExclusive != null && minExclusive != null) {
                    if (maxExclusive.before(minExclusive)) {
                        errors.addElement(
                            new LocalizedMessage(DatatypeMessageBundle.class,
                                DatatypeMessageBundle.MAXE_LESS_THAN_MINE, ""));
                    }
                }
            }
        }

        // Check pattern
        String[] strPatterns = (String[]) IDataUtil.get(ic, "pattern");
        // Each non-empty pattern is compiled into the slot with the same index, and an empty
        // string leaves that slot null. Compilation is synchronized on the shared _compiler. A
        // malformed pattern is queued as an error rather than thrown, so the enumeration is still
        // checked afterwards.
        if (strPatterns != null) {
            patterns = new Pattern[strPatterns.length];
            for (int i=0; i< strPatterns.length; i++) {
                if (strPatterns[i].length() > 0) {
                    try {
                        
                        synchronized(_compiler) {
                            patterns[i] = _compiler.compile(strPatterns[i]);
                        }
                    } catch (MalformedPatternException mpe){
                        errors.addElement(
                             new LocalizedMessage(DatatypeMessageBundle.class,
                             DatatypeMessageBundle.INVALID_REGEX, "",
                             strPatterns[i]));
                    }
                }
            }
        }
        // check Enumeration
        String[] enumvar = (String[]) IDataUtil.get(ic, "enumeration");

        // Each enumeration value must parse, fall within the bounds and pass checkEnumPattern
        // against the compiled patterns; only the parse failure throws, the other failures are
        // queued.
        if (enumvar != null) {
            for (int i=0;i<enumvar.length;i++)
            {   
                String enumerationItem = enumvar[i];
                try {
                    value = convertToGClender(enumerationItem);
                    
                } catch (NSException e) {
                    
                    throw new NSException(DatatypeMessageBundle.class,
                         DatatypeMessageBundle.DURATION_INVALID_ENUM, "",
                         e.toString());
                }
                // The range test runs only when one max flag and one min flag are both set; with a
                // single bound, enumeration values are not range-checked here.
                if (foundMaxI) {
                    if (foundMinI) {
                        if (value.before(minInclusive) || value.after(maxInclusive))
                            errors.addElement(
                               new LocalizedMessage(DatatypeMessageBundle.class,
                            	       DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                            		enumerationItem));
                    } else if (foundMinE) {
                        // Exclusive bounds need an extra equals() test because before() and
                        // after() are strict.
                        if (value.before(minExclusive) ||
                            value.equals(minExclusive) ||
                            value.after(maxInclusive))
                            errors.addElement(
                               new LocalizedMessage(DatatypeMessageBundle.class,
                            		   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                            		enumerationItem));
                    }
                } else if (foundMaxE) {
                    // With minInclusive m and maxExclusive M, as in main, a value v is kept only
                    // when m <= v < M: v equal to m passes, while v equal to M fails the equals
                    // test.
                    if (foundMinI) {
                        if (value.before(minInclusive) ||
                            value.after(maxExclusive) ||
                            value.equals(maxExclusive))
                            errors.addElement(
                               new LocalizedMessage(DatatypeMessageBundle.class,
                            		   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                            		enumerationItem));
                    } else if (foundMinE) {
                        if (value.before(minExclusive) ||
                            value.equals(minExclusive) ||
                            value.after(maxExclusive) ||
                            value.equals(maxExclusive))
                            errors.addElement(
                               new LocalizedMessage(DatatypeMessageBundle.class,
                            		   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE, "",
                            		enumerationItem));
                    }
                }
                // Check if the enum matches the pattern
                if ( !checkEnumPattern(enumerationItem, patterns) )
                    errors.addElement(
                        new LocalizedMessage(DatatypeMessageBundle.class,
                        		DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN, "",
                        		enumerationItem));
                enumvar[i] = enumerationItem;
            }

        }
        // The cursor is released before either the commit or the throw.
        ic.destroy();
        // All-or-nothing commit: strings, calendars, enumeration and both pattern forms are
        // replaced together, and any bound not supplied is stored as null, clearing an earlier
        // value.
        if (errors.size() == 0) {
            _duration            = duration;
            _period              = period;
            _minInclusive = minI;
            _minExclusive = minE;
            _maxInclusive = maxI;
            _maxExclusive = maxE;


            _lmaxInclusive = maxInclusive;
            _lmaxExclusive = maxExclusive;
            _lminInclusive = minInclusive;
            _lminExclusive = minExclusive;
            
            _enum    = enumvar;
            _strPatterns  = strPatterns;
            _patterns = patterns;
        } else {
            // All queued messages go to throwNSException together with the locale, so the caller
            // sees every problem from this call at once.
            throwNSException(errors, locale);
        }
    }

    /**
     * Returns true only if s passes the superclass checks and then either equals an enumeration
     * value or, with no enumeration, parses and passes the bounds and pattern checks. Errors are
     * recorded in the ValidationWorkspace passed as context; a null context returns false without
     * recording anything.
     */
    public boolean validate(String s, Object context) {
        // Whitespace is collapsed before any check, so the enumeration comparison also sees the
        // collapsed text.
        s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);
        boolean valid = true;
        GregorianCalendar value = null;

        valid = super.validate(s, context);
        if (!valid) {
            return false;
        }

        ValidationWorkspace workspace = (ValidationWorkspace) context;
        if (workspace == null) {
            return false;
        }
        // If we have enumarations, we always use them before check other things
        if (_enum != null) {
            for(int i =0; i < _enum.length; i++) {
                if (s.equals(_enum[i])) {
                    return valid;
                }
            }
            valid = false;
            workspace.addError("DT-RecurringDuration001", 
                new LocalizedMessage(DatatypeMessageBundle.class,
                		DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
            return valid;
        }
        // Any exception from parsing, not only NSException, is reported as an invalid value.
        try {
            value = convertToGClender(s);
        } catch (Exception e) {
            valid = false;
            workspace.addError("DT-RecurringDuration004", 
                new LocalizedMessage(DatatypeMessageBundle.class,
                		DatatypeMessageBundle.INVALID_VALUE, ""));
            return valid;
        }
        if (workspace != null) {
           // Each bound is tested against its calendar field. After each test the workspace may
           // report it is complete, which ends validation early with the result so far.
           if (_minInclusive != null) {
               if (value.before(_lminInclusive)) {
                   workspace.addError("DT-RecurringDuration002", 
                       new LocalizedMessage(DatatypeMessageBundle.class,
                           DatatypeMessageBundle.LESS_THAN_MIN, ""));
                   valid =  false;
               }
           }
           if (workspace.isCompleted())
               return valid;
           if (_minExclusive != null) {
               // Equality is checked separately because before() is strict; a value whose calendar
               // equals minExclusive fails here, though the same value would pass a minInclusive
               // bound.
               if (value.before(_lminExclusive) || value.equals(_lminExclusive)) {
                   workspace.addError("DT-RecurringDuration002", 
                      new LocalizedMessage(DatatypeMessageBundle.class,
                           DatatypeMessageBundle.LESS_THAN_MIN, ""));
                   valid =  false;
               }
           }
           if (workspace.isCompleted())
               return valid;
           if (_maxInclusive != null) {
               if (value.after(_lmaxInclusive)) {
                   workspace.addError("DT-RecurringDuration003", 
                       new LocalizedMessage(DatatypeMessageBundle.class,
                           DatatypeMessageBundle.GREATER_THAN_MAX, ""));
                   valid =  false;
               }

           }
           if (workspace.isCompleted()) 
               return valid;

           if (_maxExclusive != null) {
               if (value.after(_lmaxExclusive)  || value.equals(_lmaxExclusive)) {
                   workspace.addError("DT-RecurringDuration003", 
                       new LocalizedMessage(DatatypeMessageBundle.class,
                           DatatypeMessageBundle.GREATER_THAN_MAX, ""));
                   valid =  false;
               }
           }
           if (workspace.isCompleted()) return valid;
           
           // Patterns are checked last, and only if the workspace has not completed after the
           // bounds.
           if (!checkPattern(s, workspace))
              valid = false;
        }
        return valid;
    }

    /**
     * Restores facets from a Values without setFacets' cross-checks. Enumeration, duration and
     * period are replaced only when present, while the four bound strings are always overwritten,
     * possibly with null.
     */
    public void setValues(Values val) {
        String s = null;

        super.setValues(val);
        String[] sa = null;


        sa = (String[]) val.get("enumeration");
        if (sa != null) {
            _enum = sa;
        }
        s = val.getString("duration");
        if (s != null) {
            _duration = s;
        }
        s = val.getString("period");
        if (s != null) {
            _period = s;
        }
        _minInclusive = val.getString("minInclusive");
        _minExclusive = val.getString("minExclusive");
        _maxInclusive = val.getString("maxInclusive");
        _maxExclusive = val.getString("maxExclusive");
        // A calendar is recomputed only for a non-null string, and a parse failure stores null
        // instead of throwing. When a bound string is null, its calendar field keeps whatever
        // value it held before.
        if (_minInclusive != null) {
            try  {
                _lminInclusive = convertToGClender(_minInclusive);
            } catch (Exception e) {
                _lminInclusive = null;
            }
        }
        if (_minExclusive != null) {
            try  {
                _lminExclusive = convertToGClender(_minExclusive);
            } catch (Exception e) {
                _lminExclusive = null;
            }
        }
        if (_maxInclusive != null) {
            try  {
                _lmaxInclusive = convertToGClender(_maxInclusive);
            } catch (Exception e) {
                _lmaxInclusive = null;
            }
        }
        if (_maxExclusive != null) {
            try  {
                _lmaxExclusive = convertToGClender(_maxExclusive);
            } catch (Exception e) {
                _lmaxExclusive = null;
            }
        }

    }

    /**
     * Writes the same seven keys that setValues reads, laid over the superclass values with
     * copyFrom.
     */
    public Values getValues()
    {
        Object[][] o = {
                { "enumeration",  _enum },
                { "duration", _duration },
                { "period", _period },
                { "minInclusive", _minInclusive },
                { "minExclusive", _minExclusive },
                { "maxInclusive", _maxInclusive },
                { "maxExclusive", _maxExclusive }
        };

        return super.getValues().copyFrom(new Values(o));
    }

    /**
     * IData counterpart of setValues with the same rules: enumeration, duration and period change
     * only when present, bound strings always change, and an unparseable bound leaves a null
     * calendar.
     */
    public void setFromData(IData val) {
        String s = null;

        super.setFromData(val);
        String[] sa = null;

        IDataCursor ic = val.getCursor();

        sa = (String[]) IDataUtil.get(ic, "enumeration");
        if (sa != null) {
            _enum = sa;
        }
        s = IDataUtil.getString(ic, "duration");
        if (s != null) {
            _duration = s;
        }
        s = IDataUtil.getString(ic, "period");
        if (s != null) {
            _period = s;
        }
        _minInclusive = IDataUtil.getString(ic, "minInclusive");
        _minExclusive = IDataUtil.getString(ic, "minExclusive");
        _maxInclusive = IDataUtil.getString(ic, "maxInclusive");
        _maxExclusive = IDataUtil.getString(ic, "maxExclusive");
        if (_minInclusive != null) {
            try  {
                _lminInclusive = convertToGClender(_minInclusive);
            } catch (Exception e) {
                _lminInclusive = null;
            }
        }
        if (_minExclusive != null) {
            try  {
                _lminExclusive = convertToGClender(_minExclusive);
            } catch (Exception e) {
                _lminExclusive = null;
            }
        }
        if (_maxInclusive != null) {
            try  {
                _lmaxInclusive = convertToGClender(_maxInclusive);
            } catch (Exception e) {
                _lmaxInclusive = null;
            }
        }
        if (_maxExclusive != null) {
            try  {
                _lmaxExclusive = convertToGClender(_maxExclusive);
            } catch (Exception e) {
                _lmaxExclusive = null;
            }
        }
    }

    /**
     * Produces the IData form that setFromData reads back, merged into the superclass data.
     */
    public IData getAsData()
    {
        Object[][] o = {
                { "enumeration",  _enum },
                { "duration", _duration },
                { "period", _period },
                { "minInclusive", _minInclusive },
                { "minExclusive", _minExclusive },
                { "maxInclusive", _maxInclusive },
                { "maxExclusive", _maxExclusive }
        };

        IData val = super.getAsData();
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }


    /**
     * Applies a facet set with only minInclusive and maxExclusive and prints any NSException. With
     * that pair, setFacets runs only the maxExclusive.before(minInclusive) ordering check, and
     * with no enumeration no range test runs.
     */
    public static void main(String args[]) {
        com.wm.lang.schema.datatype.WmRecurringDuration wr = 
              new com.wm.lang.schema.datatype.WmRecurringDuration();
        Object[][] o = {
                { "duration", "P0Y1M"},
                { "period", "P0Y2M"},
                { "minInclusive", "02:23:22-03:22"},
                { "maxExclusive", "08:12:25Z"},
        };

        com.wm.util.Values val = new com.wm.util.Values(o);

        try {
            wr.setFacets(val);
        }catch (NSException e) {
           e.printStackTrace();
        }
    }
}
