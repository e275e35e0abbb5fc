/*
 * Typecaster stage that stores a Float context into the results as a float; any other context type
 * fails the cast.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastFloatObjectToFloat extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setFloat ((Float) context);
    }

    int getResultType () {
        return TypedValue.TYPE_FLOAT;
    }
}
