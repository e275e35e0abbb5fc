/*
 * Base for the WSDL model objects; it carries a free-text comment and offers the array helpers
 * that the subclasses' create methods use.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class WSDComponent implements WSDLKeys {
        String _comment;

	public abstract int getComponentType();

	public abstract QName getQName();
	
	public abstract String getName();

	public abstract boolean hasQName();

	public ExtendedElement getExtendedElement(QName qn) { return null; }

	public void setExtendedElement(ExtendedElement ee) { }

	public String getComment() {
		return _comment;
	}

	public void setComment(String cmt) {
		_comment = cmt;
	}

	/**
	 * Returns null for a null array, otherwise a Vector of the non-null entries in order; for
	 * example {a, null, b} gives [a, b].
	 */
	public static Vector toVector(Object []oa) {
		Vector vec = new Vector();
		if (oa != null) {
			for (int i = 0; i < oa.length; i++) {
				if (oa[i] != null){
					vec.addElement(oa[i]);
				}
			}
			return vec;
		} else {
			return (Vector)null;
		}
	}
	
	/**
	 * Keys each non-null component by its QName and skips those without one; a repeated QName
	 * keeps the last component.
	 */
	public static Hashtable toHashtable(WSDComponent []oa) {
		Hashtable ht = new Hashtable();
		QName qn = null;
		if (oa != null) {
			for (int i = 0; i < oa.length; i++) {
				if (oa[i] != null) {
                                    qn = oa[i].getQName();
                                    if (qn != null) {
					ht.put(qn, oa[i]);
                                    }
				}
			}
			return ht;
		}else {
			return (Hashtable)null;
		}
	}

	/**
	 * The array must have at least hash.size() slots or an ArrayIndexOutOfBoundsException is
	 * thrown; extra slots are left untouched.
	 */
	public static void hashCopyInto(Hashtable hash, Object []oa){
		Enumeration enumvar = hash.elements();
		int i=0;
		while(enumvar.hasMoreElements()){
	      	  	oa[i] = enumvar.nextElement();
			i++;
		}
	}
}
