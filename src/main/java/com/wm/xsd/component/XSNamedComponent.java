package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNonTerminal;

public abstract class  XSNamedComponent extends XSComponent implements  XSNonTerminal {

    /**
     * Name
     */
    private QName _name;


    /**
     * Constructor
     *
     */
    XSNamedComponent(QName name) {
        // The name may be null, as for wildcards; such a component cannot be kept in an XSList.
        _name = name;
    }

    /**
     * Returns the name
     *
     */
    public QName getQName() {
        return _name;
    }

    /**
     * Returns false.  A named component is not terminal
     */
    public boolean isTerminal() {
        return false;
    }

}
