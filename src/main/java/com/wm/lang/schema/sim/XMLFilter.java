/*
 * Filename filter that accepts names ending in .xml; the check is case-sensitive.
 */
package com.wm.lang.schema.sim;

import java.io.File;
import java.io.FilenameFilter;

class XMLFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
    return (name.endsWith(".xml"));
  }
}
