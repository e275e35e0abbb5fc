/*
 * Models an empty content model. It adds nothing to the grammar and has no flattened form.
 * Validation reports an error only when a child path is present.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Empty node
 */
public class Empty extends Model implements ValuesCodable, W3CKeys {

    Empty( ComplexType owner ) {
	// assume that the Empty node cannnot have min/maxOccurs attribute
	super( SYMBOL_EMPTY, TYPE_EMPTY, owner );
    }

    public static final Empty createEmpty(IData values, ComplexType owner) {
	Empty empty = new Empty(owner);
	empty.setFromData(values);
	return empty;
    }
    
    public static final Empty createEmpty() {
	Empty empty = new Empty(null);
	return empty;
    }

    void pushProduction( NodeWorkspace workspace ) {
	// don't care
    }

    boolean pushProduction( QName name, 
			    NonTerminal currentNT, 
			    NodeWorkspace workspace ) {
	// Accepts any name without pushing a production.
	return true;
    }

    protected int computeLFGrammar( Vector tmpGrammar, Hashtable tmpTerminalMap, Vector tmpWildCard, int current) {
	// Returns the counter unchanged, so no grammar entries are added for this node.
	return current;
    }
	
   
    void validate( QName[] path, NodeWorkspace workspace, String baseLocationPath ) {
        // A path longer than one entry means the element has children, so NV-009 is raised naming
        // the first entry; a null path or a path of length 1 reports nothing.
        if( path != null && path.length > 1) {
            // report an unexpected child in the content model
            workspace.addError( baseLocationPath, "", "NV-009", 
                new LocalizedMessage(ValidationMessageBundle.class
                 , ValidationMessageBundle.MESSAGE_INVALID_CONTENTMODEL
                 , null
                 , path[0].toString()) );
        }
    }

    protected Flat[] getFlattenedModel() {
   	// Returns null rather than an empty array; only the mixed-content fallback branch in Mixed
   	// skips such null results.
   	return null;
    }

    Symbol getStartSymbol() {
	return Symbol.NULL;
    }

}
