/*
 * Holds the lower bound of a minInclusive facet as a CanonicalValue and checks that a candidate
 * value is at or above it. The bound is set from a lexical string and primitive type through
 * setFacetValue. It can also be restored from a Values or IData map with the keys facetFixed,
 * primitiveType and lexRep, which getValues and getAsData write back. A value that fails to parse
 * is silently dropped, so the previous bound stays in place.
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

public class FMinInclusive extends Facet
{
	/**
	 * Stays null until a lexical value parses; while it is null, validate rejects every value.
	 */
	CanonicalValue _cValue = null;
	boolean _isFixed = false;
	public final static String FACET_MIN_I_CVALUE = "FacetMinICValue";

	public FMinInclusive ()
	{
	}

	public void setFacetValue (String facetRep, int pType) {
	  try {
		_cValue = CanonicalValue.createCanonicalValue (pType, facetRep);
	  }
	  catch (NSException e) {
	  }
	}


	public void setFacetValue (String facetRep, int pType, ElementNode eNode) {
	  // primitive types 17 and 18 need the element node to resolve their value
	  if ((pType == TYPE_QNAME) || (pType == TYPE_NOTATION)) {
	    try {
		_cValue = CanonicalValue.createCanonicalValue (pType, facetRep, eNode);
	    }
	    catch (NSException e) {
	    }
	  } else { 
            // Other types need no node, so the two-argument parse is used.
            setFacetValue(facetRep, pType);
	  }
	}

	public boolean	validate (String lexicalRep, CanonicalValue cValue) {
	  boolean valid = false;
	  // Passes when the bound is less than or equal to the candidate: a bound of 5 accepts 5 and 7
	  // but rejects 3. lexicalRep is not consulted.
	  if ((_cValue != null)
	      && (_cValue.lessThanOrEqualTo (cValue))) {
	    valid = true;
	  }
	  return valid;
	}

	public CanonicalValue getValue () {
	  return _cValue;
	}

	public void setFixed (boolean fix) {
	  _isFixed = fix;
	}

	public boolean isFixed (){
	  return _isFixed;
	}

	public void setValues (Values value) {
	  _isFixed = value.getBoolean ("facetFixed");
	  int pType = value.getInt ("primitiveType");
	  String lexRep = value.getString ("lexRep");
	  if ((pType != -1) && (lexRep != null)) {
	    try {
                _cValue = CanonicalValue.createCanonicalValue (pType, lexRep);
	    }
	    catch (NSException e) {
 	    }
	  }
	}

	public Values getValues () {
	  // -1 and null mark an unset bound, which is written out as a null primitiveType and lexRep.
	  int pType = -1;
	  String lexRep = null;
	  if (_cValue != null){
	    pType = _cValue.getType();
	    lexRep = _cValue.toString();
	  }
	  Object o[][] = { {"facetFixed", (_isFixed ? "true":"false")},
			   {"primitiveType", (pType != -1 ? Integer.toString(pType): null)},
			   {"lexRep", lexRep}};
	  return new Values (o) ;
	}

	public void setFromData (IData value) {
	  IDataCursor ic = value.getCursor();
	  if (ic.first("facetFixed")) {
	    _isFixed = IDataUtil.getBoolean (ic);
	  }
	  else
	    _isFixed = false;
	  // Both entries are read before the cursor is destroyed. A missing primitiveType yields -1,
	  // which skips the parse below.
	  int pType = IDataUtil.getInt (ic, "primitiveType", -1);
	  String lexRep = (String)IDataUtil.get (ic, "lexRep");
          ic.destroy();
	  if ((pType != -1) && (lexRep != null)) {
	    try {
                _cValue = CanonicalValue.createCanonicalValue (pType, lexRep);
	    }
	    catch (NSException e) {
 	    }
	  }
        }
	  
        public IData getAsData()  {
	  int pType = -1;
	  String lexRep = null;
	  if (_cValue != null){
	    pType = _cValue.getType();
	    lexRep = _cValue.toString();
	  }
	  Object o[][] = { {"facetFixed", (_isFixed ? "true":"false")},
			   {"primitiveType", (pType != -1 ? Integer.toString(pType): null)},
			   {"lexRep", lexRep}};
	  return IDataFactory.create(o);
	}
}
