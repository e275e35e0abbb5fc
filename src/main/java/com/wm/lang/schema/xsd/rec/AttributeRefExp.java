package com.wm.lang.schema.xsd.rec;

import com.wm.lang.xml.ElementNode;

/**
 * Same attribute lookups as the declaration variant; a referenced attribute with neither fixed nor
 * default returns null from both getters.
 */
public class AttributeRefExp extends com.wm.lang.schema.xsd.lc.AttributeRefExp{

	/**
	 * Gets the value of the fixed attribute 
	 * @param node
	 * @return the value of the fixed attribute, null if no fixed attribute is present
	 */
	protected String getFixed(ElementNode node) {
        String fixed = node.getAttributeValue(null,FIXED);
        return fixed;	
	}
	
	/**
	 * Gets the value of the default attribute
	 * @param node
	 * @return the value of the default attribute, null if no default attribute is present
	 */
	protected String getDefault(ElementNode node) {
		String defaultValue = node.getAttributeValue(null,DEFAULT);
		return defaultValue;
	}
}
