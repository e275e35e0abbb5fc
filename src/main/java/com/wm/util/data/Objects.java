package com.wm.util.data;

import com.wm.data.IData;
import com.wm.data.IDataUtil;

/**
 * Comparisons of data objects by content.
 */
public class Objects
{
    /**
     * True when both hold the same keys with equal values in the same order
     * (nested data and arrays compared by content); see IDataUtil.equals.
     */
    public static boolean dataCompare(IData d1, IData d2)
    {
        // Delegates entirely, so null arguments follow IDataUtil.equals.
        return IDataUtil.equals(d1, d2);
    }
}
