/*
 * Checks that a value has no more fraction digits than a limit held as a VDecimal. The limit is
 * parsed from schema text by setFacetValue, or restored by setValues and setFromData from a nested
 * decimal under FACET_FRACTION_DIGITS_CVALUE together with a facetFixed flag. getValues and
 * getAsData write the same two keys, so the limit must be set before serialising.
 */
package com.wm.lang.schema.datatypev2.facet;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.schema.datatypev2.cv.VDecimal;
import com.wm.util.Values;

/**
 * The fractionDigits facet. A value is valid when its number of fraction
 * digits is less than or equal to the facet value.
 * 
 *          <restriction base="decimal">
 *          <fractionDigits value="0"/> </restriction> 
 * 
 */
public class FFractionDigits extends Facet {

	VDecimal _cValue = null;
	boolean _isFixed = false;

	/**
	 * Key of the nested decimal in both the Values and IData forms.
	 */
	public static final String FACET_FRACTION_DIGITS_CVALUE = "FacetFDCValue";

	/**
	 * pType is ignored: the limit is always parsed as a decimal, and parse errors propagate to the
	 * caller.
	 */
	public void setFacetValue(String facetRep, int pType) throws NSException {
		_cValue = (VDecimal) CanonicalValue.createCanonicalValue(
				TYPE_DECIMAL, facetRep);
	}

	public boolean validate(String lexicalRep, CanonicalValue cValue) {
		boolean valid = false;

		// With no limit set, every value is rejected.
		if (_cValue == null) {
			return false;
		}

		// Example: limit 2 accepts 3.14 (2 digits) and rejects 3.141 (3 digits).
		if (cValue.fractionDigits() <= _cValue.getIntValue()) {
			valid = true;
		}

		return valid;
	}

	public void setFixed(boolean fix) {
		_isFixed = fix;
	}

	public boolean isFixed() {
		return _isFixed;
	}

	public CanonicalValue getValue() {
		return _cValue;
	}

	public void setValues(Values value) {
		_isFixed = value.getBoolean("facetFixed");
		// An absent nested entry leaves the existing limit untouched.
		Values temp = (Values) value.get(FACET_FRACTION_DIGITS_CVALUE);
		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setValues(temp);
			_cValue = vd;
		}
	}

	public Values getValues() {
		Object[][] o = { { FACET_FRACTION_DIGITS_CVALUE, _cValue.getValues() },
				{ "facetFixed", (_isFixed ? "true" : "false") } };
		return new Values(o);
	}

	public void setFromData(IData value) {
		IDataCursor ic = value.getCursor();
		// A missing facetFixed key resets the flag to false.
		if (ic.first("facetFixed")) {
			_isFixed = IDataUtil.getBoolean(ic);
		} else {
			_isFixed = false;
		}
		IData temp = (IData) IDataUtil.get(ic, FACET_FRACTION_DIGITS_CVALUE);

		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setFromData(temp);
			_cValue = vd;
		}
		ic.destroy();
	}

	public IData getAsData() {
		Object[][] o = { { FACET_FRACTION_DIGITS_CVALUE, _cValue.getAsData() },
				{ "facetFixed", (_isFixed ? "true" : "false") } };
		return IDataFactory.create(o);
	}

}
