package com.wm.control;

import com.wm.data.IData;

import java.util.Enumeration;

/**
 * The interface IControlStrategy is the basic interface
 * that defines the attributes and functions that will be
 * common between all elements of  control package.  Control
 * strategies may be attached to other strategies creating a
 * composite consisting of inter-related
 * control strategies.  A composite may be constained 
 * by a number of attributes like priority.
 */
public interface IControlStrategy {
    /**
     * @return Identity
     * @exception ControlException
     */
    public String getIdentity()
        throws ControlException;

    /**
     * handle a specific sensor data block.
     * one must make the distinction that specific
     * data blocks are associated with one or more
     * sources of which represent the whole of the
     * scrutinizing managed infrastructure.
     * within this strategy a set of information intelligent
     * domains are covered.
     * @param data specific sensor data
     * @exception ControlException
     */
    public void handleSensorData(IData data)
        throws ControlException;

    /**
     * attach a control part or aggregate to
     * a specific aggregate.
     * @param strategy links the related strategy
     * @exception ControlException
     */
    public void register (IControl strategy)
        throws ControlException;

    /**
     * perform a detacment function of a specific
     * part or aggregate to a related aggregate.
     * @param strategy the control strategy to remove
     * @exception ControlException
     */
    public void unregister (IControl strategy)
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

    /**
     * @param rule
     * @return IControl
     * @exception ControlException
     */
    public IControl find(String rule)
        throws ControlException;
}
