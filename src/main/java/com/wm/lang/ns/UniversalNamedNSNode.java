package com.wm.lang.ns;

import com.wm.util.QName;

/**
 * This interface is implemented by objects which contain
 * a universal name.
 */
 
public interface UniversalNamedNSNode {
	/**
	 * sets the node's universal name.
	 */
	public void setUniversalName( QName qName );
	
	
	/**
	 * Returns the node's universal name.
	 */
	public QName getUniversalName();
	
	/**
	 * Validates if this universal name conforms to some rules - not null IRI, not empty IRI, and so on
	 */
	public boolean validateUniversalName();	
}
