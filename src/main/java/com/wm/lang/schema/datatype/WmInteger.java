/*
 * Implements an integer schema datatype that keeps optional enumeration and lower/upper bounds as
 * BigInteger values and checks text against them. setFacets parses and cross-checks facet input,
 * collects every problem, and commits its fields only when none were found. validate normalizes
 * whitespace and runs the base checks. It then tests enumeration, parsing, bounds and pattern in
 * that order. The same five facet keys are written and read through IData facets, Values and IData
 * persistence, each layered on the base Datatype's keys. Older enum/maximum/minimum keys are
 * migrated when loading. Pattern compilation uses state inherited from Datatype.
 */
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
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

public class WmInteger extends Datatype implements Errors, ValuesCodable 
{
    /**
     * Codes handed to workspace.addError by validate: 001 when no enumeration value matches, 002
     * when the text is not an integer, 003 for either lower bound and 004 for either upper bound;
     * each is paired there with a message from DatatypeMessageBundle.
     */
    private static final String ERR001 = "DT-INTEGER001";
    private static final String MSG001 = "No matching choice value";
    private static final String ERR002 = "DT-INTEGER002";
    private static final String MSG002 = "Value does not conform to datatype ";
    private static final String ERR003 = "DT-INTEGER003";
    private static final String MSG003 = "Value is less than minimum";
    private static final String ERR004 = "DT-INTEGER004";
    private static final String MSG004 = "Value is greater than maximum";

    /**
     * Parsed facet state, where null means the facet is not set: a null _enum allows any value and
     * a null bound leaves that side open. setFacets stores at most one of each inclusive/exclusive
     * pair, while setValues and setFromData assign whichever keys they find.
     */
    BigInteger[] _enum;
    BigInteger _maxInclusive;
    BigInteger _maxExclusive;
    BigInteger _minInclusive;
    BigInteger _minExclusive;
    
    /**
     * Set by setFacets as soon as the matching key is present in the input, before its value is
     * parsed and whether or not the facets are then accepted.
     */
    boolean _foundMinI = false;
    boolean _foundMinE = false;
    boolean _foundMaxI = false;
    boolean _foundMaxE = false;

    /**
     * Static, so one facet description is built on first use and shared by every instance.
     */
    private static NSRecord _nsRecord = null;

    public BigInteger[] getEnumeration()
    {
        return _enum;
    }
    public BigInteger getMaxInclusive()
    {
        return _maxInclusive;
    }
    public BigInteger getMaxExclusive()
    {
        return _maxExclusive;
    }
    public BigInteger getMinInclusive()
    {
        return _minInclusive;
    }
    public BigInteger getMinExclusive()
    {
        return _minExclusive;
    }    
    
    public void setEnumeration(BigInteger[] sa)
    {
        _enum = sa;
    }
    public void setMaxInclusive(BigInteger maxInclusive)
    {
        _maxInclusive = maxInclusive;
    }
    public void setMaxExclusive(BigInteger maxExclusive)
    {
        _maxExclusive = maxExclusive;
    }
    public void setMinInclusive(BigInteger minInclusive)
    {
        _minInclusive = minInclusive;
    }
    public void setMinExclusive(BigInteger minExclusive)
    {
        _minExclusive = minExclusive;
    }   
    
