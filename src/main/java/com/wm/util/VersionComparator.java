package com.wm.util;

import java.util.Comparator;

/**
 * This utility class is a Comparator implementation that can be used to compare versions in
 * standard <code>major.minor.patch</code> format.
 */
public class VersionComparator implements Comparator
{
	/**
	 * Debug mode is enabled (true) or not (false)
	 */
	public static boolean DEBUG = true;

	/**
	 * Compares versions in <code>major.minor.patch</code> format. A version segment of "*" sorts
	 * below any other segment, and non-numeric segments sort below numeric ones. A null or empty
	 * first version sorts first; a null or empty second version sorts last. Arguments that are not
	 * both Strings compare as 1.
	 * 
	 * @return negative if o1 < o2; 0 if o1 = o2; positive if o1 > o2
	 */
	public int compare(Object o1, Object o2)
	{
		int cmp = 1;

		if (o1 instanceof String && o2 instanceof String)
		{
			String a = (String) o1;
			String b = (String) o2;

			// Equal
			if (a == b || (a != null && b != null && a.equals(b)))
			{
				cmp = 0;
			}
			else
			{
				// "A" less than provided, null or zero-length
				if (a == null || a.length() == 0)
				{
					cmp = -1;
				}
				// "B" less than provided, null or zero-length
				else if (b == null || b.length() == 0)
				{
					cmp = 1;
				}
				else
				{
					// split drops trailing empty pieces, so "1.2." has two segments; a zero-length
					// segment in between, as in "1..2", still counts.
					String[] anums = a.split("\\.");
					String[] bnums = b.split("\\.");

					cmp = compare(anums, bnums, 0);
				}
			}
		}

		return cmp;
	}

	/**
	 * Recursively compares version segments, starting at the given index; "*" sorts below
	 * any other segment.
	 * 
	 * @return negative if a < b; 0 if a = b; positive if a > b
	 */
	public static int compare(String[] aComponents, String[] bComponents, int index)
	{
		int cmp;

		// Both components don't exist; both have zero components or either have been exhausted
		if (!(aComponents != null && index < aComponents.length) && !(bComponents != null && index < bComponents.length))
		{
			cmp = 0;
		}
		// "A" has been exhausted first
		else if (index >= aComponents.length)
		{
			cmp = -1;
		}
		// "B" has been exhausted first
		else if (index >= bComponents.length)
		{
			cmp = 1;
		}
		else
		{
			// A and B have a component
			String a = aComponents[index];
			String b = bComponents[index];

			// Check if they have the same component
			if (a.equals(b))
			{
				// Recursion depth equals the number of leading equal segments.
				cmp = compare(aComponents, bComponents, ++index);
			}
			else
			{
				// "A" is an asterisk
				if (a.equals("*"))
				{
					cmp = -1;
				}
				// "B" is an asterisk
				else if (b.equals("*"))
				{
					cmp = 1;
				}
				else
				{
					// Non-numeric segments become Integer.MIN_VALUE, so "1.x" < "1.0", and two
					// different non-numeric segments compare as equal, leaving later segments to decide.
					int aVal = toInt(a);
					int bVal = toInt(b);

					cmp = aVal < bVal ? -1 : (aVal > bVal ? 1 : compare(aComponents, bComponents, index + 1));
				}
			}
		}

		return cmp;
	}

	/**
	 * Converts the given String to an integer. Non-integer values return the minimum integer value.
	 * 
	 * @return integer or -2147483648
	 */
	protected static int toInt(String s)
	{
		try
		{
			return Integer.valueOf(s).intValue();
		}
		catch (NumberFormatException nfe)
		{
		}

		return Integer.MIN_VALUE;
	}
}
