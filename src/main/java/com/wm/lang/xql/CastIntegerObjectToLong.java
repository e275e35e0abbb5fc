/*
 * Typecaster stage that unboxes an Integer context and stores it as a long, so 7 becomes long 7.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastIntegerObjectToLong extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setLong (((Integer) context).intValue ());
    }

    int getResultType () {
        return TypedValue.TYPE_LONG;
    }
}
