/*
 * Typecaster stage that stores a Long context into the results as a long and reports the long
 * type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastLongObjectToLong extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setLong ((Long) context);
    }

    int getResultType () {
        return TypedValue.TYPE_LONG;
    }
}
