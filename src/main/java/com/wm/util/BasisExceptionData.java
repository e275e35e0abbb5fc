package com.wm.util;

import com.wm.data.IData;
import com.wm.util.data.MemData;

/**
 * Lightweight, fast implementation of IData backed by MemData
 *
 */

public class BasisExceptionData extends MemData {

    public BasisExceptionData() {
    }

    /**
     *
     * @return a new <b>BasisExceptionData</b>
     */
    public static IData create() {
        return new BasisExceptionData();
    }

    /**
     * @return a new BasisExceptionData instance
     */
    @Override
    public MemData newInstance() {
        // Copies made through newInstance keep this type rather than plain MemData.
        return new BasisExceptionData();
     }
}
