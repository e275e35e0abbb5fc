/*
 * Holds a single shared set of reserved attribute names: xml:base plus type, schemaLocation and
 * noNamespaceSchemaLocation under three XMLSchema-instance namespaces, with null under the two
 * older ones and nil under the 2001 one, thirteen entries in all.
 */
package com.wm.lang.schema;

import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;

public class Reserve< E > extends HashSet
{
    /**
     * Built once when the class loads; current returns this same set every time.
     */
    static final Reserve<QName>_reserve = new Reserve<QName>();

    public static final Reserve<QName> current()
    {
       return _reserve;
    }

    private Reserve()
    {
        // Names go in as QName objects with namespace and local name, so lookups must use the same
        // pair.
        add(QName.create("http://www.w3.org/XML/1998/namespace", "base"));

  // reserve all "official" attribute names ...
 add(QName.create("http://www.w3.org/1999/XMLSchema-instance", "type"));
 add(QName.create("http://www.w3.org/1999/XMLSchema-instance", "null"));
 add(QName.create("http://www.w3.org/1999/XMLSchema-instance", "schemaLocation"));
 add(QName.create("http://www.w3.org/1999/XMLSchema-instance", "noNamespaceSchemaLocation"));

 add(QName.create("http://www.w3.org/2000/10/XMLSchema-instance", "type"));
 add(QName.create("http://www.w3.org/2000/10/XMLSchema-instance", "null"));
 add(QName.create("http://www.w3.org/2000/10/XMLSchema-instance", "schemaLocation"));
 add(QName.create("http://www.w3.org/2000/10/XMLSchema-instance", "noNamespaceSchemaLocation"));

 add(QName.create("http://www.w3.org/2001/XMLSchema-instance", "type"));
 add(QName.create("http://www.w3.org/2001/XMLSchema-instance", "nil"));
 add(QName.create("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"));
 add(QName.create("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation"));
    }
}
