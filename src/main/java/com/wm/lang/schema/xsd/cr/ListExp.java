package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.WmList;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

/**
  An expression class to represent parsing out a list type
  and generating a WmList based on the parsed element's
  content.
  */
public class ListExp extends Expression {

    /**
     * These names use the 2000/10 schema namespace and are only recorded in the type hierarchy.
     */
    private static final QName ANY_SIMPLE_TYPE = QName.create("http://www.w3.org/2000/10/XMLSchema", "anySimpleType");
    private static final QName ANY_LIST =  QName.create("http://www.w3.org/2000/10/XMLSchema", "anyList");

    public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
      throws WMDocumentException
    {

      WmList list = null;

      String itemType = node.getAttributeValue(null, ITEM_TYPE);
      
      if (itemType != null) {
      
        QName itemQName = computeQName(itemType, node, workspace, baseIdentifier);
      
        // Check the item type to make sure that
        // it is a simple type

        check(itemQName, 1, node, workspace, baseIdentifier);

        list = new WmList(itemQName);
        
      } 
      else {
      
        Space localSpace = new Space();
        // Without itemType, the list's item type comes from the nested simple type, if one was
        // produced.
        super.translate(node, workspace, localSpace, baseIdentifier);
        SimpleType type = (SimpleType)localSpace.getType();
        if (type != null) {
          list = new WmList((Datatype)type);
        }
        
      }
      
      // If could not compute a list type, recover by creating a list
      // on anySimpleType
      
      if (list == null) {
        // When no item type could be found, the list falls back to the ur-type definition, so
        // parentSpace always gets a list.
        list = new WmList((Datatype)createURTypeDefinition(node));
      }
        
      parentSpace.put(list);
      
      // Every list records anySimpleType and anyList as ancestors, whatever its item type.
      parentSpace.typeHeirarchy.add(ANY_SIMPLE_TYPE);
      parentSpace.typeHeirarchy.add(ANY_LIST); 
                   
    }

  }
