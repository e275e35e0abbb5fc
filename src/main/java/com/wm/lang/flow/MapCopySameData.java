package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.util.JournalLogger;
import com.wm.util.pluggable.WmIDataList;

/**
 * Copy between paths of equal data dimension, done document by document through both paths' data
 * processors.
 */
public class MapCopySameData extends MapCopy {
    int toDepth;

    public MapCopySameData(MapWmPathInfo fromPath, MapWmPathInfo toPath) {
        super(fromPath, toPath);
        toDepth = toPath.getPathDepth();
    }

    @Override
    public void copy(IData original, IData cloned) {
        MapError mapError = MapError.create(original);

        //find lists and tables of the path to be cloned
        WmIDataList[] findTable = TableUtil.findTable(
            cloned, toPath.getPathItems(), cloned);

        //get source document container
        MapFlatData pathContainer = fromProcessor.getPathContainer(
            cloned, cloned);
        if(pathContainer==null){
            if (JournalLogger.isLogEnabled(19, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(19, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(SDT-1) No source data available at" + fromPath.getPathID());
            }

            return;
        }
        // Both containers must hold IData[] and int[] sizes, or these casts throw.
        IData[] source = (IData[])pathContainer.getData();
        int[] sourceSize = pathContainer.getSizes();

        // the parent document may have new size that will impact the path
        // of child documents. Since setData operation of MapPathProcessor
        // does not support code expanding of path, so we have to get each
        // path processor here rather than process them all together.
        // first, we have create document container to make the data available
        // in the container.
        int[] expectedSize = new int[commonPath.length];
        int depthDiff = fromPath.getPathDepth() - sourceSize.length;
        // Only the first toDepth levels are sized. For a two-dimensional target, the extra
        // trailing entry stays 0.
        for (int i = 0; i < toDepth; i++) {
            if (commonPath[i] != -1) {
                expectedSize[i] = sourceSize[commonPath[i]-depthDiff];
            }
            else
                expectedSize[i] = 1;
        }
        pathContainer = toProcessor.createPathContainer(
            original, expectedSize, cloned);
        if(pathContainer==null){
            if (JournalLogger.isLogEnabled(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(SDT) Cannot create target data at" + toPath.getPathID());
            }

            return;
        }
        IData[] target = (IData[])pathContainer.getData();
        pathContainer.getSizes();
        // Unlike MapCopy.copy, no class-name conversion follows.
        MapWmPathUtil.setData(target, toPath.getDataProcessor(),
            source, fromPath.getDataProcessor(), true, mapError, cloned);
        // Recover the lists saved in findTable back on original.
        if (findTable != null && findTable.length > 0)
            TableUtil.recoverTable(original, toPath.getPathItems(), findTable,
                cloned);

    }
}
