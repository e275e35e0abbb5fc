package com.wm.soap.coder;

/**
 * A data carrier class for a token's metadata
 */
class WireMetaTag
{
	/**
	 * The numeric tag
	 */
	int tag;
	/**
	 * The value of the metatag
	 */
	String value; 
	
	/**
	 * Constructor
	 * @param t the tag
	 * @param v the value
	 */
	WireMetaTag(int t, String v)
	{
		// Both fields are set as given, with no null or range checks, so value may be null.
		tag=t;
		value=v;
	}
}
