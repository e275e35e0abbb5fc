/*
 * Contract for objects whose state is set from, and read back as, one string.
 */
package com.wm.util.coder;

public interface StringCodable {
    void setValue(String s);
    String getValue();
}
