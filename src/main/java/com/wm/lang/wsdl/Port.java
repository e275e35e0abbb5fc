/*
 * Models a WSDL port: a local name, the Binding it uses, the name of its service and a list of
 * extension elements searched by QName.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Vector;

public class Port extends WSDComponent {
	Binding    _binding;
	String     _name;
	String     _serviceName;
	
	Vector     _extElements;
	
	private Port() {
	}

	private Port(String name, Binding binding, Vector extElements, String serviceName) {
		_name 				= name;
		_binding      		= binding;
		_extElements        = extElements;
		_serviceName        = serviceName;
	}

	/**
	 * Unlike the other factories, this one takes the extension Vector itself and stores it without
	 * conversion.
	 */
	public static Port create(String name, Binding binding, Vector extElements, String serviceName) {
		return new Port(name, binding, extElements, serviceName);
	}
	
	/**
	 * @return the _binding
	 */
	public Binding getBinding() {
		return _binding;
	}
	
	/**
	 * @return the _serviceName
	 */
	public String getServiceName() {
		return _serviceName;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return null;
	}
	
	/**
	 * Linear search that matches by reference (==). The first element holding that exact QName
	 * object wins; otherwise the result is null.
	 */
	public ExtendedElement getExtendedElement(QName qName) {
		if (_extElements == null) return null;
		ExtendedElement ee = null;
		for(int i=0; i<_extElements.size(); i++) {
			ee = (ExtendedElement)_extElements.elementAt(i);
			if (ee.getQName() == qName) {
				return ee;
			}
		}
		return null;
	}


	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		// Identity is the local name, so getQName is null here.
		return false;
	}
	
	public int getComponentType() {
		return PORT;
	}

}
