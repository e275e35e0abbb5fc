package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

/**
 * Base class for XSTerminal and XSNonTerminal components.
 *
 */
public abstract class  XSComponent implements  XSNode {

    /**
     * Package-private, so components are created only inside this package, normally through
     * XSComponentFactory.
     */
    XSComponent() {}

    /**
     * Returns true.
     */
    public boolean isTerminal() {
        return true;
    }

}
