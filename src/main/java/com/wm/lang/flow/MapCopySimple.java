/*
 * Copies one value that sits under a parent document in the pipeline to a target path that also
 * sits under a parent document. The constructor builds a path processor for each path. copy reads
 * the source parent from the cloned pipeline and checks that the field is present. It then writes
 * the value through a parent container created in the original pipeline. Document lists found
 * along the target path before the write are handed to TableUtil.recoverTable afterwards.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.JournalLogger;
import com.wm.util.pluggable.WmIDataList;

/**
 *
 * MapCopySimple 1 -> 1 (Move singe data into an exsisting document list)
 *
 */

public class MapCopySimple implements MapCopyIf
{
    MapWmPathInfo fromPath;
    MapWmPathInfo toPath;

    MapPathProcessorIf fromProcessor;
    MapPathProcessorIf toProcessor;


    public MapCopySimple(MapWmPathInfo fromPath, MapWmPathInfo toPath)
    {
        this.fromPath = fromPath;
        this.toPath = toPath;
        toPath.setBestEffort (false);

        fromProcessor = MapPathProcessorFactory.create(fromPath);
        toProcessor = MapPathProcessorFactory.create(toPath);
    }

    public void copy(IData original, IData cloned) throws Exception
    {
        MapError mapError = MapError.create (original);
        // Looked up in the cloned pipeline before anything is written, so the later recoverTable
        // call gets the lists as they were; that call runs only when this array is non-empty.
        WmIDataList[] findTable = TableUtil.findTable (cloned, toPath.getPathItems(), cloned);
        MapFlatData pathContainer = fromProcessor.getPathContainer(cloned, cloned);
        IData sourceValues = null;
        if (pathContainer != null)
        {
           Object[] data = pathContainer.getData ();
           // Only the first container is used; a missing parent leaves sourceValues null, which is
           // treated the same as a missing field below.
           sourceValues = (IData) data[0];
        }

        WmPathItemProcessor sProc = fromPath.getDataProcessor ();
        boolean isExisted = false;
        if (sourceValues != null)
            isExisted = sProc.find (sourceValues);

        // Missing source: logs at debug level when that is enabled, then returns without changing
        // the original pipeline.
        if (!isExisted)
        {
            if (JournalLogger.isLogEnabledDebugPlus(2, 19, JournalLogger.FAC_FLOWMAP))
            {
                Object[] o = { toPath.getPathDisplayString() , fromPath.getPathDisplayString() };
                JournalLogger.logDebugPlus(2, 19, JournalLogger.FAC_FLOWMAP, o);
                if (mapError != null)
                    mapError.logError ("Copy", "(Simple) No source data available at" + fromPath.getPathID ());
            }
            return;
        }
        // A context pipeline holding the entries of both cloned and original, passed to every
        // later lookup and write.
        IData tempData = IDataFactory.create();
        IDataUtil.merge(cloned, tempData);
        IDataUtil.merge(original, tempData);

        Object sourceData = sProc.get(sourceValues, tempData);

        // The target parent is built in original, while the source was read from cloned.
        pathContainer = toProcessor.createPathContainer(original, null, tempData);
        IData targetValues = (IData) pathContainer.getData()[0];
        // The true argument sits where MapSet passes its overwrite flag.
        MapWmPathUtil.setData (targetValues, sourceData, fromPath.getDataDimension (), toPath.getDataProcessor (), true, mapError, tempData);

        if ((findTable != null) && (findTable.length > 0))
            TableUtil.recoverTable (original, toPath.getPathItems (), findTable, tempData);
    }
}
