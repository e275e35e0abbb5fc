package com.wm.lang.wsdl.generator;

import com.wm.lang.schema.util.HashSet;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.HashMap;

/**
 * Per-generation state of the schema builders: one XSD source buffer and padding per namespace,
 * the elements and types already declared, and the namespaces each schema refers to. Prefixes
 * and errors are kept as in WSDContext.
 */
class XSDContext extends WSDContext {

	/**
	 * One source buffer per namespace uri; each buffer becomes the body of one schema.
	 */
	HashMap<Name, StringBuffer> _tnsXSD = new HashMap<Name, StringBuffer>(); // <Name uri, source>

	private HashMap<Name, Integer> _paddings = new HashMap<Name, Integer>();

	private HashMap<Name, HashSet> _tnsPrefixes = new HashMap<Name, HashSet>(); // <Name uri, set of Name uri>

	/**
	 * Keys are QNames of namespace and local name, so the same name in two namespaces counts as
	 * two declarations.
	 */
	private HashSet _declaredElements = new HashSet(); // QNames

	private HashSet _declaredTypes = new HashSet(); // QNames

	boolean _useSoapArray;

	StringBuffer getXSDSrc(Name uri) {
		return _tnsXSD.get(uri);
	}

	void putXSDSrc(Name uri, StringBuffer sb) {
		_tnsXSD.put(uri, sb);
	}

	/** 0 for a namespace that has no padding yet. */
	int getPadding(Name uri) {
		Integer padding = _paddings.get(uri);
		// Callers get 0 rather than null for a namespace that has no entry.
		return (padding == null) ? 0 : padding.intValue();
	}

	void putPadding(Name uri, int padding) {
		_paddings.put(uri, Integer.valueOf(padding));
	}

	boolean isDeclaredElement(Name uri, String name) {
		return _declaredElements.contains(QName.create(uri, Name.create(name)));
	}

	void addDeclaredElement(Name uri, String name) {
		_declaredElements.add(QName.create(uri, Name.create(name)));
	}

	boolean isDeclaredType(Name uri, String name) {
		return _declaredTypes.contains(QName.create(uri, Name.create(name)));
	}

	void addDeclaredType(Name uri, String name) {
		_declaredTypes.add(QName.create(uri, Name.create(name)));
	}

	/** The namespaces the schema for uri refers to, so their prefixes get declared there. */
	HashSet getTNSPrefixes(Name uri) {
		// The set is created and stored the first time it is asked for, so callers can add to the
		// returned set directly.
		HashSet prefixes = _tnsPrefixes.get(uri);
		if (prefixes == null) {
			prefixes = new HashSet();
			_tnsPrefixes.put(uri, prefixes);
		}
		return prefixes;
	}

	boolean isUseSoapArray() {
		return _useSoapArray;
	}
}
