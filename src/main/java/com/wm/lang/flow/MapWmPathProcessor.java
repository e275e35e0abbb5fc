package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Path processor for a general path, one with document lists on the way to the data. The
 * documents holding the data are gathered level by level, list items in order, into one flat
 * IData[]; sizes has one entry a level (the list length there, 1 for a single document), the
 * data's own level included.
 */
public class MapWmPathProcessor implements MapPathProcessorIf
{
  MapWmPathInfo pathInfo;

  public MapWmPathProcessor(MapWmPathInfo pathInfo)
  {
    this.pathInfo = pathInfo;
  }

  public MapWmPathInfo getPathInfo()
  {
    return pathInfo;
  }

  public void setPathInfo(MapWmPathInfo pathInfo)
  {
    this.pathInfo = pathInfo;
  }

  public MapFlatData getPathContainer(IData pipeline)
  {
    return getPathContainer(pipeline, pipeline);
  }

  /** The documents holding the data item, or null when the path is missing on the way. */
  public MapFlatData getPathContainer(IData pipeline, IData origPipe)
  {
    if (pipeline == null) {
      return null;
    }
    WmPathItemProcessor[] procs = pathInfo.getItemProcessors();
    int[] sizes = new int[procs.length];
    List parents = new ArrayList();
    // The walk starts with the pipeline as the only parent.
    parents.add(pipeline);
    for (int l = 0; l < procs.length - 1; l++) {
      List next = new ArrayList();
      // Left at -1 until a parent yields a document or list; only the first such parent sets the
      // level's size.
      sizes[l] = -1;
      for (int p = 0; p < parents.size(); p++) {
        Object o = procs[l].get((IData)parents.get(p), origPipe);
        if (o instanceof IData) {
          next.add(o);
          if (sizes[l] < 0) sizes[l] = 1;
        } else if (o instanceof IData[]) {
          IData[] list = (IData[])o;
          for (int i = 0; i < list.length; i++) {
            // Null list entries are skipped, so the flat array can hold fewer documents than the
            // sizes suggest.
            if (list[i] != null) next.add(list[i]);
          }
          if (sizes[l] < 0) sizes[l] = list.length;
        }
      }
      // A level where no parent has the item ends the walk with null.
      if (next.isEmpty()) {
        return null;
      }
      parents = next;
    }
    // The data level is always 1 here; getDataObject puts the data's own length there.
    sizes[procs.length - 1] = 1;
    return new MapFlatData((IData[])parents.toArray(new IData[parents.size()]), sizes);
  }

  public MapFlatData createPathContainer(IData pipeline, int[] expectedSize)
  {
    return createPathContainer(pipeline, expectedSize, pipeline);
  }

  /**
   * Like getPathContainer, creating what is missing: a document list at a level gets at least
   * expectedSize[level] documents (one when no size is given).
   */
  public MapFlatData createPathContainer(IData pipeline, int[] expectedSize, IData origPipe)
  {
    if (pipeline == null) {
      return null;
    }
    WmPathItemProcessor[] procs = pathInfo.getItemProcessors();
    int[] dims = pathInfo.getDimensionInfo();
    int[] sizes = new int[procs.length];
    List parents = new ArrayList();
    parents.add(pipeline);
    for (int l = 0; l < procs.length - 1; l++) {
      // A missing or non-positive expectedSize entry means 1; an entry of 3 at a list level grows
      // a two-item list to three.
      int want = expectedSize != null && l < expectedSize.length && expectedSize[l] > 0 ? expectedSize[l] : 1;
      List next = new ArrayList();
      for (int p = 0; p < parents.size(); p++) {
        IData parent = (IData)parents.get(p);
        Object o = procs[l].get(parent, origPipe);
        if (dims[l] > 0) {
          // A value that is not a document list at a list level is replaced by a new list.
          IData[] list = o instanceof IData[] ? (IData[])o : new IData[0];
          if (list.length < want) {
            IData[] grown = new IData[want];
            System.arraycopy(list, 0, grown, 0, list.length);
            list = grown;
          }
          for (int i = 0; i < list.length; i++) {
            // Null slots, old or added by growing, are filled with new documents.
            if (list[i] == null) list[i] = IDataFactory.create();
            next.add(list[i]);
          }
          // Only a new array is put back; an existing one that was long enough has already been
          // filled in place.
          if (o != list) procs[l].put(parent, list, origPipe);
          // With several parents the size recorded is that of the last parent's list.
          sizes[l] = list.length;
        } else {
          // A missing value, or one that is not a document, is replaced by a new document.
          IData doc = o instanceof IData ? (IData)o : null;
          if (doc == null) {
            doc = IDataFactory.create();
            procs[l].put(parent, doc, origPipe);
          }
          next.add(doc);
          sizes[l] = 1;
        }
      }
      parents = next;
    }
    sizes[procs.length - 1] = 1;
    return new MapFlatData((IData[])parents.toArray(new IData[parents.size()]), sizes);
  }

  /** The data is set into the documents of the path container. */
  public MapFlatData getDataContainer(MapFlatData container, IData origPipe)
  {
    return container;
  }

  public MapFlatData createDataContainer(MapFlatData container, int[] expectedSize, IData origPipe)
  {
    return container;
  }

  /** The data item's value in each container document, and the sizes with the data's own length. */
  public MapFlatData getDataObject(MapFlatData container, IData origPipe)
  {
    if (container == null) {
      return null;
    }
    Object[] parents = container.getData();
    WmPathItemProcessor proc = pathInfo.getDataProcessor();
    Object[] data = new Object[parents.length];
    boolean any = false;
    for (int i = 0; i < parents.length; i++) {
      data[i] = proc.get((IData)parents[i], origPipe);
      // The result is null only when no container document has the data item.
      any |= data[i] != null;
    }
    if (!any) {
      return null;
    }
    int[] sizes = container.getSizes().clone();
    int dataDim = pathInfo.getDataDimension();
    if (dataDim > 0 && sizes.length > 0) {
      Object first = data[0];
      // The length comes from the first document's value; a null or non-array value there counts
      // as 1.
      sizes[sizes.length - 1] = first != null && first.getClass().isArray() ? Array.getLength(first) : 1;
    }
    return new MapFlatData(data, sizes);
  }

  public MapFlatData getDataObject(IData pipeline, IData origPipe)
  {
    return getDataObject(getPathContainer(pipeline, origPipe), origPipe);
  }
}
