/*
 * Models a union datatype whose values must satisfy at least one member datatype, optionally
 * narrowed by pattern and enumeration facets. setConstraints throws on any facet other than those
 * two. It parses pattern text into _pattern and each enumeration value against the first member
 * whose primitive type accepts it, and stores both only if nothing failed; getConstraints turns
 * them back into Constraint objects. validate runs three stages in order (pattern, member types,
 * enumeration), records errors in the ValidationWorkspace, and returns early once the workspace
 * reports completion. edges exposes the base type, members and constraints as graph nodes.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.schema.datatypev2.facet.FEnumeration;
import com.wm.lang.schema.datatypev2.facet.FPattern;
import com.wm.lang.schema.datatypev2.facet.Facet;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class WmUnion extends InterDatatype implements com.wm.lang.schema.datatypev2.Datatype2Keys, XSNonTerminal
{
	/**
	 * Length, range, digit and whitespace facet keys, none of which a union accepts;
	 * getNumInValidKeys hands out this array.
	 */
	int[] _invalidFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS,FACET_WHITE_SPACE};
	/**
	 * Facet metadata record, built on the first getFacetsMetadata call and returned as is
	 * afterwards.
	 */
	NSRecord _nsRecord=null;


	public WmUnion (QName[] targetTypes)
	{
	  	super (targetTypes,DATATYPE_UNION);
	}

	public WmUnion (Datatype[] dataTypes)
	{
		super(dataTypes);
		_internalType = DATATYPE_UNION;
	}


	public WmUnion()
	{
		// The cast selects the QName[] constructor, passing null target types.
		this((QName[])null);
	}

	public int[] getNumValidKeys() {
		return null;
	}
	public int[] getNumInValidKeys() {
		return _invalidFacetKeys;
	}


	/**
	   dummy method
	**/
	public void setFacets(IData idata) {
	}

	/**
	 * Facets given as IData are ignored here; pattern and enumeration facets are set through
	 * setConstraints.
	 */
	public void setFacets(IData idata, java.util.Locale locale) throws NSException {
	}

	/**
	   Set constraints / facets
	**/
	public void setConstraints(Constraint[] cArray,java.util.Locale locale) throws NSException
	{
		FEnumeration[] enumvar=null;
		FPattern pattern=null;

		String enumValue=null;
		Vector errors = new Vector(); //error holder
		Datatype datatype=null;

		int len = size();
		boolean hasBase=true;
		// only enumeration (4) and pattern (3) facets are allowed on a union
		for (int j=0; j <cArray.length; j++)
		{
			int type = cArray[j].getFacetType();
			// All constraints are checked before any is parsed, so one disallowed facet throws
			// without touching the stored facets.
			if ( (type != FACET_ENUMERATION) && (type != FACET_PATTERN) )
			{
				throw new NSException(DatatypeMessageBundle.class,DatatypeMessageBundle.SHOULD_NOT_HAVE_THIS_FACET,"");
			}
		}

		//start iterating the constraints
		for (int i=0; i <cArray.length; i++)
		{
			int facetType=cArray[i].getFacetType();
			String[] temp = cArray[i].getValue();
			if (temp==null) continue;
			Facet facet = null;
			switch(facetType)
			{
				case FACET_PATTERN: //FPattern class
					try
					{
						pattern = (FPattern)Facet.create("pattern");
						pattern.setFacetValue(temp,-1);
					}
					catch (NSException e)
					{
						// Parse failures are collected rather than thrown, so every constraint is
						// processed and all problems are reported together at the end.
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,""));
					}
					break;

				case FACET_ENUMERATION:	//FEnumeration class
					try
					{
						// A fresh array is made for each enumeration constraint, so a later
						// enumeration constraint replaces an earlier one, just as a later pattern
						// constraint replaces an earlier pattern.
						enumvar = new FEnumeration[temp.length];
						CanonicalValue cValue=null;
						for (int j=0;j<temp.length;j++)
						{
							 enumValue = temp[j];
							 cValue = null;
							// Members are tried in order, and the first one whose primitive type
							// parses the value fixes the entry's type. For example, with members
							// decimal then string (both with a base), "12" is stored as a decimal
							// and "abc", rejected by decimal, as a string. A member that is null
							// or has no base ends the search at once, leaves the entry null and
							// suppresses the INVALID_ENUM error.
							for (int k=0;k<len;k++)
							{
								datatype = (Datatype)getDataType(k);
								hasBase = (datatype != null) && datatype.getBase() != null;

								if (!hasBase) break;
								if (datatype != null)
								{
									try
									{
										// A parse failure is swallowed: cValue stays null and the
										// next member is tried.
										cValue = CanonicalValue.createCanonicalValue(datatype.getPrimitiveType(),enumValue);
									}
									catch (NSException e)
									{

									}

									if (cValue != null)
									{
										FEnumeration fe = (FEnumeration)Facet.create("enumeration");
										fe.setFacetValue(enumValue,datatype.getPrimitiveType());
										enumvar[j] = fe;
										break;
									}

								}

							}
							// cValue is reset per enumeration value, so it is null here only when no
							// member type could parse this value.
							if (cValue==null && hasBase)
							{
								errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM,"",enumValue));
							}
						}
					}
					catch (NSException e)
					{
						errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,""));
					}
					break;
			}//end switch
		}//end for

		// Both fields are replaced together and only when nothing failed, so an error leaves the
		// previous facets in place. A successful call without a pattern or enumeration constraint
		// sets that facet to null.
		if (errors.size() == 0)
		{
			_pattern = pattern;
			_enum=enumvar;
		}
		else
		{
			// The collected messages are reported through throwNSException using the caller's
			// locale.
			throwNSException(errors,locale);
		}
	}

	public Constraint[] getConstraints()
	{
		Vector holder = new Vector();

		//enum arrays
		Constraint temp = null;
  		String[] tArray =null;
		CanonicalValue cValue = null;
  		if (_enum != null)
  		{
  			// Entries left null by setConstraints become null strings, keeping each position
  			// aligned with _enum.
  			tArray = new String[_enum.length];
			for (int i=0;i<_enum.length;i++)
			{
				cValue = (_enum[i] != null) ? _enum[i].getValue() : null;
	  			if (cValue != null) tArray[i] = cValue.toString();
	  			else tArray[i]=null;
			}

  			temp = Constraint.create(FACET_ENUMERATION,tArray,false);
  			holder.addElement(temp);
  		}

  		//pattern array
  		if (_pattern != null)
  		{
  			tArray = _pattern.getStringPatterns();
  			temp = Constraint.create(FACET_PATTERN,tArray,false);
  			holder.addElement(temp);
  		}
  		// The result lists enumeration first, then pattern; with neither facet set the array is
  		// empty, not null.
  		Constraint[] cArray = new Constraint[holder.size()];
  		for (int i=0; i <cArray.length; i++)
		{
			cArray[i]=(Constraint)holder.elementAt(i);
		}
		return cArray;
	}

	public NSRecord getFacetsMetadata()
	{
		// Built once and cached: one string-array field for each facet a union allows.
		if (_nsRecord == null)
		{
	 		_nsRecord = new NSRecord(null);

	 		NSField nsf = new NSField(null,"enumeration",NSField.FIELD_STRING,NSField.DIM_ARRAY);
	 		_nsRecord.addField(nsf);

	 		nsf = new NSField(null,"pattern",NSField.FIELD_STRING,NSField.DIM_ARRAY);
	 		_nsRecord.addField(nsf);
		}
 		return _nsRecord;
	}

	public boolean validate(String value,Object context)
	{
		boolean valid=true;

		// A non-null context must be a ValidationWorkspace or the cast throws ClassCastException;
		// a null one fails validation without recording an error.
		ValidationWorkspace workspace  = (ValidationWorkspace)context;

		if (workspace == null)
		{
			return false;
		}
		// Once the workspace reports completion, nothing more is checked and true is returned.
		if (workspace.isCompleted())
		{
			return valid;
		}

		//do regex check here
		if (_pattern != null)
		{
			if (!_pattern.validate(value,null))
			{
				valid = false;
				workspace.addError("DT-012",new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG,""));
			}
		}

		// Completion is rechecked after each stage, so a workspace that completes on its first
		// error skips the remaining stages.
		if (workspace.isCompleted()) return valid;


		//do validation against all datatypes here
		Datatype datatype= null;

		int len = size();
		boolean isValid=false;

		// The first member that accepts the value ends the loop; with no members, or only null
		// ones, isValid stays false and DT-Union002 is recorded.
		for (int i=0;i<len;i++)
		{
			datatype = (Datatype)getDataType(i);
			if (datatype!=null)
			{
				// Each member gets a fresh dummyWorkSpace, so errors a member records go to that
				// throwaway object rather than the caller's workspace.
				dummyWorkSpace dContext = new dummyWorkSpace();
				isValid = datatype.validate(value,dContext);
				if (isValid)
				{
					break;
				}
			}

		}

		if (!isValid)
		{
			valid = false;
			workspace.addError("DT-Union002",new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,""));
		}

		if(workspace.isCompleted()) return valid;


		CanonicalValue cValue =null;
		CanonicalValue temp = null;
		boolean enumValid =false;


		int type = -1;
		// Each entry parses the value with its own type, e.g. "12" is parsed as a decimal for a
		// decimal entry and as a string for a string entry; entries whose type cannot parse the
		// value are skipped.
		if (_enum != null)
		{
			//do enum check here

			for (int i=0; i<_enum.length; i++)
			{
				FEnumeration f = _enum[i];
				cValue = null;
				if (f!=null)
				{
					temp = f.getValue();
					if (temp != null)
					{
						type = temp.getType();
						try
						{
							// cValue is reset per entry, so a value parsed for an earlier entry's
							// type is never compared with a facet of another type.
							cValue = CanonicalValue.createCanonicalValue(type,value);
						}
						catch (NSException ee)
						{

						}

					}

					if (cValue != null)
					{
						enumValid = f.validate(value,cValue);
					}
				}

				// The first matching enumeration returns the current valid flag at once and skips
				// the NO_MATCH_CHOICE error.
				if (enumValid) return valid;
			}



			// Reached only when no entry matched, including when _enum is an empty array.
			valid = false;
			workspace.addError("ERR001",new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NO_MATCH_CHOICE,""));
		}


		return valid;
	}

	public Values getValues()
	{
		Object[][] pairs = {{"internalType","union"}};

		// Merges an internalType of "union" into the values built by the superclass.
		return super.getValues().copyFrom(new Values(pairs));
	}

	public void setValues(Values val)
	{
		super.setValues(val);
	}

	public IData getAsData()
	{
		IData val = super.getAsData();
		IDataCursor ic = val.getCursor();
		// Tags the superclass data with internalType "union"; the cursor is destroyed once the key
		// is inserted.
		ic.insertAfter("internalType","union");
		ic.destroy();
		return val;
	}

	public void setFromData(IData val)
	{
		super.setFromData(val);
	}

	public String getName()
	{
		// A non-empty _ncName wins; otherwise the source name is used.
		if (_ncName != null && _ncName.length() > 0)
			return _ncName;
		return getSourceName();
	}

  	public boolean isProxy()
  	{
    	return false;
  	}

	/**
	 * -1 lies outside the range CanonicalValue.createCanonicalValue accepts, so passing it there
	 * throws an NSException.
	 */
	public int getPrimitiveType()
	{
		// a union has no single primitive type
		return -1;
	}

	/* not helpful for union type */
	public String[] getPrimitiveNames()
	{
		Datatype datatype=null;
		int len = size();
		// No members gives null rather than an empty array; a null member leaves a null slot at
		// its index.
		if (len == 0) return null;
		String[] pTypeNames = new String[len];
		for (int i=0;i<len;i++)
		{
			datatype = (Datatype)getDataType(i);
			if (datatype != null)
			{
				pTypeNames[i] = datatype.getPrimitiveName();
			}
		}
		return pTypeNames;
	}

	public QName[] getPrimitiveQNames()
	{
		Datatype datatype=null;
		int len = size();
		if (len == 0) return null;
		QName[] qNames = new QName[len];
		for (int i=0;i<len;i++)
		{
			datatype = (Datatype)getDataType(i);
			if (datatype != null)
			{
				qNames[i] = datatype.getPrimitiveQName();
			}
		}
		return qNames;
	}

	public Datatype[] getMemberTypes()
	{
		Datatype datatype=null;
		int len = size();
		// Unlike the two methods above, null members are copied into the result as they are.
		if (len == 0) return null;
		Datatype[] memberTypes = new Datatype[len];
		for (int i=0;i<len;i++)
		{
			datatype = (Datatype)getDataType(i);
			memberTypes[i] = datatype;
		}
		return memberTypes;
	}

	public boolean isUnionType() {
		return true;
	}

	/**
	 * Graph children are the base type unless it is a proxy, then each non-null member, then the
	 * current constraints from getConstraints.
	 */
	public XSNode[] edges()
	{
		List nodes = new ArrayList();

		Datatype baseType = getBase();
		if((baseType != null) && (!baseType.isProxy()))
			nodes.add(baseType);

		Datatype memberType;
		int len = size();
		for(int j = 0; j < len; j++) {
			memberType = (Datatype)getDataType(j);
			if(memberType != null) {
                memberType.getQName();
				nodes.add(memberType);
			}
		}

		Constraint[] constraints = getConstraints();
		for (int i=0; i < constraints.length; i++)
			nodes.add(constraints[i]);

		XSNode[] edges = new XSNode[nodes.size()];
		nodes.toArray(edges);
		return edges;
	}
}
