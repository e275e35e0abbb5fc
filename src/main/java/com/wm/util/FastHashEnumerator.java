package com.wm.util;

import com.wm.util.resources.UtilExceptionBundle;

import java.util.Enumeration;

/**
 * Walks the buckets of a FastHash from the last to the first, giving either
 * the keys or the values.
 */
class FastHashEnumerator implements Enumeration {
    int index;
    FastHashEntry table[];
    FastHashEntry entry;
    boolean keys;

    FastHashEnumerator(FastHashEntry table[], boolean keys) {
        this.table = table;
        this.keys = keys;
        // Starts past the last bucket. Buckets are visited from last to first, and each chain in
        // its own order.
        this.index = table.length;
    }

    public boolean hasMoreElements() {
        // Skips empty buckets. Repeated calls do not advance once an entry is waiting.
        while (entry == null && index > 0)
            entry = table[--index];
        return entry != null;
    }

    public Object nextElement() {
        if (hasMoreElements()) {
            FastHashEntry e = entry;
            // When the chain ends, the next call moves on to a lower bucket. Changes to the table
            // during the walk are not detected.
            entry = e.next;
            return keys ? e.key : e.value;
        }
        throw new LocalizedNoSuchElementException(UtilExceptionBundle.class,
                UtilExceptionBundle.FASHHASH_NOSUCHELEMENT, "");
    }
}
