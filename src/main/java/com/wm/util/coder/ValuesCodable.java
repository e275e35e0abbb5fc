/*
 * Contract for objects whose state is set from, and read back as, a Values instance.
 */
package com.wm.util.coder;

import com.wm.util.Values;

public interface ValuesCodable {
    public void setValues(Values fileValues);
    public Values getValues();
}
