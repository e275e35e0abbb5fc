/*
 * Holds the per-operation part of a WSDL binding: the operation name, the input, output, header
 * and fault signatures, and an ordered list of extension elements. Binding keeps these entries in
 * order and finds them by name, while lookups here search the extension list linearly.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Vector;

public class OperationBindingInfo extends WSDComponent {
	String      _name;
	Signature   _input;
	Signature   _output;
	Signature[] _fault;
	Signature[] _header;
	Vector      _extElements;
	
	private OperationBindingInfo() {
	}

	private OperationBindingInfo(String name, Signature input, Signature output, Signature[] header, Signature[] fault, Vector extElements) {
		_name 					= name;
		_input     				= input;
		_output    				= output;
		_fault     				= fault;
		_header                 = header;
		_extElements 			= extElements;
	}

	/**
	 * The extension array is converted to a Vector through the inherited helper; the signature
	 * arrays are kept as passed.
	 */
	public static OperationBindingInfo create(String name, Signature input, Signature output, Signature[] header, Signature[] fault, ExtendedElement[] ea) {
		Vector extElements = toVector(ea);
		return new OperationBindingInfo(name, input, output, header, fault, extElements);
	}

	/**
	 * @return the _input
	 */
	public Signature getInput() {
		return _input;
	}

	/**
	 * @return the _output
	 */
	public Signature getOutput() {
		return _output;
	}

	/**
	 * @return the _fault
	 */
	public Signature[] getFault() {
		return _fault;
	}

	/**
	 * @return the _header
	 */
	public Signature[] getHeader() {
		return _header;
	}
	
	public String getName() {
		return this._name;
	}

	/**
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return null;
	}

	/**
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return false;
	}
	
	/**
	 * Returns a new array in stored order, or null when no list exists.
	 */
	public ExtendedElement[] getExtendElements() {
		if (this._extElements == null) return null;
		ExtendedElement[] eea = new ExtendedElement[this._extElements.size()];
		this._extElements.copyInto(eea);
		return eea;
	}
	
	/**
	 * Matches by reference (==) and returns the first such element; equal but distinct QName
	 * objects do not match.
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


	
	public int getComponentType() {
		return OPERATION_BINDING_INFO;
	}

}
