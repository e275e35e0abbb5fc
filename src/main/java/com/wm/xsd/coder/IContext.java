/*
 * Namespace prefix state and a shared tag list that component coders read and update while
 * encoding.
 */
package com.wm.xsd.coder;

import com.wm.util.Name;

public interface IContext {

	public Name createXMLPrefix(Name namespace);

	public void addNamespaceDeclToInScope(Name namespace, Name prefix);

	public void removeNamespaceDeclFromInScope(Name namespace);

	public Name getXMLPrefixFromInScope(Name namespace);

	public boolean isNamespaceDeclInScope(Name namespace);

	public ITags getTags();

	public Object previousComponent();
}
