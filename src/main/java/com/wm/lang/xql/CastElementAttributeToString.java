/*
 * Typecaster stage that reads an Attribute's value string and hands it to a wrapped typecaster,
 * which does the final conversion and stores the result.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.WMDocumentException;

class CastElementAttributeToString extends Typecaster {
    /**
     * The final stage of the chain; it must be non-null, since both methods call it.
     */
    Typecaster nextTypecaster;
    
    CastElementAttributeToString (Typecaster nextTypecaster) {
        this.nextTypecaster = nextTypecaster;
    }
    
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException, WMDocumentException
    {
        // Extract the string value
        String value = ((Attribute) context).getValue ();
        // Pass the results to the remaining typecaster
        nextTypecaster.setValue (results, value);        
    }

    int getResultType () {
        return nextTypecaster.getResultType ();
    }
}
