package com.wm.lang.flow;

import com.wm.data.IData;

/**
 *
 * PathProcessorIf cover the landmark and matters for the following situations:
 *
 *    - From a path in the pipeline to an individual data object
 *      path/obj
 *    - From a path in the pipeline to multiple data objects 
 *      path/obj1/obj2/obj3...
 *    - From a path in the pipeline to the direct parent object of
 *      the object(s)
 *      path/parent
 *    - Recover data from data object to recover the structure
 *      path/parent <- <parent> obj </parent>
 */

public interface MapPathProcessorIf
{

    //-------------------------------------------------------
    // Get the IData(s) container from a path in the pipeline
    //-------------------------------------------------------
    public MapFlatData getPathContainer(IData pipeline, IData origPipe);

    //-------------------------------------------------------
    // Create the IData(s) container at a path in the pipeline
    //-------------------------------------------------------

    /**
     * Create the IData(s) container at a path in the pipeline.
     * Note: If the current index is known from other paths in the 
     * pipeline, we need only create the corresponding containers.
     * If any index is unknown,  add conatiners from that point
     * forward.
     */
    public MapFlatData createPathContainer(IData pipeline, int[] expectedSize, IData origPipe);

    //-------------------------------------------------------
    // Get the data object(s) from the corresponding IData(s)
    // container
    //-------------------------------------------------------
    public MapFlatData getDataContainer(MapFlatData container, IData origPipe);

    //-------------------------------------------------------
    // Create the data object(s) from the corresponding IData(s)
    // container
    //-------------------------------------------------------
    public MapFlatData createDataContainer(MapFlatData container, int[] expectedSize, IData origPipe);

    //-------------------------------------------------------------
    // Get the data object(s) from a path in the pipeline
    // Once we need to know the data from the path, the context(sub
    // pipeline) is needed. The path may come from anywhere in the 
    // current context, or from document list.
    //------------------------------------------------------------
    public MapFlatData getDataObject (MapFlatData container, IData origPipe);
    /**
     * Same as the container form, but it resolves the path starting from a pipeline.
     */
    public MapFlatData getDataObject (IData pipeline, IData origPipe);

    //-------------------------------------------------------------
    // Get the map path info
    //-------------------------------------------------------------
    public MapWmPathInfo getPathInfo();
    /**
     * The path info is the one the processor was built with unless it is replaced here.
     */
    public void setPathInfo(MapWmPathInfo pathInfo);

}
