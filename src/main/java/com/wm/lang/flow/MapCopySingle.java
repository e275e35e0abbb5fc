/*
 * Copies one value read at the top level of the cloned pipeline straight into the original
 * pipeline at the target path. It follows the same steps as MapCopySimple, except that no parent
 * containers are resolved: find, get and setData work on the pipelines themselves. Document lists
 * found along the target path beforehand are restored with TableUtil.recoverTable.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.JournalLogger;
import com.wm.util.pluggable.WmIDataList;

/**
 *
 * MapCopySingle 1 -> 1 (Move single data to anywhere)
 *
 */

public class MapCopySingle implements MapCopyIf
{
    MapWmPathInfo fromPath;
    MapWmPathInfo toPath;
    public MapCopySingle(MapWmPathInfo fromPath, MapWmPathInfo toPath)
    {
        this.fromPath = fromPath;
        this.toPath = toPath;
    }

    public void copy(IData original, IData cloned) throws Exception
    {
        MapError mapError = MapError.create (original);
        WmIDataList[] findTable = TableUtil.findTable (cloned, toPath.getPathItems (), cloned);
        WmPathItemProcessor sProc = fromPath.getDataProcessor ();
        // Presence is checked on cloned, the same pipeline the value is later read from.
        boolean isExisted = sProc.find (cloned);

        if (!isExisted)
        {
            if (JournalLogger.isLogEnabledDebugPlus(2, 19, JournalLogger.FAC_FLOWMAP))
            {
                Object[] o = { toPath.getPathDisplayString() , fromPath.getPathDisplayString() };
                JournalLogger.logDebugPlus(2, 19, JournalLogger.FAC_FLOWMAP, o);
                if (mapError != null)
                  mapError.logError ("Copy", "(Single) No source data available at" + fromPath.getPathID ());
            }
            return;
        }

        IData tempData = IDataFactory.create();
        IDataUtil.merge(cloned, tempData);
        IDataUtil.merge(original, tempData);

        Object sourceData = sProc.get (cloned, tempData); 
        // Written into original with the overwrite argument true; tempData, which holds both
        // pipelines' entries, is the lookup context.
        MapWmPathUtil.setData (original, sourceData, fromPath.getDataDimension (), toPath.getDataProcessor (), true, mapError, tempData);

        if ((findTable != null) && (findTable.length > 0))
            TableUtil.recoverTable (original, toPath.getPathItems (), findTable, tempData);
    }
}
