package com.wm.soap.coder;

import com.wm.lang.ns.NSName;
import com.wm.util.Name;
import com.wm.util.OIDTable;
import com.wm.util.QName;
import com.wm.util.SOAPUtil;
import com.wm.util.TypeName;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Per-document state for encoding: OID numbering, indentation, open tags, namespace prefixes and
 * encoding type names. Not synchronized, so one instance serves one encoding pass.
 */
class EncodingContext extends Context {
	private int _padding = 4;// leading blanks when making it pretty
	private boolean _makeItPretty; // true if we want to make it pretty
	private int _nextID = 1; // used for struct OID, default is "id1"
	private Stack _tags; // cache for unclosed XML tags
	private java.util.Hashtable _namespaceDecls; //mapping from namespace->prefix
	private java.util.Hashtable _cachedNamespaceDecls; //cache used to try and avoid prefix clashes
	private StyleEncoder _currentStyleEncoder; // cache for current styleEncoder
	private int _nextPrefix = 1; // used for namespace prefixes, default is sc1
	private OIDTable _encodingTypeNameCache; //cache for encoding type names
	private HashSet _encodingTypeNamePool; //pool for creating encoding type names
	private Name _nominatedURI; //already-created version of the nominated URI

	/**
	 * Creates an encoding context with empty tag, namespace and
	 * encoding type name bookkeeping.
	 */
	public EncodingContext() {
		_tags = new Stack();
		_namespaceDecls = new java.util.Hashtable(11);
		_cachedNamespaceDecls = new java.util.Hashtable(11);
		_encodingTypeNameCache = new OIDTable();
		_encodingTypeNamePool = new HashSet(11);
	}

	// ###########################################
	// I N T E R F A C E : Context
	// ###########################################

	/**
	 * Generates a document-scoped id to identify a location. A subsequent
	 * call to <CODE>getOID()</CODE> with the same location will return the
	 * same id.
	 *
	 * @return representing an oid.
	 */
	public Name createOID(Object location) {
		// Post-increment, so the first OID is "id1", the next "id2". The counter is never reset
		// here, so ids stay unique for the life of this context.
		Name oid = Name.create("id" + _nextID++);
		if (_OIDs == null) {
			_OIDs = new OIDTable();
		}
		_OIDs.put(location, oid);
		return oid;
	}

	/**
	 * Removes  OID
	 *
	 * @param location Location for which OID is to be removed.
	 */
	public void removeOID(Object location) {
		// Fails with a NullPointerException if no OID was ever created. Decrementing lets the next
		// createOID reuse the number, which keeps ids unique only when the removed OID was the
		// most recently created one.
		_OIDs.remove(location);
		_nextID--;
	}

	/**
	 * Returns the document-scoped id to identify a location.
	 *
	 * @return representing an oid, or null if the id does not exist.
	 */
	public Name getOID(Object location) {
		if (_OIDs == null) {
			return null;
		} else {
			return (Name) _OIDs.get(location);
		}
	}

	/**
	 * Pushes the encoding style and makes the style encoder registered
	 * for it the current one.
	 *
	 * @param style name of encoding style to use
	 */
	public void pushEncodingStyle(Name style) {
		super.pushEncodingStyle(style);
		_currentStyleEncoder = getStyleEncoder(style);
	}

	/**
	 * Pops the encoding style and makes the style encoder of the
	 * previous encoding style the current one.
	 */
	public void popEncodingStyle() {
		super.popEncodingStyle();
		// After the pop the stack may be empty, in which case there is no current encoder and
		// getStyleEncoder() returns null.
		if (!_encodingStyles.isEmpty()) {
			_currentStyleEncoder = getStyleEncoder(getEncodingStyle());
		} else {
			_currentStyleEncoder = null;
		}
	}

	/**
	 * Puts a StyleEncoder into this Stylist
	 *
	 * @param name    Name of style
	 * @param styler  the StyleEncoder
	 * @return        the previous StyleEncoder for the style
	 *
	 */
	public StyleEncoder putStyleEncoder(Name name, StyleEncoder styler) {
		if (_stylists == null) {
			_stylists = new java.util.Hashtable();
		}
		return (StyleEncoder) _stylists.put(name, styler);
	}

	/**
	 * Gets a StyleEncoder from this Stylist
	 *
	 * @param name    Name of style
	 * @return        the  styler, or null if not defined
	 */
	public StyleEncoder getStyleEncoder(Name name) {
		if (_stylists == null) {
			return null;
		} else {
			return (StyleEncoder) _stylists.get(name);
		}
	}

	public StyleEncoder getStyleEncoder() {
		return _currentStyleEncoder;
	}

	/**
	 * Gets the current number of leading blanks use when generating
	 * output and "making it pretty".
	 */
	public int getPadding() {
		return _padding;
	}

	/**
	 * Padding is not bounded here; calls to incrementPadding and decrementPadding must balance, or
	 * nested output drifts or the count goes negative.
	 */
	public void incrementPadding() {
		_padding++;
	}

	public void decrementPadding() {
		_padding--;
	}

	/**
	 * Returns true if we are in the business of making this encoding
	 * look nice (insert newlines and tabs)
	 */
	public boolean makeItPretty() {
		return _makeItPretty;
	}

	/**
	 * True if we decide to make it pretty.
	 */
	public void setMakeItPretty(boolean b) {
		_makeItPretty = b;
	}

	/**
	 * Each pushTag must be matched by a popTag, because popTag is what retires any namespace
	 * declared while the tag was open.
	 */
	public void pushTag(String tag) {
		TagInfo tagInfo = new TagInfo(tag);
		_tags.push(tagInfo);
	}

