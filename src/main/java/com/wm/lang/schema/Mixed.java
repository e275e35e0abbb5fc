/*
 * Represents mixed content as a Choice subclass whose production hooks do nothing, so every name
 * is accepted without grammar work. Its flattened form merges the children's flattened entries
 * either as a sequence or as an all group. It then applies the group's own occurrence bounds.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.Vector;

/**
 * A <code>Mixed</code> represents a mixed content model group.
 */
public class Mixed extends Choice implements ValuesCodable, W3CKeys {

    public static final Mixed createMixed(IData values, ComplexType owner) {
        Mixed mixed = new Mixed(owner);
        mixed.setFromData(values);
	return mixed;
    }

    Mixed(ComplexType owner) {
        // Unlike the other constructor, this one passes the literal 4 as the type rather than
        // TYPE_MIXED, with minOccurs 0 and maxOccurs -1.
        super(SYMBOL_MIXED, 0, -1, 4, owner );
    }

    Mixed(int minOccurs, int maxOccurs, ComplexType owner) {
        super(SYMBOL_MIXED, minOccurs, maxOccurs, TYPE_MIXED, owner );
    }

    public static final Mixed createMixed() {
        return new Mixed(null);
    }    

    public static final Mixed createMixed(int minOccurs, int maxOccurs) {
        return new Mixed(minOccurs, maxOccurs, null);
    }

    void pushProduction( NodeWorkspace workspace ) {
	// don't care
    }

    boolean pushProduction( QName name, 
			    NonTerminal currentNT, 
			    NodeWorkspace workspace ) {
	// Accepts every name without consulting currentNT.
	return true;
    }

    protected Flat[] getFlattenedModel() {
    	Vector temp = new Vector();
    	int minO = getMinOccurs();
    	int maxO = getMaxOccurs();
		
    	// Children are merged in order and converted to an array. The shared vector is then
    	// cleared before the sequence upgrade, which applies this group's min and max occurs.
    	if (isPureSequence()){
	    	for (int i = 0; i< _children.size(); i++){
	    			Model model = (Model)_children.elementAt(i);
	    			int type = model.getType();
	   			Flat[] tempArray = model.getFlattenedModel();
	   			mergeSeqName(temp, tempArray, type);
	    	}
		Flat[] flatArray = convertToFlatArray(temp) ;
    		temp.removeAllElements();
	    	return updradeSeqChild(flatArray, minO, maxO);
    	} else if (isPureAll()) {
	    	for (int i = 0; i< _children.size(); i++){
	    			Model model = (Model)_children.elementAt(i);
	    			int type = model.getType();
	   			Flat[] tempArray = model.getFlattenedModel();
	   			mergeAllName(temp, tempArray);
	    	}
		Flat[] flatArray = convertToFlatArray(temp) ;
    		temp.removeAllElements();
	    	return upgradeAllChild(flatArray, minO, maxO);

    	} else { // treat same way as sequence
	    	for (int i = 0; i< _children.size(); i++){
	    			Model model = (Model)_children.elementAt(i);
	    			int type = model.getType();
	   			Flat[] tempArray = model.getFlattenedModel();
				// Only this branch skips children with no flattened form, such as Empty, which
				// returns null.
				if (tempArray != null) {
	   			    mergeSeqName(temp, tempArray, type);
				}
	    	}
		
    		Flat[] flatArray = convertToFlatArray(temp) ;
    		temp.removeAllElements();
	    	return updradeSeqChild(flatArray, minO, maxO);
    	}
    }
}
