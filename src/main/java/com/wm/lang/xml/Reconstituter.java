package com.wm.lang.xml;

import com.wm.lang.xml.resources.WMDocumentExceptionBundle;

public abstract class Reconstituter {

    Document doc;
    StringBuffer sb;

    int sourceStart = 0;

    /**
     * Constructs a reconstituter. It walks the node tree and uses the information
     * from the nodes and the sourceBuffer of the document to reconstitute the XML text.
     * @param doc The document that has to be reconstituted.
     */
    public Reconstituter(Document doc)
	throws WMDocumentException {
	// Reconstitution reads the source buffer, which only documents parsed by the WM parser
	// provide.
	if(doc.usesWMParser() == false)
	    throw new WMDocumentException(WMDocumentExceptionBundle.class,
					  WMDocumentExceptionBundle.SAX_NO_INFO_FOR_WEBTAP,
					  "");
	this.doc = doc;
    }
   /**
   * Reconstitutes the XML Document object, calling updateNode on each
   * node of the document.
   * 
   * @param sb StringBuffer to be used to reconstitute output
   */

    public void reconstitute(StringBuffer sb)
        throws WMDocumentException {
	this.sb = sb;
	// Reset on every call so one reconstituter can be reused; the buffer is replaced too.
	sourceStart = 0;
	recurse(doc);
	// Copies any source text after the last regenerated node, so unchanged content is reproduced
	// as is.
	if(sourceStart < doc.sourceBuffer.size()) {
	    doc.sourceBuffer.appendString(sb,
					  sourceStart,
					  doc.sourceBuffer.size());
	}
    }

    /**
     * Return true when it has changed stuff, in which case the node's markup
     * will be generated anew.
     */
    public abstract boolean updateNode(Node node)
	throws WMDocumentException;

    void recurse(Node node)
        throws WMDocumentException {
	Node child = node.getFirstChildWm();
	while(child != null) {
            // Proxy nodes and their subtrees are skipped, so the text they cover is copied from
            // the source.
            if(child.isFalseNode()) {
		// do nothing
	    }
	    else {
		// updateNode runs first and always, so its side effects happen even for qualified nodes.
		if(updateNode(child) || child.isQualified()) {
		    // determine the source index
		    int childStart = child.getStartSourceIndex();
		    // Copies only forward; a node starting before the cursor adds nothing from the source.
		    if(sourceStart < childStart) {
			// copy the original source up to this node
			doc.sourceBuffer.appendString(sb,
						      sourceStart,
						      childStart);
		    }
		    // 1 is the element node type
		    if(child.getNodeType() == Node.ELEMENT_NODE) {
			// regenerate only the start tag
			child.appendGeneratedStartTag(sb);
			// For elements only the start tag is regenerated; the content after it is copied or
			// regenerated as children are visited.
			sourceStart = child.getEndStartTagIndex();
		    }
		    else {
			// other nodes are regenerated completely
			child.appendGeneratedMarkup(sb);
			sourceStart = child.getEndSourceIndex();
		    }
		}
		// Children are visited even when the parent was regenerated, so elements keep their
		// unchanged children.
		recurse(child);
	    }
	    child = child.getNextSiblingWm();
	}
    }

}
