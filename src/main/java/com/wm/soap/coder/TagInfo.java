package com.wm.soap.coder;

import com.wm.util.Name;

/**
 * container to hold tag information when encoding
 *
 */
class TagInfo {

	String tag;

	// when on the stack, represents namesace that it declares
	Name declaredNamespace;

	TagInfo(String tag) {
		this.tag = tag;	
	}


}
