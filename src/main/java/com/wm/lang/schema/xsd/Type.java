/*
 * Pairs a qualified name with the element node that defines it, plus an int abstraction type that
 * stays 0 until setAbstractionType is called. Instances are built only through create.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;

public class Type
{
    QName _name;
    ElementNode _def;
    int _type;

    private Type( QName name, ElementNode def )
    {
        _name = name;
        _def = def;
    }

    public static final Type create( QName name, ElementNode def )
    {
        return new Type( name, def );
    }

    public int getAbstractionType()
    {
        return _type;
    }

    public QName getName()
    {
        return _name;
    }

    public ElementNode getDefinition()
    {
        return _def;
    }

    public void setAbstractionType( int type )
    {
        _type = type;
    }
}
