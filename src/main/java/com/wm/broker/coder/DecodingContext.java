/*
 * Holds decoding state: it wraps the incoming bytes in a BytePool and maps stream ids to objects
 * already decoded. It also turns a wire-tag IData whose keys are decimal numbers into a lookup
 * from each number to its capsule.
 */
package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.util.HashMap;

/**
 * Holds state that this class passes to its recursive decoding calls.
 */
class DecodingContext extends Context
{
    /**
     * Maps each stream id to its decoded object; putSID fills it and getObject reads it back.
     */
    private HashMap _SIDs = new HashMap();
    private HashMap _wireMap;
    /**
     * Lets getWireCapsule skip the lookup until setWireTags has stored at least one numeric key.
     */
    private boolean _isMapEmpty = true;


    DecodingContext(byte[] data)
    {
        _wireTags = IDataFactory.create();
        _wireTagsCursor = _wireTags.getCursor();
        setPool(new BytePool(data));
        _wireMap = new HashMap();
    }


    void putSID(Integer sid, Object o)
    {
        _SIDs.put(sid, o);
    }

    Object getObject(Integer sid)
    {
        return _SIDs.get(sid);
    }

    void setWireTags(IData wireTags)
    {
        if (wireTags != null)
        {
            String key = null;
            IDataCursor dc = wireTags.getCursor();
            if (dc != null)
            {
                while (dc.next() == true)
                {
                    key = dc.getKey();
                    if (key != null)
                    {
                        try
                        {
                            // A key such as "12" becomes Integer 12, so it matches the ids given
                            // to getWireCapsule; a key that is not a number throws and is skipped.
                            _wireMap.put(new Integer(key), dc.getValue());
                        }
                        catch (NumberFormatException nfex)
                        {
                            // Ignore anything that encounters a problem parsing
                            // the tag.
                        }
                    }
                }
                _isMapEmpty = _wireMap.isEmpty();
                dc.destroy();
            }
        }
        // A null wireTags is replaced by an empty IData so a cursor can always be obtained.
        _wireTagsCursor.destroy();
        _wireTags = (wireTags != null) ? wireTags : IDataFactory.create();
        _wireTagsCursor = _wireTags.getCursor();
    }

    IData getWireCapsule(Integer sid)
    {
        // Returns null both when nothing is stored for sid and when the map is empty; the stored
        // value is cast to IData.
        return (_isMapEmpty) ? null : (IData) _wireMap.get(sid);
    }
}
