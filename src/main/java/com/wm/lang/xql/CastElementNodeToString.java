/*
 * Typecaster stage that takes a Node's text and forwards that string to a wrapped typecaster,
 * which converts it and writes the results.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;

class CastElementNodeToString extends Typecaster {
    Typecaster nextTypecaster;
    
    CastElementNodeToString (Typecaster nextTypecaster) {
        this.nextTypecaster = nextTypecaster;
    }
    
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException, WMDocumentException
    {
        // Extract the string value
        String value = ((Node) context).getText ();
        // Pass the results to the remaining typecaster
        nextTypecaster.setValue (results, value);        
    }

    /**
     * Delegates, so the chain's result type is whatever the last stage produces.
     */
    int getResultType () {
        return nextTypecaster.getResultType ();
    }
}
