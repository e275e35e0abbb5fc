package com.wm.app.log;

import java.util.Hashtable;

/**
 * The interface implemented by handlers in a journal log system.
 * 
 * 
 */
public interface JournalLogHandler {
	/**
	 * To set the level for this handler and all of its descendant listeners.
	 * 
	 * @param level
	 *            The new level.
	 */
	public void setFilterLevel(int level);

	/**
	 * To add a product code to the filter for this handler. For a product to
	 * pass through the filter on the local system, its messages must be allowed
	 * to pass both the global filter and the local consumer filter.
	 * 
	 * @param prodId
	 *            The product id to be added to the filter.
	 */
	public void addFilterProductId(String prodId);

	/**
	 * To add a range of messages of a product to the filter for this handler.
	 * For a product to pass through the filter on the local system, its
	 * messages must be allowed to pass the local consumer filter.
	 * 
	 * @param prodId
	 *            String containing the product Id to be allowed through the
	 *            filter.
	 * @param messageRanges
	 *            An integer array containing pairs of integers; each pair
	 *            defines a range of message numbers; if either a message number
	 *            in the pair is less than zero, no message numbers from the
	 *            products will be allowed through.
	 */
	public void addFilterProductId(String prodId, int messageRanges[]);

	/**
	 * To remove a product code from the filter for this handler.
	 * 
	 * @param prodId
	 *            The product id to be removed from the filter.
	 */
	public void removeFilterProductId(String prodId);

	/**
	 * To get the severity level for this handler.
	 */
	public int getFilterLevel();

	/**
	 * To get the products which are filtered for this handler.
	 */
	public Hashtable getFilterProductIds();

	/**
	 * To shutdown this handler.
	 */
	public void destroy();
}
