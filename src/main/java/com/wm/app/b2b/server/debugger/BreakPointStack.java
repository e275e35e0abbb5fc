/*
 * Wraps a java.util.Stack of breakpoints as a last-in-first-out call stack. pop and peek throw
 * EmptyStackException when it is empty, so callers check isEmpty first.
 */
package com.wm.app.b2b.server.debugger;

import java.io.Serializable;
import java.util.Stack;

public class BreakPointStack implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Stack<BreakPoint> _stack;
	
    public BreakPointStack() {
        _stack = new Stack<BreakPoint>();
    }

    public void push(BreakPoint builder) {
       _stack.push(builder);
    }

    public BreakPoint pop() {
        return _stack.pop();
    }
    
    public BreakPoint peek() {
        return _stack.peek();
    }
            
    public void clear() {
    	_stack.clear();
    }

    public boolean isEmpty() {
        return _stack.isEmpty();
    }
    
    public int size() {
        return _stack.size();
    }
    
    /**
     * The copy is shallow: both stacks hold the same BreakPoint objects, but pushes and pops on
     * one leave the other unchanged.
     */
    public Object clone() {
        BreakPointStack cloned = new BreakPointStack();
        cloned._stack = (Stack<BreakPoint>) _stack.clone();
        return cloned;
    }
    
}
