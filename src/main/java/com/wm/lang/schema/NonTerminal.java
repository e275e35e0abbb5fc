/*
 * A grammar symbol that keeps its owning Model and a counter that increment raises by one;
 * pushProduction does nothing here.
 */
package com.wm.lang.schema;

import com.wm.util.QName;

public class NonTerminal extends Terminal
{
    Model _owner;

    int _count;

    public NonTerminal(QName id, Model owner)
    {
        super(id, false);

        _count = 0;
        _owner = owner;
    }

    public int getCount()
    {
        return _count;
    }

    public void pushProduction(QName prefix, NodeWorkspace workspace)
    {        
    }

    public void increment()
    {
        _count++;
    }

}
