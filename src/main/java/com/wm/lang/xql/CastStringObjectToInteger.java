/*
 * Typecaster stage that parses a String as a decimal int and stores it as an integer.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class CastStringObjectToInteger extends Typecaster {

	void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        // Construct an Integer object from the string.
        try {
            results.setInteger (Integer.parseInt ((String) context));
        } catch (NumberFormatException x) {
            // Reached for text like " 5" with spaces, "2147483648" beyond int range, or a null
            // string; the failure is rewrapped as an evaluation error.
            throw new WattEvaluationException (
              XqlExceptionBundle.class,
              XqlExceptionBundle.TC_NOT_CAST_TO_INTEGER,
              "", (String) context);        
        }
    }
    
    int getResultType () {
        return TypedValue.TYPE_INTEGER;
    }
}
