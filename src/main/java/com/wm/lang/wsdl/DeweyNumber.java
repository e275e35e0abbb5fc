/*
 * Builds dotted hierarchical numbers in an integer list, where _cp indexes the current section
 * adjusted by increment and decrement.
 */
package com.wm.lang.wsdl;

import com.wm.util.IntegerList;

class DeweyNumber {
	IntegerList _number;
	int         _cp;


	DeweyNumber() {
		_number = new IntegerList();
		_number.addInteger(1);
		_cp     = 0;
	}
	
	void increment() {
		int i = _number.lastInteger();
		_number.setIntegerAt(i + 1, _cp);
	}
	
	void decrement() {
		int i = _number.lastInteger();
		_number.setIntegerAt(i - 1, _cp);
	}
	
	void incrementSection() {
		_number.addInteger(1);
		_cp++;
	}
	
	void decrementSection() {
		_number.removeIntegerAt(_cp);
		_cp--;
	}
	
	/**
	 * Joins entries 0 through _cp with dots; a list holding 1 and 2 with _cp at 1 gives "1.2".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<=_cp; i++) {
			sb.append(_number.integerAt(i));
			if (i+1 <= _cp) {
				sb.append('.');
			}
		}
		return sb.toString();
	}
	

	
}
