/*
 * Stands for a type known only by its qualified name; it reports itself as both a reference and
 * terminal, and edges throws instead of listing targets.
 */
package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

public class XSTypeReference extends XSTypeDefinition {
  XSTypeReference (QName name) {
    super(name);
  }
  
  public boolean isReference () {
    return true;
  }

  public boolean isTerminal () {
    return true;
  }

  public XSNode[] edges () {
    throw new UnsupportedOperationException();
  }
}
