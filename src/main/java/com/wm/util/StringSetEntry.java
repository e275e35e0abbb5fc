/*
 * Singly linked bucket node that holds one Name and the next node in its chain.
 */
package com.wm.util;

class StringSetEntry {
	Name name;
	StringSetEntry next;

	StringSetEntry() 
	{
	}
}
