package com.wm.lang.xml;

import com.wm.lang.xml.resources.WMDocumentExceptionBundle;

/**
 * Iterates in document order over the nodes below a top node, returning only
 * the nodes that satisfy at least one of the given criteria.
 * In moving window mode the top node must be a document parsed by the WM parser,
 * and nodes are purged from the document up to each returned node.
 */
public class NodeIterator {

    Document doc;
    Node top;
    NodeCriterion[] criteria;
    boolean movingWindow;
    Node result;
    int lastPurgePosition;

   /**
   * Constructs a nodeiterator
   * 
   * @param top Top node to iterate from
   * @param criteria List of criteria to pass node through
   * @param movingWindow Iterator should purge nodes automatically
   */
    public NodeIterator(Node top,
			NodeCriterion[] criteria,
			boolean movingWindow)
	throws WMDocumentException {
	// Both checks run before any field is set, so a failed construction leaves no partial
	// iterator.
	if(top == null)
	    throw new WMDocumentException(WMDocumentExceptionBundle.class,
					  WMDocumentExceptionBundle.NODE_REFERENCE_NULL,
					  "");
	if(top.isXML() == false)
	    throw new WMDocumentException(WMDocumentExceptionBundle.class,
					  WMDocumentExceptionBundle.NODE_IS_NOT_XML,
					  "");
	if(movingWindow) {
	    // 9 is the document node type
	    if(top.getNodeType() == Node.DOCUMENT_NODE) {
		doc = (Document)top;
	    }
	    else
		throw new WMDocumentException(WMDocumentExceptionBundle.class,
					      WMDocumentExceptionBundle.MOVING_WINDOW_NOT_AVAILABLE,
					      "");
	    if(doc.usesWMParser() == false)
		throw new WMDocumentException(WMDocumentExceptionBundle.class,
					      WMDocumentExceptionBundle.MOVING_WINDOW_NOT_FOR_SAX,
					      "");
	}
	this.top = top;
	this.criteria = criteria;
	this.movingWindow = movingWindow;
	// Starting at top lets the first call descend into it; a null result marks the end.
	result = top; // result always points to the current position
    }

    /**
     * Returns the next node in document order that satisfies the criteria,
     * or null when the iteration is finished.
     */
    public Node getNextNode()
        throws WMDocumentException {
	// iteration already finished
	if(result == null)
	    return null;
	Node lastNode = result;
	Node testNode = null;
	do {
	    // first check first child, but don't descend below the previous result
	    if(lastNode != result || lastNode == top) {
		testNode = lastNode.getFirstChildWm();
	    }
	    else
		testNode = null;
	    if(testNode == null) {
		// then check next sibling
		// when no child to give
		if(lastNode == top) {
		    // top has no children, nothing to iterate
		    result = null;
		    return null;
		}
		testNode = lastNode.getNextSiblingWm();
		if(testNode == null) {
		    testNode = lastNode;
		    do {
			testNode = testNode.getParent();
			// Climbing back to top ends the iteration and latches result to null, so later calls
			// return null at once.
			if(testNode == top) {
			    // end of the road
			    result = null;
			    return null;
			}
		    } while(testNode.getNextSiblingWm() == null);
		    // then check the next sibling of the nearest ancestor that has one
		    testNode = testNode.getNextSiblingWm();
		}
	    }
	    lastNode = testNode;
	    if(criteria == null) {
		// no criteria? no problem!
		break;
	    }
	    else {
		int index = criteria.length;
		// Scans criteria from last to first and stops at the first match; an empty array matches
		// nothing, so the loop runs until the end.
		while(--index >= 0) {
		    if(criteria[index].isSatisfiedBy(testNode)) {
			break;
		    }
		}
		// checking succeeded?
		if(index >= 0)
		    break;
	    }
	} while(true);
	if(movingWindow) {
	    // Purging happens only after a match, up to the returned node, so skipped nodes are purged
	    // together with it.
	    doc.purgeUpTo(testNode);
	}
	result = testNode;
	return result;
    }

}
