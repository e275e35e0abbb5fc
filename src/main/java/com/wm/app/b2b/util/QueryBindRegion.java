package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.util.Values;

/**
 * One region of a CreateRegions definition, read from a record of the form
 * <pre>
 *   name    the pipeline key the region is bound to
 *   start   {queryType, query, include}: the query selecting the first node of the region, and
 *           whether that node belongs to it ("true"/"false")
 *   end     {queryType, query, include}: the same for the last node
 *   onnull  -1 when a missing start, end or region is an error, +1 when a found region is an
 *           error, 0 (the default) when either is fine
 * </pre>
 */
public class QueryBindRegion
{
	String name;
	String startQueryType;
	String startQuery;
	boolean startInclude;
	String endQueryType;
	String endQuery;
	boolean endInclude;
	int onnull;

	private QueryBindRegion(Values val)
	{
		name = val.getString("name");
		// A start or end that is missing or not an IData leaves its query fields null and its
		// include false.
		Values start = bound(val.get("start"));
		if (start != null) {
			startQueryType = start.getString("queryType");
			startQuery = start.getString("query");
			// "true" in any case includes the node; anything else, null too, excludes it.
			startInclude = isTrue(start.getString("include"));
		}
		Values end = bound(val.get("end"));
		if (end != null) {
			endQueryType = end.getString("queryType");
			endQuery = end.getString("query");
			endInclude = isTrue(end.getString("include"));
		}
		// A missing onnull gives 0, so neither a found nor a missing region is an error.
		onnull = val.getInt("onnull", 0);
	}

	/**
	 * @return the region, or null for a null record
	 */
	public static QueryBindRegion create(Values val)
	{
		if (val == null)
			return null;
		return new QueryBindRegion(val);
	}

	static Values bound(Object o)
	{
		// Anything but an IData counts as absent.
		return o instanceof IData ? Values.use((IData) o) : null;
	}

	static boolean isTrue(String s)
	{
		return s != null && s.equalsIgnoreCase("true");
	}
}
