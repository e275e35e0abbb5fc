/*
 * Typecaster stage that stores a Long context as an integer.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class CastLongObjectToInteger extends Typecaster {
    void setValue (TypedValue results, Object context) 
      throws WattEvaluationException
    {
        // The int cast keeps only the low 32 bits, so 4294967297L yields 1.
        results.setInteger ((int) ((Long) context).longValue ());
    }

    int getResultType () {
        return TypedValue.TYPE_INTEGER;
    }
}
