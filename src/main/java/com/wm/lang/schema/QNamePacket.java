/*
 * Wraps a child element's QName with its node, the declaration found for it and its wildcard-match
 * data. NodeValidator builds one packet per child and copies the packets into the workspace's
 * childNames array as QNames. Afterwards it reads the declaration, the match flag and
 * processContents back from each packet. getNamespace, getNCName and hashCode delegate to the
 * wrapped name, so setQName changes how the packet matches.
 */
package com.wm.lang.schema;

import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.util.QNameComparable;

/**
 * class QNamePacket - a QName tweaked for schema element validation.
 */
class QNamePacket extends QName implements QNameComparable
{
    QName _name;
    ElementNode _node;
    WmElement _elementDecl;
    boolean _matchedByAny;
    int _processContents;

    QNamePacket(QName name, ElementNode node, WmElement elementDecl)
    {
     _name = name;
     _node = node;
     _elementDecl = elementDecl;
    }

    public QName getQName()
    {
     return _name;
    }

    public String getNamespace()
    {
        return _name.getNamespace();
    }

    public String getNCName()
    {
        return _name.getNCName();
    }

    boolean isMatchedByAny()
    {
     return _matchedByAny;
    }

    int getProcessContents()
    {
     return _processContents;
    }

    ElementNode getElementNode()
    {
     return _node;
    }

    WmElement getElementDeclaration()
    {
     return _elementDecl;
    }

    public void setQName(QName name)
    {
        _name = name;
    }

    public void setElementDeclaration(WmElement elementDecl)
    {
     _elementDecl = elementDecl;
    }

    void setMatchedByAny(boolean isMatchedByAny)
    {
        _matchedByAny = isMatchedByAny;
    }

    void setProcessContents(int processContents)
    {
        _processContents = processContents;
    }

    public int hashCode()
    {
        return _name.hashCode();
    }

    public boolean equals(Object lhs)
    {
        if (this == lhs)
            return true;

        // A packet also counts as equal to the exact QName object it wraps; for anything else the
        // check falls back to QName.equals.
        if (getQName() == lhs)
            return true;

        return super.equals(lhs);
    }

    static final QNamePacket createPacket(QName name, ElementNode node)
    {
        return new QNamePacket(name, node, null);
    }

    public String createString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getQName());

        sb.append(": decl=");
        sb.append((_elementDecl != null) ? "present" : "absent");

        sb.append(" matched by any=");
        sb.append(_matchedByAny);

        sb.append(" processContents=");
        // Any value other than strict or lax prints as skip.
        if (_processContents == Any.PC_STRICT)
            sb.append("strict");
        else if (_processContents == Any.PC_LAX)
            sb.append("lax");
        else 
            sb.append("skip");

        return sb.toString();
    }

}
