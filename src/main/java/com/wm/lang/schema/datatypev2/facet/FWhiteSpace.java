/*
 * Stores a whiteSpace facet value as a VDecimal together with a fixed flag, and saves and restores
 * it as a nested map under FACET_WS_CVALUE. The class overrides no validate method, so Facet's
 * default, which returns false, applies to any check made through it. getValues and getAsData
 * expect the value to be set, since they dereference it directly.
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

public class FWhiteSpace extends Facet
{
	/**
	 * Null until setFacetValue or one of the restore methods supplies a value.
	 */
	VDecimal _cValue = null;
	boolean _isFixed = false;
	public final static String FACET_WS_CVALUE = "FacetWSCValue";

	public FWhiteSpace (){
	}
	public void setFacetValue (String facetRep,	int pType) throws NSException {
	  // Parsed as type 4 regardless of pType; a value that does not parse is thrown to the caller.
	  _cValue = (VDecimal) CanonicalValue.createCanonicalValue (TYPE_DECIMAL, facetRep);
	}

	public CanonicalValue getValue () {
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
	  // Without the nested map, only the fixed flag changes.
	  Values temp = (Values)value.get (FACET_WS_CVALUE);
	  if (temp != null) {
	    VDecimal vd = new VDecimal ();
	    vd.setValues (temp);
	    _cValue = vd;
	  }
	}

	public Values getValues (){
	  Object o[][] = { {FACET_WS_CVALUE, _cValue.getValues()},
			   {"facetFixed", (_isFixed ? "true":"false")}};
	  return new Values (o) ;
	}

        public void setFromData (IData value) {
	  IDataCursor ic = value.getCursor();
	  // A missing facetFixed entry resets the flag to false instead of keeping its old value.
	  if (ic.first("facetFixed")) {
	    _isFixed = IDataUtil.getBoolean (ic);
	  }
	  else
	    _isFixed = false;
	  IData temp = (IData) IDataUtil.get (ic, FACET_WS_CVALUE);
	  if (temp != null) {
              VDecimal vd = new VDecimal ();
	      vd.setFromData (temp);
              _cValue = vd;
	  }
          ic.destroy();
	}

	public IData getAsData ()  {
	  Object o[][] = { {FACET_WS_CVALUE, _cValue.getAsData()},
			   {"facetFixed", (_isFixed ? "true":"false")}};
	  return IDataFactory.create (o) ;
	}
}
