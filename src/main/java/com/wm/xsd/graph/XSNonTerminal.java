package com.wm.xsd.graph;

/**
* An interface that defines an essential non-terminal node for a graph 
*/
public interface XSNonTerminal extends XSNode 
{
    /** 
     * Returns an array of all XSNodes that belong to this XSNonTerminal node
     */
     public XSNode[] edges();
     
	
}
