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
  * WmFloat is the built-in XML Schema float type, backed by the Java float.
  */
public class WmFloat 
            extends     Datatype
            implements  Errors, ValuesCodable
{
    // -----------------------------------------------------------------------
    //                         M E M B E R S 
    // -----------------------------------------------------------------------
    float[]   _enumeration ;
        
    float _maxInclusive ;
    float _maxExclusive ;
    float _minInclusive ;
    float _minExclusive ;

    boolean _initialized       = false;
    boolean _foundMinI         = false;
    boolean _foundMinE         = false;
    boolean _foundMaxI         = false;
    boolean _foundMaxE         = false;
    
    
    // -----------------------------------------------------------------------
    //                         M E T H O D S 
    // -----------------------------------------------------------------------
    
    // for localizable errors
    private static final String ERR001 = "DT-FLOAT001"; 
    private static final String MSG001 = "Value is not a float number";

    /**
     * Gets the array of defined list of allowed enum values. If no enum values 
     * are defined then this method returns null.
     *
     * @return the array of defined list of allowed enum values.  
     */
    public float[] getEnumeration( )
    {
        return _enumeration;
    }

    /**
     * Gets the maximum value element of this < code> float< /code> 
     * < code> Datatype< /code>.
     *
     * @return the maximum value element of this < code> float< /code> 
     * < code> Datatype< /code>.
     */
    public float getMaxInclusive( )
    {
        return _maxInclusive;
    }

    /**
     * Gets the exclusive maximum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     *
     * @return the exclusive maximum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     */
    public float getMaxExclusive( )
    {
        return _maxExclusive;
    }

    /**
     * Gets the minimum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     *
     * @return the minimum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     */
    public float getMinInclusive( )
    {
        return _minInclusive;
    }

    /**
     * Gets the exclusive minimum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     *
     * @return the exclusive minimum value element of this 
     * < code> float< /code> < code> Datatype< /code>.
     */
    public float getMinExclusive( )
    {
        return _minExclusive;
    }
    
    /**
     * Sets an array of defined list of allowed enum values.
     *
     * @param sa An array of float values of enum.
     */
    public void setEnumeration( float[] sa )
    {
        _enumeration = sa;
    }

    /**
     * Sets the maximum value element of this < code> float< /code> 
     * < code> Datatype< /code>, against which instance values are validated.
     *
     * @param maxInclusive A maximum value of this simpleType.
     */
    public void setMaxInclusive( float maxInclusive )
    {
        _maxInclusive = maxInclusive;
    }

    /**
     * Sets the exclusive maximum value element of this 
     * < code> float< /code> < code> Datatype< /code>, against which instance 
     * values are validated.
     *
     * @param maxExclusive An exclusive maximum value of this simpleType.
     */
    public void setMaxExclusive( float maxExclusive )
    {
        _maxExclusive = maxExclusive;
    }

    /**
     * Sets the minimum value element of this < code> float< /code> 
     * < code> Datatype< /code>, against which instance values are validated.
     *
     * @param minInclusive A minimum value of this simpleType.
     */
    public void setMinInclusive( float minInclusive )
    {
        _minInclusive = minInclusive;
    }

    /**
     * Sets the exclusive minimum value element of this 
     * < code> float< /code> < code> Datatype< /code>, against which instance 
     * values are validated.
     *
     * @param minExclusive An exclusive minimum value of this simpleType.
     */
    public void setMinExclusive( float minExclusive )
    {
        _minExclusive = minExclusive;
    }

    private static  NSRecord _nsRecord  = null;      

    /**
     * The record is static, so it is built once and shared by every instance. It describes the
     * facet fields: enumeration and pattern are created with a different last constructor argument
     * than the four bounds.
     */
    public NSRecord getFacetsMetadata()
    {
        if (_nsRecord == null)
        {
            NSField   nsf;
            String[] tf = { "true", "false" };

            _nsRecord = new NSRecord( null );
            // enumeration[]
            nsf = new NSField( null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField( nsf );

            // minInclusive
            nsf = new NSField( null, "minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);

            _nsRecord.addField( nsf );

            // minExclusive
            nsf = new NSField( null, "minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField( nsf );

            // maxInclusive
            nsf = new NSField( null, "maxInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField( nsf );

            // maxExclusive
            nsf = new NSField( null, "maxExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);

            _nsRecord.addField( nsf );
    
            // pattern[]
            nsf = new NSField( null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);

            _nsRecord.addField( nsf );

        }
        return _nsRecord;
    }

    /**
     * An unset bound, or any bound before setFacets has run, is given as null. Enumeration values
     * are the floats printed back with Float.toString, not the text first supplied.
     */
    public IData getFacets()
    {
        Object o[][] = {
            {    "enumeration", convertToStringArray(_enumeration) },
            {    "minInclusive",
                 _initialized && _foundMinI ? Float.toString(_minInclusive) : null },
            {    "minExclusive",
                 _initialized && _foundMinE ? Float.toString(_minExclusive) : null },
            {    "maxInclusive",
                 _initialized && _foundMaxI ? Float.toString(_maxInclusive) : null },
            {    "maxExclusive",
                 _initialized && _foundMaxE ? Float.toString(_maxExclusive) : null },
        };
        // This type's facets are merged with the facets of the superclass, and the combined object
        // is returned.
        IData data = super.getFacets();
        IDataUtil.merge(IDataFactory.create(o), data);
        return data;
    }

    /**
     * Initializes the facets of this object based on the input IData object.  
     *
     * @param facets the IData object having values to initialize this object
     * @param locale the Locale for language support
     *
     * @exception NSException        thrown if the input facet values 
     *                  are invalid
     */
    public void setFacets( final IData facets, Locale locale ) throws NSException
    {
        // These defaults are placeholders only. A bound is copied into its field further down only
        // when its _found flag is set, so the default never becomes a facet.
        float  maxInclusive = Float.POSITIVE_INFINITY,
               maxExclusive = Float.MAX_VALUE,
               minInclusive = Float.NEGATIVE_INFINITY,
               minExclusive = Float.MIN_VALUE,
               enumerationItem = Float.MIN_VALUE;

        float[] enumeration = null;

    Pattern[]   patterns  = null;   // compiled pattern recognizer                   
    Vector      errors    = new Vector();

        super.setFacets( facets, locale );
        // facets are initialized/set
        _initialized = true;
        boolean oldMinI = _foundMinI, oldMinE = _foundMinE, oldMaxI = _foundMaxI, oldMaxE = _foundMaxE;
        _foundMinI = _foundMinE = _foundMaxI = _foundMaxE = false;
        
        // obtain cursor
        IDataCursor ic =  facets.getCursor();
        // validate 
        String    minI = IDataUtil.getString( ic, "minInclusive" );
        String    minE = IDataUtil.getString( ic, "minExclusive" );            
        String    maxI = IDataUtil.getString( ic, "maxInclusive" );
        String    maxE = IDataUtil.getString( ic, "maxExclusive" );

        // minInclusive and minExclusive may not both be given. When both are present, only
        // minInclusive is parsed and _foundMinE stays false, so the error below is the only trace
        // of minExclusive.
        if (minI != null)
        { 
            _foundMinI = true;
            try {       
                minInclusive = Float.valueOf(minI).floatValue();
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MIN_I,

                    "" ));
            }
            if( minE != null )
            {
                errors.addElement( new LocalizedMessage( DatatypeMessageBundle.class,
                                                         DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,

                                                         "" ));
            }
        }
        else // if (minI == null) 
        {
            // Reached only when minInclusive is absent.
            try {
                if (minE != null)
                {
                    _foundMinE = true;
                    minExclusive = Float.valueOf(minE).floatValue();
                }
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MIN_E,

                    "" ));
            }
        }
                
        // The max pair follows the same rule as the min pair: maxInclusive wins, and giving both
        // is reported as an error.
        if (maxI != null)
        { 
            _foundMaxI = true;
            try {  maxInclusive = Float.valueOf(maxI).floatValue();                                
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MAX_I,

                    "" ));
            }
            if( maxE != null )
            {
                errors.addElement( new LocalizedMessage( DatatypeMessageBundle.class,
                                                         DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,

                                                         "" ));
            }
        }
        else // maxI == null
        {           
            try {
                if (maxE != null)
                {
                    _foundMaxE = true;
                    maxExclusive = Float.valueOf(maxE).floatValue(); 
                }
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MAX_E,
                    "" ));
            }
        }
        
        // Each found max is checked against each found min. The tests use strict less-than, so
        // equal bounds are not reported; for example, minInclusive 5 with maxInclusive 5 passes,
        // leaving 5 as the only allowed value.
        if (_foundMaxI)
        {
            if (_foundMinI)
            {
                if (maxInclusive < minInclusive)
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.MAXI_LESS_THAN_MINI,

                        "" ));
            }
            if (_foundMinE)
            {
                if (maxInclusive < minExclusive)
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.MAXI_LESS_THAN_MINE,
                        
                        "" ));
            }           
        }
        if (_foundMaxE)
        {
            if (_foundMinI)
            {
                if (maxExclusive < minInclusive)
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.MAXE_LESS_THAN_MINI,
                        
                        "" ));
            }
            if (_foundMinE)
            {
                if (maxExclusive < minExclusive)
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.MAXE_LESS_THAN_MINE,
                        
                        "" ));
            }
        }        
        // pattern[] and enum[]
        String[]  strPatterns = (String[])IDataUtil.get( ic, "pattern" );
        
        // The patterns array has one slot per supplied string, even when a string is skipped.
        if( strPatterns != null )
        {
            patterns = new Pattern[strPatterns.length];
            
            for( int i=0; i< strPatterns.length; i++ )
            {
                // An empty pattern string is skipped and leaves a null slot in patterns.
                if( strPatterns[i].length() > 0 )
                {
                    try 
                    {           
                        // _compiler is shared, so each compile is done while holding its lock.
                        synchronized( _compiler )
                        {
                            patterns[i] = _compiler.compile( strPatterns[i] );
                        }
                    }
                    catch (MalformedPatternException mpe ) 
                    {
                        errors.addElement( new LocalizedMessage( DatatypeMessageBundle.class,
                                                                 DatatypeMessageBundle.INVALID_REGEX,
                                                                 "", strPatterns[i] ));    
                    }
                }
            }       
        }      
        
        // Enumeration values are checked against the bounds and patterns given in this same call,
        // not against the fields already stored.
        String[]  strEnum = (String[])IDataUtil.get( ic, "enumeration" );
        if( strEnum != null )
        {
            enumeration = new float[strEnum.length];
            for( int i=0; i<strEnum.length; i++ )
            {
                String strEnumItem = strEnum[i];
                try 
                {
                    enumerationItem = Float.valueOf(strEnumItem).floatValue();
                }
                catch (NumberFormatException e)
                {
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.INVALID_ENUM_NOT_CONFORM_TYPE,
                        
                            "", strEnumItem ));
                }
                
                // The range test pairs the found max with the found min, using < and > for
                // inclusive ends and <= and >= for exclusive ends. With minExclusive 0 and
                // maxInclusive 10, item 0 fails and item 10 passes. An absent inclusive bound is
                // infinite, so a side that is not bounded rejects nothing.
                if (!_foundMaxE) 
                {
                    if (!_foundMinE)
                    {
                        if (enumerationItem < minInclusive || enumerationItem > maxInclusive)
                            errors.addElement(new LocalizedMessage(
                                DatatypeMessageBundle.class,
                                DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                "", strEnumItem ));
                    }
                    else if (_foundMinE)
                    {
                        if (enumerationItem <= minExclusive || enumerationItem > maxInclusive)
                            errors.addElement(new LocalizedMessage(
                                DatatypeMessageBundle.class,
                                DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                "", strEnumItem ));
                    }
                } 
                else if (_foundMaxE) 
                {
                    if (!_foundMinE)
                    {                   
                        if (enumerationItem < minInclusive || enumerationItem >= maxExclusive)
                            errors.addElement(new LocalizedMessage(
                                DatatypeMessageBundle.class,
                                DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                "", strEnumItem ));
                    }
                    else if (_foundMinE)
                    {
                        if (enumerationItem <= minExclusive || enumerationItem >= maxExclusive)
                            errors.addElement(new LocalizedMessage(
                                DatatypeMessageBundle.class,
                                DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                "", strEnumItem ));
                    }       
                }      
                  
                // The pattern is matched against the enumeration text as written, not against the
                // parsed float.
                if( !checkEnumPattern( strEnumItem, patterns ) )
                {
                    errors.addElement( new LocalizedMessage( DatatypeMessageBundle.class,
                                                             DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN,
                                                             "", strEnumItem ));                
                }
                // Only the parsed float is kept. The original text form of the item is not stored.
                enumeration[i] = enumerationItem;
            } // for
        } // if          
                
        // The bound, enumeration and pattern fields are replaced only when no error was collected.
        // Otherwise every collected message is raised together in one NSException.
        if (errors.size() == 0)
        {
            if( _foundMinI )
                _minInclusive = minInclusive; 
            if( _foundMinE )
                _minExclusive = minExclusive; 
            if( _foundMaxI )
                _maxInclusive = maxInclusive; 
            if( _foundMaxE )
                _maxExclusive = maxExclusive; 
            _enumeration  = enumeration;        
            _strPatterns  = strPatterns;
            _patterns     = patterns;
        }
        else
        {
            _foundMinI = oldMinI;
            _foundMinE = oldMinE;
            _foundMaxI = oldMaxI;
            _foundMaxE = oldMaxE;
            throwNSException( errors, locale );
        } 
        
        ic.destroy();
    }      
    

    /**
     * Parses the input value represented as a java.lang.String as a float 
     * and validates the value by applying all defined constraints and facets. 
     * Errors are reported to the ValidationWorkspace passed as context.
     *
     * @param input the String object representing the input to be validated.
     * @param context the ValidationWorkspace associated with this validation
     *
     * @return true if validation is successful; false otherwise.
     */
     public boolean validate( String input, Object context )
     {
         // apply whitespace facet (collapse)
         input = handleWhiteSpace( input, WHITE_SPACE_COLLAPSE_INT );
         
         // Whitespace has already been collapsed by handleWhiteSpace with mode 3, so the checks
         // below see the trimmed text.
         boolean valid = true;        
         
         // super validation
         valid = super.validate( input, context );
         if ( !valid )
         {
            return false;
         }
         
         // type specific validation         
         ValidationWorkspace workspace = (ValidationWorkspace)context;
         // A context that is null, so no workspace, fails validation without recording an error,
         // because there is nowhere to record one.
         if ( workspace == null )
         {
             return false;
         }
                 
        float value;
        try 
        { 
            // Any exception from parsing counts as an invalid value and is reported as
            // DT-Float004.
            value = Float.valueOf(input).floatValue();        
        }
        catch (Exception e)
        {
            valid = false;
            workspace.addError( "DT-Float004", 
                                new LocalizedMessage( DatatypeMessageBundle.class, 
                                                      DatatypeMessageBundle.INVALID_VALUE, "" ));
            return valid;
        }
            
            
            // When an enumeration is set, a match returns at once and skips the range, completion
            // and pattern checks. Only this check applies to enumerated types.
            if( _enumeration != null )
            {
                // enum is present
                for( int i=0; i< _enumeration.length; i++ )
                {
                    // Primitive float == is used here, so 0.0 matches -0.0, and NaN never matches
                    // any entry, not even a NaN entry.
                    if( value == _enumeration[i] )
                    return valid;            
                }
                valid = false;            
                workspace.addError( "DT-Float001", 
                                    new LocalizedMessage( DatatypeMessageBundle.class, 
                                                          DatatypeMessageBundle.NO_MATCH_CHOICE, "" ));
            
                return valid;
            }
                              
            // Range checks run min first, then max. Each failing check adds its own error, and
            // both min kinds use DT-Float002.
            if( _foundMinI )
            {
                if( value < _minInclusive )
                {
                    workspace.addError( "DT-Float002",  
                                       new LocalizedMessage( DatatypeMessageBundle.class,
                                                             DatatypeMessageBundle.LESS_THAN_MIN, 
                                                            "" )); 
                    valid = false;
                }
            }  
            
            // When the workspace reports it is completed, no further rules are checked. Rules
            // after this point, including the pattern check, are then skipped.
            if ( workspace.isCompleted() )
            {
                // if workspace has completed, not validate any more rules
                return valid;
            }
            if( _foundMinE ) 
            {
                // An exclusive bound rejects equality. With minExclusive 1.0, the value 1.0 fails.
                if( value <= _minExclusive )
                {
                    workspace.addError( "DT-Float002",  
                                       new LocalizedMessage( DatatypeMessageBundle.class,
                                                             DatatypeMessageBundle.LESS_THAN_MIN,
                                                             "" ));
                    valid = false;
                }
            }
            // greater than max Facets processing
            if ( workspace.isCompleted() )
            {
                // if workspace has completed, not validate any more rules
                return valid;
            }
            // Both max kinds report DT-Float003.
            if( _foundMaxI )
            {
                if( value > _maxInclusive )
                {
                    workspace.addError( "DT-Float003",  
                                       new LocalizedMessage( DatatypeMessageBundle.class,
                                                             DatatypeMessageBundle.GREATER_THAN_MAX,
                                                             "" ));
                    valid = false;
                }
            }
                  
            if ( workspace.isCompleted() )
            {
                       // if workspace has completed, not validate any more rules
                return valid;
            }
                       
            if( _foundMaxE )
            {
                // An exclusive bound rejects equality. With maxExclusive 2.0, the value 2.0 fails.
                if( value >= _maxExclusive )
                {
                    workspace.addError( "DT-Float003",  
                                       new LocalizedMessage( DatatypeMessageBundle.class,
                                                             DatatypeMessageBundle.GREATER_THAN_MAX,
                                                             "" ));
                
                    valid = false;
                }
            }              
                
            if ( workspace.isCompleted() )
            {
                        // if workspace has completed, not validate any more rules
                return valid;
            }
                       
            // The pattern is matched against the collapsed input text, not the parsed number. For
            // example, "1.0" and "1" can differ here.
            if( !checkPattern( input, workspace ))
                valid = false;
                                                     
            return valid;
        
    }

    /**
     * Set method for transient members. The Values supplied are the ones 
     * returned by the call to <code>getValues()</code> on an instance of this class.
     * @param val A Values object containing key-value pairs returned from an earlier call to getValues().
     */   
    public void setValues(Values val)
    {
        String s = null;
        // The superclass state is restored first, then this type's own facets.
        super.setValues( val );
        
        String[] sa = (String[]) val.get("enumeration");
        // When the enumeration key is missing, the current _enumeration is kept, not cleared.
        if (sa!=null)
        {
            this._enumeration = convertTofloatArray( sa );      
        }
        // The flags are restored separately from the bound values. A bound string is written only
        // when its flag was set, see getValues.
        this._foundMinI = val.getBoolean("foundMinI");
        this._foundMinE = val.getBoolean("foundMinE");
        this._foundMaxI = val.getBoolean("foundMaxI");
        this._foundMaxE = val.getBoolean("foundMaxE");
        this._initialized = val.getBoolean("initialized");
        
        try {
            // A missing bound string leaves the field as it was. An unparsable one falls back to
            // MIN_VALUE or MAX_VALUE.
            s = val.getString("minInclusive");
            if (s != null)
                this._minInclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._minInclusive = Float.MIN_VALUE;
        }
        try {
            s = val. getString("minExclusive");
            if (s != null)
                this._minExclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._minExclusive = Float.MIN_VALUE;
        } 
        try {
            s = val.getString("maxInclusive");
            if (s != null)
                this._maxInclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._maxInclusive = Float.MAX_VALUE;
        }   
        try {
            s = val.getString("maxExclusive");
            if (s != null)
                this._maxExclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._maxExclusive = Float.MAX_VALUE;
        }                    
            
    }
    
    /**
     * Returns a Values object with the "Key" -"Value" pairs of this object. 
     * @return a Values object with the "Key" -"Value" pairs of this object
     */    
    public Values getValues()
    {        
        
        // Bound strings are written only for facets that were actually set. Unset bounds are
        // stored as null, so setValues leaves those fields untouched.
        Object o[][] = 
        {
            {"enumeration", convertToStringArray( _enumeration )},
            {"foundMinI", new Boolean(_foundMinI).toString()},
            {"foundMinE", new Boolean(_foundMinE).toString()},
            {"foundMaxI", new Boolean(_foundMaxI).toString()},
            {"foundMaxE", new Boolean(_foundMaxE).toString()},        
            {"initialized", new Boolean(_initialized).toString()},                            
            {"minInclusive", _initialized && _foundMinI ? Float.toString(_minInclusive) : null },
            {"minExclusive", _initialized && _foundMinE ? Float.toString(_minExclusive) : null },
            {"maxInclusive", _initialized && _foundMaxI ? Float.toString(_maxInclusive) : null },
            {"maxExclusive", _initialized && _foundMaxE ? Float.toString(_maxExclusive) : null },
        };
        // The values of this type are copied over the superclass values, so these keys replace any
        // with the same name.
        return super.getValues().copyFrom(new Values( o ));
                
    }
      
    /**
     * A null array gives null, not an empty array. Elements use Float.toString, so 1f becomes
     * "1.0" and 1.5f becomes "1.5".
     */
    String[] convertToStringArray( float floatArray[] )    
    { 
        if( floatArray == null )
            return null;
        String[] stringArray = new String[ floatArray.length ];     
        for( int index=0; index<stringArray.length; index++ )     
        {  
            stringArray[index] = Float.toString( floatArray[index] );  
        }  

        return stringArray;
    } 
     
    /**
     * Unparsable entries are dropped, so the result may be shorter than the input. For example,
     * {"1","x","2"} gives {1.0, 2.0}. A null array gives null.
     */
    float[] convertTofloatArray( String stringArray[] )    
    { 
        if( stringArray == null )
            return null;
        Vector temp = new Vector();

        for( int index=0; index<stringArray.length; index++ )     
        {  
            try 
            {  
                temp.addElement(new Float(stringArray[index]));      
            } 
            catch (NumberFormatException e) 
            {
                // unparsable entries are skipped
            }  
        } 
        // convert
        float[] floatArray = new float[temp.size()];
        for( int index=0; index<floatArray.length; index++ )     
        {  
            floatArray[index] = ((Float)temp.elementAt(index)).floatValue();
        }
        
        return floatArray;
    }
             
            
    /**
     * Set method for transient members. The IData object supplied is the one 
     * returned by the call to <code>getAsData()</code> on an instance of this class.
     * @param data IData object containing key-value pairs returned from an earlier call to getAsData().
     */     
    public void setFromData(IData data)
    {
        String s = null;
        super.setFromData(data);
       
        IDataCursor idc = data.getCursor();
        // The enumeration is replaced only when the key is present. Otherwise the current array
        // stays.
        if (idc.first("enumeration") )
        {
            this._enumeration = convertTofloatArray( IDataUtil.getStringArray(idc) );
        }
        
        this._foundMinI = IDataUtil.getBoolean(idc, "foundMinI");        
        this._foundMinE = IDataUtil.getBoolean(idc, "foundMinE");
        this._foundMaxI = IDataUtil.getBoolean(idc, "foundMaxI");
        this._foundMaxE = IDataUtil.getBoolean(idc, "foundMaxE");
        this._initialized = IDataUtil.getBoolean(idc, "initialized");
        
        try {
            // A missing bound string leaves the field as it was. An unparsable one falls back to
            // MIN_VALUE or MAX_VALUE, matching setValues.
            s = IDataUtil.getString(idc, "minInclusive");
            if (s != null)
                this._minInclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._minInclusive = Float.MIN_VALUE;
        }
        try {
            s = IDataUtil.getString(idc, "minExclusive");
            if (s != null)
                this._minExclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._minExclusive = Float.MIN_VALUE;
        } 
        try {
            s = IDataUtil.getString(idc, "maxInclusive");
            if (s != null)
                this._maxInclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._maxInclusive = Float.MAX_VALUE;
        }   
        try {
            s = IDataUtil.getString(idc, "maxExclusive");
            if (s != null)
                this._maxExclusive = Float.valueOf(s).floatValue();
        }
        catch (NumberFormatException e) {
            this._maxExclusive = Float.MAX_VALUE;
        }   
        idc.destroy();                 
    }
    
    
    /**
     * Returns a IData containing key-value pairs required to persist the state 
     * of this object.
     * @return a IData object containing key-value pairs containing the state of this object
     */
     
    public IData getAsData()
    {
        IData data = super.getAsData();
        IDataCursor  cursor = data.getCursor();
                
        // This writes all four bounds even when their flags are false, unlike getValues. On
        // reload, the _found flags decide whether a bound is used.
        cursor.insertAfter("enumeration", convertToStringArray(_enumeration));
        IDataUtil.put( cursor, "foundMinI", new Boolean(_foundMinI).toString());
        IDataUtil.put( cursor, "foundMinE", new Boolean(_foundMinE).toString());
        IDataUtil.put( cursor, "foundMaxI", new Boolean(_foundMaxI).toString());
        IDataUtil.put( cursor, "foundMaxE", new Boolean(_foundMaxE).toString());
        IDataUtil.put( cursor, "initialized", new Boolean(_initialized).toString());
        cursor.insertAfter("maxInclusive", Float.toString(_maxInclusive));      
        cursor.insertAfter("maxExclusive", Float.toString(_maxExclusive));
        cursor.insertAfter("minInclusive", Float.toString(_minInclusive));      
        cursor.insertAfter("minExclusive", Float.toString(_minExclusive));
        cursor.destroy();
        return data;   
    }
    
    /**
     * Same layout as getValues, laid over the superclass view.
     */
    public Values getView() 
    {
        Object o[][] = 
        {
            {"enumeration", convertToStringArray( _enumeration )},
            {"foundMinI", new Boolean(_foundMinI).toString()},
            {"foundMinE", new Boolean(_foundMinE).toString()},
            {"foundMaxI", new Boolean(_foundMaxI).toString()},
            {"foundMaxE", new Boolean(_foundMaxE).toString()},
            {"initialized", new Boolean(_initialized).toString()},                               
            {"minInclusive", _initialized && _foundMinI ? Float.toString(_minInclusive) : null },
            {"minExclusive", _initialized && _foundMinE ? Float.toString(_minExclusive) : null },
            {"maxInclusive", _initialized && _foundMaxI ? Float.toString(_maxInclusive) : null },
            {"maxExclusive", _initialized && _foundMaxE ? Float.toString(_maxExclusive) : null },
            
        };
        return super.getView().copyFrom(new Values( o ));
    }

    /**
     * Tests whether two string arguments represent equal float values.
     * Returns false if either argument is null.
     * @param s1 String value to be compared for equality.
     * @param s2 String value to be compared for equality.
     */ 

    public boolean equals(String s1, String s2)
    {
        // A null argument gives false and is never parsed. A string that is not a number throws
        // NumberFormatException.
        if (s1 == null || s2 == null )
            return false;
        // parse the input string into float.
        Float d1 = Float.valueOf(s1);
        Float d2 = Float.valueOf(s2);
        // Float.equals compares bit patterns, so "NaN" equals "NaN" and "0" does not equal "-0",
        // unlike == in validate.
        return d1.equals(d2);
    }

} // class
