/*
 * Reads an attribute declaration's fixed and default values straight from the node's unqualified
 * attributes, giving null when either is absent, in place of the inherited getters.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.xml.ElementNode;

public class AttributeDeclExp extends com.wm.lang.schema.xsd.lc.AttributeDeclExp {

	protected String getFixed(ElementNode node) {
        String fixed = node.getAttributeValue(null,FIXED);
        return fixed;	
	}
	
	protected String getDefault(ElementNode node){
		String defaultValue = node.getAttributeValue(null,DEFAULT);
		return defaultValue;
	}
    
}
