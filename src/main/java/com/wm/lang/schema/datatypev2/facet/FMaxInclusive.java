/*
 * Enforces an inclusive upper bound: a value passes when the stored bound is greater than or equal
 * to it. The bound is parsed with its own primitive type by setFacetValue, or rebuilt by setValues
 * and setFromData from primitiveType and lexRep strings. getValues and getAsData emit those
 * strings plus facetFixed.
 */
package com.wm.lang.schema.datatypev2.facet;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.xml.ElementNode;
import com.wm.util.Values;

/**
 * This defines the upper bound; a value is valid when it is less than or
 * equal to the facet value.
 * 
 */
public class FMaxInclusive extends Facet {

	/* Canonical value corresponding to the lexical rep set for this facet */
	CanonicalValue _cValue = null;
	/**
	 * Fixed flag kept and serialised as the string "true" or "false".
	 */
	boolean _isFixed = false;

	@Override
	public void setFacetValue(String facetRep, int pType) {
		try {
			// A parse failure is dropped, leaving the previous bound in place.
			_cValue = CanonicalValue.createCanonicalValue(pType, facetRep);
		} catch (NSException ex) {
		}
	}

	@Override
	public void setFacetValue(String facetRep, int pType, ElementNode eNode) {

		// QName and NOTATION bounds are built with the element node; other types use the
		// two-argument overload.
		if ((pType == TYPE_QNAME) || (pType == TYPE_NOTATION)) {
			try {
				_cValue = CanonicalValue.createCanonicalValue(pType, facetRep,
						eNode);
			} catch (NSException ex) {
			}
		} else {
			this.setFacetValue(facetRep, pType);
		}
	}

	/* overriding base implementation */
	@Override
	public boolean validate(String lexicalRep, CanonicalValue cValue) {
		boolean valid = false;

		/* Valid when the facet value is greater than or equal to the given value */
		if ((_cValue != null) && (_cValue.greaterThanOrEqualTo(cValue))) {
			valid = true;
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

	@Override
	public void setValues(Values value) {
		// The fixed flag is updated even when the bound itself cannot be rebuilt.
		_isFixed = value.getBoolean("facetFixed");
		int pType = value.getInt("primitiveType");
		String lexRep = value.getString("lexRep");

		// Both a real type and a lexical form are needed; otherwise the previous bound stays.
		if ((pType != -1) && (lexRep != null)) {
			try {
				_cValue = CanonicalValue.createCanonicalValue(pType, lexRep);
			} catch (NSException ex) {
			}
		}
	}

	public Values getValues() {
		// Without a bound, primitiveType and lexRep are written as null, which setValues then
		// skips.
		int pType = -1;
		String lexRep = null;
		if (_cValue != null) {
			pType = _cValue.getType();
			lexRep = _cValue.toString();
		}

		Object[][] o = { { "facetFixed", (_isFixed ? "true" : "false") },
				{ "primitiveType",
						(pType != -1) ? Integer.toString(pType) : null },
				{ "lexRep", lexRep } };
		return new Values(o);
	}

	@Override
	public void setFromData(IData value) {
		IDataCursor ic = value.getCursor();

		// A missing facetFixed key means not fixed.
		if (ic.first("facetFixed")) {
			_isFixed = IDataUtil.getBoolean(ic);
		} else {
			_isFixed = false;
		}
		// Defaults to -1 so a missing type skips the rebuild.
		int pType = IDataUtil.getInt(ic, "primitiveType", -1);
		String lexRep = (String) IDataUtil.get(ic, "lexRep");
		// Released before parsing since only the local copies are used from here.
		ic.destroy();
		if ((pType != -1) && (lexRep != null)) {
			try {
				_cValue = CanonicalValue.createCanonicalValue(pType, lexRep);
			} catch (NSException ex) {
			}
		}
	}

	public IData getAsData() {
		int pType = -1;
		String lexRep = null;
		if (_cValue != null) {
			pType = _cValue.getType();
			lexRep = _cValue.toString();
		}

		Object[][] o = { { "facetFixed", (_isFixed ? "true" : "false") },
				{ "primitiveType",
						(pType != -1) ? Integer.toString(pType) : null },
				{ "lexRep", lexRep } };
		// Same keys as getValues, packaged as IData.
		return IDataFactory.create(o);
	}
}
