package com.wm.control;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ControlGroups act as composites in terms of a 
 * fat composite.  That is, their methods do something
 * quite important.  ControlObjects may 
 * be associated with ControlGroups in a many to one 
 * relationship.  In the case which A ControlObject is a 
 * member of more than one ControlGroup, the ControlObject's
 * behavior is defined by the controlling ControlGroup with
 * the highest priority.
 */

public class ControlGroup implements IControlGroup {

	/**
	 * member variables
	 */

	private String _id;
	private int _priority;
	private Vector _group;

	/**
	 * class constructor
	 * @param id group name
	 * @param priority controlling priority
	 */
	public ControlGroup( String id, int priority ) {
		// These defaults are overwritten right away by the constructor arguments.
		_id 		= null;
		_priority 	= 5;	// default priority
		_group 		= new Vector();

		_id 		= id;
		_priority 	= priority;
	}

	/**
	 * Register a member component on to this group.
	 * @param iControl the ControlObject to become a member
	 * @exception ControlException
	 */
	public void register(IControl iControl) throws ControlException {
		// The Vector is also the lock for every walk over members, so register cannot run during a
		// broadcast.
		synchronized( _group ) {
			if( _group.contains( iControl ) == false ) {
				 // A duplicate register is ignored, so each member is stepped only once per
				 // broadcast.
				 _group.addElement( (Object) iControl );
			}
		}
	}

	/**
	 * Unregister a member component from this group.
	 * @param iControl the ControlObject to leave Registery
	 * @exception ControlException
	 */
	public void unregister( IControl iControl) throws ControlException {
		synchronized( _group ) {
			_group.removeElement( (Object) iControl );
		}
	}

	/**
	 * Locate a member component of this group.
	 * @param id the identifier Name of the component
	 * @return IControl - the Object associated with group
	 * or null if no component is matched.
	 * @exception ControlException
	 */
	public IControl find( String id) throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				// Members are compared by identity string; the first match in registration order
				// wins.
				if( iControl.getIdentity().equals( id ) == true ) {
					break;
				}
				// Cleared on each miss so that an exhausted loop returns null.
				iControl = null;
			}
		}
		
		return( iControl );
	}

	/**
	 * Get an enumeration of the member components registered
	 * on this group.
	 * @return Enumeration - the components registered
	 * @exception ControlException
	 */
	public Enumeration list() throws ControlException {
		// The enumeration is returned without holding the lock, so a concurrent register or
		// unregister can change what it yields.
		return( _group.elements() );
	}

	/**
	 * Step up a discrete amout to the components registered
	 * on this group.
	 * @param units the amount to step up per component
	 * @exception ControlException
	 */
	public void stepUp(int units) throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			// A member that throws stops the loop, so the members after it are not stepped.
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.stepUp( units );
			}
		}
	}

	/**
	 * Step down a discrete amout to the components registered
	 * on this group.
	 * @param units the amount to step down per component
	 * @exception ControlException
	 */
	public void stepDown(int units) throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size();  i++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.stepDown( units );
			}
		}
	}

	/**
	 * Step up an implict amout to the components registered
	 * on this group.
	 * @exception ControlException
	 */
	public void stepUp() throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.stepUp();
			}
		}
	}

	/**
	 * Step down an implict amout to the components registered
	 * on this group.
	 * @exception ControlException
	 */
	public void stepDown() throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.stepDown();
			}
		}
	}

	/**
	 * Suspend the components registered on this group.
	 * @exception ControlException
	 */
	public void suspend() throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.suspend();
			}
		}
	}

	/**
	 * Resume the components registered on this group.
	 * @exception ControlException
	 */
	public void resume() throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.resume();
			}
		}
	}

	/** 
	 * Return the controlling priority of this group which
	 * could be used to control completing components which
	 * are a member of a group that controls the subject
	 * component with a higher priority.
	 * @return int - this composite priority
	 * @exception ControlException
	 */
	public int getPriority() throws ControlException {
		return( _priority );
	}

	/**
	 * Return the name of this group.
	 * @return String - the group identifier
	 * @exception ControlException
	 */
	public String getIdentity() throws ControlException {
		return( _id );
	}

	/**
	 * Reset all the member components registered to this group.
	 * @exception ControlException
	 */
	public void reset() throws ControlException {
		IControl iControl = null;
		synchronized( _group ) {
			for( int i = 0; i < _group.size(); i ++ ) {
				iControl = (IControl) _group.elementAt( i );
				iControl.reset();
			}
		}
		// Resets only the group's own priority to 5; an id given at construction is kept.
		_priority = 5;	// back to default priority
	}

}
