/*
 * Creates IData instances. It chooses between BasicData and ISMemDataImpl once, at class load,
 * from the boolean system property named below. It can also create by name through a registry of
 * class names, calling each class's static no-argument create() reflectively. register() adds
 * names but refuses any name already present.
 */
package com.wm.data;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class IDataFactory
{
    static final String REVERT_TO_BASIC_DATA_PROPERTY =
      "watt.server.data.revertToBasic";

	private static final boolean RevertToBasicData =
	  Boolean.getBoolean(REVERT_TO_BASIC_DATA_PROPERTY);
	
	private static Hashtable registry = new Hashtable(10);
	static
	{
		// known implementations, by the names given to create(String)
		registry.put("ISMemDataImpl", "com.wm.data.ISMemDataImpl");
		registry.put("ISMemData", "com.wm.data.ISMemDataImpl");
		registry.put("BasicData", "com.wm.data.BasicData");
	}

	public static final IData create()
	{
		if (RevertToBasicData == true)
		{
			return BasicData.create();
		}
		else
		{
			return ISMemDataImpl.create();
		}
	}

	/**
	 * size is not used; the result is the same as create().
	 */
	public static final IData create(int size)
	{
		if (RevertToBasicData == true)
		{
			return BasicData.create();
		}
		else
		{
			return ISMemDataImpl.create();
		}
	}

	public static final IData create(Object[][] values)
	{
		IData idata = create();

		IDataCursor c = idata.getCursor();

		for (int i = 0; i < values.length; i++)
		{
			// Rows not exactly two wide and rows with a null value are skipped; each remaining
			// pair goes through insertAfter on one cursor.
			if (values[i].length == 2)
			{
				if (values[i][1] == null)
					continue;
					
				c.insertAfter((String)values[i][0], values[i][1]);
			}
		}

		c.destroy();

		return idata;
	}

	public static final IData create(String name) throws Exception
	{
		try
		{
			// An unregistered name yields null here, so the lookup fails inside the try, the name
			// is printed and the exception is rethrown.
			String className = (String)registry.get(name);
			Class dataClass = Class.forName(className);
			Method create = dataClass.getMethod("create",(Class[])null);

			return(IData)create.invoke(null, (Object[])null);
		}
		catch (Exception e)
		{
			System.out.println("Cannot find class: " + name);
			throw e;
		}
	}

	public static final void register(String name, String className) throws Exception
	{
		if (registry.containsKey(name))
		{
			throw new Exception("The name= '" +
				name + "' for the class '" +
				className + "' has already been used.");
		}

		registry.put(name, className);
	}
}
