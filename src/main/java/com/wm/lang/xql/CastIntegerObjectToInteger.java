/*
 * Typecaster stage that stores an Integer context into the results as an integer and reports the
 * integer type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastIntegerObjectToInteger extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setInteger ((Integer) context);
    }

    int getResultType () {
        return TypedValue.TYPE_INTEGER;
    }
}
