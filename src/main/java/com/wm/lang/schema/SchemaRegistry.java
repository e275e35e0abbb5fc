/*
 * Keeps a single shared lookup from a schema's target namespace string to the set of NSNames of
 * the schemas declaring it. There are three spaces: a transient map, a default map and one map per
 * domain, all held by the instance returned by current(). register and unregister send a transient
 * NSSchema to the transient map and every other schema to its domain map or the default map. The
 * resolve methods check the transient map first, then the domain map, then optionally the default
 * map. The get and set methods turn the default and domain maps into IData whose values are string
 * arrays, and back.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class SchemaRegistry
{
	/**
	 * The only instance. Every static method reaches the maps through current(), so all callers
	 * share this state.
	 */
	static final SchemaRegistry _sr = new SchemaRegistry();

	/**
	 * Maps a namespace string to a HashSet of NSName. Used when the domain is null or the
	 * namespace is a key in XSDSourcePackagerHack.schemaMap.
	 */
	HashMap _default;
	/**
	 * Maps a domain name to its own namespace-to-HashSet map, shaped like _default.
	 */
	HashMap _domains;

	// transient registrations: each namespace maps to a set of schema names;
	// this space is checked before the default and domain maps when resolving
	HashMap _transient = new HashMap();

	public static final SchemaRegistry current()
	{
		return _sr;
	}

	private SchemaRegistry()
	{
		_default = new HashMap();
		_domains = new HashMap();
	}

	/**
	 * Returns false on a null argument. Because names are kept in a HashSet, registering the same
	 * NSName twice stores it once.
	 */
	boolean registerInTransientSpace(String namespace, NSName b2bname)
	{
		if ( (namespace == null) || (b2bname == null) )
			return false;

		if ( _transient.containsKey(namespace) )
			((HashSet)_transient.get(namespace)).add(b2bname);
		else {
			HashSet names = new HashSet(1);
			names.add(b2bname);
			_transient.put(namespace, names);
		}
		return true;
	}

	boolean unregisterFromTransientSpace(String namespace, NSName b2bname)
	{
		if ( ( (namespace == null) || (b2bname == null) ) ||
				!_transient.containsKey(namespace) )
			return false;

		HashSet names = (HashSet)_transient.get(namespace);

		// The name is removed and an emptied set is dropped, so no namespace is left mapped to an
		// empty set.
		names.remove(b2bname);
		if ( names.isEmpty() )
			_transient.remove(namespace);
		return true;
	}

	boolean containsInTransientSpace(String namespace)
	{
		return _transient.containsKey(namespace);
	}

	/**
	 * Copies the set into a new array, so callers cannot change the registry through it. Returns
	 * null when the namespace has no transient entry.
	 */
	NSName[] resolveFromTransientSpace(String namespace)
	{
		if ( !containsInTransientSpace(namespace) )
			return null;

		HashSet names = (HashSet)_transient.get(namespace);
		NSName[] names_arr = new NSName[names.size()];
		names.toArray(names_arr);
		return names_arr;
	}

	/**
	 * Register NSSchema in the namespace.  If NSSchema is transient
         * then it is registered in the transient space, otherwise the
         * schema is registered normally.
	 * @param schema NSSchema
	 * @return whether NSSchema was registered successfully
	 */
	public static final synchronized boolean register(NSSchema schema)
	{
		// The class lock from the synchronized static method is held, and the schema is also
		// locked, so reading the namespace and setting the registration flag happen as one step
		// for that schema.
		synchronized ( schema )
		{
			String namespace = schema.getTargetNamespace();
			// Reports success but neither registers the schema nor calls setRegistration.
			if ( namespace == null )
				return true; // cannot use registry without namespace

			boolean slurp = schema.isTransient()
		                ? current().registerInTransientSpace(namespace, schema.getNSName())
		                : register(namespace, schema.getNSName(), schema.getSchemaDomain());

			if ( slurp )
				schema.setRegistration();
			return slurp;
		}
	}

	public static final synchronized boolean unregister(NSSchema schema)
	{
		synchronized ( schema )
		{
			String namespace = schema.getTargetNamespace();
			if ( namespace == null )
				return true; // cannot use registry without namespace

			boolean slurp = schema.isTransient()
			? current().unregisterFromTransientSpace(namespace, schema.getNSName())
			: unregister(namespace, schema.getNSName(), schema.getSchemaDomain());

			if ( slurp )
				schema.clearRegistration();
			return slurp;
		}
	}

	static final boolean register(String namespace, NSName name, String domain
	)
	{
		if ( (namespace == null) || (name == null) )
		{	return false; }

		HashMap map = null;
		// Namespaces listed in XSDSourcePackagerHack.schemaMap always go to the default map, even
		// when a domain is given. A domain map is created the first time a schema is registered in
		// it.
		if ( domain == null || XSDSourcePackagerHack.schemaMap.containsKey(namespace) )
		{
			map = current()._default;
		}
		else {
			map = (HashMap)current()._domains.get(domain);
			if ( map == null ) {
				map = new HashMap();
				current()._domains.put(domain, map);
			}
		}

		HashSet names = (HashSet)map.get(namespace);
		if ( names == null )
			map.put(namespace, names = new HashSet(1));
		names.add(name);
		return true;
	}

	/**
	 * Returns the live set from the default map only, so changes to it affect the registry.
	 * Neither the transient space nor any domain is consulted.
	 */
	static final HashSet getNamespaceMap(String namespace)
	{
		HashMap reg = current()._default;
		return (HashSet)reg.get(namespace);
	}

	static final boolean unregister(String namespace, NSName name, String domain
	)
	{
		if ( (namespace == null) || (name == null) )
		{	return false; }

		HashMap map = null;
		if ( domain == null || XSDSourcePackagerHack.schemaMap.containsKey(namespace) )
		{
			map = current()._default;
		}
		else {
			// Unlike register, this never creates a domain map; an unknown domain returns false. A
			// domain map emptied here stays in _domains.
			map = (HashMap)current()._domains.get(domain);
			if ( map == null )
				return false;
		}

		if ( !map.containsKey(namespace) )
			return false;

		HashSet names = (HashSet)map.get(namespace);
		// Same rule as the transient space: an emptied set drops the namespace.
		names.remove(name);
		if ( names.isEmpty() )
			map.remove(namespace);
		return true;
	}

	public static final synchronized NSName[] resolve(String namespace)
	{
		return resolve(namespace, null);
	}

	public static final synchronized NSName[] resolve(String namespace, String domain)
	{
		return resolve(namespace, domain, true);
	}

	public static final synchronized NSName[] resolveDomain(String namespace, String domain)
	{
		return resolve(namespace, domain, false);
	}

	private static NSName[] resolve(String namespace, String domain, boolean fallbackToDefault)
	{
		// A namespace present in the transient space hides the domain and default maps completely,
		// whatever domain is passed.
		if ( current().containsInTransientSpace(namespace) )
			return current().resolveFromTransientSpace(namespace);

		HashMap map = null;
		if ( domain == null || XSDSourcePackagerHack.schemaMap.containsKey(namespace) )
		{
			map = current()._default;
		}
		else {
			map = (HashMap)current()._domains.get(domain);
			// Example: resolve("ns", "d1") where d1 has no "ns" entry returns the default map's
			// set for "ns". resolveDomain with the same arguments returns null.
			if ( (map == null) || !map.containsKey(namespace) )
				if ( fallbackToDefault )
					map = current()._default;
				else
					return null;
		}

		// Copies the set into a fresh array in iteration order, which is not defined for HashSet.
		HashSet names = (HashSet)map.get(namespace);
		if ( names == null )
			return null;
		NSName[] names_arr = new NSName[names.size()];

		int index = 0;
		Iterator iter = names.iterator();
		while ( iter.hasNext() ) {
			names_arr[index] = (NSName)iter.next();
			index++;
		}
		return names_arr;
	}

	/**
	 * @exclude
	 */
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("List of registered targetNS\n\n");
		Iterator iter = current()._default.keySet().iterator();
		for ( int i = 1; iter.hasNext(); i++ ) {
			String targetNS = (String)iter.next();
			sb.append("(" + i + ")" + " targetNS=" + targetNS + " resolves to {");
			HashSet names = (HashSet)current()._default.get(targetNS);
			Iterator b2biter = names.iterator();
			while ( b2biter.hasNext() )
				sb.append(b2biter.next() + " ");
			// Replaces the space after the last name with the closing brace. Only the default map
			// is listed.
			sb.setCharAt(sb.length() - 1, '}');
			sb.append('\n');
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Replaces the whole default map with the contents of the IData.
	 */
	public static synchronized void setIData(IData map)
	{ setMap(map, current()._default); }

	public static synchronized void setDomainIData(IData map)
	{
		IDataCursor cursor = map.getCursor();
		String domain;
		// Each top-level key is a domain and its value is that domain's IData. Domains not named
		// in the input keep their current maps, while each named domain is cleared and refilled by
		// setMap.
		if ( cursor.first() )
		{
			domain = cursor.getKey();
			HashMap d_map = (HashMap)current()._domains.get(domain);
			if ( d_map == null )
				current()._domains.put(domain, d_map = new HashMap());
			setMap((IData)cursor.getValue(), d_map);
			while ( cursor.next() )
			{
				domain = cursor.getKey();
				d_map = (HashMap)current()._domains.get(domain);
				if ( d_map == null )
					current()._domains.put(domain, d_map = new HashMap());
				setMap((IData)cursor.getValue(), d_map);
			}
		}
	}

	static synchronized void setMap(IData map, HashMap map2set)
	{
		// Clearing first means namespaces missing from the input are dropped. Each value must be
		// an Object[] of name strings, and each string is turned into an NSName by NSName.create.
		map2set.clear();
		IDataCursor cursor = map.getCursor();
		if ( cursor.first() )
		{
			map2set.put(cursor.getKey(), StringArrayToNSNames((Object[])cursor.getValue()) );
			while ( cursor.next() )
				map2set.put(cursor.getKey(), StringArrayToNSNames((Object[])cursor.getValue()) );
		}
	}

	public static synchronized IData getIData()
	{ return getMap(current()._default); }

	public static synchronized IData getDomainIData()
	{
		IData map = IDataFactory.create();
		IDataCursor idc = map.getCursor();
		Iterator iter = current()._domains.keySet().iterator();
		while ( iter.hasNext() ) {
			String domain = (String)iter.next();
			IData temp = getMap((HashMap)current()._domains.get(domain));
			idc.insertAfter(domain, temp);
		}
		idc.destroy();
		return map;
	}

	static synchronized IData getMap(HashMap map)
	{
		// Builds one row per namespace, holding the key and a String[] of names. This is the
		// inverse of setMap, so passing getIData() to setIData, as main does, keeps the same
		// entries.
		Object[][] vals = new Object[map.size()][2];
		Iterator iter = map.keySet().iterator();
		for ( int i = 0; iter.hasNext(); ) {
			Object key = iter.next();
			vals[i][0] = key;
			vals[i++][1] = NSNamesToStringArray((HashSet)map.get(key));
		}
		return IDataFactory.create(vals);
	}

	private static final HashSet StringArrayToNSNames(Object[] arr)
	{
		HashSet set = new HashSet(arr.length);
		for ( int i = 0; i < arr.length; i++ )
			set.add(NSName.create((String)arr[i]));
		return set;
	}

	private static final String[] NSNamesToStringArray(HashSet names)
	{
		String[] strings = new String[names.size()];
		Iterator iter = names.iterator();
		for ( int i = 0; iter.hasNext(); )
			strings[i++] = ((NSName)iter.next()).toString();
		return strings;
	}

	/**
	 * A demonstration that registers five names under three namespaces in the default map and
	 * removes one. It then prints the map before and after a round trip through IData.
	 */
	public static void main(String[] args)
	{
		SchemaRegistry sr = SchemaRegistry.current();
		register("http://www.w3.org/1999/Style/Transform", NSName.create("pub.w3c:transform"), null);
		register("http://www.w3.org/1999/XHTML", NSName.create("pub.w3c:html"), null);
		register("http://www.w3.org/1999/XMLSchema", NSName.create("pub.w3c:instance"), null);
		register("http://www.w3.org/1999/XMLSchema", NSName.create("pub.w3c:structures"), null);
		register("http://www.w3.org/1999/XMLSchema", NSName.create("pub.w3c:datatypes"), null);

		System.out.println(sr.toString());

		unregister("http://www.w3.org/1999/XMLSchema", NSName.create("pub.w3c:datatypes"), null);
		System.out.println(sr.toString());

		System.out.println(getIData());
		setIData(getIData());
		System.out.println(sr.toString());
	}
}
