/*
 * Holds the state of one node validation: the inherited error list, the element under check, its
 * child names and text nodes, and a verbose trace buffer that NodeValidator returns. bookmark and
 * retrieveErrorSnapshot let a caller collect only the errors added after a chosen point.
 */
package com.wm.lang.schema;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.TextNode;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Locale;
import java.util.Stack;

public class NodeWorkspace extends ValidationWorkspace
{
    Stack stack;

    int augmentationType;
    int pathNameType;

    // the XML document
    Document node;

    // current node being validated
    ElementNodeBase currentNode;

    // child element names
    QName[] childNames;
    TextNode[] tNodes;
    QName[] attrNames;

    int ip;

    boolean ignoreNilValue;

    static final String ATTRIBUTE_PREFIX = "@";
    
    /**
     * Verbose trace text; NodeValidator puts it into the result only when verbose is set.
     */
    StringBuffer sb = new StringBuffer();

    int _start;

    public NodeWorkspace()
    {
        stack = new Stack();

        _workspaceType = NODE_WORKSPACE;
        // ip starts at -1.
        ip = -1;
    }

    public NodeWorkspace(ElementNodeBase node)
    {
        this();
    }

    public NodeWorkspace(ElementNodeBase node, Locale aLocale)
    {
        this(node);
        setLocale(aLocale);
    }

    /**
     * bookmark the current number of errors
     */
    void bookmark()
    {
        // Records the error count at this point as the start of the next snapshot.
        _start = _errors.size();
    }
    
    /**
     * retrieve an array of edit errors that have been added
     * since the bookmark.
     * @return Values[]
     */
    Values[] retrieveErrorSnapshot()
    {
        // For example, a bookmark at 2 errors with 5 now returns the errors at indices 2 to 4;
        // with no new errors the method returns null rather than an empty array.
        int size = _noofErrors - _start;
        if (size > 0)
        {
            Values[] errorState = new Values[size];
            int i = 0;
            int j = _start;
            
            for ( ; i < size && j < _noofErrors; j++, i++)
                errorState[i] = (Values)_errors.elementAt(j);

            return errorState;
        }

        return null;
    }

    public Document getDocument()
    {
        return node;
    }

    public ElementNodeBase getCurrentNode()
    {
        return currentNode;
    }

    public void setCurrentNode(ElementNodeBase node)
    {
        currentNode = node;
    }
}
