/*
 * Translates a list type definition into a WmList, puts it in the parent space, and adds the
 * anySimpleType and anyList names to that space's type hierarchy. The item type comes from the
 * itemType attribute when it is present. Otherwise it comes from a nested simple type, translated
 * into a scratch space. If neither yields a type, the list is built over an ur-type definition.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.WmList;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

public class ListExp extends Expression {

    private final static QName ANY_SIMPLE_TYPE = QName.create("http://www.w3.org/2001/XMLSchema", "anySimpleType");
    private final static QName ANY_LIST = QName.create("http://www.w3.org/2001/XMLSchema", "anyList");
    
	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException {
		String itemType = node.getAttributeValue(null, ITEM_TYPE);
        WmList list = null;
        if (itemType != null) {
            QName itemQName = computeQName(itemType, node, workspace, baseIdentifier);
            check(itemQName, 1, node, workspace, baseIdentifier);
            list = new WmList(itemQName);
        } else {
			// A fresh space keeps the nested item type out of the parent space, so only the
			// wrapping list is put there.
			Space localSpace = new Space();
			super.translate(node, workspace, localSpace, baseIdentifier);
			SimpleType type = (SimpleType)localSpace.getType();
            if(type != null)
				list = new WmList((Datatype)type);
        }
        if(list == null)
			list = new WmList((Datatype)createURTypeDefinition(node));

        parentSpace.put(list);
        parentSpace.typeHeirarchy.add(ANY_SIMPLE_TYPE);
        parentSpace.typeHeirarchy.add(ANY_LIST);
    }
}
