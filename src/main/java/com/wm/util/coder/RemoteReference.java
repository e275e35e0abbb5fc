/*
 * Mutable holder of one string, which getValue() and toString() both return and setValue()
 * replaces, so it can serve as a RemoteReferenceCodable and be serialized.
 */
package com.wm.util.coder;

import java.io.Serializable;

public class RemoteReference implements RemoteReferenceCodable, Serializable {

    // RemoteReference is NOT immutable -- we allow being reset

    String s;

    public RemoteReference( String s ) {
        this.s = s;
    }

    @Override
    public String toString() {
        return s;
    }

    public String getValue() {
        return s;
    }

    public void setValue( String s ) {
        this.s = s;
    }
}
