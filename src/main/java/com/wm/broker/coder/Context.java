package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSRecord;

/**
 * Holds state that this class passes to its recursive decoding/encoding calls.
 */
class Context
{
    private BytePool pool;
    /**
     * Counts up from 0 for each context; each call returns a new value.
     */
    private int nextID = 0;        // used as a unique id generator

    /** The NSRecord being encoded or decoded */
    private NSRecord _schema;

    /** If we've created a map of out-of-band wire tags we use them here */
    protected IData _wireTags;

    /** Cursors used to process the wire tags */
    protected IDataCursor _wireTagsCursor;

    /* My purpose */
    static final int FOR_ENCODING = 0;
    static final int FOR_DECODING = 1;


    /**
     * Gets the pool.
     */
    BytePool getPool()
    {
        return pool;
    }


    /**
     * Sets the pool.
     */
    protected void setPool(BytePool bytePool)
    {
        pool = bytePool;
    }


    /**
     * Each call consumes an id, even if the id is not used.
     */
    Integer getNextSID()
    {
        return new Integer(nextID++);
    }

    /**
     * The base class keeps no ids or wire tags; these methods do nothing and lookups return null,
     * and the subclasses override them.
     */
    void putSID(Integer sid, Object o) {}
    Integer getSID(Object o)
    {
        return null;
    }

    Object getObject(Integer sid)
    {
        return null;
    }

    void addWireCapsule(Integer sid) {}
    void addWireTag(String tag, Object value) {}
    void deleteWireTag(String tag) {}
    IData getWireTags()
    {
        return null;
    }

    void setWireTags(IData wireTags) {}
    IData getWireCapsule(Integer sid)
    {
        return null;
    }

    void setSchema(NSRecord schema)
    {
        _schema = schema;
    }

    NSRecord getSchema()
    {
        return _schema;
    }

    String getBrokerEventTypeName()
    {
        // Throws NullPointerException if no schema has been set.
        return _schema.getEventDescription().getBrokerEventTypeName().toString();
    }

    /**
     * Saves a type reference. Useful only for recursion.
     */
    void pushType(Object id) {}

    /**
     * Removes the last type reference. Useful only for recursion.
     */
    void popType() {}

    /**
     * Returns whether the type already exists in the previous type reference. Useful only
     * for recursive types.
     */
    boolean isRecursiveType(Object id)
    {
        return false;
    }

    /**
     * Saves a value reference. Useful only for recursion.
     */
    void pushValue(Object id) {}

    /**
     * Removes the last value reference. Useful only for recursion.
     */
    void popValue() {}

    /**
     * Returns whether the value already exists in the previous value reference. Useful only
     * for recursive values.
     */
    boolean isRecursiveValue(Object id)
    {
        return false;
    }


    /**
     * Returns null for any purpose other than encoding or decoding; bytes are ignored when
     * encoding.
     */
    static final Context create(int purpose, byte[] bytes)
    {
        Context context = null;
        switch (purpose)
        {
            case FOR_ENCODING:
                context = new EncodingContext();
                break;

            case FOR_DECODING:
                context = new DecodingContext(bytes);
                break;

            default:
                break;
        }
        return context;
    }
}
