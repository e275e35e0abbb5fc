/*
 * Numbers each encode and decode step in call order, so an object met again while encoding is
 * written as a reference to its first number and resolved back to that object while decoding. Both
 * sides count calls the same way, and clear() resets the counters and tables between uses.
 */
package com.wm.util.codec;

import com.wm.io.codec.IDecodeContainer;
import com.wm.io.codec.IObjectReference;
import com.wm.io.codec.IObjectReferer;

import java.util.Hashtable;
import java.util.IdentityHashMap;

/**
 * When only a single encode/decode thread is needed (or when threading
 * is handled outside of this class), then this class is the appropriate
 * IObjectReferer implementation to use.
 *
 * @hidden
 */
public final class SimpleReferenceManager implements IObjectReferer {

    private Hashtable hash;
    private final IdentityHashMap encHash = new IdentityHashMap();
    private int nextEnc;
    private int nextDec;

    public SimpleReferenceManager() {
        hash = new Hashtable();
    }

    public SimpleReferenceManager(int size) {
        hash = new Hashtable(size);
    }

    /**
     * Counts every call, null included, to keep numbering in step with decoding; a repeat of the
     * same instance, matched by identity, returns the reference holding its first number.
     */
    public IObjectReference beginEncode(Object toEncode) {
        nextEnc++;
        if (toEncode==null) return null;
        IObjectReference sub = (IObjectReference)encHash.get(toEncode);
        if (sub != null) return sub;
        encHash.put(toEncode, new REF(nextEnc));
        return null;
    }

    public IDecodeContainer beginDecode() {
        nextDec++;
        return new DEC(nextDec);
    }

    public void clear() {
        hash.clear();
        encHash.clear();
        nextEnc=0;
        nextDec=0;
    }

    private final class REF implements IObjectReference {
        private Integer ref;
        REF(int id) {
            ref = new Integer(id);
        }
        public Object getReferenceValue() {
            return ref;
        }
        public String toString() {
            return "(ref:"+ref+")";
        }
    }

    private final class DEC implements IDecodeContainer {
        private Object ref;

        DEC(int id) {
            ref = new Integer(id);
        }

        /**
         * Stores the object under this step's number; nulls are not stored, so getValue() then
         * returns null.
         */
        public void setDecodedValue(Object obj) {
            if (obj != null) {
                hash.put(ref, obj);
            }
        }

        /**
         * Rekeys the container to an earlier step's number, so getValue() returns the object
         * decoded there.
         */
        public void setReferenceValue(Object obj) {
            ref = obj;
        }

        public Object getValue() {
            return hash.get(ref);
        }
    }
}
