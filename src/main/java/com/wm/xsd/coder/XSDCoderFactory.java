/*
 * Creates coders by schema version. It bootstraps the shared registries once, returns an XSDCoder
 * wired to the VERSION_1_0 registry, and returns null for any other version.
 */
package com.wm.xsd.coder;

import com.wm.util.Name;

public class XSDCoderFactory
  {
    public final static Name VERSION_1_0 = Name.create("1.0");

    public final static IXSDCoder create(Name schemaVersion)
    {
      if (!XSDLanguages.isBootstraped())
        XSDLanguages.bootstrap();

      // The version is compared by reference, so a version that is not == VERSION_1_0 falls
      // through to null.
      if (schemaVersion == VERSION_1_0)
      {
        XSDCoder coder = new XSDCoder();
        coder.setEncodingRegistry(XSDLanguages.getEncodingRegistry(schemaVersion));
        return coder;
      }

      return null ;
    }

  }
