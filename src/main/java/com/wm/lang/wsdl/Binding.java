/*
 * Models a WSDL binding: a qualified name, the Folder returned as its port type, an ordered list
 * of OperationBindingInfo entries and extension elements looked up by QName. The factory turns the
 * caller's arrays into a Vector and a Hashtable through inherited helpers, and the getters copy
 * them back into new arrays. getProtocol and getSOAPProtocolVersion classify the binding only by
 * which known binding keys are in the extension table.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Hashtable;
import java.util.Vector;

public class Binding extends WSDComponent {
	QName _bindingName;
	Folder _type;
	Vector _boperations;
	Hashtable _extElements;
	private Binding() {
	}

	private Binding(QName bindingName, Folder type, Vector opers, Hashtable extElements) {
		_bindingName 						= bindingName;
		_type        						= type;
		_boperations      					= opers;
		_extElements 						= extElements;
	}

	/**
	 * Construction goes only through this factory. The operation array becomes a Vector that keeps
	 * its order, and the extension array becomes the table the protocol checks read.
	 */
	public static Binding create(QName bindingName, Folder type, OperationBindingInfo[] oa, ExtendedElement[] ea) {
		Vector opers 				= toVector(oa);
		Hashtable extElements 		= toHashtable(ea);
		return new Binding(bindingName, type, opers, extElements);
	}
	
	
	public Folder getPortType() {
		return _type;
	}
	
	/**
	 * @return the _boperations
	 */
	public OperationBindingInfo[] getOperationInfos() {
		// Copies the entries into a new array of the current size, so a caller changing slots in
		// the result leaves the binding untouched; the entries themselves are shared.
		if (_boperations != null) {
			int len = _boperations.size();
			OperationBindingInfo[] oa = new OperationBindingInfo[len];
			_boperations.copyInto(oa);
			return oa;
		} else {
			return null;
		}
	}
	
	/**
	 * Linear search by exact, case-sensitive name. The first match wins and null slots are passed
	 * over; the result is null when nothing matches.
	 */
	public OperationBindingInfo getOperationInfo(String ncName) {
		OperationBindingInfo[] oa = this.getOperationInfos();
		if (oa != null) {
			OperationBindingInfo  o = null;
			String        temp = null;
			for(int i=0; i < oa.length; i++) {
				o = oa[i];
				if (o != null) temp = o.getName();
				if (temp != null && (temp.equals(ncName))) {
					return o;
				}
			}
		}
		return null;
	}
	
	public ExtendedElement[] getExtendElements() {
		if (this._extElements == null) return null;
		ExtendedElement[] eea = new ExtendedElement[this._extElements.size()];
		this.hashCopyInto(this._extElements, eea);
		return eea;
	}
	
	public ExtendedElement getExtendedElement(QName qName) {
		return (_extElements != null) ? (ExtendedElement) _extElements.get(qName) : null;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return _bindingName;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return true;
	}
	
	/**
	 * Creates the Vector on first use when the binding holds none yet.
	 */
	public void addOperation(OperationBindingInfo o) {
		if (_boperations != null) {
			_boperations.addElement(o);
		} else {
			_boperations = new Vector();
			_boperations.addElement(o);
		}
	}
	
	public int getProtocol() {
		// Keys are tested in a fixed order: SOAP 1.1, SOAP 1.2, HTTP, then MIME. A binding
		// carrying both a SOAP key and a MIME key therefore reports SOAP.
		if (this._extElements.containsKey(WSDComponent.SOAP_BINDING_1_1)) {
			return PROTOCOL_TYPE_SOAP;
		} else if (this._extElements.containsKey(WSDComponent.SOAP_BINDING_1_2)) {
			return PROTOCOL_TYPE_SOAP;
		} else if (this._extElements.containsKey(WSDComponent.HTTP_BINDING)) {
			return PROTOCOL_TYPE_HTTP;
		} else if (this._extElements.containsKey(WSDComponent.MIME_BINDING)) {
			return PROTOCOL_TYPE_MIME;
		} else {
			return UNKNOWN;
		}
	}
	
	/**
	 * Removing operations is not supported; always returns false.
	 */
	public boolean removeOperation(OperationBindingInfo o) {
		return false;
	}
	
	public int getComponentType() {
		return BINDING;
	}
	
	/**
	 * SOAP 1.1 is checked first; null means neither SOAP key is present.
	 */
	public String getSOAPProtocolVersion() {
		if (this._extElements.containsKey(WSDComponent.SOAP_BINDING_1_1)) {
			return "http://schemas.xmlsoap.org/wsdl/soap/";
		} else if (this._extElements.containsKey(WSDComponent.SOAP_BINDING_1_2)) {
			return "http://schemas.xmlsoap.org/wsdl/soap12/";
		} else {
			return null;
		}
	}




}
