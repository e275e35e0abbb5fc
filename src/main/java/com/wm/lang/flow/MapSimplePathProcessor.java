/*
 * Resolves the parent document of a path's last item by walking every item before it. Both methods
 * return a MapFlatData with one IData and sizes {1}: for a path a/b/c they stop at b, and for a
 * one-item path they return the pipeline itself. getPathContainer only reads and gives null on a
 * gap, while createPathContainer fills gaps with new documents.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

/**
 *
 * An extension from MapWmPathProcessor
 * getPathContainer and createPathContainer work on the
 * parent IData of the last path item
 *
 */

public class MapSimplePathProcessor extends MapWmPathProcessor
{

    public MapSimplePathProcessor(MapWmPathInfo pathInfo)
    {
        super (pathInfo);
    }

    public MapFlatData getPathContainer(IData pipeline, IData origPipe)
    {
        IData next = pipeline;
        WmPathItemProcessor[] itemProcs = pathInfo.getItemProcessors();
        for (int i=0; i<itemProcs.length-1; i++)
        {
            Object o = itemProcs[i].get(next, origPipe);
            // A non-document value at an intermediate step counts as missing, so the whole lookup
            // yields null.
            IData obj = (o instanceof IData) ? (IData) o : null;
            if (obj == null)
               return null;
            next = (IData) o;
        }

        IData[] data = new IData[1];
        data[0] = next;
        int[]   size = new int[1];
        size[0] = 1;
        return new MapFlatData(data, size);
    }
    /**
     * Walks to the parent IData of the last path item, creating
     * any missing IData on the way.
     */
    public MapFlatData createPathContainer(IData pipeline, int[] expectedSize, IData origPipe)
    {
        WmPathItemProcessor itemProcs[] = pathInfo.getItemProcessors();
        IData next = pipeline;
        for(int i = 0; i < itemProcs.length-1; i++)
        {
            Object o = itemProcs[i].get(next, origPipe);
            IData obj = (o instanceof IData) ? (IData)o : null;
            if (obj == null)
            {
              // A missing or non-document step gets a new IData with initial size 1, stored
              // through the item processor, and the walk continues into it.
              obj = IDataFactory.create (1);
              itemProcs[i].put(next, obj, origPipe);
            }
            next = obj;
        }
        IData[] data = new IData[1];
        data[0] = next;
        int[]   size = new int[1];
        size[0] = 1;
        return new MapFlatData(data, size);
    }

}
