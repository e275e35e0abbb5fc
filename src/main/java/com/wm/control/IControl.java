package com.wm.control;

/**
 * The interface IControl is the basic interface
 * that defines the attributes and functions that will be
 * common between all elements of a control package.
 */
public interface IControl {
    /**
     * perform a volatile step up to the
     * part or aggregate.
     * @param units step up magnitude
     * @exception ControlException
     */
    public void stepUp(int units)
        throws ControlException;

    /**
     * peform a volatile step down to the
     * part or aggregate.
     * @param units step down magnitude
     * @exception ControlException
     */
    public void stepDown(int units)
        throws ControlException;

    /**
     * perform a volatile step up to the
     * part or aggregate.
     * @exception ControlException
     */
    public void stepUp()
        throws ControlException;

    /**
     * perform a volatile step down to the
     * part or aggregate.
     * @exception ControlException
     */
    public void stepDown()
        throws ControlException;

    /**
     * suspend control command execution upon
     * a specific part or aggregate.
     * @exception ControlException
     */
    public void suspend()
        throws ControlException;

    /**
     * resume control command execution upon
     * a specific part or aggregate.
     * @exception ControlException
     */
    public void resume()
        throws ControlException;

    /**
     * return the controllable priority of
     * a specific part or aggregate.  This
     * is necessary to handle overlapping
     * aggregates (many-to-many part-to-aggregate).
     * When a conflict exists the highest priority
     * controlling aggregate wins.
     * @return int controlling priority
     * @exception ControlException
     */
    public int getPriority()
        throws ControlException;

    /**
     * return the identifier associated
     * with a specific part or aggregate.
     * @return String unique identifier
     * @exception ControlException
     */
    public String getIdentity()
        throws ControlException;

    /**
     * perform a non-volatile reset of a
     * specific group or component.
     * @exception ControlException
     */
    public void reset()
        throws ControlException;
}
