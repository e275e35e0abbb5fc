/*
 * Contract for handling one received mail message: create returns a handler for a message plus
 * socket, init and listener details, and the setters adjust reply and authorization settings.
 */
package com.wm.net.email;

import javax.mail.Message;

/** Processes a received email message. */
public interface EmailTransactionIf
{
 
	public void processMessage() throws Exception;

	public void setReply(boolean reply);

	public void setAuthorize(boolean authorize, String authorizedUsers);

	public void setListenerKey(String listenerKey);

	public EmailTransactionIf
	create(Message msg, String socketInfo, String initInfo, boolean authorize, String listenerKey) throws Exception;

}