    /**
     * Describes the editable facets: enumeration and pattern as string arrays, the four bounds as
     * single strings.
     */
    public NSRecord getFacetsMetadata()
    {        
        if( _nsRecord == null )
        {
            String[] tf = { "true", "false" };

            _nsRecord = new NSRecord(null);
            NSField nsf;
            
            nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);

            nsf = new NSField(null, "minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);

            nsf = new NSField(null, "minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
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
     * Bounds become decimal strings and the enumeration a string array, then are combined with the
     * base class's facets under the same keys setFacets reads.
     */
    public IData getFacets()
    {
        Object[][] o = {
                { "enumeration", convertToStringArray(_enum) },
                { "minInclusive", _minInclusive != null ? _minInclusive.toString() : null },
                { "minExclusive", _minExclusive != null ? _minExclusive.toString() : null },
                { "maxInclusive", _maxInclusive != null ? _maxInclusive.toString() : null },
                { "maxExclusive", _maxExclusive != null ? _maxExclusive.toString() : null},
        };
        
        IData val = super.getFacets();
        IDataUtil.merge(IDataFactory.create(o), val);

        return val;
    }

    /**
     * Works on locals and copies them to the fields only at the end, so a rejected facet set
     * leaves the previous bounds, enumeration and patterns in place. Every problem is gathered in
     * errors rather than stopping at the first.
     */
    public void setFacets(IData facets, java.util.Locale locale) throws NSException
    {
        int i = 0;
        long max = 0;
        long min = 0;
        BigInteger minInclusive = null; 
        BigInteger minExclusive = null;
        BigInteger maxInclusive = null; 
        BigInteger maxExclusive = null;
        //as long as there are no issues with parsing the string this value will
	    //take the value of the min or max facet
	    String minI = null;
	    String minE = null;
	    String maxI = null;
	    String maxE = null;
        
        Pattern[] patterns = null;

        Vector errors = new Vector();
        // The base class applies its own facets first; if it throws, no integer facet is read.
        super.setFacets(facets, locale);

        IDataCursor ic = facets.getCursor();
        
        // Get the minimum and maximum values
        minI = IDataUtil.getString(ic, "minInclusive");
        minE = IDataUtil.getString(ic, "minExclusive");
        maxI = IDataUtil.getString(ic, "maxInclusive");
        maxE = IDataUtil.getString(ic, "maxExclusive");
      
        // if minInclusive exists then simply parse as big integer else check if minExclusive exists and do the above block
        if ( minI != null )
	    {
            // An inclusive minimum takes precedence: when present, the exclusive one is never
            // parsed, only reported as a conflict, so minInclusive "1" with minExclusive "0" adds
            // NOT_BOTH_MINI_AND_MINE and nothing is committed.
            _foundMinI = true;
	        try
	        {
		        minInclusive = new BigInteger(minI);
	        }catch (NumberFormatException e)
	        {
		        errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_MIN_I, ""));
            }
	        if (minE != null)//if both minInclusive and minExclusive exist display error
	        {
	           errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE, ""));
	        }
        }else //minInclusive doesn't exist so convert minExclusive to integer and see if correct datatype
        {
               //  now do minExclusive
	           try
	           {
		          if (minE != null)
		          {
                      _foundMinE = true;
		              minExclusive = new BigInteger(minE);
		          }
	           }catch (NumberFormatException e)
	           {
		          errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_MIN_E, ""));
              }           
        }
        // Now check if there is a maxInclusive else if maxExclusive is specified
	    // Same type of thing as minInclusive above
	    if ( maxI != null )
	    {
            // Same precedence for the maximum: maxInclusive is parsed and a simultaneous
            // maxExclusive only raises NOT_BOTH_MAXI_AND_MAXE.
            _foundMaxI = true;
		  try
		  {
			  maxInclusive = new BigInteger(maxI);
		  }catch (NumberFormatException e)
		  {
			  errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_MAX_I,""));
          }
          if (maxE != null) //if both maxInclusive and maxExclusive exist display an error
  		  {
			  errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,""));
		  }
	   }else  //maxInclusive doesn't exist so check maxExclusive for correct datatype   
	   {
		  try
		  {
			 if (maxE != null)
		     {
                 _foundMaxE = true;
		         maxExclusive = new BigInteger(maxE);
             }
          }catch (NumberFormatException e)
		  {
			  errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_MAX_E,""));
          }		      
       }
        
       // Cross-checks run only on bounds that parsed. Only a maximum strictly below a minimum is
       // reported, so minInclusive "5" with maxInclusive "5" passes and admits exactly 5.
       if (maxInclusive != null) // if maxInclusive exists check it with min(Inclusive and Exclusive)
	   {
        if (minInclusive != null) 
			if ( maxInclusive.compareTo(minInclusive) < 0 )
            {
        	   errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.MAXI_LESS_THAN_MINI,""));
            }
               
        if(minExclusive != null)
			if ( (maxInclusive.compareTo(minExclusive)) <0 )
        	   errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.MAXI_LESS_THAN_MINE,""));
	   	  
		}

        // Same comparison for an exclusive maximum, e.g. maxExclusive "3" with minInclusive "4"
        // adds MAXE_LESS_THAN_MINI.
        if (maxExclusive != null)
        {
        if (minInclusive != null)
			if (maxExclusive.compareTo(minInclusive) < 0)
        	   errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.MAXE_LESS_THAN_MINI,""));

        if (minExclusive != null)
			if (maxExclusive.compareTo(minExclusive) < 0)
			  errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.MAXE_LESS_THAN_MINE,""));        
		}
        
        // compile each non-empty regular expression pattern
        String[] strPatterns = (String[])IDataUtil.get(ic, "pattern");

        // The patterns array keeps the length and order of the strings; an empty string leaves its
        // slot null instead of being compiled. Compilation is serialized on the inherited
        // _compiler, and a malformed pattern adds INVALID_REGEX naming that pattern.
        if (strPatterns != null)
        {
            patterns = new Pattern[strPatterns.length];

            for(int k = 0; k < strPatterns.length; k++)
            {
                if(strPatterns[k].length() > 0)
                {
                    try
                    {
                        synchronized(_compiler)
                        {
                            patterns[k] = _compiler.compile(strPatterns[k]);
                        }
                    }
                    catch(MalformedPatternException mpe)
                    {
                        errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_REGEX,"", strPatterns[k]));
                    }
                }
            }
        }
        
        // if a static list of values is specified it must also behave as if there was a regular expression, so pass the converted patterns to check this.
        String[] ss = (String[]) IDataUtil.get(ic, "enumeration");

        // The cursor is released here because enumeration is the last key read from facets.
        ic.destroy();

        // Each enumeration value must itself be legal under the new facets: it must parse, sit
        // inside the bounds and pass checkEnumPattern against the patterns compiled above. For
        // example minExclusive "0" with enumeration {"0","3"} rejects "0", since an exclusive
        // bound fails on equality.
        if (ss != null)
        {
            int len = ss.length;
            for (i=0; i<len; i++)
		    {
                String s = ss[i];
			    try
			    {
				    BigInteger bd = new BigInteger(s);
				    // An enumeration value is rejected when it falls below a minimum or above a
				    // maximum, or fails a pattern.
				    if ((minInclusive != null && bd.compareTo(minInclusive) < 0) ||	(minExclusive != null && bd.compareTo(minExclusive) <= 0) ||	(maxInclusive != null && bd.compareTo(maxInclusive) > 0) 
                    || (maxExclusive != null && bd.compareTo(maxExclusive) >= 0) || !checkEnumPattern(s,patterns) )
					   errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_ENUM,"", s));
			     }catch (NumberFormatException e)
				 {
					 errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_ENUM,"", s));
                 }   
			}
      
       }
       // All fields are assigned together. Absent keys become null here, so setFacets replaces the
       // whole facet set rather than merging into it, and a null ss clears the enumeration;
       // otherwise the collected messages go to throwNSException with the given locale.
       if (errors.size() == 0)
        {
            _enum = convertToBiArray(ss);
            _minInclusive = minInclusive;
            _maxInclusive = maxInclusive;
            _minExclusive = minExclusive;
            _maxExclusive = maxExclusive;
            
            _strPatterns = strPatterns;
            _patterns = patterns;
        }
        else
            throwNSException(errors, locale);      
    }

    /**
     * Returns false without recording an error when the base checks fail or context is null;
     * otherwise context must be a ValidationWorkspace, which receives the error codes.
     */
    public boolean validate(String s, Object context)
    {
        boolean ret = true;
  
        // Whitespace is normalized first so the base checks, enumeration match and parse all see
        // the same text.
        s = handleWhiteSpace(s,WHITE_SPACE_COLLAPSE_INT);

        boolean valid = true;
        valid = super.validate(s, context);
        
        if (valid == false)
          return false;
          
        ValidationWorkspace workspace = (ValidationWorkspace) context;
        
        if (workspace == null)
          return false;
        // An enumeration overrides the other facets: a match returns true at once and bounds and
        // patterns are never checked. Matching is string equality with each value's
        // BigInteger.toString form, so for an enumeration of 5 the text "5" matches but "05" does
        // not unless normalization already rewrote it.
        if (_enum != null)
        {
            int len = _enum.length;
            int i;
            for (i=0; i<len; i++)
            {
                if (s.equals(_enum[i].toString()))
                    return ret;
            }

            // Reached after the loop finds no match, recording ERR001 and returning false.
            if (i == len)
            {
                workspace.addError(ERR001, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.NO_MATCH_CHOICE,""));
                ret = false;
            }
            return ret;
        }
        
        BigInteger bi;

        // Text BigInteger rejects, such as "1.0" or "abc", records ERR002 and stops.
        try
        {
            bi = new BigInteger(s);
        }
        catch (NumberFormatException e)
        {
            workspace.addError(ERR002, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.INVALID_VALUE,""));
            ret = false;
            return ret;
        }

        // Only the first failing check is reported, in this order: lower inclusive, lower
        // exclusive, upper inclusive, upper exclusive, then pattern. With minInclusive 10 the text
        // "3" records ERR003 and returns false without evaluating patterns.
        if ((_minInclusive != null) && (bi.compareTo(_minInclusive) < 0))
        {
            workspace.addError(ERR003, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.LESS_THAN_MIN,""));
            ret = false;
        }
        else if ((_minExclusive != null) && (bi.compareTo(_minExclusive) <= 0))
        {
            workspace.addError(ERR003, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.LESS_THAN_MIN,""));
            ret = false;
        }
        else if ((_maxInclusive != null) && (bi.compareTo(_maxInclusive) > 0))
        {
            workspace.addError(ERR004, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.GREATER_THAN_MAX,""));
            ret = false;
        }
        else if ((_maxExclusive != null) && (bi.compareTo(_maxExclusive) >= 0))
        {
            workspace.addError(ERR004, new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.GREATER_THAN_MAX,""));
            ret = false;
        }        
        else if (!checkPattern(s,workspace))
        {
            ret = false;
        }

        return ret;
    }

    // ValuesCodable methods

    public void setValues(Values val)
    {
        String s = null;
        
        // Older data uses enum, maximum and minimum; migrate copies them to the current keys in
        // val itself before the base class and the lines below read it, so a legacy minimum or
        // maximum loads as an inclusive bound.
        if (val.get("enum") != null 
        || val.get("maximum") != null
        || val.get("minimum") != null)
        {
            migrate(val);
        }
        super.setValues(val);
        // Unlike setFacets, only keys present are assigned, so absent ones keep the current field
        // values, and no range or conflict checks are made; a value BigInteger cannot parse throws
        // NumberFormatException.
        String[] sa = (String[])val.get("enumeration");
        if (sa != null)
            _enum = convertToBiArray(sa);
        s = val.getString("minInclusive");
        if (s != null)
            _minInclusive = new BigInteger(s);
        s = val.getString("minExclusive");
        if (s != null)
           _minExclusive = new BigInteger(s);
        s = val.getString("maxInclusive");
        if (s != null)
            _maxInclusive = new BigInteger(s);
        s = val.getString("maxExclusive");
        if (s != null)
           _maxExclusive = new BigInteger(s);
    }

    public Values getValues()
    {
        // Same five keys and string form as getFacets, layered onto the base class's Values so
        // setValues can read them back.
        Object[][] o = {
                { "enumeration", convertToStringArray(_enum) },
                { "minInclusive", _minInclusive != null ? _minInclusive.toString() : null },
                { "minExclusive", _minExclusive != null ? _minExclusive.toString() : null },
                { "maxInclusive", _maxInclusive != null ? _maxInclusive.toString() : null },
                { "maxExclusive", _maxExclusive != null ? _maxExclusive.toString() : null},
        };

        return super.getValues().copyFrom(new Values(o));
    }


    // IData conversion methods

    public void setFromData(IData data)
    {
        IDataCursor idc = data.getCursor();
        
        // Legacy keys are migrated into data first, as in setValues.
        if (IDataUtil.get(idc, "enum") != null
        || IDataUtil.get(idc, "maximum") != null
        || IDataUtil.get(idc, "minimum") != null)
        {
        	
            migrate(data);
        }
        super.setFromData(data);
        // idc.first positions the cursor on the key and the following read takes the value there.
        // The inclusive bounds are set only when their value is non-null; present keys overwrite
        // the fields and absent ones leave them unchanged.
        if (idc.first("enumeration"))
            _enum = convertToBiArray(IDataUtil.getStringArray(idc));
        if (idc.first("minInclusive") && IDataUtil.getString(idc) != null)
            _minInclusive = new BigInteger(IDataUtil.getString(idc));
        if (idc.first("minExclusive"))
             _minExclusive = new BigInteger(IDataUtil.getString(idc));
        if (idc.first("maxInclusive") && IDataUtil.getString(idc) != null)
            _maxInclusive = new BigInteger(IDataUtil.getString(idc));
        if (idc.first("maxExclusive"))
            _maxExclusive = new BigInteger(IDataUtil.getString(idc));
        idc.destroy();
    }

    public IData getAsData()
    {
        // Persisted form: the five facet keys merged into the base class's data, matching the keys
        // setFromData reads.
        Object[][] o = {
                { "enumeration", convertToStringArray(_enum) },
                { "minInclusive", _minInclusive != null ? _minInclusive.toString() : null },
                { "minExclusive", _minExclusive != null ? _minExclusive.toString() : null },
                { "maxInclusive", _maxInclusive != null ? _maxInclusive.toString() : null },
                { "maxExclusive", _maxExclusive != null ? _maxExclusive.toString() : null },
        };

        IData data = super.getAsData();
        IDataUtil.merge(IDataFactory.create(o), data);
        return data;
    }

    public com.wm.util.Values getView()
    {
        // Same five entries as getValues, copied onto the base class's view.
        Object[][] o = {
                { "enumeration", convertToStringArray(_enum) },
                { "minInclusive", _minInclusive != null ? _minInclusive.toString() : null },
                { "minExclusive", _minExclusive != null ? _minExclusive.toString() : null },
                { "maxInclusive", _maxInclusive != null ? _maxInclusive.toString() : null },
                { "maxExclusive", _maxExclusive != null ? _maxExclusive.toString() : null},
        };

        return super.getView().copyFrom(new Values(o));
    }

    // internal methods

    private String[] convertToStringArray(BigInteger[] biArray)
    {
        // Null stays null; otherwise each value becomes its decimal string at the same index.
        if (biArray == null) return null;
        String[] stringArray;

        stringArray = new String[biArray.length];

        for (int index=0; index < stringArray.length; index++)
        {
            stringArray[index] = biArray[index].toString();
        }

        return stringArray;
    }

    private BigInteger[] convertToBiArray(String[] stringArray)
    {
        // Null stays null. A string that does not parse leaves null at its index instead of
        // failing, so {"1","x"} gives {1, null}; setFacets calls this only after every enumeration
        // value has parsed.
        if (stringArray == null) return null;

        BigInteger[] biArray = new BigInteger[stringArray.length];

        for (int index=0; index<stringArray.length; index++)
        {
            try
            {
                biArray[index] = new BigInteger(stringArray[index]);
            }
            catch (NumberFormatException e)
            {}
        }
        return biArray;
    }


    // copies the legacy enum/maximum/minimum keys to enumeration/maxInclusive/minInclusive
    private static final void migrate(IData val)
    {
        // The legacy values are copied, not moved: enum, maximum and minimum stay in val, and
        // whatever they hold is put under enumeration, maxInclusive and minInclusive.
        IDataCursor idc = val.getCursor();
        String[] oldDataArray = (String[]) IDataUtil.get(idc, "enum");
        IDataUtil.put(idc, "enumeration", oldDataArray);
            String oldData = IDataUtil.getString(idc, "maximum");
            IDataUtil.put(idc,"maxInclusive",oldData);
            oldData = IDataUtil.getString(idc,"minimum");
            IDataUtil.put(idc,"minInclusive",oldData);
        idc.destroy();
    }

    public boolean equals(String s1, String s2)
    {
       // Compares numerically, not textually, so "007" and "7" are equal. A null argument gives
       // false, and text that is not an integer throws NumberFormatException.
       if ((s1 == null) || (s2 == null))
            return false;

       BigInteger b1 = new BigInteger(s1);
       BigInteger b2 = new BigInteger(s2);
       if (b1.compareTo(b2) == 0)
          return true;
       else 
          return false;   
    }



    public static void main(String[] args)
    {
        // Manual check: creates the integer datatype, adds maxInclusive "0" to its facets, applies
        // them and prints whether "25" validates against a dummyWorkSpace.
        SimpleType st = null;
        try
        {
            st = (SimpleType) Datatype.create("integer");
        }
        catch (NSException e)
        {
                e.printStackTrace();
        }
        IData facet = st.getFacets();
        System.out.println("first toString " +facet.toString());

        IDataCursor icf = facet.getCursor();
        // The key is inserted into the facets returned above, and that same IData is passed to
        // setFacets below.
        icf.insertAfter("maxInclusive","0");
        icf.destroy();

        System.out.println(facet.toString());
        try
        {
            st.setFacets(facet);
        }
        catch (NSException e)
        {
            e.printStackTrace();
        }

        dummyWorkSpace context = new dummyWorkSpace();
        boolean valid = true;
        valid = st.validate("25",context);
        System.out.println(valid);



    }
}
