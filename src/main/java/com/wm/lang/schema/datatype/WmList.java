/*
 * Defines a list simple type whose value is a whitespace-separated sequence of items, each checked
 * against an item datatype taken from the superclass. The length, minLength, maxLength and
 * enumeration facets live in fields where -1 means unset. setFacets checks a whole facet set and
 * stores it only when no errors were found; validate then applies those facets to a value. The
 * getValues/setValues, getAsData/setFromData and getView pairs carry the same four facets as
 * strings next to the superclass data, and edges exposes base type, item type and facets as schema
 * graph nodes.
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
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;
import com.wm.xsd.util.BuiltInSimpleTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class WmList extends InterDatatype implements Errors, XSNonTerminal {
	/**
	 * Item counts, not character counts; -1 means the facet is unset, and getFacets and the other
	 * exporters then emit null for it.
	 */
	int _length;
	int _minLength;
	int _maxLength;
	
	/**
	 * Raw enumeration entries, each itself a whitespace-separated list that validate tokenizes and
	 * compares item by item.
	 */
	String [] _enum;
	/**
	 * Cached facet metadata record, built on the first getFacetsMetadata call.
	 */
	NSRecord _nsRecord = null;
	
	public static final String KEY_DTR_TARGET = "targetName";
	
	/**
	 * cTor, creates "list" with the given itemType name.
	 **/
	public WmList(QName targetName) {
		super(targetName, DATATYPE_LIST);
		_length    = -1; 
		_minLength = -1;
		_maxLength = -1;
	}

	/**
	 * cTor, creates "list" with the given itemType.
	 **/
	public WmList(Datatype targetType) {
		super(targetType);
		_length    = -1; 
		_minLength = -1;
		_maxLength = -1;
		// The internal type is set here because this superclass constructor does not receive
		// DATATYPE_LIST, unlike the QName constructor above.
		_internalType = DATATYPE_LIST;
	}

	/**
	 * Default cTor, creates a List with null itemType, this
	 * datatype cannot perform validation.
	 **/
	public WmList() {
		this((QName)null);
	}
	
	/**
	 * cTor, specifying an itemType for this list.
	 *
	 * @param targetNS the namespace of the target.
	 * @param ncName the local name of the target.
	 */
	public WmList(String targetNS, String ncName) {
		this(QName.create(targetNS, ncName));
	}

	/**
	 * The type is set after setFromData so the object ends up as a list whatever the data held.
	 */
	WmList(IData values) {
		setFromData(values);
		_internalType = DATATYPE_LIST;
	}

	public IData getFacets() {
		Object[][] o = {
			{"enumeration", _enum},
			{"length",      _length > -1 ? Integer.toString(_length) : null},
			{"minLength",   _minLength > -1 ? Integer.toString(_minLength) : null},
			{"maxLength",   _maxLength > -1 ? Integer.toString(_maxLength) : null}
		};
		
		IData val = IDataFactory.create(o);
		return val;
	}
	
	public void setFacets(IData facets, java.util.Locale locale) throws NSException {
		int length    = -1;
		int maxLength = -1;
		int minLength = -1;
		
		boolean foundLength    = false;
		boolean foundMaxLength = false;
		boolean foundMinLength = false;
		
		java.util.Vector errors = new java.util.Vector();
		// The superclass facets are applied first; this method then checks only the list facets
		// and gathers every problem before reporting.
		super.setFacets(facets, locale);
		
		IDataCursor ic  = facets.getCursor();
		String data = null;
		
		try {
			// START: check "length" facet
			if ((data = IDataUtil.getString(ic, "length")) != null) {
				length = Integer.parseInt(data);
				// An explicit -1 counts as unset, and values below -1 are errors; a non-number is
				// caught below and reported the same way.
				if (length > -1) {
					foundLength = true;
				}
				else if (length < -1) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_LENGTH,""));
				}
			}
		}
		catch(NumberFormatException e) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_LENGTH,""));
		}

		try {
			// START: check "minLength" facet
			if ((data = IDataUtil.getString(ic, "minLength")) != null) {
				minLength = Integer.parseInt(data);
				if (minLength > -1) {
					foundMinLength = true;
				}
				else if (minLength < 0) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MIN_LENGTH,""));
				}
			}
		}
		catch(NumberFormatException e) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MIN_LENGTH,""));
		}

		try {
			// START: check "maxLength" facet
			if ((data = IDataUtil.getString(ic, "maxLength")) != null) {
				maxLength = Integer.parseInt(data);
				if (maxLength > -1) {
					foundMaxLength = true;
				}
				else if (maxLength < -1) { 
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MAX_LENGTH,""));
				}
			}
		}
		catch(NumberFormatException e) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MAX_LENGTH,""));
		}
		
		// A fixed length cannot be combined with either bound.
		if (foundLength && (foundMinLength || foundMaxLength)) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
								   DatatypeMessageBundle.NOT_BOTH_FIX_AND_VAR,""));
		}
		
		// An unset minLength stays -1, so any found maxLength passes; for example maxLength 2 with
		// minLength 3 is reported.
		if (foundMaxLength && maxLength < minLength) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
								   DatatypeMessageBundle.MAXLENGTH_LESS_THAN_MIN,""));
		}

		String [] enumeration = null;
			
		// START: check "enumeration" facet against the lengths and the itemType
		if ((enumeration = (String[])IDataUtil.get(ic, "enumeration")) != null) {
			int len        = -1;
			Datatype datatype  = null;
			String s       = null;
			boolean valid  = false;
			dummyWorkSpace context = new dummyWorkSpace();
			
			// run thru 1 time for each value in enum
			datatype = getDatatype();

			for (int i = 0; i < enumeration.length; i++) {
		
				// number of list items in this enumeration value
				StringTokenizer st = new StringTokenizer(enumeration[i]);
				len = st.countTokens();
				if (foundLength && length != len) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
										   DatatypeMessageBundle.LIST_ENUM_NOT_EQUAL_LENGTH,""));
				}
	
				if (foundMinLength && minLength > len) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
										   DatatypeMessageBundle.LIST_ENUM_SHORTER_THAN_LENGTH,""));
				}

				if (foundMaxLength && maxLength < len) {
					errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
										   DatatypeMessageBundle.LIST_ENUM_LONGER_THAN_LENGTH,""));
				}

				// Items of an entry are checked against the item type only when both it and its
				// base are known; a throwaway workspace keeps these checks apart from any real
				// validation run.
				if (datatype != null && datatype.getBase() != null) {
					try {
						while (st.hasMoreTokens()) {
							s = st.nextToken();
				
							valid = datatype.validate(s, context);
					
							if (!valid) {
								errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
								       DatatypeMessageBundle.INVALID_ENUM,"",s));
							}
						}
					}
					catch (NoSuchElementException e) {

					}
				}
			}
		}
		
		// Fields change only when every check passed, so a rejected facet set leaves the previous
		// facets in place.
		if (errors.size() == 0) {
			_length    = length;
			_minLength = minLength;
			_maxLength = maxLength;
			_enum      = enumeration;
		}
		else {
			throwNSException(errors, locale);
		}
		
		ic.destroy();
	}

	public NSRecord getFacetsMetadata() {
		NSRecord nsr   = null;
		Datatype dtr   = getDatatype();
		NSField nsf    = null;

		// The record describes the facets as string fields, with enumeration as a string array.
		if (_nsRecord == null) {
			 nsr = new NSRecord(null);
			
			// enumeration is a list field
			nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			nsr.addField(nsf);
				
			nsf = new NSField(null, "length", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			nsr.addField(nsf);
	
			nsf = new NSField(null, "minLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			nsr.addField(nsf);
						
			nsf = new NSField(null, "maxLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			nsr.addField(nsf);
			
			_nsRecord = nsr;
		}

		return _nsRecord;
	}
	
	public boolean validate(String s, Object context) {
		// go right to the base class for all
		s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);
		boolean valid = true;
		valid = super.validate(s, context);
		if (valid == false) return false;
		ValidationWorkspace workspace = (ValidationWorkspace)context;
		  
		// Without a workspace there is nowhere to record errors, so the value is rejected.
		if (workspace == null) {
			return false;
		}
	
		// Every isCompleted check stops the method as soon as the workspace reports completion,
		// returning the result reached so far.
		if (workspace.isCompleted()) {
		    return valid;
		}

		// tokenize the value, so we can validate against lengths and enumeration
		StringTokenizer st = new StringTokenizer(s);
	
		int length = st.countTokens();
		
		// lets check the length stuff.  if a fixed length has been set then this
		// field must have that same length, otherwise we apply min and max if
		// they exist.
		
		if (_length > -1) {
			if (_length != length) {
				valid = false;
				workspace.addError("DT-List005",new LocalizedMessage(DatatypeMessageBundle.class,
									 DatatypeMessageBundle.NOT_EQUAL_LENGTH,""));
			}
		}
		else {  
			// No guard is needed for an unset minLength, because a token count is never below -1.
			if (length < _minLength) {
				valid = false;
				workspace.addError("DT-List002",new LocalizedMessage(DatatypeMessageBundle.class,
		  							 DatatypeMessageBundle.SHORTER_THAN_LENGTH,""));
	    		}
			
			if (workspace.isCompleted()) {
			    return valid;
			}

			// For example, "1 2 3" with maxLength 2 gets DT-List003.
			if (_maxLength > -1 && length > _maxLength) {
				valid = false;
				workspace.addError("DT-List003",new LocalizedMessage(DatatypeMessageBundle.class,
									   DatatypeMessageBundle.LONGER_THAN_LENGTH,""));
			}
		}
		if (workspace.isCompleted()) {
		    return valid;
		}

		Datatype datatype = getDatatype();
		
		// prepare to do the itemType validation
		if (datatype == null) {
			valid = false;
			workspace.addError("DT-List004",new LocalizedMessage(DatatypeMessageBundle.class,
			DatatypeMessageBundle.LIST_NO_DATATYPE_DEFINATION_MSG,""));
		}
		if (datatype == null || workspace.isCompleted()) {
		    return valid;
		}

		  
		boolean isValid = false;
		
		try {
			// Each failing item adds its own DT-List006 error, so two bad items give two errors.
			while (st.hasMoreTokens()) {
				isValid = datatype.validate(st.nextToken(), context);
				if (!isValid) {
					valid = false;
					workspace.addError("DT-List006",new LocalizedMessage(DatatypeMessageBundle.class,
										   DatatypeMessageBundle.INVALID_VALUE,""));
				}
			}
		}
		catch (NoSuchElementException nse) {
		}
		if (workspace.isCompleted()) {
		    return valid;
		}


			
		// validate against enumeration: the value matches an entry either
		// exactly or item by item according to the itemType
		st = new StringTokenizer(s);
		// The array is sized from the same collapsed string, so the loop below fills it exactly.
		String [] sArray = new String[length];
		
		int j = 0; 
		try {
			while (st.hasMoreTokens()) {
				sArray[j] = st.nextToken(); j++;
			}
		}
		catch (NoSuchElementException nsee) {
		}
		
		isValid = false;
		int k = 0;
		String temp = null;
		
		int l = 0;
		
		if (_enum != null) {
			for (int i = 0; i < _enum.length; i++) {
				// An exact string match accepts at once, before any item-wise comparison.
				if (s.equals(_enum[i])) {
					return valid;
				}
			
				st = new StringTokenizer(_enum[i]);
				
				// Entries with a different item count are skipped without comparison; l is -1 for
				// them, so they never match.
				l = -1;
				if (sArray.length == st.countTokens()) {
					try {
						k = 0; l = 0;
						while (st.hasMoreTokens()) {
							temp = st.nextToken();
							// Items are compared with the item type's own equality, so entries
							// written in another lexical form can still match.
							if (!datatype.equals(temp, sArray[k])) {
								break;
							}
							l++; k++;
						}
					}					
					catch (NoSuchElementException nse) {
					}
				}
				// A match means every item compared equal. For an empty value, only an entry with
				// no items matches.
				if (l == sArray.length) { // may be zero for empty lists
					return valid;
				}
			}
			 
			// Reached only when enumeration is set and no entry matched.
			valid = false;
			workspace.addError("DT-List001",
					new LocalizedMessage(DatatypeMessageBundle.class,
					DatatypeMessageBundle.NO_MATCH_CHOICE,""));
		}
		if (workspace.isCompleted()) {
		    return valid;
		}


		return valid;
	}

	public Values getValues() {
		Object[][] o = {
			{"enumeration", _enum},
			{"length",      _length > -1 ? Integer.toString(_length) : null},
			{"minLength",   _minLength > -1 ? Integer.toString(_minLength) : null},
			{"maxLength",   _maxLength > -1 ? Integer.toString(_maxLength) : null}
		};
	
		// The list facets are layered over the superclass values, with null for unset lengths.
		return super.getValues().copyFrom(new Values(o));
	}

	public void setValues(Values val) {
		super.setValues(val);
		_enum      = (String[])val.get("enumeration");
		// Missing length facets fall back to -1, which is the unset state.
		_length    = val.getInt("length", -1);
		_minLength = val.getInt("minLength", -1);
		_maxLength = val.getInt("maxLength", -1);
	}
	
	public IData getAsData() {
		Object[][] o = {
			{"enumeration", _enum},
			{"length",      _length > -1 ? Integer.toString(_length) : null},
			{"minLength",   _minLength > -1 ? Integer.toString(_minLength) : null},
			{"maxLength",   _maxLength > -1 ? Integer.toString(_maxLength) : null}
		};
	
		IData val = super.getAsData();
		// The list facets are merged into the superclass data before it is returned.
		IDataUtil.merge(IDataFactory.create(o), val);
		return val;
	}
	
	public void setFromData(IData val) {
		IDataCursor ic = val.getCursor();
		super.setFromData(val);
		_enum      = (String[])IDataUtil.get(ic, "enumeration");
		// As in setValues, absent lengths become -1.
		_length    = IDataUtil.getInt(ic, "length", -1);
		_minLength = IDataUtil.getInt(ic, "minLength", -1);
		_maxLength = IDataUtil.getInt(ic, "maxLength", -1);
		
		ic.destroy();
	}

	public Values getView() {
		Object[][] o = {
			{"enumeration", _enum},
			{"length",      _length > -1 ? Integer.toString(_length) : null},
			{"minLength",   _minLength > -1 ? Integer.toString(_minLength) : null},
			{"maxLength",   _maxLength > -1 ? Integer.toString(_maxLength) : null}
		};
	
		return super.getView().copyFrom(new Values(o));
	}

	public String getName() {
		// The item name is used when present and non-empty; otherwise the source name is used.
		if (_ncName != null && _ncName.length() > 0) {
			return _ncName;
		}
		return getSourceName();
	}

	public boolean isProxy() {
		return false;
	}
	
	public boolean isListType() {
		return true;
	}
	
	public QName getItemTypeName() {
		Datatype datatype = getDatatype();
		if (datatype != null) {
			return datatype.getQName();
		}
		return null;
	}

	public XSNode[] edges() {
		List c = new ArrayList();

		IData facets = getFacets();
		String[] keys = getFacetKeys();

		Datatype baseType = getBase();
		// Proxy types are left out of the graph.
		if ((baseType != null) && (!baseType.isProxy())) {
			c.add(baseType);
		}

		Datatype itemType = getDatatype();
		if ((itemType != null) && (!itemType.isProxy())) {
			QName qName = itemType.getQName();
			// Built-in item types are not added as edges, while user-defined and anonymous item
			// types are.
			if ((qName != null) && (!BuiltInSimpleTypes.isBuiltIn(qName))) {
				c.add(itemType);
			}

			// anonymous item type: add it
			if (qName == null) {
				c.add(itemType);
			}
		}
		// Add the facets
		IDataCursor fc = facets.getCursor();
		// One facet node is added per predefined key, even when its value is null, and any extra
		// keys in the facet data are ignored.
		for (int i = 0; i < keys.length; i++) {
			// We are iterating thru a pre-determined key list. But the IData may
			// actually have some more
			String key = keys[i];
			Object value = IDataUtil.get(fc, keys[i]);
			c.add(new LegacyFacet(key, value));
		}
	
		// Now turn the result into an array
		XSNode[] edges = new XSNode[c.size()];
		c.toArray(edges);
		return edges;
	}

}
