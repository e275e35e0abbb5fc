package com.wm.lang.flow;

import com.wm.data.IData;

/**
 * Path processor for a path with no array dimensions, so the whole pipeline is the only parent the
 * path resolves against.
 */
public class MapSinglePathProcessor extends MapWmPathProcessor
{
public MapSinglePathProcessor(MapWmPathInfo pathInfo)
  {
    super(pathInfo);
  }
  
  /**
   * getPathContainer
   * This method will return a MapFlatData which contains the pipeline itself
   * as the single parent of the path.
   *
   * @param  pipeline : IData object representing the pipeline
   *
   * @return MapFlatData, or null if the pipeline is null
   */
  @Override
  public MapFlatData getPathContainer(IData pipeline)
  {
    // check for pipeline being null, can't search null pipeline
    if (pipeline == null)
      return null;
    
    // create data container object
    MapFlatData returnStruct = new MapFlatData(new IData[] {pipeline}, new int[] {1});
    
    // The container holds one parent, the pipeline, with a count of 1 in the parallel int array.
    return returnStruct;
  }
  
  /**
   * This method will return the container for the path. For a single path
   * this is the same container as returned by getPathContainer.
   * 
   * @param pipeline : the pipeline IData
   * @param arrayInfo : the array sizes (not used for a single path)
   *
   * @return MapFlatData - the container holding the pipeline
   */
  @Override
  public MapFlatData createPathContainer(IData pipeline, int[] arrayInfo)
  {
    // Array sizes are ignored because a single path has nothing to size, so creating and getting
    // the container give the same result.
    return getPathContainer(pipeline);
  }
}
