/*
 * Enumerates each distinct non-null key of an IData cursor, returning the key itself.
 */
package com.wm.util;

import com.wm.data.IDataCursor;

class IDataKeyEnumerator extends IDataEnumerator {
    IDataKeyEnumerator(IDataCursor next) {
        super(next);
    }
    
    public String getValue(IDataCursor cur) {
        return cur.getKey();
    }
}
