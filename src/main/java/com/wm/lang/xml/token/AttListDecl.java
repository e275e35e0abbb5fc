/*
 * Holds one element's attribute list declaration as a singly linked chain of AttributeDef with
 * head and tail pointers. addAttributeDef appends to the chain, and merge folds in another
 * declaration while keeping the existing definition whenever a name repeats.
 */
package com.wm.lang.xml.token;

import com.wm.lang.xml.AttributeDef;
import com.wm.util.Name;

public class AttListDecl {
    public Name elementNSPrefix;
    public Name elementLocalName;
    public AttributeDef firstAttributeDef;
    public AttributeDef lastAttributeDef;

    /**
     * Appends attrDef along with any chain already linked after it. The walk moves
     * lastAttributeDef to the true end, so later appends do not cut off that chain.
     */
    void addAttributeDef(AttributeDef attrDef) {
	if(firstAttributeDef == null) {
	    firstAttributeDef = lastAttributeDef = attrDef;
	}
	else {
	    lastAttributeDef.setNext(attrDef);
	    while(attrDef.getNext() != null) {
		attrDef = attrDef.getNext();
	    }
	    lastAttributeDef = attrDef;
	}
    }

    void merge(AttListDecl newDecl) {
	AttributeDef newDef = newDecl.firstAttributeDef;
	while(newDef != null) {
	    TokenAttribute newAttr = newDef.getTokenAttribute();
	    AttributeDef oldDef = firstAttributeDef;
	    boolean found = false;
	    while(!found && oldDef != null) {
		TokenAttribute oldAttr = oldDef.getTokenAttribute();
		// Matches by reference: two attributes match only when both Name objects are identical.
		if(newAttr.localName == oldAttr.localName &&
		   newAttr.nsPrefix == oldAttr.nsPrefix)
		    found = true;
		else
		    oldDef = oldDef.getNext();
	    }
	    // The next definition is saved first because setNext(null) unlinks newDef from newDecl's
	    // chain. Without this, the loop would stop after the first added definition.
	    AttributeDef nextDef = newDef.getNext();
	    if(!found) {
		newDef.setNext(null);
		addAttributeDef(newDef);
	    }
	    newDef = nextDef;
	}
    }
}
