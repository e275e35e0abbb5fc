/*
 * An ordered list of tag strings, with a flag that marks an empty tag.
 */
package com.wm.xsd.coder;

public interface ITags {

	public int size();

	public String get(int index);

	public void add(String tag);

	public void clear();

	public void setEmptyTag(boolean isEmpty);

	public boolean isEmptyTag();
}
