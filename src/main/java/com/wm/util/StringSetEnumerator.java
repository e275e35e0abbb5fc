package com.wm.util;

import com.wm.util.resources.UtilExceptionBundle;

import java.util.Enumeration;

/**
 * Walks the buckets of a StringSet from the last to the first, giving each
 * name as a String.
 */
class StringSetEnumerator implements Enumeration {
    int index;
    StringSetEntry table[];
    StringSetEntry entry;

    StringSetEnumerator(StringSetEntry table[]) {
        this.table = table;
        this.index = table.length;
    }

    public boolean hasMoreElements() {
        // Skips empty buckets from the end; once index reaches 0 the enumeration is over.
        while (entry == null && index > 0)
            entry = table[--index];
        return entry != null;
    }

    public Object nextElement() {
        if (hasMoreElements()) {
            StringSetEntry e = entry;
            entry = e.next;
            // toString is called on each name, so every element comes back as a String.
            return e.name.toString();
        }
        throw new LocalizedNoSuchElementException(UtilExceptionBundle.class,
                UtilExceptionBundle.STRINGSET_NOSUCHELMENT, "");
    }
}
