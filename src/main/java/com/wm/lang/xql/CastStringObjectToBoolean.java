/*
 * Typecaster stage that turns a String into a boolean, accepting only the words true and false in
 * any letter case.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class CastStringObjectToBoolean extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        // The valid string representations of a boolean value
        String value = ((String) context);
        if (value.equalsIgnoreCase ("TRUE")) {
            results.setBoolean (true);
        } else if (value.equalsIgnoreCase ("FALSE")) {
            results.setBoolean (false);
        } else {
            // Anything else, such as "yes", "1" or " true" with spaces, raises an evaluation error
            // carrying the rejected string.
            throw new WattEvaluationException (
              XqlExceptionBundle.class,
              XqlExceptionBundle.TC_NOT_CAST_TO_BOOL,
              "", value);
        }
    }

    int getResultType () {
        return TypedValue.TYPE_BOOLEAN;
    }
}
