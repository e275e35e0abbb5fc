/*
 * Enforces a minimum length by parsing the limit as a decimal, whatever primitive type is passed,
 * and comparing it with the size that the candidate CanonicalValue reports. The limit is persisted
 * as a nested VDecimal map under FACET_MIN_LENGTH_CVALUE, next to facetFixed. getValues and
 * getAsData need the limit to be set, because they dereference it directly.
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

public class FMinLength extends Facet
{
	VDecimal _cValue = null;
	boolean _isFixed = false;
	public final static String FACET_MIN_LENGTH_CVALUE = "FMinLenCValue";

	public FMinLength (){
	}

	/**
	 * Unlike minInclusive, a parse failure here propagates to the caller.
	 */
	public void setFacetValue (String facetRep, int pType) throws NSException {
	  _cValue = (VDecimal) CanonicalValue.createCanonicalValue (TYPE_DECIMAL, facetRep);
	}

	public boolean validate (String lexicalRep, CanonicalValue cValue){

		boolean valid = false;
		int length  = -1;

		if (cValue == null) return false;

		// A size of -1 is treated as invalid. Otherwise a limit of 3 accepts a size of 3 or 5 and
		// rejects 2.
		length = cValue.size();

		if (_cValue != null) {
		  if ((length != -1) && (_cValue.getIntValue() <= length))
			valid = true;
		}
		return valid;
	}

	public CanonicalValue getValue (){
	  return _cValue;

	}

	 public void setFixed (boolean fix){
	   _isFixed = fix;
	}

	public boolean isFixed (){
	   return _isFixed;
	 }

	 public void setValues (Values value){
	   _isFixed = value.getBoolean ("facetFixed");
	   // A missing nested map leaves any earlier limit unchanged.
	   Values temp = (Values)value.get (FACET_MIN_LENGTH_CVALUE);
	   if (temp != null) {
	     VDecimal vd = new VDecimal ();
	     vd.setValues (temp);
	     _cValue = vd;
	   }
     }

	  public Values getValues () {
	    Object o[][] = { {FACET_MIN_LENGTH_CVALUE, _cValue.getValues ()},
			     {"facetFixed", (_isFixed ? "true":"false")}};
	    return new Values (o) ;
	  }

	  public void setFromData (IData value) {
	    IDataCursor ic = value.getCursor();
	    if (ic.first("facetFixed")) {
	      _isFixed = IDataUtil.getBoolean (ic);
	    }
	    else
	      _isFixed = false;
	    // The nested map is read while the cursor is still open; the cursor is destroyed only
	    // afterwards.
	    IData temp = (IData) IDataUtil.get (ic, FACET_MIN_LENGTH_CVALUE);
	    if (temp != null) {
              VDecimal vd = new VDecimal ();
	      vd.setFromData (temp);
              _cValue = vd;
	    }
	    ic.destroy();
	  }

	  public IData getAsData () {
	    Object o[][] = { {FACET_MIN_LENGTH_CVALUE, _cValue.getAsData ()},
			     {"facetFixed", (_isFixed ? "true":"false")}};
	    return IDataFactory.create (o) ;
	  }
}
