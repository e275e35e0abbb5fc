package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.util.Values;

/**
 * Helpers shared by the classes that query a document.
 */
public class QueryDocument
{
	/**
	 * Reads namespace declarations (prefix to namespace URI) given as a record or as rows of
	 * {prefix, uri}.
	 *
	 * @param value the declarations
	 * @param owner the name of the definition they belong to, for the error message
	 * @return the declarations, or null when there are none
	 * @throws IllegalArgumentException for declarations of any other form
	 */
	public static Values createNsDecls(Object value, String owner)
	{
		if (value == null)
			return null;
		// A record is used as the declarations themselves.
		if (value instanceof IData)
			return Values.use((IData) value);
		// An empty array gives empty declarations, not null.
		if (value instanceof String[][]) {
			String[][] rows = (String[][]) value;
			Values decls = new Values();
			for (int i = 0; i < rows.length; i++)
				if (rows[i] != null && rows[i].length >= 2 && rows[i][0] != null)
					decls.put(rows[i][0], rows[i][1]);
			return decls;
		}
		// The message names the owner and the class of the value.
		throw new IllegalArgumentException(owner + ": nsDecls of unsupported type " + value.getClass().getName());
	}
}
