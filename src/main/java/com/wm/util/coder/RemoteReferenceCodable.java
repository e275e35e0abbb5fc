/*
 * Contract for objects whose state is read and replaced as a single string.
 */
package com.wm.util.coder;

public interface RemoteReferenceCodable {
    String getValue();
    void setValue(String s);
}
