/*
 * Holds a flat array of values together with an int array of sizes, as returned by the path
 * processors; MapSimplePathProcessor, for example, returns one IData with sizes {1}.
 */
package com.wm.lang.flow;

/**
 *
 * MapFlatData keeps data that can be multi dimensional
 *
 */

public class MapFlatData
{
    Object[] data;
    int[] sizes;

    public MapFlatData(Object[] data, int[] sizes)
    {
        this.data = data;
        this.sizes = sizes;
    }

    public Object[] getData()
    {
        return data;
    }
    public int[] getSizes()
    {
        return sizes;
    }

    public void setData(Object[] data)
    {
        this.data = data;
    }
    public void setSizes(int[] sizes)
    {
        this.sizes = sizes;
    }

    public void setSize(int size, int pos)
    {
        // Rejects a position outside sizes with IllegalArgumentException; sizes must be non-null
        // for this check to run.
        if(pos < 0 || pos >= sizes.length)
        {
            throw new IllegalArgumentException("pos out of range. pos=" + pos);
        }
        sizes[pos] = size;
    }
}
