/*
 * Removes the field at a map path in two calls, markDelete and deleteMarker, which both pass the
 * field's last path item to IDataWmPathProcessor. The path character chooses where that item is
 * looked for. A single path looks directly in the pipeline, a simple path in its one parent
 * document, and a general path in every container the processor returns. The path is put in
 * best-effort mode before its processor is built. A path whose parent container cannot be resolved
 * is skipped without error.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.lang.ns.WmPathItem;

/**
 *
 * A: delete using the map
 *
 */

public class MapDelete
{
    MapWmPathInfo         mapPath;
    MapPathProcessorIf    pathProcessor;

    public MapDelete(MapWmPathInfo pathInfo)
    {
        mapPath = pathInfo;
        mapPath.setBestEffort (true);
        pathProcessor = MapPathProcessorFactory.create (pathInfo);
    }

    public void markDelete(IData pipeline)
    {
        // A null path makes both phases no-ops.
        if (mapPath == null)
            return;

        // A path character other than the three handled leaves the pipeline unchanged.
        if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE)
        {
            IDataWmPathProcessor.markDelete (pipeline, mapPath.getDataPathItem());
        }
        else if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE)
        {
            MapFlatData pathContainer = pathProcessor.getPathContainer(pipeline, pipeline);
            if (pathContainer != null)
            {
               Object[] containers = pathContainer.getData ();
               IDataWmPathProcessor.markDelete ((IData) containers[0], mapPath.getDataPathItem());
           }
        }
        else if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_GENERAL)
        {
            MapFlatData pathContainer = pathProcessor.getPathContainer(pipeline, pipeline);
            if (pathContainer != null)
            {
              Object[] containers = pathContainer.getData ();
              WmPathItem pathItem = mapPath.getDataPathItem ();
              // Every container gets the same path item, so a general path can reach the field in
              // several documents at once.
              for (int i=0; i<containers.length; i++)
              {
                IDataWmPathProcessor.markDelete ((IData) containers[i], pathItem);
              }
            }
        }
    }

    /**
     * Resolves containers exactly as markDelete does, so the second phase reaches the same
     * documents as long as the pipeline's shape has not changed between the two calls.
     */
    public void deleteMarker(IData pipeline)
    {
        if (mapPath == null)
            return;

        if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SINGLE)
        {
            IDataWmPathProcessor.deleteMarker (pipeline, mapPath.getDataPathItem());
        }
        else if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_SIMPLE)
        {
            MapFlatData pathContainer = pathProcessor.getPathContainer(pipeline, pipeline);
            if (pathContainer != null)
            {
               Object[] containers = pathContainer.getData ();
               IDataWmPathProcessor.deleteMarker ((IData) containers[0], mapPath.getDataPathItem());
           }
        }
        else if (mapPath.getPathCharacter() == MapWmPathInfo.PATH_GENERAL)
        {
            MapFlatData pathContainer = pathProcessor.getPathContainer(pipeline, pipeline);
            if (pathContainer != null)
            {
               Object[] containers = pathContainer.getData ();
               WmPathItem pathItem = mapPath.getDataPathItem ();
               for (int i=0; i<containers.length; i++)
               {
                 IDataWmPathProcessor.deleteMarker ((IData) containers[i], pathItem);
               }
            }
        }
    }

}
