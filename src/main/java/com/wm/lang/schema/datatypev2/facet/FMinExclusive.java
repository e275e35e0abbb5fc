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
 * This defines the lower bound with a starting value and needs to be greater
 * than that value. The minExclusive value needs to be specified.
 * 
 * <restriction base="date"> <minExclusive value="1999-12-31"/> </restriction>
 * 
 */
public class FMinExclusive extends Facet {

	/* Canonical value corresponding to the lexical rep set for this facet */
	CanonicalValue _cValue = null;
	/**
	 * Fixed status is serialized next to the bound and restored by setValues and setFromData.
	 */
	boolean _isFixed = false;

	public void setFacetValue(String facetRep, int pType) {
		try {
			_cValue = CanonicalValue.createCanonicalValue(pType, facetRep);
		} catch (NSException ex) {
		}
	}

	/**
	 * Sets the canonical value for this facet. For primitive types 17 and 18
	 * the ElementNode is used.
	 */
	public void setFacetValue(String facetRep, int pType, ElementNode eNode) {
		// Only these two types use the element node when parsed.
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
	public boolean validate(String lexicalRep, CanonicalValue cValue) {
		boolean valid = false;

		/* Valid when the facet value is less than the given value */
		if ((_cValue != null) && (_cValue.lessThan(cValue))) {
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

	public void setValues(Values value) {
		_isFixed = value.getBoolean("facetFixed");
		int pType = value.getInt("primitiveType");
		String lexRep = value.getString("lexRep");

		// Nothing stored means the current bound is kept; only the fixed flag changes.
		if ((pType == -1) || (lexRep == null)) {
			return;
		}
		try {
			_cValue = CanonicalValue.createCanonicalValue(pType, lexRep);
		} catch (NSException ex) {
		}
	}

	public Values getValues() {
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

	public void setFromData(IData value) {
		IDataCursor ic = value.getCursor();
		if (ic.first("facetFixed")) {
			_isFixed = IDataUtil.getBoolean(ic);
		} else {
			_isFixed = false;
		}
		int pType = IDataUtil.getInt(ic, "primitiveType",-1);
		String lexRep = (String) IDataUtil.get(ic, "lexRep");
		// The cursor is freed before the early return so it is never left open.
		ic.destroy();
		if ((pType == -1) || (lexRep == null)) {
			return;
		}
		// A parse failure is swallowed, leaving the earlier bound or null.
		try {
			_cValue = CanonicalValue.createCanonicalValue(pType, lexRep);
		} catch (NSException ex) {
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
		return IDataFactory.create(o);
	}
}
