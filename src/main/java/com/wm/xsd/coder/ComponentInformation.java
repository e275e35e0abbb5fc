package com.wm.xsd.coder;

import com.wm.util.Name;

import java.util.ArrayList;
import java.util.List;

/***
 For every component (top-level/inner), we record the following information for
 the sake of namespace management.

 	-  the namespace declarations declared just before declaring this component.

 By remembering the above information, we can delete the declared (but no longer in scope)
 namespace declarations and add new declarations to the context (e.g. addNamespaceDeclToInScope
 method of Context).
 ***/

class ComponentInformation {
	private Object _component;
	/**
	 * Namespaces declared while this component is on top of the context's stack. The list is
	 * created on the first add or remove.
	 */
	private List _declaredNamespaces;

	ComponentInformation(Object component) {
		_component = component;
	}

	void addDeclaredNamespaces(Name uri) {
		if (_declaredNamespaces == null)
			_declaredNamespaces = new ArrayList();
		_declaredNamespaces.add(uri);
	}

	void removeDeclaredNamespaces(Name uri) {
		if (_declaredNamespaces == null)
			_declaredNamespaces = new ArrayList();
		// Removes one occurrence only; a URI never added is ignored.
		_declaredNamespaces.remove(uri);
	}

	Object getComponent() {
		return _component;
	}

	/**
	 * Null if nothing was ever added or removed, but an empty array once every added URI has been
	 * removed.
	 */
	Name[] getDeclaredNamespaces() {
		if (_declaredNamespaces == null)
			return null;
		Name[] uris = new Name[_declaredNamespaces.size()];
		_declaredNamespaces.toArray(uris);
		return uris;
	}
}
