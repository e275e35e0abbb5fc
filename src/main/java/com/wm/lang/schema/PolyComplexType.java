/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to the matching
 * WmComplexType constructor.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.schema.util.Entry;
import com.wm.util.Destroyable;
import com.wm.util.Showable;

public class PolyComplexType extends WmComplexType implements ComplexType, Entry, Destroyable, Showable, W3CKeys
{

    public PolyComplexType(Schema owner, IData values)
    {
        super(owner, values);
    }

    public PolyComplexType(String ncName)
    {
        super(ncName);
    }

    public PolyComplexType()
    {
    }
}
