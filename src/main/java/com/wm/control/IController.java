package com.wm.control;

import com.wm.data.IData;

/** 
 * The interface IController is the front interface
 * that defines the one-to-many (one head to many tails)
 * relationship that will exist for  very advanced
 * control model.
 *
 * This interface will provide methods which will
 * accept a strategy or a set of strategies throwing
 * these strategies at the control points which are
 * linked one way or another to a series of other
 * intelligent IControl units.
 *
 * A further requirement on this interface is to
 * provide a mechanism whereby resource subject to
 * control and behavioral awareness is contained.
 */
public interface IController {
    /**
     * @param strategy
     * @exception ControlException
     */
    public void register( IControlStrategy strategy )
        throws ControlException;
    
    /**
     * @param strategy
     * @exception ControlException
     */
    public void unregister( IControlStrategy strategy )
        throws ControlException;

    /**
     * halt placement of control activity onto the scene.
     * @exception ControlException
     */
    public void suspend()
        throws ControlException;

    /**
     * resume activity placement at this point the collectors
     * will follow the needs of the controllable body.
     * @exception ControlException
     */
    public void resume()
        throws ControlException;

    /**
     * this method will define on within the controlling
     * application a mechanism whereby the index of data
     * collected from remote sensors will be handled in one
     * omniscient entry point.
     * @param data specific sensor data 
     * @exception ControlException
     */
    public void notify( IData data )
        throws ControlException;
}
