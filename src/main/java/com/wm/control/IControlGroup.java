package com.wm.control;

import java.util.Enumeration;

/**
 * The interface IControlGroup is the basic interface
 * that defines the attributes and functions that will be
 * common between all elements of a control package. Each
 * group should be made up of control objects.
 */

public interface IControlGroup extends IControl {
    /**
     * attach a control part or aggregate to
     * a specific aggregate.
     * @param iControl the control composite
     * @exception ControlException
     */
    public void register (IControl iControl)
        throws ControlException;

    /**
     * detach a control part or aggregate from
     * a specific aggregate.
     * @param iControl the control composite to remove
     * @exception ControlException
     */
    public void unregister (IControl iControl)
        throws ControlException;

    /**
     * locate the element of an aggregate associated
     * with the given identifier.
     * @return IControl
     * @exception ControlException
     */
    public IControl find(String identity)
        throws ControlException;

    /**
     * perform a lookup of the parts or aggregates
     * registered to a specific aggregate.
     * @return
     * object will contain one or more listed element's.
     * @exception ControlException
     */
    public Enumeration list()
        throws ControlException;
}
