/*
 * Represents a WSDL message part that has a local name and is described either by an element QName
 * or by a type QName. create enforces that at most one of the two is set, and hasElement and
 * hasType report which one is present.
 */
package com.wm.lang.wsdl;

import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.util.QName;

public class Part extends WSDComponent {
	QName      _element;
	QName      _type;
	String     _name;
	
	
	private Part(String name, QName element, QName type) {
		_name 				     = name;
		_element                 = element;
		_type                    = type;
	}
	
	private Part() {
	}
	
	/**
	 * Setting both throws WSDException. Setting neither is allowed, so a part built with name "x"
	 * and no element or type reports false from both hasElement and hasType.
	 */
	public static Part create(String name, QName element, QName type) throws WSDException {
		if ((element != null) && (type != null)) {
            throw new WSDException(WSDMessageBundle.class,
                                   WSDMessageBundle.ELEMENT_AND_TYPE_CANNOT_COEXIST,
                                   "");
        } else {
            return new Part(name, element, type);
        }
    }
	
	public QName getElement() {
		return _element;
	}
	
	public QName getType() {
		return _type;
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

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		// Identity is the local name, so getQName stays null.
		return false;
	}
	/**
	 * @return boolean if this part has type attr.
	 */
	public boolean hasType() {
		return this._type != null;
	}
	
	/**
	 * @return boolean if this part has element attr.
	 */
	public boolean hasElement() {
		return this._element != null;
	}
	
	public int getComponentType() {
		return PART;
	}

}
