/*
 * Pairs a Token type number with its display name in Token.typeNameMap.
 */
package com.wm.lang.xml.token;

class TypeNameMapEntry{
	int id;
	String name;

	TypeNameMapEntry(int id, String name){
		this.id=id;
		this.name=name;
	}
}
