/*
 * Holds the settings of an XML Schema wildcard: a qualifier code, a set of namespace names and a
 * process-contents mode.
 */
package com.wm.xsd.component;

import java.util.HashSet;

public class XSWildcard extends XSComponent implements XSConstants {
  private int _qualifier;
  private HashSet _namespaceNames;
  private int _processContents;
  
  /**
   * A new wildcard starts with lax processing and an empty namespace set.
   */
  XSWildcard () {
    _processContents = PC_LAX;
    _namespaceNames = new HashSet();
  }
  
  public int getQualifier() {
    return _qualifier;
  }

  public int getProcessContents() {
    return _processContents;
  }

  public String[] getNamespaceNames() {
    return new String[] {  };
  }
  
  void setNamespaceNames (String[] namespaceNames) {
    
  }
}
