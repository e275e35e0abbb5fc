/*
 * A NodeList whose contents the supplied NodeListRefresh keeps current. getLength and item call
 * refresh first, and the callback may install a new list through setList and track changeNumber,
 * which starts at -1.
 */
package com.wm.dom;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListImpl implements NodeList {

  List list = null;
  NodeListRefresh callback = null;

  int changeNumber = -1;

  public NodeListImpl(NodeListRefresh cb) {
    callback = cb;
  }

  public int getLength() {
    callback.refresh(this);
    return list.size();
  }
  
  public Node item(int i) {
    callback.refresh(this);
    if (list.size() > i) {
      return (Node)list.get(i);
    }
    return null;
  }
  
  public int getChangeNumber() {
    return changeNumber;
  }
  
  public void setChangeNumber(int cn) {
    changeNumber = cn;
  }

  public void setList(List l) { list = l; }
}
