/*
 * Collects XSD facet values by facet name, keeping every "pattern" and "enumeration" value in a
 * Vector while other facets hold one value each, then turns the table into either a Values record
 * or an array of Constraint objects.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.xml.ElementNode;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Facets extends Hashtable
{
	Facets ()
	{
		super(11);
	}
	
	/**
	 * For pattern and enumeration, appends instead of replacing: put("pattern","a") then
	 * put("pattern","b") leaves a Vector [a, b], and the second call returns that Vector rather
	 * than a previous value.
	 */
	public synchronized Object put (Object key, Object val)
	{
		if (key.equals("pattern") || key.equals("enumeration"))
		{
			if (containsKey(key))
			{
				Vector vec = (Vector)get(key);
				vec.addElement(val);
				
				return vec;
			}

			Vector vec = new Vector();
			vec.addElement(val);

			return super.put(key, vec);
		}
		else
			return super.put(key, val);
	}

	/**
	 * Values in the two Vectors must be Strings, since copyInto a String[] fails on any other
	 * element type.
	 */
	public Values compose()
	{
		Values facets = new Values(this);
		if (containsKey("pattern"))
		{
			Vector vec = (Vector)get("pattern");
			String[] strArray = new String[vec.size()];
			vec.copyInto(strArray);
			facets.put("pattern", strArray);
		}
		if (containsKey("enumeration"))
		{
			Vector vec = (Vector)get("enumeration");
			String[] strArray = new String[vec.size()];
			vec.copyInto(strArray);
			facets.put("enumeration", strArray);
		}

		return facets;
	}

	/**
	 * Uses super.put so each new Constraint replaces its Vector instead of being appended to it;
	 * afterwards every value must be a Constraint for the cast below. Returns null when empty, and
	 * array order follows Hashtable enumeration, not insertion.
	 */
	public Constraint[] composeConstraint(ElementNode et)
	{
		Constraint[] facets = null;
		
		if (containsKey("pattern"))
		{
			Vector vec = (Vector)get("pattern");
			String[] strArray = new String[vec.size()];
			vec.copyInto(strArray);
			// constraint kind 3: pattern
			Constraint temp = Constraint.create(Datatype2Keys.FACET_PATTERN, strArray, false);

			super.put("pattern", temp);
		}
		if (containsKey("enumeration"))
		{
			Vector vec = (Vector)get("enumeration");
			String[] strArray = new String[vec.size()];
			vec.copyInto(strArray);
			// constraint kind 4: enumeration
			Constraint temp = Constraint.create(Datatype2Keys.FACET_ENUMERATION, strArray, false, et);

			super.put("enumeration", temp);
		}
		
		int size = this.size();
		if (size > 0)
		{
			int i = 0;
			facets = new Constraint[size];
			for (Enumeration e = this.elements(); e.hasMoreElements(); )
				facets[i++] = (Constraint)e.nextElement();
		}

		return facets;
	}	
}
