package com.wm.lang.wsdl.generator;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.wsdl.WSDWorkspace;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-generation state: namespace prefixes, the WSDL source buffer, messages and resolved
 * duplicates.
 */
class WSDContext extends WSDWorkspace implements WSDLKeys {
	private static final boolean debug = false;

	static final int PADDING = 1;

	private int _nextID = 1;

	static final String PREFIX_FOR_GENERATED_NAMESPACE_PREFIX = "wsdns";

	private Hashtable _namespaceDecls; // <Name uri, Name prefix> - type
									   // namespace
									   // declarations

	StringBuffer _wsdSrc;

	Vector _xsdURLs; // a vector of Vectors, each holding xsd URL entries

	private Name _targetNS; // the target namespace for this wsdl

	private int _nextPrefix = 1;

	boolean _importDefault;

	String _defName = "default"; // base name of the generated wsdl file

	Message[] _msgs;

	// map of resolved duplicate types -> new type handles.
	HashMap<QName, QName> _duplicatesResolved;

	int _nextIndex = 1;

	WSDContext() {
		_namespaceDecls = new Hashtable(11);
		_wsdSrc = new StringBuffer();
		_xsdURLs = new Vector();
		_importDefault = false;
	}

	String getName() {
		return _defName;
	}

	void setName(String name) {
		_defName = name;
	}

	void setWSDSrc(StringBuffer sb) {
		_wsdSrc = sb;
	}

	String createNamespacePrefix(Name uri) {
		return createNamespacePrefix(uri, null);
	}

	/**
	 * An existing prefix for the uri always wins. Otherwise generated prefixes follow the sequence
	 * "wsdns1", "wsdns2", and so on, and the counter advances only when a prefix is generated.
	 */
	String createNamespacePrefix(Name uri, Name preferredPrefix) {
		Name prefix = (Name) _namespaceDecls.get(uri);

		if (prefix == null) {
			// use the preferred prefix only if no other namespace holds it
			if (preferredPrefix != null
					&& !isValueInHash(_namespaceDecls, preferredPrefix)) {
				prefix = preferredPrefix;
			}
			else
				prefix = Name.create(
						PREFIX_FOR_GENERATED_NAMESPACE_PREFIX
								+ Integer.toString(_nextPrefix++));
			_namespaceDecls.put(uri, prefix);
		}
		return prefix.toString();
	}

	/**
	 * Linear scan over all values, so its cost grows with the number of declared namespaces.
	 */
	private static boolean isValueInHash(Hashtable ht, Object value) {
		Enumeration e = ht.elements();
		while (e.hasMoreElements()) {
			Object object = e.nextElement();
			if (value.equals(object))
				return true;
		}
		return false;
	}

	void addNamespaceDeclaration(Name uri, Name prefix) {
		_namespaceDecls.put(uri, prefix);
	}

	String getNamespacePrefix(Name uri) {
		Name prefix = (Name) _namespaceDecls.get(uri);
		return prefix != null ? prefix.toString() : null;
	}

	Name getTargetNS() {
		return _targetNS;
	}

	void setTargetNS(Name ns) {
		_targetNS = ns;
	}

	Vector[] getXSDUrls() {
		if (_xsdURLs != null) {
			Vector[] urls = new Vector[_xsdURLs.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = (Vector) _xsdURLs.elementAt(i);
			}

			return urls;
		}

		return null;
	}

	Hashtable getNSDecls() {
		return _namespaceDecls;
	}

	IData packageWSD() {
		return packageWSD(false);
	}

	/**
	 * The file name is the base name plus ".wsdl", so the default gives "default.wsdl".
	 */
	IData packageWSD(boolean duplicatesInPipeline) {
		IData data = packageResults();
		IDataCursor idc = data.getCursor();
		String fileName = Strings.cat(getName(), ".wsdl");

		IDataUtil.put(idc, "url", fileName);
		String src = _wsdSrc.toString();
		IDataUtil.put(idc, "source", src);

		if (duplicatesInPipeline)
			IDataUtil.put(idc, "DUPLICATES_RESOLVED",
					_duplicatesResolved);

		idc.destroy();
		return data;
	}

	// type namespace of the first message, falling back to the second one
	Name getTypeNameUri() {
		// An empty message array throws here. With a null first URI, a single message array has no
		// fallback.
		if (_msgs != null) {
			String nameURI = _msgs[0].getTypeNameURI();

			if (nameURI == null && _msgs.length > 1)
				nameURI = _msgs[1].getTypeNameURI();

			if (nameURI != null)
				return Name.create(nameURI);
		}

		return null;
	}
}
