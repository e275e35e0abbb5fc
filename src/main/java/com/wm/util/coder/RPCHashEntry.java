/*
 * Chain node for RPCHash, holding a cached hash code, the key, its int value and the next entry in
 * the bucket.
 */
package com.wm.util.coder;

final class RPCHashEntry {
    int hc;
    Object key;
    int value;
    RPCHashEntry next;
}
