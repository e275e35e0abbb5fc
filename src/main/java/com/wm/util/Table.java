/*
 * Stores rows as Object arrays whose slots line up by position with the cols names. Rows built
 * from Values or IData are looked up column by column, so cols must be set before such rows are
 * added. getRow and getItemAt turn a stored array back into a keyed view. The table is serialized
 * in three ways: Codable getValue/setValue, IData getIData/setIData, and the WmIDataList item
 * methods, which treat rows as indexed IData items.
 */
package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.coder.Codable;
import com.wm.util.pluggable.WmIDataList;
import com.wm.util.pluggable.WmIndexException;
import com.wm.util.pluggable.resources.PluggableExceptionBundle;

/**
 * A table of rows with named columns.
 */
public final class Table implements Codable, IDataPortable, WmIDataList {
	public String name;
	public String[] cols;
	public String[] sizes; 
	/**
	 * Each element is an Object array; arrays built here have exactly cols.length slots.
	 */
	public java.util.Vector rows = new java.util.Vector();

	public Table() {
	}

	public Table(String[] cols) {
		this.cols = cols;
	}
	public Table(String name, String[] cols) {
		this(cols);
		this.name = name;
	}
	public Table(String name, String[] cols, String[] sizes) {
		this(name, cols);
		this.sizes = sizes;
	}

	public void addRow(Values v) {
		if (v == null) {
			return;
		}
		Object[] row = createRow(v);
		rows.addElement(row);
	}

	/**
	 * The array is stored as given, so it needs at least cols.length slots, because getRow and
	 * getItemAt read one slot per column.
	 */
	public void addRow(Object[] o) {
		if (o == null) {
			return;
		}
		rows.addElement(o);
	}

	public void deleteRow(int idx) {
		rows.removeElementAt(idx);
	}
	public void updateRow(int idx, Values v) {
		if (v == null) {
			return;
		}
		Object[] row = createRow(v);

		rows.setElementAt(row, idx);
	}
	public void insertRow(int idx, Values v) {
		if (v == null) {
			return;
		}
		Object[] row = createRow(v);

		// Later rows shift up by one, and idx may equal the row count to append.
		rows.insertElementAt(row, idx);
	}

	public String[] getColumnNames() {
		 return cols;
	}

	/**
	 * Reads slots by position, so column j of the row maps to cols[j] in the result.
	 */
	public Values getRow(int idx) {
		Object[] row = (Object[]) rows.elementAt(idx);
		Values vrow = new Values();
		for (int j = 0; j < cols.length; j++) {
			vrow.put(cols[j], row[j]);
		}
		return vrow;
	}

	public Values[] getValues() {
		int len = rows.size();
		Values[] result = new Values[len];
		for (int i = 0; i < len; i++) {
			result[i] = getRow(i);
		}
		return result;
	}

	/**
	 * Here "data" holds keyed Values copies of the rows, whereas getIData stores the raw rows
	 * Vector under "rows".
	 */
	public Values toValues() {
		Values result = new Values();
		result.put("name", this.name);
		result.put("data", getValues());
		result.put("cols", this.cols);
		result.put("sizes", this.sizes);
		return result;
	}

	public void appendRows(Values[] v) {
		if (v == null) {
			return;
		}
		for (int i = 0; i < v.length; i++) {
			addRow(v[i]);
		}
	}

	// -----------------------------------------------------------------------

	public void setRows(Values[] v) {
		// A new Vector replaces the old one instead of clearing it, so a Vector already handed out
		// by getValue("rows") keeps its old rows.
		rows = new java.util.Vector();
		appendRows(v);
	}
	
	// Get number of rows in the table.
	public int getRowCount() {
		return rows.size();
	}

    
	// -----------------------------------------------------------------------

	private Object[] createRow(Values v) {
		// Columns missing from v or mapped to null stay null, and keys not in cols are ignored;
		// with cols {a,b} and Values {b:1,c:2} the row is [null,1].
		int len = cols.length;
		Object[] row = new Object[len];
		for (int i = 0; i < len; i++) {
			Object o = v.get(cols[i]);
			if (o != null) {
				row[i] = o;
			}
		}

		return row;
	}

	private Object[] createRow(IData v) {
		int len = cols.length;
		Object[] row = new Object[len];
		IDataCursor idc = v.getCursor();
		for (int i = 0; i < len; i++) {
		   // Unlike the Values version, a key that is present is copied even when its value is
		   // null.
		   if(idc.first(cols[i]))
			   row[i] = idc.getValue();
		}
		idc.destroy();

		return row;
	}

	public String toString()
	{
	  StringBuffer sb = new StringBuffer();
	  // With name t, cols {a,b} and 3 rows this yields "com.wm.util.Table t (a, b) 3 rows".
	  sb.append("com.wm.util.Table " + name + " (");
	  if(cols != null)
      for(int i = 0; i < cols.length; i++) {
		sb.append(cols[i]);
		if(i!=cols.length-1) sb.append(", ");
	  }
	  if(rows != null)
		sb.append(") " + rows.size() + " rows");
	  return sb.toString();
	}

