/*
 * Typecaster stage that asks an IDataModel for a node's text and passes that object, unconverted,
 * to a wrapped typecaster that produces the final value.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;

class CastIDataNodeToString extends Typecaster {
    /**
     * Supplies getNodeText; its Object result is forwarded as is, so the next stage must accept
     * that runtime type.
     */
    IDataModel model;
    Typecaster nextTypecaster;
    
    CastIDataNodeToString (Typecaster nextTypecaster, IDataModel model) {
        this.nextTypecaster = nextTypecaster;
        this.model = model;
    }
    
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException, WMDocumentException
    {
        // Extract the node's text
        Object text = model.getNodeText (context);
        // Pass the results to the remaining typecaster
        nextTypecaster.setValue (results, text);        
    }

    int getResultType () {
        return nextTypecaster.getResultType ();
    }
}
