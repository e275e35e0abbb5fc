/*
 * Checks lexical strings against a set of regular expressions built through PlugableRegex. The
 * source pattern strings are kept so they can be saved under the single key pattern. The facet has
 * no fixed attribute: isFixed always returns false and setFixed does nothing.
 */
package com.wm.lang.schema.datatypev2.facet;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.util.Values;

public class FPattern extends Facet
{
	PlugableRegex _pattern = null;
	String []_strPatterns = null;

	public FPattern (){
	}
	/**
	 * The single-string form ignores its input; patterns are set only through the array overload
	 * or the restore methods.
	 */
	public void setFacetValue (String facetRep,	int pType){
	}

	public void setFacetValue (String[]facetRep,	int pType){
	 _pattern = PlugableRegex.create (PERL_REGEX, facetRep);
	 _strPatterns = facetRep;
	}

	public boolean	validate (String lexicalRep, CanonicalValue cValue)
	{
		// Matches only the lexical form and ignores cValue; with no pattern set, every string
		// passes.
		if (_pattern != null)
		  return _pattern.match (lexicalRep);
		else
		  return true;
	}

	public boolean isFixed (){
	  return false;
	}

	public void setFixed (boolean fixed){;}

	public void setValues (Values value){
	  _strPatterns = value.getStringArray ("pattern");
	  _pattern = PlugableRegex.create (PERL_REGEX, _strPatterns);
	}

	public Values getValues (){
	  // Writes out the strings held by the regex object rather than _strPatterns.
	  Object o [][] = { {"pattern", (_pattern != null ? _pattern.getStrPatterns(): null)}};
	  return new Values (o);
	}

	public void setFromData (IData value) {
	  IDataCursor ic = value.getCursor();
	  _strPatterns = (String [])IDataUtil.get (ic, "pattern");
          ic.destroy();
	  _pattern = PlugableRegex.create (PERL_REGEX, _strPatterns);
	}

	public IData getAsData () {
	  Object o [][] = { {"pattern", (_pattern != null ? _pattern.getStrPatterns(): null)}};
	  return IDataFactory.create (o);
	}

        public String[] getStringPatterns () {
	  return _strPatterns;
        }
}
