/*
 * Typecaster stage that stores a Boolean context into the results as a boolean and reports the
 * boolean type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastBooleanObjectToBoolean extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        results.setBoolean ((Boolean) context);
    }

    int getResultType () {
        return TypedValue.TYPE_BOOLEAN;
    }
}
