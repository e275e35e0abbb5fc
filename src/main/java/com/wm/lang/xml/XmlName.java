/*
 * Holds an optional namespace prefix and a local name as Name values, parsed from or printed as
 * prefix:local.
 */
package com.wm.lang.xml;

import com.wm.util.Name;

public class XmlName	{
	public Name nsPrefix;
	public Name localName;

	public XmlName() {
	}

	public XmlName(String name) {
		setName(name);
	}

	public XmlName(Name nsPrefix, Name localName) {
		this.nsPrefix = nsPrefix;
		this.localName = localName;
	}

	/**
	 * Splits at the first colon: "a:b" gives prefix a and local b; "b" or ":b" give local b and no
	 * prefix; "a:" gives prefix a and no local name; "a:b:c" gives prefix a and local b:c.
	 */
	public void setName(String name)	{
		int colonOffset = name.indexOf(':');
		if (colonOffset < 0)	{
			localName = Name.create(name);
			nsPrefix = null;
		}
		else if (colonOffset == 0) {
			localName = Name.create(name.substring(1));
			nsPrefix = null;
		}
		else if (colonOffset + 1 == name.length()) {
			localName = null;
			nsPrefix = Name.create(name.substring(0, name.length() - 1));
		}
		else
		{
			localName = Name.create(name.substring(colonOffset + 1));
			nsPrefix = Name.create(name.substring(0, colonOffset));
		}
	}

	public String toString() {
		// A missing local name prints as empty even when a prefix is set.
		if (localName == null)
			return "";

		if (nsPrefix == null)
			return localName.toString();

		StringBuffer sb = new StringBuffer();
		sb.append(nsPrefix.toString());
		sb.append(':');
		sb.append(localName.toString());
		return sb.toString();
	}

	public boolean equals(XmlName name) {
		// Both parts are compared by reference.
		return localName == name.localName && nsPrefix == name.nsPrefix;
	}
}
