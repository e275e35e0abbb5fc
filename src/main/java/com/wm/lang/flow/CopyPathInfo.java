/*
 * Carries a map from each copy target's data name to its source path into an invoked service.
 * create builds the map from the invoke's input-map copy entries, and only does so when the
 * pipeline holds $doPathCopy equal to "true". addPathInfo puts the map into the pipeline under
 * $mapPath and removePathInfo deletes it, so the two calls bracket the work. getPathInfo and
 * getData read it back; getData resolves a stored source path against the saved $oldPipeline if
 * one is present, otherwise against the current pipeline.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.Namespace;

public class CopyPathInfo
{
  public static final String MAPPATH = "$mapPath";
  public static final String PIPELINE = "$oldPipeline";
  public static final String PATHCOPY = "$doPathCopy";

  IData pathInfo;

  CopyPathInfo(IData pathInfo)
  {
    this.pathInfo = pathInfo;
  }

  public static String getPathInfo(IData pipeline, String dataName)
  {
    // Builds the path "$mapPath/<dataName>" and walks it through the pipeline; any node that is
    // not a String gives null.
    String pin = MAPPATH + "/" + dataName;
    MapWmPathInfo pathInfo = MapWmPathInfo.create(pin);
    Object node = IDataWmPathProcessor.getNode(pipeline,pathInfo.getPathItems());
    if( node instanceof String )
    {
      return (String)node;
    }
    return null;
  }

  public static IData getPathInfo(IData pipeline)
  {
    IDataCursor c = pipeline.getCursor();
    Object ob = null;
    // Only the first $mapPath key is read, and a value that is not IData is reported as null.
    if( c.first(CopyPathInfo.MAPPATH) )
    {
      ob = c.getValue();
    }
    c.destroy();
    if( ob instanceof IData )
    {
      return (IData)ob;
    }
    return null;
  }

  public static Object[] getData(IData pipeline, String pathName)
  {
    IData mapPath = getPathInfo(pipeline);
    if( mapPath == null )
    {
      return null;
    }

    IDataCursor c = mapPath.getCursor();
    if( !c.first(pathName) )
    {
      c.destroy();
      return null;
    }

    Object ob = c.getValue();
    if( !(ob instanceof String) )
    {
      c.destroy();
      return null;
    }

    String pin = (String)ob; // source path string
    if( pin == null )
    {
      c.destroy();
      return null;
    }

    IData oldPipe = null;
    // first() searches from the start of the map, so the cursor can be reused after the source
    // path lookup.
    if( c.first(CopyPathInfo.PIPELINE) )
    {
      ob = c.getValue();
      if( ob instanceof IData )
      {
        oldPipe = (IData)ob;
      }
    }
    c.destroy();

    MapWmPathInfo pathInfo = MapWmPathInfo.create(pin);
    if( pathInfo == null )
    {
      return null;
    }
    MapPathProcessorIf proc = MapPathProcessorFactory.create(pathInfo);
    if( proc == null )
    {
      return null;
    }

    try
    {
      MapFlatData data = null;
      // With no saved input pipeline, the current pipeline is passed as both arguments.
      if( oldPipe == null )
      {
        data = proc.getDataObject(pipeline,pipeline);
      }
      else
      {
        data = proc.getDataObject(oldPipe,oldPipe);
      }
      if( data == null )
      {
        return null;
      }
      return data.getData();
    }
    catch( Exception e )
    {
      return null;
    }
  }

  /**
   * Builds the copy path info from the invoke's input map copy maps when
   * the pipeline requests it through $doPathCopy.
   */
  static CopyPathInfo create(FlowInvoke invoke, Namespace ns, IData pipeline, IData oldPipe)
  {
    if( invoke == null || ns == null || pipeline == null )
    {
      return null;
    }

    if( invoke.getInputMap() == null )
    {
      return null;
    }

    // Java services never get copy path info.
    NSService svc = invoke.getService(ns,invoke.service);
    if( svc == null || svc.getServiceType().isJavaService() )
    {
      return null;
    }

    IDataCursor c = pipeline.getCursor();
    Object ob = null;
    if( c.first(CopyPathInfo.PATHCOPY) )
    {
      ob = c.getValue();
    }
    c.destroy();
    // Only the exact String "true" turns copying on; a Boolean true or "TRUE" leaves it off.
    if( ob == null || !"true".equals(ob) )
    {
      return null;
    }

    FlowMap input_map = invoke.getInputMap();
    IData copyPathInfo = getCopyPathInfo(input_map);
    if( copyPathInfo == null )
    {
      return null;
    }

    // The input pipeline is saved only for map invokes, and only when it is a different, non-null
    // object from the current pipeline.
    if( invoke instanceof FlowMapInvoke &&
        pipeline != oldPipe &&
        oldPipe != null )
    {
      // keep the input pipeline so the copy paths can be resolved against it
      IDataCursor cc = copyPathInfo.getCursor();
      // last() followed by insertAfter appends the saved pipeline after all copy entries.
      cc.last();
      cc.insertAfter(CopyPathInfo.PIPELINE,oldPipe);
      cc.destroy();
    }

    CopyPathInfo copyPath = new CopyPathInfo(copyPathInfo);
    return copyPath;
  }

  void addPathInfo(IData pipeline)
  {
    if( pathInfo == null )
    {
      return;
    }
    IDataCursor c = pipeline.getCursor();
    // Appends without first removing an existing $mapPath, so two calls leave two entries and
    // removePathInfo deletes only the first of them.
    c.last();
    c.insertAfter(CopyPathInfo.MAPPATH,pathInfo);
    c.destroy();
  }

  void removePathInfo(IData pipeline)
  {
    if( pathInfo == null )
    {
      return;
    }
    IDataCursor c = pipeline.getCursor();
    if( c.first(CopyPathInfo.MAPPATH) )
    {
      c.delete();
    }
    c.destroy();
  }

  static IData getCopyPathInfo(FlowMap flowMap)
  {
    FlowMapCopy copys[] = flowMap.getCopyMaps();
    if( copys == null )
      return null;

    IData copyPathInfo = IDataFactory.create(copys.length);
    IDataCursor c = copyPathInfo.getCursor();
    // After each insertAfter, next() moves onto the new entry so the following insert goes after
    // it, keeping copy-map order.
    c.first();
    for( int k=0; k<copys.length; k++ )
    {
      // The key is the target's data name and the value is the unparsed source path string, which
      // getData later parses.
      MapWmPathInfo to = copys[k].getParsedTo();
      c.insertAfter(to.getDataName(),copys[k].getMapFrom());
      c.next();
    }
    return copyPathInfo;
  }
}
