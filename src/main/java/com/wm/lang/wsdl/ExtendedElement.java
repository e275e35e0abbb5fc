/*
 * Represents an extension element as a QName, attributes looked up by QName and an ordered list of
 * child elements, so elements can form a tree. create converts the caller's arrays through
 * inherited helpers, and the getters copy the collections back into new arrays.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Hashtable;
import java.util.Vector;

public class ExtendedElement extends WSDComponent {
	QName       _qName;
	Hashtable   _attr;
	Vector      _children;
	
	private ExtendedElement() {
	}
	
	private ExtendedElement(QName qName, Hashtable attr, Vector children) {
		_qName     = qName;
		_attr      = attr;
		_children  = children;
	}
	
	public static ExtendedElement create(QName qName, ExtendedAttribute[] aa, ExtendedElement[] children) {
		Hashtable attr    = toHashtable(aa);
		Vector    ch      = toVector(children);
		return new ExtendedElement(qName, attr, ch);
		
	}
	
	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return _qName;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return null;
	}
	
	public boolean hasQName() {
		return true;
	}
	
	public boolean isRequired() {
		return false;
	}
	
	/**
	 * Returns null both when no table exists and when it is empty, never a zero-length array.
	 */
	public ExtendedAttribute[] getExtendAttributes() {
		if (this._attr == null || this._attr.size() == 0) return null;
		ExtendedAttribute[] aa = new ExtendedAttribute[this._attr.size()];
		this.hashCopyInto(this._attr, aa);
		return aa;
	}
	
	public ExtendedAttribute getExtAttr(QName qname) {
		return (_attr != null) ? (ExtendedAttribute) _attr.get(qname) : null;
	}

	
	/**
	 * Same convention as the attributes: null for a missing or empty list, otherwise a new array
	 * in stored order.
	 */
	public ExtendedElement[] getChildren() {
		if (this._children == null || this._children.size() == 0) return null;
		ExtendedElement[] ees = new ExtendedElement[this._children.size()];
		this._children.copyInto(ees);
		return ees;
	}
	
	/**
	 * Matches by reference (==) rather than equals, so the argument must be the same QName object
	 * the child holds. Null slots are skipped and the first match wins.
	 */
	public ExtendedElement getChildByQName(QName qName) {
		if (this._children == null || this._children.size() == 0) return null;
		QName qn = null;
		ExtendedElement child = null;
		for(int i=0; i < this._children.size(); i++) {
			if (_children.elementAt(i) == null) continue;
			child = (ExtendedElement)_children.elementAt(i);
			qn = child.getQName();
			if (qn == qName) return child;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getComponentType()
	 */
	public int getComponentType() {
		return EXTEND_ELEMENT;
	}



}
