/*
 * Holds a SOAP array's item type QName and its size per dimension. toString renders both as
 * "{namespace} local[d1,d2,...]", omitting the braces part when the namespace is null.
 */
package com.wm.soap.coder;

import com.wm.util.QName;

public class ArrayType {
	QName   _itemType;
	int[]   _dimensions;

	ArrayType(QName itemType, int[] dimensions) {
		_itemType   = itemType;
		_dimensions = dimensions;
	}

	public QName getItemType() {
		return _itemType;
	}

	public int[] getDimensions() {
		return _dimensions;
	}
	
	/**
	 * Returns true only when every dimension is zero, so a -1 (sparse) dimension counts as
	 * non-empty; a zero-length dimensions array also yields true.
	 */
	public boolean isEmptyArray() {
		for (int i=0; i<_dimensions.length; i++) {
			if (_dimensions[i] != 0) {
				return false;
			}
		}
		return true;
	}


	/**
	 * For example, a null namespace, local name "int" and dimensions {3,4} give "int[3,4]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String namespaceName = _itemType.getNamespace();
		String localName = _itemType.getNCName();
	
		if (namespaceName != null) {
			sb.append('{');
			sb.append(namespaceName);
			sb.append("} ");
		}
		sb.append(localName);
		sb.append('[');
		for (int i = 0; i < _dimensions.length; i++) {
			sb.append(_dimensions[i]);
			if (i + 1 < _dimensions.length) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}
}
