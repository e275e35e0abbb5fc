package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.WmPathItem;
import com.wm.util.LocalizedException;
import com.wm.util.pluggable.WmIDataList;

/**
 * Finds WmIDataList objects along a path so their items can be refreshed and written back by
 * recoverTable.
 */
public class TableUtil
{
	/**
	 * Grab Table object from WmIData data.
	 * @param data 	root WmIData. 
	 * @param pathItem path item pointing at a Table.
	 * @param bestEffort passed on to the path lookup that checks the value is an IData[].
	 * @param origPipe Pipeline object.  Used to determine the type of @template@ expressions.
	 * @return the WmIDataList, or null if none is found.
	 */

	public static WmIDataList findTable(IData data, WmPathItem pathItem, boolean bestEffort, IData origPipe)
	{
		if(data == null || pathItem == null)
			return null;

		/* Check if it is IData[]. If not fail. */
		Object value = IDataWmPathProcessor.get(data, pathItem, bestEffort, origPipe);
		if( !(value instanceof IData[]) )
			return null;


		// The IData[] check only proves the type. The value is cleared so that a failed lookup
		// below returns null.
		value = null;
		if(pathItem.getPathType() == WmPathItem.PATH_NAME) {
			// first WmIDataList stored under the name
			IDataCursor cursor = data.getCursor();
			String name = pathItem.getName();

			boolean find = false;
			// The first entry with the name is checked, then later ones; the first WmIDataList
			// wins even if earlier same-named entries hold other types.
			if(cursor.first(name)) {
				value = cursor.getValue();
				if(value instanceof WmIDataList)
					find = true;
			} 


			if(!find) {
				do {
					if(cursor.next(name)) {
						value = cursor.getValue();
						if(value instanceof WmIDataList) {
							find = true;
							break;
						}
					} else {
						break;
					}
				} while(true);
			} 
			
			// The cursor is destroyed before any return from this branch.
			cursor.destroy();

			if(find)
			{
				return (WmIDataList)value;
			}

			return null;

		} else if(pathItem.getPathType() == WmPathItem.PATH_POSITION) {
			// absolute position
			if(pathItem.getPosition() < 0)
				return null;

			IDataIndexCursor indexCursor = data.getIndexCursor();
			// If the seek fails, value stays null and null is returned.
			if(indexCursor.seek(pathItem.getPosition())) {
				value = indexCursor.getValue();	
			}

			indexCursor.destroy();
				

			if( (value instanceof WmIDataList)) {
				return (WmIDataList)value;
			}

			return null;
		} else if(pathItem.getPathType() == WmPathItem.PATH_COMBO) {
			// n-th occurrence of the name

			if(pathItem.getPosition() < 0)
				return null;

			IDataCursor cursor = data.getCursor();
			String name = pathItem.getName();
			// Position is zero-based, so position 2 needs three matching next() calls to land on
			// the third occurrence.
			int count = pathItem.getPosition() + 1;
			int find = 0;

			for(int i=0; i<count; i++) {
				if(cursor.next(name)) {
					find++;
				} else {
					break;
				}
			}

			// With fewer occurrences than count, value stays null.
			if(find == count) {
				value = cursor.getValue();
			}

			cursor.destroy();

			if(value instanceof WmIDataList) {
				return (WmIDataList)value;
			}

			return null;
		} else if(pathItem.getPathType() == WmPathItem.PATH_COMPLEX) {

			// This path type is not supported for get.
			(new LocalizedException(FlowExceptionBundle.class, FlowExceptionBundle.NO_COMPLEX_GET, "")).printStackTrace();

			return null;
			
		} 

		return null;
	}

	/**
	 * Grab Table object from WmIData data. 
	 * @param data WmIData.
	 * @param mapInfo Map expression.
	 * Map expression is a String like <br>
	 * 	"/a[0]/b" etc
	 * @param origPipe Pipeline object.  Used to determine the type of @template@ expressions.
	 * @return WmIDataList objects. Returns null when the expression cannot be parsed.
	 */
	public static WmIDataList[] findTable(IData data, String mapInfo, IData origPipe) 
	{
			MapWmPathInfo info = MapWmPathInfo.create(mapInfo);
			if(info == null)
				return null;

			return findTable(data, info.getPathItems(), origPipe);
	}

	/**
	 * Grab Table object from WmIData data. 
	 * @param data WmIData.
	 * @param pathItems path items.
	 * @param origPipe Pipeline object.
	 * @return WmIDataList objects. Returns null when the arguments are null or empty.
	 */
	public static WmIDataList[] findTable(IData data, WmPathItem[] pathItems, IData origPipe) 
	{
		if(data == null || pathItems == null || pathItems.length == 0)
			return null;

		// One slot per path item. Only the slot where the walk reached an IData[] can be non-null.
		WmIDataList[] lines = new WmIDataList[pathItems.length];

		for(int i=0; i<pathItems.length; i++)
			{
				/* Descend through IData values; stop at the first IData[] or
				 * at any other value.
				 */
				Object obj = IDataWmPathProcessor.get(data, pathItems[i], origPipe);
				// IData values are descended into: for "/a[0]/b", the record at a[0] becomes the
				// scope for b.
				if(obj instanceof IData) {
					data = (IData)obj;
					continue;
				} else if(obj instanceof IData[]) {
					lines[i] = findTable(data, pathItems[i], true, origPipe);
					break;
				}
				// return with lines[i] == null
				break;
			}

		return lines;
	}

	/**
	 * Recover the modified Table object.
	 * @param data WmIData object.
	 * @param mapInfo The map expression that was used to find the tables.
	 * @param tables The tables that were found by the previous find operation. 
	 */	
	public static void recoverTable(IData data, String mapInfo, WmIDataList[] tables) 
	{
			MapWmPathInfo info = MapWmPathInfo.create(mapInfo);
			if(info == null)
				return;

			recoverTable(data, info.getPathItems(), tables);
	}	

	public static void recoverTable(IData data, WmPathItem[] pathItems, WmIDataList[] tables) 
	{
		// The root data also serves as the pipeline for template expressions.
		recoverTable(data, pathItems, tables, data);
	}

	/**
	 * Recover the modified Table object.
	 * @param data WmIData object.
	 * @param pathItems The path items that were used to find the tables.
	 * @param tables The tables that were found by the previous find operation. 
	 */	
	public static void recoverTable(IData data, WmPathItem[] pathItems, WmIDataList[] tables, IData origPipe) 
	{
		if(data == null || pathItems == null || tables == null)
			return;

		int i=0;
		// Walks the same path as findTable. tables must be the array it returned, and pathItems
		// must be at least as long as tables.
		for(i=0; i<tables.length; i++)
		{
			Object obj = IDataWmPathProcessor.get(data, pathItems[i], origPipe);
			if(obj instanceof IData) {
				data = (IData)obj;
				continue;
			} else if(obj instanceof IData[]) {
				if(tables[i] != null) {
					// Copy the items over.
					tables[i].putItems((IData[])obj);
					IDataWmPathProcessor.put(data, tables[i], pathItems[i], origPipe);
				}
			}
			// Stops at the first non-IData value, the same point where findTable stopped.
			break;
		}
	}
}
