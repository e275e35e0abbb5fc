package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.OIDTable;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Holds state that this class passes to its recursive encoding calls.
 */
class EncodingContext extends Context
{
    /**
     * Maps object to id, the reverse of the decoding map.
     */
    private OIDTable _SIDs = new OIDTable();
    private IDataCursor _currentWireCapsule;
    private Stack _typeReferences;
    private Stack _valueReferences;


    EncodingContext()
    {
        _wireTags  = IDataFactory.create();
        _wireTagsCursor = _wireTags.getCursor();
        _typeReferences = new Stack();
        _valueReferences = new Stack();
        setPool(new BytePool());
    }


    void putSID(Integer sid, Object o)
    {
        _SIDs.put(o, sid);
    }

    Integer getSID(Object o)
    {
        return (java.lang.Integer) _SIDs.get(o);
    }

    /**
     * Add a wrapper element to hold wire tags (uses a uniqe SID
     * for the element name)
     */
    void addWireCapsule(Integer sid)
    {
        // Each capsule is named by its id and inserted after the previous one; later tags go into
        // this one.
        IData capsule = _wireTagsCursor.insertDataAfter(sid.toString());
        if (_currentWireCapsule != null)
            _currentWireCapsule.destroy();
        _currentWireCapsule = capsule.getCursor();
    }

    void addWireTag(String tag, Object value)
    {
        // Existing tags are replaced, not duplicated. addWireCapsule must have been called first,
        // or the cursor is null.
        if (_currentWireCapsule.first(tag) == true)
        {
            _currentWireCapsule.setValue(value);
        }
        else
        {
            _currentWireCapsule.insertAfter(tag, value);
        }
    }

    void deleteWireTag(String tag)
    {
        if (_currentWireCapsule.first(tag) == true)
        {
            _currentWireCapsule.delete();
        }
    }

    IData getWireTags()
    {
        boolean hasWireTags = false;
        IDataCursor cursor = _wireTags.getCursor();
        // Null is returned when no capsule was ever added, so callers can omit wire tags.
        if (cursor.first() == true)
        {
            hasWireTags = true;
        }
        cursor.destroy();
        return (hasWireTags == true) ? _wireTags : null;
    }

    /**
     * Saves a type reference. Useful only for recursion.
     */
    void pushType(Object id)
    {
        _typeReferences.push(id);
    }

    /**
     * Removes the last type reference. Useful only for recursion.
     */
    void popType()
    {
        // Pops must match pushes; an extra pop throws EmptyStackException.
        _typeReferences.pop();
    }

    /**
     * Returns whether the type already exists in the previous type reference. Useful only
     * for recursive types.
     */
    boolean isRecursiveType(Object id)
    {
        try
        {
            int size = _typeReferences.size();
            // The search skips the top entry, which is the type just pushed, and checks only its
            // ancestors.
            if (size <= 1) return false;
            // E.g. stack [A, B, A] has size 3, so indexes 0 to 1 are searched, A is found at 0,
            // and the type is recursive.
            int index = _typeReferences.lastIndexOf(id, size - 2);
            if (index <= -1) return false;
            return true;
        }
        catch (EmptyStackException e)
        {
            return false;
        }
    }


    /**
     * Saves a value reference. Useful only for recursion.
     */
    void pushValue(Object id)
    {
        _valueReferences.push(id);
    }

    /**
     * Removes the last value reference. Useful only for recursion.
     */
    void popValue()
    {
        _valueReferences.pop();
    }

    /**
     * Returns whether the value already exists in the previous value reference. Useful only
     * for recursive values.
     */
    boolean isRecursiveValue(Object id)
    {
        try
        {
            int size = _valueReferences.size();
            if (size <= 1) return false;
            // Like isRecursiveType, the newest value is left out so it does not match itself.
            int index = _valueReferences.lastIndexOf(id, size - 2);
            if (index <= -1) return false;
            return true;
        }
        catch (EmptyStackException e)
        {
            return false;
        }
    }
}
