package com.wm.util.coder;

/**
 * Maps keys to int values in chained buckets. get returns -1 for a missing key, so a stored -1
 * looks the same as an absent key.
 */
final class RPCHash {
    // careful not to use powers of 2 for the table size
    RPCHashEntry[]  hash = new RPCHashEntry[113];
    int             count = 0;
    boolean         rehashed = false;

    void put(Object key, int value) {
        RPCHashEntry[]      h  = hash;
        int                 hc = key.hashCode();
        // Masking the sign bit keeps the index non-negative when the hash code is negative.
        int                 idx = (hc & 0x7fffffff) % h.length;
        boolean             useEqMethod = false;
        RPCHashEntry        e;

        // String keys are compared with equals(), all other keys by identity
        if (key instanceof String) useEqMethod = true;

        if (useEqMethod) {
            // look for an existing entry for this key
            for (e = h[idx]; e != null; e = e.next) {
                if (e.hc == hc && e.key.equals(key)) {
                    e.value = value;
                    return;
                }
            }
        } else {
            // look for an existing entry for this key
            for (e = h[idx]; e != null; e = e.next) {
                if (e.hc == hc && e.key == key) {
                    e.value = value;
                    return;
                }
            }
        }

        // the table is only ever grown once
        if (count >= h.length && !rehashed) {
            // Growth happens only once, when count reaches the capacity (113 entries). Later puts
            // only lengthen the chains.
            rehash();
            rehashed = true;
            // The index must be recomputed against the new table length before the entry is linked
            // in.
            idx = (hc & 0x7fffffff) % hash.length;
        }
        e = new RPCHashEntry();
        e.hc = hc;
        e.key = key;
        e.value = value;
        e.next = hash[idx];
        hash[idx] = e;
        count++;
    }

    /**
     * Keys are compared by identity only, so a String key must be the same instance that was
     * passed to put.
     */
    int get(Object key) {
        RPCHashEntry[]      h = hash;
        int                 hc = key.hashCode();
        int                 idx = (hc & 0x7fffffff) % h.length;

        for (RPCHashEntry e = h[idx]; e != null; e = e.next) {
            if (e.hc == hc && e.key == key) {
                return e.value;
            }
        }
        return -1;
    }

    // grows the table to (16 * old capacity + 1) and redistributes all entries
    protected void rehash() {
        int                 oldCapacity = hash.length;
        RPCHashEntry        oldTable[] = hash;
        // For example, 113 grows to (113 << 4) + 1 = 1809, which is odd.
        int                 newCapacity = (oldCapacity << 4) + 1;
        RPCHashEntry        newTable[] = new RPCHashEntry[newCapacity];

        // The new table is swapped in before entries move. Entries are relinked rather than
        // copied, so bucket order reverses.
        hash = newTable;

        for (int i = oldCapacity; i-- > 0;) {
            for (RPCHashEntry old = oldTable[i]; old != null; ) {
                RPCHashEntry e = old;
                old = old.next;
                int index = (e.key.hashCode() & 0x7fffffff) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }
}
