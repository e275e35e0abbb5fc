/*
 * Contract for storing and looking up objects by string key, where either operation may throw
 * IOException.
 */
package com.wm.util.coder;

import java.io.IOException;

public interface ReferenceManager {
     Object get(String key) throws IOException;
     void put(String key, Object object) throws IOException;
}
