/*
 * Holds one enumeration value, either a single canonical value or a VList of items, and accepts a
 * candidate only when it equals that value. The value is parsed from schema text by the
 * setFacetValue overloads, or rebuilt by setValues and setFromData from a map with the keys
 * primitiveType, lexRep, isList, enumQName and lItemType. getValues and getAsData write the same
 * keys back out. _isList decides whether the stored value is read and written as a list with an
 * item type.
 */
package com.wm.lang.schema.datatypev2.facet;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.schema.datatypev2.cv.VList;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.util.Values;

/**
 * 
 * Enumeration facet. Holds a single canonical value (or a list value) and
 * validates by equality against it.
 * 
 */
public class FEnumeration extends Facet {

	/**
	 * Stays null until a setter parses successfully; validate calls equals on it, so a value must
	 * be set before validating.
	 */
	CanonicalValue _cValue = null;
	/**
	 * Becomes true only after a whole list parses, or when stored data says so; it selects the
	 * list path and the VList cast when serialising.
	 */
	boolean _isList = false;

	public void setFacetValue(String facetRep, int pType) {
		try {
			// On a parse failure the exception is dropped and _cValue keeps whatever it held
			// before.
			_cValue = CanonicalValue.createCanonicalValue(pType, facetRep);
		} catch (NSException ex) {
		}
	}

	/**
	 * Primitive types 17 and 18 are created with the element node and QName;
	 * all other types fall back to the plain lexical form.
	 */
	public void setFacetValue(String facetRep, int pType, ElementNode eNode,
			QName qname) {

		// QName and NOTATION values are built with the element node and QName passed along; every
		// other type goes through the two-argument overload.
		if ((pType == TYPE_QNAME) || (pType == TYPE_NOTATION)) {
			try {
				_cValue = CanonicalValue.createCanonicalValue(pType, facetRep, eNode, qname);
			} catch (NSException ex) {
			}
		} else {
			this.setFacetValue(facetRep, pType);
		}
	}

	public void setFacetValue(String facetReps, int pType, ElementNode eNode,
			QName qname, boolean isList) {

		// A null string or a false isList returns with no change, so this overload only ever sets
		// list values.
		if ((facetReps == null) || !isList) {
			return;
		}

		try {
			_cValue = new VList();
			_cValue.setCanonicalValue(facetReps, pType, eNode, qname);
			// Set only after setCanonicalValue returns, so a failed parse leaves the flag as it
			// was.
			_isList = true;
		} catch (NSException nse) {
		}
	}

	public boolean validate(String lexicalRep, CanonicalValue cValue) {

		// lexicalRep is not used; the result depends only on the canonical values.
		boolean valid = false;

		/* Equality need to happen on the canonical value */
		if (_cValue.equals(cValue)) {
			valid = true;
		}

		return valid;
	}

	/**
	 * Enumeration has no fixed state: the flag is ignored and isFixed reports false.
	 */
	public void setFixed(boolean fix) {

	}

	public boolean isFixed() {
		return false;
	}

	public CanonicalValue getValue() {
		return _cValue;
	}

	public static String IS_lIST_TYPE = "isList";

	public void setValues(Values value) {
		// The list flag is overwritten first, even when the rest of the entry is incomplete and no
		// value is rebuilt.
		_isList = value.getBoolean(IS_lIST_TYPE);
		int pType = value.getInt("primitiveType");
		int itemType = value.getInt("lItemType");
		String lexRep = value.getString("lexRep");
		Values temp = null;
		QName qn = null;
		// Read as a nested Values, the form getValues writes via qn.getValues().
		temp = (Values) value.get("enumQName");
		if (temp != null) {
			qn = QName.create(temp);
		}
		// The -1 sentinel or a missing lexRep skips the rebuild and keeps the previous value.
		if ((pType != -1) && (lexRep != null)) {

			try {
				// Single values parse with primitiveType; lists parse with lItemType because the
				// VList parses its items with the item type.
				if (!_isList) {
					if (qn != null) {
						_cValue = CanonicalValue.createCanonicalValue(pType,
								lexRep, null, qn);
					} else {
						_cValue = CanonicalValue.createCanonicalValue(pType,
								lexRep);
					}
				} else {
					_cValue = new VList();
					if (qn != null) {
						_cValue.setCanonicalValue(lexRep, itemType, null, qn);
					} else {
						_cValue.setCanonicalValue(lexRep, itemType);
					}
				}
			} catch (NSException ex) {
			}
		}
	}

	public Values getValues() {
		// -1 and null act as sentinels and are written as null entries when no value is set.
		int pType = -1;
		int itemType = -1;
		String lexRep = null;
		QName qn = null;
		if (_cValue != null) {
			pType = _cValue.getType();
			if (_isList) {
				itemType = ((VList) _cValue).getItemType();
			}
			// This toString output is the lexRep that setValues later parses back.
			lexRep = _cValue.toString();
			qn = _cValue.getQName();
		}

		// Numbers and the list flag are stored as strings, e.g. isList "true" and lItemType as its
		// decimal text.
		Object[][] o = { { "primitiveType",
				(pType != -1) ? Integer.toString(pType) : null },
				{"lexRep", lexRep},
				{IS_lIST_TYPE, (_isList ? "true" : "false")},
				{"enumQName", qn != null ? qn.getValues() : null},
				{"lItemType", (itemType != -1) ? Integer.toString(itemType) : null} };
		return new Values(o);
	}

	public void setFromData(IData value) {
		IDataCursor ic = value.getCursor();
		if (ic.first(IS_lIST_TYPE)) {
			// A missing isList key means a non-list value.
			_isList = IDataUtil.getBoolean(ic);
		} else {
			_isList = false;
		}
		// Missing type keys default to -1, which skips the rebuild below.
		int pType = IDataUtil.getInt(ic, "primitiveType",-1);
		int itemType = IDataUtil.getInt(ic, "lItemType",-1);
		String lexRep = (String) IDataUtil.get(ic, "lexRep");
		IData temp = null;
		QName qn = null;
		temp = (IData) IDataUtil.get(ic, "enumQName");
		if (temp != null) {
			qn = QName.create(temp);
		}
		if ((pType != -1) && (lexRep != null)) {

			try {
				if (!_isList) {
					if (qn != null) {
						_cValue = CanonicalValue.createCanonicalValue(pType,
								lexRep, null, qn);
					} else {
						_cValue = CanonicalValue.createCanonicalValue(pType,
								lexRep);
					}
				} else {
					_cValue = new VList();
					if (qn != null) {
						_cValue.setCanonicalValue(lexRep, itemType, null, qn);
					} else {
						_cValue.setCanonicalValue(lexRep, itemType);
					}
				}
			} catch (NSException ex) {
			}
		}
		// Destroyed only after every key has been read.
		ic.destroy();
	}

	/**
	 * Mirrors getValues but nests the QName as IData and builds the result with IDataFactory.
	 */
	public IData getAsData() {
		int pType = -1;
		int itemType = -1;
		String lexRep = null;
		QName qn = null;
		if (_cValue != null) {
			pType = _cValue.getType();
			if (_isList) {
				itemType = ((VList) _cValue).getItemType();
			}
			lexRep = _cValue.toString();
			qn = _cValue.getQName();
		}

		Object[][] o = { { "primitiveType",
				(pType != -1) ? Integer.toString(pType) : null },
				{"lexRep", lexRep},
				{IS_lIST_TYPE, (_isList ? "true" : "false")},
				{"enumQName", qn != null ? qn.getAsData() : null},
				{"lItemType", (itemType != -1) ? Integer.toString(itemType) : null} };
		return IDataFactory.create(o);
	}

}
