package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathItem;
import com.wm.util.JournalLogger;
import com.wm.util.pluggable.WmIDataList;

/**
 * Copies data from one path to another when their data dimensions differ, resizing target lists to
 * match the source.
 */
public class MapCopy implements MapCopyIf {
    MapWmPathInfo fromPath;
    MapWmPathInfo toPath;
    MapPathProcessorIf fromProcessor;
    MapPathProcessorIf toProcessor;
    //the common path in target field for source.
    //common[0] is the position for sub document in parent document.
    //only the element exists in both source and target.
    int[] commonPath;

    public MapCopy(MapWmPathInfo fromPath, MapWmPathInfo toPath) {
        this.fromPath = fromPath;
        this.toPath = toPath;

        //The following calling is trying to change the toPath as not a
        //table besteffort, so it will be checked for being a table when
        // getting a processor. We don't want a table copy here.
        toPath.setBestEffort(false);

        fromProcessor = MapPathProcessorFactory.create(fromPath);
        toProcessor = MapPathProcessorFactory.create(toPath);

        //build the common path
        int len = toPath.getPathDepth();
        //+1, for document list for document table
        if (toPath.getDataDimension() == NSField.DIM_TABLE)
            len = len + 1;
        // commonPath[j] = k means target level j takes its size from source level k, for each
        // dimension both paths have. -1 means that target level gets size 1.
        commonPath = new int[len];
        for (int i=0; i < commonPath.length; i++)
            commonPath[i] = -1;
        int sum = Math.min(fromPath.getPathDimension(),
            toPath.getPathDimension());
        if (sum < 1)
            return;

        for (int i = 1; i <= sum; i++) {
            int j = toPath.getIndexForDimension(i);
            int k = fromPath.getIndexForDimension(i);
            if (j != -1 && k != -1)
                commonPath[j] = k;
       }
    }

    public void copy(IData original, IData cloned) throws Exception {

        // Sources are read from cloned, while target containers are built on original.
        MapError mapError = MapError.create(original);

        // Save old value of to-list fields, in case they are intermediate
        // lists that will be overwritten by their own sublists
        WmIDataList[] findTable = TableUtil.findTable(
            cloned, toPath.getPathItems(), cloned);

        //get source data
        MapFlatData sourceObject = fromProcessor.getDataObject(
            cloned, cloned);
        if (sourceObject == null) {
            if (JournalLogger.isLogEnabled(19, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(19, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(GC) No source data available at "+ fromPath.getPathID());
            }

            return;
        }
        Object[] sourceData = sourceObject.getData();
        int[] sourceSize = sourceObject.getSizes();

        // the parent document may have new size that will impact the path
        // of child documents. Since setData operation of MapPathProcessor
        // does not support code expanding of path, so we have to get each
        // path processor here rather than process them all together.
        // first, we have create document container to make the data available
        // in the container.
        int[] expectedSize = new int[commonPath.length];
        // The source sizes can cover fewer levels than the path depth, so indices are shifted.
        // With path depth 3 and two sizes, depthDiff is 1, and commonPath entry 2 reads
        // sourceSize[1].
        int depthDiff = fromPath.getPathDepth() - sourceSize.length;

        // With commonPath {-1, 0}, sourceSize {5} and depthDiff 0, expectedSize is {1, 5}.
        for (int i = 0; i < expectedSize.length; i++) {
            if (commonPath[i] != -1) {
                expectedSize[i] = sourceSize[commonPath[i]-depthDiff];
            }
            else
                expectedSize[i] = 1;
        }
        MapFlatData pathContainer =
            toProcessor.createPathContainer(original, expectedSize, cloned);
        if(pathContainer==null){
            if (JournalLogger.isLogEnabled(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(GC-1) Cannot create target data at" + toPath.getPathID());
            }

            return;
        }

        // Create the data container sized by the trailing dimensions
        // of the expected size.
        int[] dataSize = null;
        // For a data dimension other than 1 or 2, dataSize stays null.
        if(toPath.getDataDimension()==NSField.DIM_ARRAY){
            dataSize = new int[1];
            dataSize[0] = expectedSize[expectedSize.length-1];
        }
        else if(toPath.getDataDimension()==NSField.DIM_TABLE){
            dataSize = new int[2];
            dataSize[0] = expectedSize[expectedSize.length-2];
            dataSize[1] = expectedSize[expectedSize.length-1];
        }

        MapFlatData dataContainer =  toProcessor.createDataContainer(pathContainer,
                dataSize, cloned);
        if(dataContainer==null){
            if (JournalLogger.isLogEnabled(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(20, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(GC-2) Cannot create target data at" + toPath.getPathID());
            }
            return;
        }
        Object[] targetParent = dataContainer.getData();
        if(targetParent instanceof IData[]){
            MapWmPathUtil.setData((IData[])targetParent,
                toPath.getDataProcessor(), sourceData,
                true, mapError ,cloned);
        }
        else
            MapWmPathUtil.setData(targetParent, sourceData, true, mapError );


        // Recover the lists saved in findTable back on original.
        if (findTable != null && findTable.length > 0)
            TableUtil.recoverTable(original, toPath.getPathItems(), findTable,
                cloned);

        // Runs after the copy and reads the converted values back from original.
        if (toPath.getClassName() != null)
            classNameSupport(original, mapError);
    }

    //classname support, convert the copied data to the required class.
    private void classNameSupport(IData pipeline, MapError mapError){
        MapFlatData pathContainer =  toProcessor.getPathContainer(
                pipeline, pipeline);
        if(pathContainer==null){
            if (JournalLogger.isLogEnabled(21, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(21, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(GC-1) Cannot support the required class name at" + toPath.getPathID());
            }

            return;
        }

        Object[] targetParent = pathContainer.getData();
        if(targetParent instanceof IData[]){

            WmPathItem dataPathItem = toPath.getDataPathItem();
            // Null values are left unconverted.
            for(int i=0; i<targetParent.length; i++){
                Object data = IDataWmPathProcessor.get(
                    (IData)targetParent[i], dataPathItem, pipeline);
                if(data!=null){
                    data = toPath.convertData(data);
                    IDataWmPathProcessor.put((IData)targetParent[i],
                    data, dataPathItem, pipeline);
                }
            }

        }
        else{
            if (JournalLogger.isLogEnabled(21, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2)) {
                Object[] o = {toPath.getPathDisplayString(),
                    fromPath.getPathDisplayString()};
                JournalLogger.log(21, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE2, o);
                if(mapError!=null)
                    mapError.logError("Copy",
                        "(GC-1) Cannot support the required class name at" + toPath.getPathID());
            }
            return;
        }
    }

}
