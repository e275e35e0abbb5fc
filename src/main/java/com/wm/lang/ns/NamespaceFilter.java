package com.wm.lang.ns;

/**
 * NamespaceFilter is an interface implemented by objects which will filter of NS
 * type entries.
 *
 */
public interface NamespaceFilter {

	/**
	 * Get filter's context mode.
	 * @return current filtering mode
	 */
	public int getFilterMode();

	/**
	 * Set filter's context mode.
	 * @param mode filtering mode.
	 */
	public void setFilterMode(int mode);

	/**
	 * Is the current entry included?
	 * @param namespaceObj object to check for inclusion into list
	 * @return  true indicating that entry is included.
	 *          false indicating that entry is not included.
	 */
	public boolean isIncluded(Object namespaceObj);
}
