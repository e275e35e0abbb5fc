/*
 * Typecaster stage that parses a String into a Float and stores it as a float, turning parse
 * failures into evaluation errors.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class CastStringObjectToFloat extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        // Construct a Float object from the string.
        try {
            results.setFloat (new Float ((String) context));
        } catch (NumberFormatException x) {
            throw new WattEvaluationException (
              XqlExceptionBundle.class,
              XqlExceptionBundle.TC_NOT_CAST_TO_FLOAT,
              "", (String) context);        
        }
    }
    
    int getResultType () {
        return TypedValue.TYPE_FLOAT;
    }
}
