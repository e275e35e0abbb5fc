package com.wm.xsd.coder;

import com.wm.util.Name;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSComponentFactory;

import java.util.EmptyStackException;
import java.util.Stack;

/**
	Context maintains all state for encoding a schema instance. This state consists of the following:
	 1. the inScope vector that has namespace declarations that are currently in-scope for an
	 encoded component.
	 2. the current padding for the next encoded component
	 3. the components to pop off (after the current component) when decoders recur/return
*/


class Context implements IContext, CoderConstants {

	private int _padding;
	private Namespaces _cachedURIPrefixPairs;
	private Namespaces _inScope;
	private Stack _components;
	private Tags _tags;

	Context(Namespaces givenURIPrefixPairs, int initialPadding) {
		// Counts spaces of indentation for the next component. Padder turns it into a newline
		// followed by that many spaces.
		_padding = initialPadding;
		_cachedURIPrefixPairs = (Namespaces)givenURIPrefixPairs.clone();
		_inScope = XSComponentFactory.createNamespaces();
		_tags = new Tags();
		_components = new Stack();
	}

	int getPadding() {
		return _padding;
	}

	/**
	 * Each increment must be matched by a decrement, which Padder supplies for non-empty tags.
	 */
	void incrementPadding() {
		_padding += INDENT_SIZE;
	}

	void decrementPadding() {
		_padding -= INDENT_SIZE;
	}

	void pushComponent(Object component) {
		ComponentInformation componentInfo = new ComponentInformation(component);
		_components.push(componentInfo);
	}

	/**
	* Removes all declarations from the in-scope namespaces in the context that were added when coding of
	* the component was started, but are no longer in-scope. Then, return the component.
	*/
	Object popComponent() {
		// Throws EmptyStackException if no component is pushed. Namespaces declared while this
		// component was on top leave scope with it.
		ComponentInformation componentInfo = (ComponentInformation) _components.pop();
		Name[] uris = componentInfo.getDeclaredNamespaces();
		if (uris != null) {
			for (int i = 0; i < uris.length; i++) {
				_inScope.remove(uris[i]);
			}
		}
		return componentInfo.getComponent();
	}

	public Object previousComponent() 
	{
		// The component just beneath the top of the stack, i.e. the enclosing one; null when fewer
		// than two are pushed.
		int size = this._components.size();
		if (size > 1)
		{
			ComponentInformation ci = (ComponentInformation) this._components.elementAt(size - 2);
			return ci.getComponent();
		}

		return null;
	}

	/**
	* Returns the cached prefix for the given namespace. If none is cached yet, the namespace
	* is added to the cache with the "xc" base prefix and the resulting prefix is returned.
	*/
	public Name createXMLPrefix(Name namespace) {
		if (_cachedURIPrefixPairs.contains(namespace)) {
			return _cachedURIPrefixPairs.getPrefix(namespace);
		}
		_cachedURIPrefixPairs.put(namespace, PREFIX_FOR_GENERATED_NAMESPACE_PREFIX);
		return _cachedURIPrefixPairs.getPrefix(namespace);
	}

	/**
	* When an XML declaration for a namespace is added to the in-scope namespaces for an encoded
	* component, the namespace is recorded for the component in the Context.
	**/
	public void addNamespaceDeclToInScope(Name namespace, Name prefix) {
		_inScope.put(namespace, prefix);
		// With no component pushed the declaration is still added but never recorded, so no
		// popComponent will take it out of scope.
		try {
			ComponentInformation componentInfo = (ComponentInformation)_components.peek();
			componentInfo.addDeclaredNamespaces(namespace);
		} catch (EmptyStackException ese) {
		}
	}

	public void removeNamespaceDeclFromInScope(Name namespace) {
		_inScope.remove(namespace);
		// With an empty stack only the in-scope set changes.
		try {
			ComponentInformation componentInfo = (ComponentInformation)_components.peek();
			componentInfo.removeDeclaredNamespaces(namespace);
		} catch (EmptyStackException ese) {
		}
	}

	/**
	* Given a namespace, this method checks if there is an XML declaration that is currently
	* in-scope, and returns the prefix (null, if not present) for the XML declaration.
	*/
	public Name getXMLPrefixFromInScope(Name namespace) {
		return _inScope.getPrefix(namespace);
	}

	public boolean isNamespaceDeclInScope(Name namespace) {
		return _inScope.contains(namespace);
	}

	/**
	 * Always the same Tags object, shared by every coder using this context.
	 */
	public ITags getTags() {
		return _tags;
	}

	Namespaces getCachedURIPrefixPairs() {
		return _cachedURIPrefixPairs;
	}
}
