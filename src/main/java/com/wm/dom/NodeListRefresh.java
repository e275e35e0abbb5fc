/*
 * Callback that NodeListImpl invokes before every read so the implementer can replace the list.
 */
package com.wm.dom;

public interface NodeListRefresh {
  public void refresh(NodeListImpl nl);
}
