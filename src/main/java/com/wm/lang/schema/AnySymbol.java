package com.wm.lang.schema;

import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.util.QName;
import com.wm.util.QNameComparable;

/**
 * The terminal symbol used to represent a wildcard element.
 */
class AnySymbol extends Symbol implements QNameComparable
{
    /**
     * 0 matches any namespace, 1 matches namespaces not in _uris, and 2 matches only namespaces in
     * _uris. Any other value matches nothing.
     */
    int _qualifier;
    HashSet _uris;
    int _processContents;

    /** create a wildcard terminal symbol */
    protected AnySymbol(Object id, int qualifier, HashSet uris, int processContents)
    {
        super(id, true);
        _qualifier = qualifier;
        _uris = uris;
        _processContents = processContents;
    }

    /**
     * Tell the user we are a wildcard.
     */
    public boolean isWildCard() { return true; }

    /**
     * Answers whether a qname is within the domain of this symbol.
     * We also compare against other AnySymbols and against the ids
     * of other symbols.
     */
    public boolean equals(Object lhs)
    {
        if (this == lhs)
            return true;
            
        if (lhs instanceof QName)
        {
            // The END marker is a QName, but it is never matched by a wildcard.
            if (lhs == QName.END)
                return false;
            QName name = (QName) lhs;
            return matches(name);
        }
        
        if (lhs instanceof AnySymbol)
        {
            AnySymbol symbol = (AnySymbol) lhs;
            // Two wildcards are equal only when qualifier, processing mode and URI set all agree.
            if (symbol._qualifier == _qualifier &&
                symbol._processContents == _processContents &&
                areTheyEqual(symbol._uris, _uris))
            {
                return true;
            }
        }
        else if (lhs instanceof Symbol)
        {
            Symbol symbol = (Symbol) lhs;
            // A non-wildcard symbol is compared by its id, so its id must be a QName.
            QName id = (QName) symbol.getID();
            return equals(id);
        }
        return false;
    }
    
    private boolean matches(QName name)
    {
        // any namespace matches
        if (_qualifier == Any.Q_ANY)
            return true;

        // unqualified names are looked up under a placeholder namespace
        String ns = name.getNamespace();
        // A null namespace is looked up under "$$unqualified". URI sets must store that same key
        // to list unqualified names.
        if (ns == null)
            ns = "$$unqualified";
        
        // namespace must not be in the list
        if (_qualifier == Any.Q_NOT)
            return !_uris.contains(ns);
        // namespace must be in the list
        else if (_qualifier == Any.Q_SPECIFIC)
            return _uris.contains(ns);
        return false;
    }

    // URI sets are equal when they have the same members, or are both null.
    private boolean areTheyEqual(HashSet a, HashSet b)
    {
        if (a == b)
            return true;

        // -1 stands for a null set, so a null set never equals a non-null one, even an empty one.
        int sizeOfA = -1;
        int sizeOfB = -1;
        if (a != null)
            sizeOfA = a.size();
        if (b != null)
            sizeOfB = b.size();
        
        if (sizeOfA == sizeOfB)
        {
            // Equal sizes plus a member-by-member check of a against b is enough for set equality,
            // since sets hold no duplicates.
            Iterator it = a.iterator();
            while (it.hasNext())
            {
                if (!b.contains(it.next()))
                    return false;
            }
            return true;
        }        
        return false;
    }

    /** 
     * Create a wildcard.
     */
    static final Symbol createAny(Object id, int qualifier, HashSet uris, int processContents)
    {
        return new AnySymbol(id, qualifier, uris, processContents);   
    }
  
    /**
     * Mark the qname as matched by a wildcard.
     */
    void contribute(QName name)
    {
        // The name must be a QNamePacket. Any other QName throws ClassCastException.
        QNamePacket pkt = (QNamePacket) name;
        pkt.setMatchedByAny(true);
        pkt.setProcessContents(_processContents);
    }
}
