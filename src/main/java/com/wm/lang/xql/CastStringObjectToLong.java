/*
 * Typecaster stage that parses a String as a decimal long and stores it as a long.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class CastStringObjectToLong extends Typecaster {

	void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        // Construct a Long object from the string.
        try {
            results.setLong (Long.parseLong ((String) context));
        } catch (NumberFormatException x) {
            // Reached for surrounding spaces, decimals like "1.5", values past the long range or a
            // null string, and rewrapped as an evaluation error carrying the text.
            throw new WattEvaluationException (
              XqlExceptionBundle.class,
              XqlExceptionBundle.TC_NOT_CAST_TO_LONG,
              "", (String) context);
        }
    }
    
    int getResultType () {
        return TypedValue.TYPE_LONG;
    }
}
