package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;

/**
 * Entity reference node. At construction it copies the children of the matching doctype entity,
 * then locks itself and those copies read-only.
 */
public class EntityReferenceImpl extends ElementNode
  implements EntityReference {

  private String nodeName;

  public EntityReferenceImpl(
    Document doc, String name) {

    super(doc, null, Name.create(name));

    nodeName = name;

    // With no doctype, or no entity of this name, the reference is left with no children, but it
    // is still made read-only.
    DocumentType dt = doc.getDoctype();

    if(dt != null) {
      NamedNodeMap nnm = dt.getEntities();
      Entity ent = (Entity)nnm.getNamedItem(name);

      if(ent != null) {
        Node n1 = (Node)ent.getFirstChild();

        while(n1 != null) {
          Node n2 = (Node)n1.cloneNode(true);

          // Each copied child is locked before appending, so the replacement text cannot be edited
          // through the reference.
          n2.setReadOnly(true);

          appendChild(n2);

          n1 = (Node)n1.getNextSibling();
	  }
      }
    }

    // This runs last because appendChild above needs the node still writable.
    setReadOnly(true);
  }

  /**
   * Writes the reference back as "&name;", never its expanded children. For example, name "amp"
   * gives "&amp;".
   */
  public void appendGeneratedMarkup(StringBuffer sb)
    throws WMDocumentException {

    sb.append('&');
    sb.append(nodeName);
    sb.append(';');
  }

  public short getNodeType() {
    return ENTITY_REFERENCE_NODE;
  }

  public Node getClone() {
    return new EntityReferenceImpl((Document)getOwnerDocument(), nodeName);
  }

  /**
   * The constructor already rebuilds the children from the doctype, so a deep clone needs no
   * further copies.
   */
  public org.w3c.dom.Node cloneNode(boolean deep) {
    EntityReferenceImpl clone = new EntityReferenceImpl(getDocument(), nodeName);
    return clone;
  }
}
