/*
 * Models a union simple type: a value is valid when at least one member datatype accepts it, and
 * enumeration and pattern facets are added on top of the inherited member list. setFacets checks
 * each enumeration value against the members before storing it. validate runs the same member
 * search, then the pattern check, then an enumeration match judged by the accepting member's own
 * equality. The enumeration travels out through getFacets, getValues, getAsData and getView, and
 * comes back in through setValues and setFromData. As a schema graph node, edges exposes the base,
 * the built-in or anonymous members, and one facet node per facet key.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;
import com.wm.xsd.util.BuiltInSimpleTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

public class WmUnion extends InterDatatype implements Errors, XSNonTerminal {
    //
    // instance variables
    //
    String[] _enum;
    /**
     * Facet metadata record, built on the first getFacetsMetadata call and reused by this instance
     * afterwards.
     */
    NSRecord	_nsRecord = null;
    //
    // constructor
    //

    public WmUnion(QName[] targetNames)
    {
        super(targetNames, DATATYPE_UNION);
    }

    public WmUnion(Datatype[] targetTypes)
    {
        super(targetTypes);
        // The Datatype[] super constructor takes no type code, so the union code is set here; the
        // IData and Values constructors also set it after loading their fields.
        _internalType = DATATYPE_UNION;
    }

    public WmUnion()
    {
        // Delegates with no member names; the cast selects the QName[] constructor over the
        // Datatype[] one.
        this((QName[]) null); 
    }
    
    WmUnion(IData values)
    {
        setFromData(values);
        _internalType = DATATYPE_UNION;
    }
    
    WmUnion(Values values)
    {
        setValues(values);
        _internalType = DATATYPE_UNION;
    }

    public IData getFacets() {
        // Starts from the inherited facets and adds the enumeration, which may be null.
        IData val = super.getFacets();
        IDataCursor ic = val.getCursor();
        ic.insertAfter("enumeration", _enum);
        ic.destroy();
        return  val;
    }

    public void setFacets( IData facets, Locale locale ) throws NSException
    {
        String[]	strPatterns   	= null;
        Pattern[] patterns 	= null;
        Vector 		errors     	= new Vector();
        // Inherited facets are applied first, and this method then checks only pattern and
        // enumeration, so an error found here is thrown after super.setFacets has already run.
        super.setFacets( facets, locale );
        IDataCursor ic = facets.getCursor();
        
        
        strPatterns = (String[]) IDataUtil.get( ic, "pattern" );
        if ( strPatterns != null )	{
            // Patterns are compiled only to detect bad expressions: the compiled array is dropped
            // and only the source strings are kept. Empty strings are skipped, and each compile
            // runs under the shared compiler's lock.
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
        String[] enumeration = (String[]) IDataUtil.get( ic, "enumeration" );        
        if ( enumeration != null )	{
            String s = null;
            boolean valid = false;
            // Members validate against a throwaway workspace so their own errors are not recorded;
            // only the overall INVALID_ENUM message is collected.
            dummyWorkSpace context = new dummyWorkSpace();					
            Datatype datatype = null;
            int len = size();
            boolean hasBase= true; // Default support prior implementations
            for( int j=0; j < enumeration.length; j++)	{
                s = enumeration[j];
                for (int i = 0; i < len; i++) {
                    datatype = getDataType(i);
                    // A non-null member with no base ends the search for this value and, through
                    // hasBase, suppresses its error, so the value is accepted unchecked. Null
                    // members are skipped without affecting hasBase.
                    hasBase = datatype == null || datatype.getBase()!=null;
                    if (!hasBase) break; // Prior implementations should still restrict through honoring their own list
                    if (datatype!= null) {
                        valid = datatype.validate(s, context);
                        if(valid)
                            break;
                    }
                }
                // One error is added per rejected value, so every bad value is reported in a
                // single exception; for example, entries a and b both rejected by all members
                // yield two INVALID_ENUM messages.
                if(!valid && hasBase) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM, "", s));
                }		
            }
        }
        // Enumeration and patterns are stored together and only when no error was found, so a
        // rejected call leaves the previous facets in place.
        if ( errors.size() == 0 )	{
            _enum = enumeration;
            _strPatterns = strPatterns;
        }	else {
            throwNSException( errors, locale );
        }
        ic.destroy();
    }

    /**
     * Get the base metadata of this record
     */
    public NSRecord getFacetsMetadata() {
    // Both fields are string arrays, matching the shape setFacets reads for enumeration and
    // pattern.
    if (_nsRecord == null) {
       _nsRecord = new NSRecord((Namespace) null);
       
       NSField nsf = new NSField((Namespace) null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
       _nsRecord.addField(nsf);

       nsf = new NSField((Namespace) null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
       _nsRecord.addField(nsf);

       
    }
      return _nsRecord;
    } 
    
    public boolean validate( String s , Object context )
    {
        boolean valid = true;
        // Inherited checks run first, and a failure there returns at once without adding any union
        // error.
        valid = super.validate( s, context );
        if ( valid == false )	{
            return false;
        }

        ValidationWorkspace workspace = (ValidationWorkspace) context;
        // A missing workspace counts as invalid, since there is nowhere to record errors.
        if ( workspace == null )	{
            return false;
        }
        // Each isCompleted check stops the remaining steps and returns the result gathered so far.
        if ( workspace.isCompleted())
        {
            return valid;
        }
        Datatype datatype = null;
        int len = size();
        boolean isValid = false;
        //Step 1 find a dataType to which the s is valid
        for (int i = 0; i < len; i++) {
            datatype = getDataType(i);
            if (datatype!= null)
            {					
                // A fresh throwaway workspace per member keeps a rejecting member's errors out of
                // the caller's workspace and out of the next member's check.
                dummyWorkSpace dContext = new dummyWorkSpace();
                isValid = datatype.validate(s, dContext);
                if(isValid)
                    break;							
            }
        }


        if(! isValid)   // step 1 failed - none of the member types accepted the value
        {
            valid = false;
            // One generic error is reported instead of each member's own reason.
            workspace.addError("DT-Union002",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, ""));
        }
        if ( workspace.isCompleted()) return valid;                    
        // Patterns are checked even when no member accepted the value, so both errors can be
        // reported together.
        if ( !checkPattern( s ,  workspace ) )
        {
            valid = false;
        }
        if ( workspace.isCompleted()) return valid;
        
        
        // The value must equal an enumeration entry through a member that accepts both. For
        // example, with members A and B where only B accepts s, entries are compared only through
        // B's equals, and entries that B rejects are skipped.
        if ( _enum != null )
        {
            datatype = null;
            // find a member type that accepts s and has an equal enumeration value
            for (int i = 0; i < len; i++) {
                datatype = getDataType(i);
                if (datatype!= null)
                { 
                    dummyWorkSpace dContext = new dummyWorkSpace();
                    if(datatype.validate(s, dContext))
                    {
                        for ( int j=0; j<_enum.length; j++ )
                        {
                            if ( datatype.validate(_enum[j], dContext) )
                            {
                                // Returning valid rather than true keeps any failure from the
                                // member or pattern steps.
                                if ( datatype.equals( s, _enum[j])   )
                                    return valid;
                            }                                    
                        }
                        // continue with the other member types, another one may match the enumeration.
                    }
                    
                    
                }
            }
            
            // No accepting member type has a matching enumeration value
            
            valid = false;
            // Reached only when no accepting member found an equal entry.
            workspace.addError("DT-Union001",new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
        }				
        return valid;
    }

    public Values getValues() {
        // Union-specific entries are layered over the inherited values through copyFrom, with
        // internalType always written as union.
        Object[][] o = 
        {
            {"enumeration", _enum },
            {"internalType","union"},
        };
        return super.getValues().copyFrom(new Values(o));
    }

    public void setValues(Values val) {
        super.setValues(val);
        _enum = (String[]) val.get("enumeration");
    }

    public IData getAsData() {
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();
        ic.insertAfter("enumeration", _enum);
        ic.insertAfter("internalType", "union");
        ic.destroy();
        return  val;
    }
    public void setFromData(IData val) {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        _enum = (String[]) IDataUtil.get(ic, "enumeration");
        ic.destroy();
    }

      public Values getView() {
        Object[][] o = 
        {
            {"enumeration", _enum }
        };
        // Only the enumeration is added to the view; internalType is left out, unlike getValues
        // and getAsData.
        return super.getView().copyFrom(new Values(o));
      }

      // --------------------------------------------------------------------
      // XSNode interface methods
      // --------------------------------------------------------------------

	  /**
		* Returns the ncName if set, otherwise the source name.
		*/
	  public String getName()
	  {
		// An empty ncName counts as unset, so the source name is used instead.
		if(_ncName!= null && _ncName.length()>0)
		{
			return _ncName;
		}
		else
		{
			return getSourceName();
		}
	  }


      /**
       * Gets the value of the 'proxy' flag.
       *
       * @return  'proxy' value.
       */

      public boolean isProxy()
        {
        return(false);
        }



      public boolean isUnionType()
        {
        return(true);
        }


      public XSNode[] edges()
        {
        List c = new ArrayList();

        // Children are collected in a fixed order: base, then members, then facets.
        IData facets = getFacets();
        String keys[] = getFacetKeys();

    // - BASE (Terminal), unless it is a proxy
    Datatype baseType = getBase();
	if(baseType != null)
    {
        // A proxy base is left out of the edges.
        if(!baseType.isProxy()) 
            c.add(baseType);
    }
	
    // - MEMBER TYPES (Terminal)
    //
    // Built-in member types and member types without a QName are included

    int len = size();
	for (int j=0;j<len;j++)
	{
	  Datatype memberType = getDataType(j);
      if (memberType!=null)
      {
        // Only built-in members and members with no QName become edges; named non-built-in members
        // and null entries are skipped.
        QName memberTypeQName = memberType.getQName();
        if (memberTypeQName!=null && BuiltInSimpleTypes.isBuiltIn(memberTypeQName))
		        c.add(memberType);
		if (memberTypeQName==null)	
		   c.add(memberType);
	  }
	}	



      // - FACET (Terminal)

        IDataCursor fc = facets.getCursor();
        // Each key from getFacetKeys becomes a LegacyFacet carrying that key's value from
        // getFacets, which is null when the key is absent.
        for (int i = 0; i < keys.length; i++)
          {
          String key = keys[i];
          Object value = IDataUtil.get( fc, keys[i] );
          c.add(new LegacyFacet(key, value));  // USE LEGACY FACET FOR NOW
          }

        //
        // EDGE OPTIMIZATION - RETURN AN Array INSTEAD OF A List
        //

        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);
        return(edges);
        }


}
