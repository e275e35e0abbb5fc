package com.wm.lang.schema.xsd;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.schema.util.HashSet;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A version of hash table which guarantees that prefixes
 * are not duplicated as the values of the hash table. It is
 * used for collecting namespace definitions used in a schema.
 */
final class NSDeclCollecter extends Hashtable
{
	HashSet _prefixes;
	
	final String DEFAULT_PREFIX = "ns";
	
	NSDeclCollecter ()
	{
		super(11);
		
		_prefixes = new HashSet();
	}
	
	/**
	 * A null URI is ignored and an already collected URI keeps its first prefix, returning that
	 * prefix. A null prefix becomes "ns". A taken prefix gets the first free numeric suffix: "ns"
	 * taken gives "ns1", then "ns2".
	 */
	public synchronized Object put (Object key, Object val)
	{
		if (key == null)
			return null;
		else if (containsKey(key))
			return get(key);
		
		String thePrefix = (String)val;
		if (thePrefix == null)
			thePrefix = DEFAULT_PREFIX;
		String givenPrefix = thePrefix;
		if (_prefixes.contains(thePrefix))
		{
			// Suffixes are appended to the original prefix, not to the previous attempt, so the
			// candidates are ns1, ns2, never ns12.
			for (int suffix = 1; _prefixes.contains(thePrefix); suffix++)
			{
				thePrefix = givenPrefix + suffix;
			}
		}
		
		_prefixes.add(thePrefix);
		
		return super.put(key, thePrefix);
	}
	
	/**
	 * Returns null when empty; otherwise each row is {uri, prefix} in hash order.
	 */
	IData getIData ()
	{
		if (size() < 1)
			return null;
		
		Object[][] table = new Object[size()][2];
		Enumeration uris = keys();
		int i = 0;
		while (uris.hasMoreElements())
		{
			Object uri = uris.nextElement();
			table[i][0] = uri;
			table[i++][1] = get(uri);
		}
		
		return IDataFactory.create(table);
	}
}
