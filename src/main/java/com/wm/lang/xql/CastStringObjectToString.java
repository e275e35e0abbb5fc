/*
 * Typecaster stage that stores a String context unchanged into the results and reports the string
 * type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastStringObjectToString extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setString ((String) context);
    }

    int getResultType () {
        return TypedValue.TYPE_STRING;
    }
}
