package com.wm.app.log;

import java.util.Hashtable;

/**
 * The interface implemented by the class controlling consumption of log
 * entries.
 * 
 * 
 */
public interface JournalLogConsumer {

	/**
	 * To set the listener for the log entries from the consumer.
	 * 
	 * @param journalListener
	 *            Registered JournalListener to receive entry.
	 */
	public void setListener(JournalLogListener journalListener);

	/**
	 * To set the log output level in this consumer for this system.
	 * 
	 * @param level
	 *            The new level.
	 */
	public void setFilterLevel(int level);

	/**
	 * To add a product to a filter for this consumer for this system. For a
	 * product to pass through the filter on the local system, its messages must
	 * be allowed to pass both the global filter and the local consumer filter.
	 * 
	 * @param prodId
	 *            Product Id to allow through the filter.
	 */
	public void addFilterProductId(String prodId);

	/**
	 * To add a range of messages in product to a filter for this consumer for
	 * this system. For a product to pass through the filter on the local
	 * system, its messages must be allowed to pass both the global filter and
	 * the local consumer filter.
	 * 
	 * @param prodId
	 *            Product Id to allow through the filter.
	 * @param messageRanges
	 *            An integer array containing pairs of integers; each pair
	 *            defines a range of message numbers; if either a message number
	 *            in the pair is less than zero, no message numbers from the
	 *            products will be allowed through.
	 */
	public void addFilterProductId(String prodId, int messageRanges[]);

	/**
	 * To remove a product from the filter for this consumer for this system.
	 * 
	 * @param prodId
	 *            Product Id to allow through the filter.
	 */
	public void removeFilterProductId(String prodId);

	/**
	 * To get the level of log output in this consumer for this system.
	 */
	public int getFilterLevel();

	/**
	 * To get the Hash of allowed products in the filter for this consumer for
	 * this system.
	 * 
	 */
	public Hashtable getFilterProductIds();

	/**
	 * To notify any users of the consumer that a failure has occurred.
	 * 
	 * @param ex
	 *            the exception to be reported.
	 */
	public void failureNotify(Exception ex);
}
