package com.wm.lang.xml;

import com.wm.util.Name;
import com.wm.util.Values;

public class NodeCriterion {

    static final Name NAME_ASTERISK = Name.create("*");

    XmlName name;
    Name namespaceUri;

    public NodeCriterion(String nodetypeAndName,
			 Values namespacePrefixesAndUris)
        throws WMDocumentException {
	name = new XmlName(nodetypeAndName);
	// A URI is looked up only for a named prefix; "*" or no prefix leaves namespaceUri null, and
	// an unknown prefix also leaves it null.
	if(name.nsPrefix != null &&
	   name.nsPrefix != NAME_ASTERISK) {
	    if(namespacePrefixesAndUris != null) {
		namespaceUri = (Name)namespacePrefixesAndUris.get(name.nsPrefix.toString());
	    }
	}
    }
    
    public boolean isSatisfiedBy(Node n) {
	// only element nodes can match
	if(n.getNodeType() != Node.ELEMENT_NODE)
	    return false;

	// if it's an asterisk, match anything
	if(name.localName == NAME_ASTERISK ||
	   n.getLocalNameWm() == name.localName) {
	    // continue matching
	}
	else
	    return false;
	// a resolved namespace URI takes precedence over the prefix
	if(namespaceUri != null) {
	    // When the prefix resolved to a URI, the node's own prefix is ignored and only the URI
	    // must match.
	    if(n.getNamespaceUri() == namespaceUri) {
		// continue matching
	    }
	    else
		return false;
	}
	else {
	    // if it's an asterisk, match any prefix
	    if(name.nsPrefix == NAME_ASTERISK) {
		// continue matching
	    }
	    // if it's a name, match prefix
	    else if(n.getNamespacePrefix() == name.nsPrefix) {
		// continue matching
	    }
	    else
		return false;
	}
	return true;
    }
 
}
