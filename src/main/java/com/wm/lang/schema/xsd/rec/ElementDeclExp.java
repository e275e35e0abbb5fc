/*
 * Overrides the inherited element declaration so the nillable value is read as the node's
 * unqualified attribute, giving null when it is absent.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

public class ElementDeclExp extends com.wm.lang.schema.xsd.cr.ElementDeclExp {

	protected String getNillable(ElementNode node)throws WMDocumentException{
		return node.getAttributeValue(null, NILLABLE);
	}
}
