package com.wm.control;

/**
 * The interface IControlObject is the basic interface
 * that defines the attributes and functions that will be
 * common between all elements of  control package.
 * <li> Resources supported by a control object are finite.
 * In order to support a number of management interfaces
 * the control points will need to be constrained by safety
 * and capability boundaries maintained within the conceptual
 * control object model.<br>
 */
public interface IControlObject extends IControl {
    /**
     * return the non-volatile maximum
     * value of a specific part or aggregate.
     * indicative of its upper boundary.
     * @return int maximum
     * @exception ControlException
     */
    public int getMax()
        throws ControlException;

    /**
     * return the non-volatile minimum
     * value of a specific part or aggregate.
     * indicative of its lower boundary.
     * @return int minimum
     * @exception ControlException
     */
    public int getMin()
        throws ControlException;

    /**
     * return the volatile current
     * value of a specific part or aggregate.
     * indicative of its current position.
     * @return int current
     * @exception ControlException
     */
    public int getActive()
        throws ControlException;

    /**
     * return the non-volatile steping
     * value of a specific part of aggregate.
     * when commands are issued to stepUp()
     * or stepDown() this value is actualized.
     * @return int stepping
     * @exception ControlException
     */
    public int getStepSize()
        throws ControlException;

    /**
     * return the volatile supension
     * value of a specific part or aggregate.
     * indicative of its current suspension
     * state.
     * @return Boolean suspension
     * @exception ControlException
     */
    public boolean isSuspended()
        throws ControlException;

    /**
     * return the volatile active
     * value of a specific part or aggregate.
     * indicative of its current activity state
     * where 'active' means part is being tasked.
     * @return Boolean active
     * @exception ControlException
     */
    public boolean isActive()
        throws ControlException;

    /**
     * non-volatile operation to set the maximum
     * value of a specific part or aggregate.
     * indicative of its upper boundary.
     * @param max maximum
     * @exception ControlException
     */
    public void setMax( int max )
        throws ControlException;

    /**
     * non-volatile operation to set the minimum
     * value of a specific part or aggregate.
     * indicative of its lower boundary.
     * @param min minimum
     * @exception ControlException
     */
    public void setMin( int min )
        throws ControlException;

    /**
     * non-volatile operation to set the stepping
     * value of a specific part or aggregate.
     * @param stepSize stepping
     * @exception ControlException
     */
    public void setStepSize( int stepSize )
        throws ControlException;

    /**
     * non-volatile operation to set the controlling
     * priority value of a specific part or aggregate.
     * @param priority priority
     * @exception ControlException
     */
    public void setPriority( int priority )
        throws ControlException;

    /**
     * non-volatile operation to set the absolute
     * position value of a specific part or aggregate.
     * @param active position
     * @exception ControlException
     */
    public void stepTo( int active )
        throws ControlException;
}