  public IData getIData() {
	IData id = IDataFactory.create();
    IDataCursor result = id.getCursor();
    // Moving to the end makes each insertAfter append, so the keys come out in the order name,
    // rows, cols, sizes.
    result.last();
    result.insertAfter("name", this.name);
    result.insertAfter("rows", this.rows);
    result.insertAfter("cols", this.cols);
    result.insertAfter("sizes", this.sizes);
	result.destroy();
	return id;
  }

  /**
   * Keys that are absent leave the current field unchanged, and "rows" takes precedence over
   * "data".
   */
  public void setIData(IData id) {
	IDataCursor result = id.getCursor();
    if(result.first("name"))
      this.name = IDataUtil.getString(result);
    if(result.first("cols"))
      this.cols = IDataUtil.getStringArray(result);
    if(result.first("sizes"))
      this.sizes = IDataUtil.getStringArray(result);
	if(result.first("rows")) {
	  this.rows = (java.util.Vector)result.getValue();
	} else {
      if(result.first("data")) {
        Values[] data = (Values[])result.getValue();
        for (int i = 0; i < data.length; i++) {
          // Each call starts a fresh Vector from the whole array, so the table ends with
          // data.length rows; an empty array leaves the current rows in place.
          setRows(data);
         }
      } 
	}
	result.destroy();
  }

  public Object getValue(String key) {
	if(key.equals("cols"))
	  return this.cols;
	if(key.equals("rows"))
	  return this.rows;
    if(key.equals("name"))
      return this.name;
    if(key.equals("sizes"))
      return this.sizes;
	return null;
  }

  public void setValue(String key, Object value) {
	if(key.equals("cols"))
	  this.cols = (String[])value;
	else if(key.equals("rows"))
	  this.rows = (java.util.Vector)value;
    else if(key.equals("name"))
      this.name = (String)value;
    else if(key.equals("sizes"))
      this.sizes = (String[])value;
    else if(key.equals("data")) {
      Values[] data = (Values[])value;
      for (int i = 0; i < data.length; i++) {
        setRows(data);
      }
    }
  } // setValue

  /**
   * "data" is not listed although setValue accepts it, so coders round-trip the rows through the
   * raw Vector.
   */
  public String[] getValueKeys() {
    String[] s = {"cols", "rows", "name", "sizes"};
	return s;
  }
  // WmIDataList implementation
	public Class getPluggableType(){
		return null;
	}
	public Class getBaseType(){
		return this.getClass();
	}
	public int getDimension(){
		return 1;
	}
	public Class getType(){
		return null;
	}
    public void putItemAt(IData item, int idx) throws WmIndexException{
		if(item==null)
			return;
		Object[] row = createRow(item);
		// Only negative indexes are rejected; the exception carries the bad index and the current
		// row count.
		if( idx < 0 ){
		 	String[] subs = new String[2];
		  	subs[0] = Integer.toString(idx);
		  	subs[1] = Integer.toString(rows.size());
		  	throw new WmIndexException(
			  PluggableExceptionBundle.class,
			  PluggableExceptionBundle.TABLE_INDEX,
			  "",
			  subs);
		}
		// An index past the end appends rather than placing the row at idx; with 2 rows, idx 5
		// puts the new row at position 2.
		if( idx >= rows.size()){
			rows.addElement(row);
		} else {
			rows.setElementAt(row, idx);
		}
	}
	public IData getItemAt(int idx) throws WmIndexException{
		// Valid indexes run from 0 to the row count minus one.
		if(idx < 0 || idx >= rows.size()){
			String[] subs = new String[2];
			subs[0] = Integer.toString(idx);
			subs[1] = Integer.toString(rows.size());
			throw new WmIndexException(
			  PluggableExceptionBundle.class,
			  PluggableExceptionBundle.TABLE_INDEX,
			  "",
			  subs);
		}
		Object[] row = (Object[]) rows.elementAt(idx);
		IData vrow = IDataFactory.create();
		IDataCursor idc = vrow.getCursor();
		for (int j = 0; j < cols.length; j++) {
			idc.insertAfter(cols[j], row[j]);
		}
		idc.destroy();
		return vrow;
	}
	public void putItems(IData[] items){
		try{
			for(int i=0; i<items.length; i++){
				// Overwrites row i with item i, so rows beyond items.length survive and a null
				// item leaves its row unchanged; i is never negative, so the catch is not reached.
				putItemAt(items[i], i);
			}
		}catch(WmIndexException wme){}
	}
	public IData[] getItems(){
		int len = rows.size();
		IData[] result = new IData[len];
		try{
			for (int i = 0; i < len; i++) {
				// Every index is below the row count, so getItemAt cannot throw here.
				result[i] = getItemAt(i);
			}
		} catch(WmIndexException wme){}
		return result;
	}
	public void deleteItemAt(int idx) throws WmIndexException{
		if(idx < 0 || idx >= rows.size()){
			String[] subs = new String[2];
		  	subs[0] = Integer.toString(idx);
		  	subs[1] = Integer.toString(rows.size());
		  	throw new WmIndexException(
			  PluggableExceptionBundle.class,
			  PluggableExceptionBundle.TABLE_INDEX,
			  "",
			  subs);
		} else {
			rows.removeElementAt(idx);
		}
	}
	public int getSize(){
		return rows.size();
	}
	public IData getAsData(){
		return getIData();
	}
	public void setFromData(IData data){
		setIData(data);
	}
} // class
