/*
 * Enforces a totalDigits limit by comparing the digit count that the candidate CanonicalValue
 * reports with an integer limit held as a VDecimal. The limit is parsed as a decimal regardless of
 * the primitive type given. It is saved and restored as a nested map under
 * FACET_TOTAL_DIGITS_CVALUE, together with a facetFixed flag, and the writers expect the limit to
 * be set.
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

public class FTotalDigits extends Facet
{
  VDecimal _cValue = null;
  boolean _isFixed = false;
  public final static String FACET_TOTAL_DIGITS_CVALUE = "FacetTDCValue";


	public FTotalDigits ()
	{
	}

	public void setFacetValue (String facetRep, int pType) throws NSException
	{
	  _cValue = (VDecimal) CanonicalValue.createCanonicalValue (TYPE_DECIMAL, facetRep);
	}

	public boolean	validate (String lexicalRep, CanonicalValue cValue)
	{
	  boolean valid = false;
	  // With no limit set, every value fails rather than passes.
	  if (_cValue == null)
	    return false;

	  // A limit of 5 accepts a value that reports 5 digits and rejects one that reports 6.
	  if (cValue.totalDigits() <= _cValue.getIntValue())
	    valid = true;

	  return valid;
	}

	public void setFixed (boolean fix)
	{
	  _isFixed = fix;
	}

	public CanonicalValue getValue (){
	  return _cValue;
	}

	public boolean isFixed (){
	  return _isFixed;
	}

	public void setValues (Values value){
	  _isFixed = value.getBoolean ("facetFixed");
	  Values temp = (Values)value.get (FACET_TOTAL_DIGITS_CVALUE);
	  if (temp != null) {
              VDecimal vd = new VDecimal ();
	      vd.setValues (temp);
              _cValue = vd;
	  }
	}

        public Values getValues (){
	  Object o[][] = { {FACET_TOTAL_DIGITS_CVALUE, _cValue.getValues ()},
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
	  // The nested map is fetched before the cursor is destroyed; if it is absent, the earlier
	  // limit is kept.
	  IData temp = (IData) IDataUtil.get (ic, FACET_TOTAL_DIGITS_CVALUE);
          ic.destroy();
	  if (temp != null) {
              VDecimal vd = new VDecimal ();
	      vd.setFromData (temp);
              _cValue = vd;
	  }
	}

	public IData getAsData () {
	  Object o[][] = { {FACET_TOTAL_DIGITS_CVALUE, _cValue.getAsData ()},
			   {"facetFixed", (_isFixed ? "true":"false")}};

	  return IDataFactory.create (o) ;
	}
}