	public String popTag() {
		// Throws EmptyStackException when there are more pops than pushes.
		TagInfo tagInfo = (TagInfo) _tags.pop();
		// update namespace bookkeeping
		if (tagInfo.declaredNamespace != null) {
			//get the prefix for the declared namespace
			Name prefix = (Name) _namespaceDecls.get(tagInfo.declaredNamespace);
			//this is to stop old declarations and prefixes overwriting
			//new ones for the same namespace
			_namespaceDecls.remove(tagInfo.declaredNamespace);
			//this is for the next time we push and might use this namespace
			_cachedNamespaceDecls.put(tagInfo.declaredNamespace, prefix);
		}

		// A TagInfo records only one declared namespace, so if two prefixes were created under the
		// same tag, only the last one is retired here and the earlier one stays in
		// _namespaceDecls.
		return tagInfo.tag;
	}

	/**
	 * Replaces any earlier prefix for the same namespace, so the innermost declaration wins
	 * lookups.
	 */
	public void addNamespaceDeclaration(Name name, Name prefix) {
		_namespaceDecls.put(name, prefix);
	}

	
	public void removeNamespaceDeclaration(Name name) {
		_namespaceDecls.remove(name);
	}

	//utility method for letting the coder retrieve prefixes from the
	//current declarations.... 
	/**
	 * Returns the String representing the prefix to use for the
	 * namespace URI - if no declaration for the namespace exists,
	 * a null String is returned.
	 *
	 * @param namespace The namespace URI we want the prefix for
	 *
	 * @return String The prefix for the namespace string
	 */
	public String getNamespacePrefix(Name namespace) {
		Name prefix = (Name) _namespaceDecls.get(namespace);
		return (prefix != null) ? prefix.toString() : null;
	}

	/**
	 * Returns a prefix for the given namespace URI, and also creates
	 * a declaration of the form xmlns:scN = "URI" and associates it
	 * with the current tag.  N is a number which increments
	 * monotonically; a prefix cached from an earlier declaration of
	 * the same namespace is reused.
	 *
	 * @param namespace The namespace URI to declare
	 * @return String the prefix for the namespace
	 */
	public String createNamespacePrefix(Name namespace) {
		//this allows for the tweak with caching of prefixes
		Name prefix = (Name) _cachedNamespaceDecls.get(namespace);
		// A cached prefix is reused so that redeclaring a namespace keeps its earlier prefix. Only
		// new namespaces consume a number, for example sc1, then sc2.
		if (prefix == null) {
			prefix = Name.create("sc" + Integer.toString(_nextPrefix++));
		}
		addNamespaceDeclaration(namespace, prefix);

		//now associate the prefix with the current tag
		try {
			// A later call under the same tag overwrites this field, so only the last namespace
			// declared on a tag is retired when the tag is popped.
			TagInfo tagInfo = (TagInfo) _tags.peek();
			tagInfo.declaredNamespace = namespace;
		} catch (EmptyStackException e) {
			//no open tag to associate the declaration with
		}
		return prefix.toString();
	}

	/* for built-in types, java types &rpcTypes, look in these hashtables to get encoding type names */
	public void addEncodingTypeName(Object type, QName encodingTypeName) {
		_encodingTypeNameCache.put(type, encodingTypeName);
	}
	public QName getEncodingTypeName(Object type) {
		return (QName) _encodingTypeNameCache.get(type);
	}
	//set the nominated URI for this encoding process
	public void setNominatedURI(Name uri) {
		_nominatedURI = uri;
	}
	//create an encoding type name, with the nominated URI - used for user types etc., unknown types
	public QName createEncodingTypeName(String ncName) {
		String nominatedURISt = (_nominatedURI != null) ? _nominatedURI.toString() : null;
		// Both branches draw names from the same pool, so names stay distinct across calls within
		// this context; the extra true argument is passed only for IS46 requests.
		if (SOAPUtil.isIS46SOAPRequest())
			return TypeName.create(nominatedURISt, ncName, _encodingTypeNamePool, true); // True indicates collision OK
		else
			return TypeName.create(nominatedURISt, ncName, _encodingTypeNamePool);
	}
	//create an encoding type name, with the nominated URI, from an NSName - used for document-encoding
	public QName createEncodingTypeName(NSName documentTypeName) {
		String ncName = documentTypeName.getNodeName().toString();
		String nominatedURISt = (_nominatedURI != null) ? _nominatedURI.toString() : null;
		if (SOAPUtil.isIS46SOAPRequest())
			return TypeName.create(nominatedURISt, ncName, _encodingTypeNamePool, true); // True indicates collision OK
		else
			return TypeName.create(nominatedURISt, ncName, _encodingTypeNamePool);
	}
	//create an encoding type name from a QName with nominated namespace for its local name - used for rpcTypes
	public QName createEncodingTypeName(QName type) {
		if (type == null) {
		        return null;
		}
		String nominatedURISt = (_nominatedURI != null) ? _nominatedURI.toString() : null;
		// Only the local name of the type is kept; its own namespace is replaced by the nominated
		// URI, which may be null.
		return TypeName.create2(nominatedURISt, type.getNCName(), _encodingTypeNamePool);
	}
	//create an encoding type name from a uri/ncname pair
	public QName createEncodingTypeName(String uri, String ncName) {
		return TypeName.create2(uri, ncName, _encodingTypeNamePool);
	}
	/**
	 * Encoding type names are generated only after a nominated URI has been set.
	 */
	public boolean generateEncodingTypeName() {
		return (_nominatedURI == null) ? false : true;
	}
}
