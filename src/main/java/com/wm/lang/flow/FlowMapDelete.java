/*
 * Describes the drop of one pipeline field inside a MAP. The field text is parsed lazily into a
 * MapWmPathInfo, and on init it is compiled and wrapped in a MapDelete that does the work.
 * FlowMap.map calls markDelete on every enabled delete before it calls deleteMarker on any. Marked
 * entries therefore stay in place while the other deletes still locate theirs by position.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Values;

/**
 * A map drop: removes the value at a pipeline path. Deletes run after the map's other steps, in
 * two passes (mark, then remove) done by MapDelete.
 */
public class FlowMapDelete extends FlowElement implements MapIf
{
  public static final String KEY_DELETE_FIELD = "field";
  public static final String KEY_DELETE_POSITION = "fieldPosition";

  String field;
  String position;     // "source" or "target": the side of the map the field is dropped from
  MapWmPathInfo mapPath;
  MapDelete delete;

  public FlowMapDelete(Values val)
  {
    super(val);
    type = "MAPDELETE";
  }

  public void invoke(FlowState state)
  {
    // Drops run only through FlowMap.map, so reaching this as a flow step is an error.
    throw new RuntimeException("Cannot invoke " + getFlowType() + " elements");
  }

  public boolean hasNodes()
  {
    return false;
  }

  public String getField()
  {
    return field;
  }

  public String getFieldPosition()
  {
    return position;
  }

  public void setFieldPosition(String position)
  {
    this.position = position;
  }

  public void setField(String field)
  {
    this.field = field;
    // Clearing both caches makes the next markDelete or deleteMarker parse the new field again.
    mapPath = null;
    delete = null;
  }

  public Values getValues()
  {
    return super.getValues().copyFrom(new Values(new Object[][] { { KEY_DELETE_FIELD, field }, { KEY_DELETE_POSITION, position } }));
  }

  public void setValues(Values val)
  {
    if (val == null) {
      return;
    }
    super.setValues(val);
    setField(val.getString(KEY_DELETE_FIELD));
    position = val.getString(KEY_DELETE_POSITION);
  }

  public IData getAsData()
  {
    IData d = super.getAsData();
    IDataCursor c = d.getCursor();
    IDataUtil.put(c, KEY_DELETE_FIELD, field);
    // A null position is left out, so setFromData reads it back as null.
    if (position != null) IDataUtil.put(c, KEY_DELETE_POSITION, position);
    c.destroy();
    return d;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);
    IDataCursor c = val.getCursor();
    setField(IDataUtil.getString(c, KEY_DELETE_FIELD));
    position = IDataUtil.getString(c, KEY_DELETE_POSITION);
    c.destroy();
  }

  public MapWmPathInfo getParsedPath()
  {
    if (mapPath == null) mapPath = MapWmPathInfo.create(field);
    return mapPath;
  }

  /** Compiles the path against the map's source record, where the value is dropped from. */
  public void init(NSRecord source, NSRecord target)
  {
    mapPath = MapWmPathInfo.create(field);
    delete = null;
    if (mapPath != null) {
      mapPath.compile(source);
      delete = new MapDelete(mapPath);
    }
  }

  public boolean isValid()
  {
    // Valid means only that the field text parses as a path; nothing is compiled here.
    return getParsedPath() != null;
  }

  public void markDelete(IData pipeline)
  {
    // When init has not run, or the field changed since, the path is compiled against no record.
    if (delete == null) init(null, null);
    if (delete != null) delete.markDelete(pipeline);
  }

  public void deleteMarker(IData pipeline)
  {
    if (delete == null) init(null, null);
    if (delete != null) delete.deleteMarker(pipeline);
  }
}
