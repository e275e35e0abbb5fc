/*
 * Typecaster stage that unboxes an Integer context and stores it as a float; a null context throws
 * NullPointerException.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastIntegerObjectToFloat extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setFloat (((Integer) context).intValue ());
    }

    int getResultType () {
        return TypedValue.TYPE_FLOAT;
    }
}
