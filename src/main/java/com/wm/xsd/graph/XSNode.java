package com.wm.xsd.graph;

/**
 * A node with no edges is terminal; only non-terminals expose edges().
 */
public interface XSNode {

    // indicates whether this XSNode is Terminal or Non-Terminal
    // In other words, does this node have edges?
    public boolean isTerminal(); 
}
