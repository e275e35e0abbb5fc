package com.wm.app.log;

import java.util.ArrayList;

/**
 * An interface for accessing information on facilities available and included
 * in a particular WmIS build.
 *
 * @publish
 */
public interface IFacilityInfo {

	/**
	 * To obtain a list of Integration Server product ids recognized or used
	 * within the build. The products ids included in the list may not be actual
	 * products but merely ids recognized by the server.
	 * 
	 * @return a list of product identifiers.
	 */
	public ArrayList<String> getISProductIDs();

	/**
	 * To obtain a list of basis component product ids recognized or used within
	 * the build. The products ids included in the list may not be actual
	 * products but merely ids recognized by the server.
	 * 
	 * 
	 * @return a list of product identifiers.
	 */
	public ArrayList<String> getBasisComponentProductIDs();

	/**
	 * To obtain the logger Id for a product or component
	 * 
	 * @param facility
	 *            a facility constant identifying a product or component
	 * 
	 * @return the logger id for the facility. null if there is no supported
	 *         product or component matching the facility constant.
	 * 
	 * 
	 */
	public String getLoggerId(int facility);
}
