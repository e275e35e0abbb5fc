package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.token.Entity;
import com.wm.lang.xml.token.EntityTable;
import com.wm.lang.xml.token.ExternalEntity;
import com.wm.lang.xml.token.StringEntity;
import com.wm.util.Name;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Read-only view over the entities a document's DTD declared; the five predefined character
 * entities the table also holds are left out. Every mutator throws NO_MODIFICATION_ALLOWED_ERR,
 * and each lookup wraps the table entry in a new EntityImpl.
 */
public class EntityNamedNodeMap implements NamedNodeMap {
  private Document _doc;
  private EntityTable _entityTable;
  private Entity[] _entities;

  public EntityNamedNodeMap(EntityTable table, Document doc) {
    _entityTable = table;
    _doc = doc;
    if (table != null) {
      ArrayList declared = new ArrayList();
      Entity[] all = table.getEntities();
      for (int i = 0; i < all.length; i++)
        if (all[i] instanceof StringEntity || all[i] instanceof ExternalEntity)
          declared.add(all[i]);
      _entities = (Entity[])declared.toArray(new Entity[0]);
    }
  }

  public Node removeNamedItemNS(String nameSpaceUri, String localName) throws DOMException {
    throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "ReadOlny");
  }
  public Node setNamedItemNS(Node attr) throws DOMException {
    throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "ReadOlny");
  }
  public Node getNamedItemNS(String nameSpaceUri, String localName) {
    // do nothing for now.
    return null;
  }
  
  public int getLength() {
    int count = 0;
    if (_entities != null)
      count = _entities.length;
    return count;
  }

  /**
   * A null table yields null. An index at or past the length raises INDEX_SIZE_ERR.
   */
  public Node item(int index) {
    if (_entities != null) {
      if (index < _entities.length)
        return new EntityImpl(_doc, _entities[index]);
      else
        throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR);
    }
    return null;
  }

  public Node removeNamedItem(String name) throws DOMException {
    throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "ReadOlny");
  }
  
  public Node setNamedItem(Node attr) throws DOMException {
    throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "ReadOlny");
  }

  /**
   * Each call builds a new EntityImpl, so two lookups of the same name never return the same
   * object.
   */
  public Node getNamedItem(String name) {
    if (_entityTable != null) {
      com.wm.lang.xml.token.Entity ent = _entityTable.getEntity(Name.create(name));
      if (ent instanceof StringEntity || ent instanceof ExternalEntity)
        return new EntityImpl(_doc, ent);
    }
    return null;
  }
}
