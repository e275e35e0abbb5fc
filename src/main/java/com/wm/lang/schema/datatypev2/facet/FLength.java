/*
 * Accepts a value only when its size() equals a length held as a VDecimal. The length is parsed
 * from schema text by setFacetValue, or restored by setValues and setFromData from a nested
 * decimal under FACET_LENGTH_CVALUE plus a facetFixed flag. getValues and getAsData write those
 * keys back and need the length to be set.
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
 * The length facet. A value is valid when its size, as reported by the
 * canonical value, equals the facet value.
 * 
 */
public class FLength extends Facet {

	VDecimal _cValue = null;
	boolean _isFixed = false;

	public static final String FACET_LENGTH_CVALUE = "FLenCValue";

	/**
	 * pType is ignored; the facet text is always parsed as a decimal and errors propagate.
	 */
	public void setFacetValue(String facetRep, int pType) throws NSException {
		_cValue = (VDecimal) CanonicalValue.createCanonicalValue(
				TYPE_DECIMAL, facetRep);
	}

	public boolean validate(String lexicalRep, CanonicalValue cValue) {
		boolean valid = false;

		int length = -1;
		if (cValue == null) {
			return false;
		}

		// A size of -1 means the value reports no size, and such a value is rejected below.
		length = cValue.size();

		if ((_cValue != null) && (length != -1)) {
			// Example: a facet of 5 accepts a value whose size() is 5 and rejects sizes 4 and 6.
			if (_cValue.getIntValue() == length) {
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
		Values temp = (Values) value.get(FACET_LENGTH_CVALUE);
		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setValues(temp);
			_cValue = vd;
		}
	}

	public Values getValues() {
		Object[][] o = { { FACET_LENGTH_CVALUE, _cValue.getValues() },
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
		IData temp = (IData) IDataUtil.get(ic, FACET_LENGTH_CVALUE);
		// The cursor can be released early because only the nested entry is needed afterwards.
		ic.destroy();
		if (temp != null) {
			VDecimal vd = new VDecimal();
			vd.setFromData(temp);
			_cValue = vd;
		}
	}

	public IData getAsData() {
		Object[][] o = { { FACET_LENGTH_CVALUE, _cValue.getAsData() },
				{ "facetFixed", (_isFixed ? "true" : "false") } };
		return IDataFactory.create(o);
	}
}
