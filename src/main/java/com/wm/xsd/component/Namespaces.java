package com.wm.xsd.component;

import com.wm.util.Name;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Namespace prefix/uri mapping for prefixed namespaces.
 * default prefix for uri is "ns", followed by a seqno when already taken.
 *
 */
public class Namespaces implements Cloneable {

	private List _prefixes = new ArrayList();
	private Map _uriPrefixPairs = new HashMap();
	private static final Name DEFAULT_PREFIX = Name.create("ns");
	/**
	 * The xml namespace name, represented "xml"
	 */
	private static final Name XML = Name.create("xml");
	/**
	 * The xsd namespace name, represented "xsd"
	 */
	private static final Name XSD = Name.create("xsd");
	/**
	 * The namespace mapped to the xml prefix.
	 */
	private static final Name XML_NAMESPACE = Name.create("http://www.w3.org/XML/1998/namespace");
	/**
	 * The namespace mapped to xsd prefix.
	 */
	private static final Name XML_SCHEMA_NAMESPACE = Name.create("http://www.w3.org/2001/XMLSchema");
	/**
	 * The xml and xsd namespaces are mapped first, so a later put of "xml" or "xsd" for another
	 * uri gets "xml2" or "xsd2".
	 */
	Namespaces() {
		put(XML_NAMESPACE, XML);
		put(XML_SCHEMA_NAMESPACE, XSD);
	}
	/**
	 * Returns true when uri exist in a prefixed namespace mapping.
	 */
	public boolean contains(Name uri) {
		return _uriPrefixPairs.containsKey(uri);
	}
	/**
	 * Put (uri,prefix) mapping. Returns the existing prefix if uri is already mapped, otherwise null.
	 * If prefix is already mapping to another ns, then prefix is changed to prefix+seqno.
	 */
	public Name put(Name uri, Name prefix) {
		if (uri == null) return null;
		// An existing mapping wins; the given prefix is ignored and nothing is changed.
		if (_uriPrefixPairs.containsKey(uri)) {
			return (Name)_uriPrefixPairs.get(uri);
		} else {
			Name candidatePrefix = prefix;
			// prefix is null, use default
			if (candidatePrefix == null) {
				candidatePrefix = DEFAULT_PREFIX;
			}
			Name givenPrefix = candidatePrefix;
			if (_prefixes.contains(candidatePrefix)) {
				// Numbering starts at 2, so the first "ns" stays bare and later ones become "ns2",
				// "ns3" and so on.
				int suffix = 2;
				candidatePrefix = Name.create(givenPrefix.toString() + suffix);
				while (_prefixes.contains(candidatePrefix)) {
					candidatePrefix = Name.create(givenPrefix.toString() + (++suffix));
				}
			}
			_prefixes.add(candidatePrefix);
			// The uri was absent, so this always returns null.
			return (Name)_uriPrefixPairs.put(uri, candidatePrefix);
		}
	}
	/**
	 * Returns the prefix for the ns or null.
	 */
	public Name getPrefix(Name uri) {
		if (uri == null) return null;
		return (Name)_uriPrefixPairs.get(uri);
	}
	/**
	 * Returns prefix for the namespace and deletes the mapping, or null. 
	 */
	public Name remove(Name uri) {
		if (uri == null) return null;
		Name prefix = getPrefix(uri);
		// If uri is not mapped, prefix is null and neither collection changes.
		_prefixes.remove(prefix);
		return (Name)_uriPrefixPairs.remove(uri); 
	}
	public String toString() {
		return _uriPrefixPairs.toString();
	}
	/**
	 * Returns a Namespaces clone with its own prefix list and mapping
	 */
	public Object clone() {
		Namespaces c = null;
		try {
			c = (Namespaces)super.clone();
			// Both collections are copied so puts on the clone do not affect this instance; the
			// Name values themselves are shared.
			c._prefixes = (List)((ArrayList)_prefixes).clone();
			c._uriPrefixPairs = (Map)((HashMap)_uriPrefixPairs).clone();
		} catch (CloneNotSupportedException e) {}
		return c;
	}

	/**
	 * Prints the two built-in mappings of a fresh instance through a clone.
	 */
	public static void main(String[] args) {
		Namespaces ns = XSComponentFactory.createNamespaces();
		Namespaces ns2 = (Namespaces)ns.clone();
		System.out.println(ns2);
	}

}
