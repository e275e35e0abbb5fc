/*
 * Holds a parsed template root together with the file's modification time, the creation time as
 * the first use, and the encoding.
 */
package com.wm.util.template;

import java.io.File;

/** 
 * TokenCacheEntry is used to store a template token
 */
class TokenCacheEntry
{
  long fileMod;
  long lastUse;
  TemplateToken root;  
  String encoding;

  TokenCacheEntry( File f, TemplateToken root )
  {
    // The encoding is null for entries created through this constructor.
    this(f, root, null);
  }

  TokenCacheEntry( File f, TemplateToken root, String encoding )
  {
    fileMod = f.lastModified();
    lastUse = System.currentTimeMillis();
    this.root = root;
    this.encoding = encoding;
  }
}
