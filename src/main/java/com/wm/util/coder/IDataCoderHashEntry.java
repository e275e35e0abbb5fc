/*
 * One bucket-chain entry: a key, its cached hash code and its int value.
 */
package com.wm.util.coder;

final class IDataCoderHashEntry
{
    int hc;
    Object key;
    int value;

    IDataCoderHashEntry next;
}
