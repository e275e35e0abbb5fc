package com.wm.util;

import java.util.concurrent.ConcurrentHashMap;

/**
  Represents a string that uniquely identifies a name.
 */
public final class Name {

    private String s;

    private int hash;

    private static final ConcurrentHashMap<String, Name> names = new ConcurrentHashMap(10000, 0.75f, 1);

    Name(String s) {
        this.s = s;
        hash = s.hashCode();
    }

    /**
     * Tries to create a Name from its string representation.
     * Name instances are cached and only one Name Instance is maintained for any
     * string representation.
     *
     * @param s The string representation of the Name.
     * @return The corresponding Name object.
     */
    static public Name create(String s) {

        // Null input gives null and is never cached.
        if (s == null) {
            return null;
        }
        
        // The lookup and putIfAbsent let concurrent callers for the same string all end up with
        // the one cached instance. A losing new Name is discarded.
        Name n = names.get(s);
        if (n == null) {
        	n = new Name(s);
            Name alreadyCached = names.putIfAbsent(s, n);
            if (alreadyCached != null)
            	n = alreadyCached;
        }
        return n;
    }

    /**
     * The hash stays valid because intern returns an equal string.
     */
    public void internValue() {
        s = s.intern();
    }

    public int hashCode() {
        return hash;
    }

    public String toString() {
        return s;
    }

    public final boolean equals(Object that) {
        return equals(that, true);
    }

    public final boolean equals(Object that, boolean useCase) {

        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        }
        if (useCase) {
            return s.equals(((Name) that).s);
        } else {
            // Case-insensitive equality is not reflected in hashCode, which stays case-sensitive.
            return s.equalsIgnoreCase(((Name) that).s);
        }
    }
}
