/*
 * Checks whether a string is a valid NCName, using the CharacterClassChecker for character rules
 * and also rejecting names whose first three letters spell xml in any case.
 */
package com.wm.util;

class NCNameValidator implements  XML10Constants  {
	
	private CharacterClassChecker	_charChecker;
	
	NCNameValidator(CharacterClassChecker charChecker) {
		_charChecker = charChecker;
	}
	
	boolean validate(String name) {
		if (name == null)
			return false;
		
		int size= name.length();
		
		if (size < 1)
			return false;
		
		boolean isXML = false;
		char c = name.charAt(0);
		if (!_charChecker.firstChar(c) ) 
			return false;
		else if (c == 'x' || (c == 'X'))
			isXML = true;
		
		for (int i = 1; i < size ; i++) {
			c = name.charAt(i);
			if (!_charChecker.NCNameChar(c)) 
				return false;
			// For example, "xMlns" fails at index 2, while "xm" and "xsd" pass.
			if (isXML) {
				if (i == 1 && (c != 'm' && c != 'M'))
					isXML = false;
				if (isXML && i==2 && (c == 'l' || c == 'L'))
					return false;
			}
		}
		return true;
	}
	
}
