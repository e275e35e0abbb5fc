package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.util.Table;
import com.wm.util.Values;
import com.wm.util.pluggable.WmIDataList;

import java.lang.reflect.Array;

/**
 * This class is a general system utility class which contains
 * helper methods for commonly used utility tasks
 */
public class MapUtil
{
  /**
   * cloneData
   * Clones strings, string lists and tables, Values, IData objects and object arrays.
   * Values and object arrays are cloned recursively.
   *
   *  @param data : the object to clone
   *
   *  @return : Cloned copy of the data
   */
  public static Object cloneData(Object data)
  {
    // if we were sent a null pointer, return the same thing
    if (data == null)
      return null;
    
    // string table? - some operations would need this
    if (data instanceof String[][])
    {
      String[][] table = (String[][])data;
      
      if (table.length == 0)
      {
        // return empty table
        return new String[0][0];
      }
      else
      {
        // do deep copy
        String[][] clone = new String[table.length][];
        // Each row is copied to a new array of its own length, so ragged tables stay ragged and
        // changing a clone row leaves the source untouched.
        for (int i = 0; i < table.length; i++)
        {
          clone[i] = new String[table[i].length];
          for (int j = 0; j < table[i].length; j++)
          {
            clone[i][j] = table[i][j];
          }
        }
        return clone;
      }
    }
    
    // string list
    else if (data instanceof String[])
    {
      // do deep copy
      String[] list = (String[])data;
      String[] clone = new String[list.length];
      for (int i = 0; i < list.length; i++)
      {
        // copy the values - there is no native clone for Strings
        clone[i] = list[i];
      }
      return clone;
    }
    
    // string
    else if (data instanceof String)
    {
      // return the same thing since Strings are immutable
      return data;
    }

    // Values
    else if (data instanceof Values)
    {
      Values values = (Values)data;
      String[] keys = values.getValueKeys();
      if (keys == null || keys.length == 0)
      {
        // With no keys there is nothing to recurse into, so the shallow clone of the Values object
        // is enough.
        return values.clone();
      }
      else
      {
        int i = values.size();
        // The capacity is about one and a half times the current size, for example 5 entries give
        // 5 + 3 = 8.
        Values clone = new Values(i+((i+1)>>1));
        for (i = 0; i < keys.length; i++)
        {
          // Each value is cloned recursively, so nested Values and arrays are copied too, not
          // shared.
          clone.put(keys[i], MapUtil.cloneData(values.get(keys[i])));
        }
        return clone;
      }
    }

    // WmIDataList
    else if (data instanceof WmIDataList)
    {
      WmIDataList list = (WmIDataList)data;
      Object[] iDatas = list.getItems();
      // A list is cloned as a plain array of its items, so the result is an Object[] and not a
      // WmIDataList.
      return MapUtil.cloneData(iDatas);
    }
    
    // IData Object
    else if (data instanceof IData)
    {
      IData clone = IDataUtil.clone((IData)data);
      return clone;
    }
    
    // other array objects
    else if (data instanceof Object[])
    {
      Object[] list = (Object[])data;
      Object[] clone = null;

      try
      {
        // The component type is kept so that, for example, an IData[] clones to an IData[] and
        // callers can cast it back.
        clone = (Object[])Array.newInstance(data.getClass().getComponentType(), list.length);

      }
      catch (Exception ex)
      {
    	  // If a typed array cannot be created, a plain Object[] is used, and casts to the
    	  // original array type will then fail.
    	  clone = new Object[list.length];
      }

      for (int i = 0; i < clone.length; i++)
      {
        clone[i] = MapUtil.cloneData(list[i]);
      }
      
      return clone;
    }
    
    // for other objects
    else
    {
      // return the same thing since they will not be changed (MAJOR ASSUMPTION)
      return data;
    }
  }

  /**
   *  cloneIDataObject
   *  @param : IData
   *
   *  @return: An IData which is totally different from the original IData
  */
  public static IData cloneIDataObject(IData data)
  {
    // The clone is shallow at the top level, so nested IData values are replaced below with their
    // own deep clones.
    IData clone=IDataUtil.clone(data);
    IDataCursor cursor=clone.getCursor();
    while(cursor.next()){
      Object value=cursor.getValue();
      if(value instanceof IData){
        cursor.setValue(MapUtil.cloneIDataObject((IData)value));
      }else if(value instanceof Object[]){
        Object[] old=(Object[])value;
        Object[] obj=null;
        try
        {
          // The same component type is kept as in cloneData.
          obj = (Object[])Array.newInstance(value.getClass().getComponentType(), old.length);
  
        }
        catch (Exception ex)
        {
          obj = new Object[old.length];
        }
       boolean isCloned=false;
       for(int i=0;i< old.length; i++){
         if(old[i] instanceof IData){
           obj[i]=MapUtil.cloneIDataObject((IData)old[i]);
           isCloned=true;
         }else{
           obj[i]=old[i];
         }
       }
       // The array is swapped in only when at least one element was an IData, otherwise the shared
       // array stays as it is.
       if(isCloned){
         cursor.setValue(obj);
       }
      }
    }
    // The cursor is released once the walk ends.
    cursor.destroy();
    return clone;
  
  }
  
  
  /**
   * getType
   *
   * @param : An Object type
   * @return: 1 for String types, 2 for IData types, 3 for other objects
   */
  public static int getType(Object o){
  	// Strings, string lists and string tables all count as type 1.
  	if(o instanceof String||o instanceof String[]||o instanceof String[][])
  		return NSField.FIELD_STRING;
  	else if(o instanceof IData||o instanceof IData[]||o instanceof WmIDataList)
  		return NSField.FIELD_RECORD;
  		
  	return NSField.FIELD_OBJECT;
  }

  /**
   * cloneValuesObject
   * @param: Values data
   * @return: A new Values which is totally different from the original Values
   */
  public static Values cloneValuesObject(Values data){
	Object obj;
	Values clone;
	int i = data.size();
	// The capacity uses the same one and a half times rule as cloneData.
	clone = new Values(i+((i+1)>>1));
	String[] keys = data.getValueKeys();
	if (keys == null || keys.length == 0)
	{
	  // With no keys an empty Values object is returned, never null.
	  return clone;
	}
	else
	{
	  for (i = 0; i < keys.length; i++)
	  {
		obj = data.get(keys[i]);
		if(obj instanceof Values){
			clone.put(keys[i],MapUtil.cloneValuesObject((Values)obj));
		}else if(obj instanceof Values[]||obj instanceof Table)
		{
			Values[] list=null;
			if(obj instanceof Values[])
				list = (Values[])obj;
			else
				list = ((Table)obj).getValues(); 
			Values[] listClone =  new Values[list.length];   
			for(int j = 0; j < list.length; j++)
			{
			   listClone[j] = MapUtil.cloneValuesObject(list[j]);
			}
			clone.put(keys[i], listClone); 
			
		}else{
			// Values that are not Values, Values[] or Table are shared by reference with the
			// source.
			clone.put(keys[i], obj);
		}
	  }
	}   
	return clone;
  }
}
