package com.wm.util;

/**
 * This interface defines the constraints for an object which is "Showable" 
 * 
 */
public interface Showable
{
	/** 
	 * Access method which returns a Values object suitable for printing to a source like
     * the console. 
     * @return values the printable data of the object
     */
	Values getView();


}
