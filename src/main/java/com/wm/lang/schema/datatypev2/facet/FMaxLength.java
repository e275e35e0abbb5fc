/*
 * Accepts a value only when its size() is at most a maximum held as a VDecimal. The maximum is
 * parsed from schema text by setFacetValue, or restored by setValues and setFromData from a nested
 * decimal under FACET_MAX_LENGTH_CVALUE plus a facetFixed flag. getValues and getAsData write the
 * same keys and need the maximum to be set.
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
 * The maxLength facet. A value is valid when its size, as reported by the
 * canonical value, is less than or equal to the facet value.
 * 
 */
public class FMaxLength extends Facet {

	VDecimal _cValue = null;
	boolean _isFixed = false;
	public static final String FACET_MAX_LENGTH_CVALUE = "FMaxLenCValue";

	/**
	 * The facet text is always parsed as a decimal whatever pType is; errors propagate.
	 */
	public void setFacetValue(String facetRep, int pType) throws NSException {
		_cValue = (VDecimal) CanonicalValue.createCanonicalValue(
				TYPE_DECIMAL, facetRep);
	}

	public boolean validate(String lexicalRep, CanonicalValue cValue) {
		boolean valid = false;
		int length = -1;
		// A null value, a size of -1, or no maximum all give false.
		if (cValue == null) {
			return false;
		}
		length = cValue.size();
		if ((_cValue != null) && (length != -1)) {
			// Example: a maximum of 3 accepts sizes 0 to 3 and rejects 4.
			if (_cValue.getIntValue() >= length) {
				valid = true;
			}
		}
		return valid;
	}

	public CanonicalValue getValue() {
		return _cValue;
	}

	public void setFixed(boolean fix) {
		_isFixed = fix;
	}

	public boolean isFixed() {
		return _isFixed;
	}

	public void setValues(Values value) {
		_isFixed = value.getBoolean("facetFixed");
		// If the nested entry is absent, the current maximum is kept.
		Values temp = (Values) value.get(FACET_MAX_LENGTH_CVALUE);
		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setValues(temp);
			_cValue = vd;
		}
	}

	public Values getValues() {
		Object[][] o = { { FACET_MAX_LENGTH_CVALUE, _cValue.getValues() },
				{ "facetFixed", (_isFixed ? "true" : "false") } };
		return new Values(o);
	}

	public void setFromData(IData value) {
		IDataCursor ic = value.getCursor();
		if (ic.first("facetFixed")) {
			_isFixed = IDataUtil.getBoolean(ic);
		} else {
			_isFixed = false;
		}
		IData temp = (IData) IDataUtil.get(ic, FACET_MAX_LENGTH_CVALUE);
		// Released early; only the nested entry is needed afterwards.
		ic.destroy();
		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setFromData(temp);
			_cValue = vd;
		}
	}

	public IData getAsData() {
		Object[][] o = { { FACET_MAX_LENGTH_CVALUE, _cValue.getAsData() },
				{ "facetFixed", (_isFixed ? "true" : "false") } };
		return IDataFactory.create(o);
	}
}
