/*
 * Exposes a list of Notation entries as a read-only DOM NamedNodeMap and builds a new NotationImpl
 * for each hit. A null list gives length 0 and null lookups. Every mutator throws
 * NO_MODIFICATION_ALLOWED_ERR, and namespace lookup always answers null.
 */
package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.token.Notation;
import com.wm.util.Name;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NotationNamedNodeMap implements NamedNodeMap {
  private Document _doc;
  private ArrayList _notationTable;

  public NotationNamedNodeMap(ArrayList table, Document doc) {
    _notationTable = table;
    _doc = doc;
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
    if (_notationTable != null)
      count = _notationTable.size();
    return count;
  }

  public Node item(int index) {
    if (_notationTable != null) {
      // Only the upper bound is checked: an index equal to or past the size raises INDEX_SIZE_ERR,
      // while a negative one reaches ArrayList.get and its IndexOutOfBoundsException.
      if (index < _notationTable.size())
        return new NotationImpl(_doc, (Notation)_notationTable.get(index));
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

  public Node getNamedItem(String name) {
    if (_notationTable != null) {
      Name lookup = Name.create(name);
      
      for (int i = 0; i < _notationTable.size(); i++) {
        Notation notation = (Notation)_notationTable.get(i);
        // This is a reference comparison, so a notation matches only when its Name is the very
        // object Name.create returned for the lookup string; the first match in list order wins.
        if (lookup == notation.getName())
          return new NotationImpl(_doc, notation);
      }
    }
    return null;
  }
}
