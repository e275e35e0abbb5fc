/*
 * A Sortable string that orders values alphabetically without regard to letter case.
 */
package com.wm.lang.schema;

import com.wm.util.sort.Sortable;

/** private classes */
class SPLString implements Sortable
{
   
    String _value;
    
    SPLString(String value)
    {
        _value = value;
    }
    
    String getValue()
    {
        return _value;
    }
    
    public int compare(Sortable compareTo, boolean reverse, int column)
    {
        // Both values are lowercased before comparing; reverse and column are ignored, and any
        // object that is not an SPLString compares as equal.
        if (compareTo instanceof SPLString)
            return _value.toLowerCase().compareTo(((SPLString)compareTo).getValue().toLowerCase());

        return 0;
    }
        
}
