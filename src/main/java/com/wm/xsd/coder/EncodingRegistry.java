package com.wm.xsd.coder;

import java.util.Hashtable;

/***
	EncodingRegistry implements a registry of encoders for XSD components.
**/

class EncodingRegistry {

	private Hashtable /* Class -> IComponentCoder */	_registry;

	EncodingRegistry() {
		_registry = new Hashtable(11);
	}

	/**
	 * A second registration for the same class replaces the first. Lookup uses the exact class, so
	 * subclasses need their own entry.
	 */
	void register(Class component, IComponentCoder coder) throws XSDCoderException {
		if (_registry.containsKey(component))
			/* an already registered coder is overwritten with the given coder */;

		_registry.put(component, coder);
	}

	void unregister(Class component) throws XSDCoderException {
		if (_registry.containsKey(component)) {
			_registry.remove(component);
		}
	}

	IComponentCoder getComponentCoder(Class component) {
		// Null when no coder is registered for the class.
		return (IComponentCoder)_registry.get(component);
	}
}
