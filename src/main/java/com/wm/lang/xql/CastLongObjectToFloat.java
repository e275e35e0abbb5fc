/*
 * Typecaster stage that unboxes a Long context and stores it through setFloat, reporting the float
 * type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastLongObjectToFloat extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setFloat (((Long) context).longValue ());
    }

    int getResultType () {
        return TypedValue.TYPE_FLOAT;
    }
}
