package com.wm.driver.comm.b2b;

import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.io.comm.ILinkListener;
import com.wm.io.comm.IMessageHandler;

import java.util.Properties;

/**
 * A connection to a server over which commands are sent with their data: send returns the id
 * under which receive waits for the reply, sendReceive does both, sendOnly expects no reply.
 */
public interface WmConnection
{
	/**
	 * The returned id is what receive takes to wait for this command's reply.
	 */
	String send(String cmd, Properties prop, IData data) throws ServiceException;

	void sendOnly(String cmd, Properties prop, IData data) throws ServiceException;

	/**
	 * wait bounds how long receive blocks for the reply with this id.
	 */
	IData receive(String uuid, long wait) throws ServiceException;

	IData sendReceive(String cmd, Properties prop, IData data) throws ServiceException;

	/**
	 * Handler for incoming messages that carry cmd.
	 */
	void registerMessageHandler(String cmd, IMessageHandler handler);

	void setLinkListener(ILinkListener cl);

	void setLinkReady();
}
