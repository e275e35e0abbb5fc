/*
 * Adapts a Connection to the WmConnection interface and turns every failure from it into a
 * ServiceException, so callers see one exception type. The constructor tags the link arguments
 * with a generated "http:" id. sendReceive chains send and receive: the string send returns
 * becomes the id that receive waits on, using a wait time read from the "WAIT_TIME" property.
 * Handler, listener, readiness and disconnect calls go straight to the wrapped connection.
 */
package com.wm.driver.comm.b2b.http;

import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.driver.comm.b2b.WmCommException;
import com.wm.driver.comm.b2b.WmConnection;
import com.wm.driver.comm.b2b.WmConnectionParms;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILinkListener;
import com.wm.io.comm.IMessage;
import com.wm.io.comm.IMessageHandler;
import com.wm.util.Values;
import com.wm.util.comm.Connection;
import com.wm.util.UUID;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class HTTPConnection
	implements WmConnection {

	static final boolean log = false;

	protected Connection      conn;
	protected WmConnectionParms  connParms;
	private String              id;


	/**
	 * @param conn		connection
	*/
	public HTTPConnection(Connection conn, WmConnectionParms cParms) {
		this.conn = conn;
		this.connParms = cParms;

		// add an id to our link parms
		id = "http:" + UUID.generate();
		// The id is written into the argument Properties only when both the parameters and their
		// args exist; otherwise it stays only in the field.
		Properties args = connParms != null ? connParms.getArgs() : null;

		if (args != null)
			args.put("id", id);
	}


	// implements WmConnection interface
	public String send(String cmd, Properties prop, IData data) throws ServiceException {
		ServiceException se = null;
		try {
			return this.conn.send(cmd, prop, data);
		}
		catch (CommException ce) {
			// When the CommException wraps a cause, the ServiceException is built from that cause:
			// its message fills both message slots, its class name gives the type, and its full
			// stack trace text is captured through the StringWriter. Without a cause, the
			// CommException itself is wrapped.
			Throwable t = ce.getWrappedException();
			if (t != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				se = new ServiceException(t.getMessage(), t.getMessage(), t.getClass().getName(), sw.toString(), null);
			} else {
				se = new ServiceException(ce);
			}
			throw se;
		}
		catch (Exception e) {
			se = new ServiceException(e);
			throw se;
		}
	}


	// implements WmConnection interface
	public void sendOnly(String cmd, Properties prop, IData data) throws ServiceException {
		ServiceException se = null;
		try {
			// A fresh id is generated for each call and is not returned to the caller.
			String uuid = UUID.generate();
			this.conn.send(uuid, cmd, prop, data);
		}
		catch (CommException ce) {
			Throwable t = ce.getWrappedException();
			if (t != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				se = new ServiceException(t.getMessage(), t.getMessage(), t.getClass().getName(), sw.toString(), null);
			} else {
				se = new ServiceException(ce);
			}
			throw se;
		}
		catch (Exception e) {
			se = new ServiceException(e);
			throw se;
		}

	}

	// implements WmConnection interface
	public IData receive(String uuid, long wait) throws ServiceException {
		ServiceException se = null;
		try {
			// When no reply message arrives, the method returns null instead of throwing.
			IMessage msg = this.conn.waitReply(uuid, wait);
			IData retData  = null;
			if (msg != null)
			retData = msg.getData();
			return retData;
		}
		catch (WmCommException wmce) {
		IData encodedError = wmce.getEncodedError();
		if (encodedError != null) {
			se = new ServiceException(Values.use(encodedError));
		}
		else {
		se = new ServiceException(wmce);
		}
		throw se;
		}
		catch (CommException ce) {
			Throwable t = ce.getWrappedException();
			if (t != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				se = new ServiceException(t.getMessage(), t.getMessage(), t.getClass().getName(), sw.toString(), null);
			} else {
				se = new ServiceException(ce);
			}
			throw se;

		}
		catch (Exception e) {
			se = new ServiceException(e);
			throw se;
		}

	}

	// implements WmConnection interface
	public IData sendReceive(String cmd, Properties prop, IData data)
					throws ServiceException {
		// Defaults to 0. A missing WAIT_TIME makes parseInt throw on null, and a non-numeric value
		// also throws; both fall back to 0. For example, "5000" gives 5000 and "abc" gives 0.
		int waitTime = 0;
		if (prop != null) {
			try {
				String waitTimeString = prop.getProperty("WAIT_TIME");
				waitTime = Integer.parseInt(waitTimeString);
			} catch (Throwable e) {
				waitTime = 0;
			}
		}
		// Exceptions from send propagate before any waiting starts.
		return this.receive(this.send(cmd, prop, data), waitTime);
	}


	// implements WmConnection interface
	public void registerMessageHandler(String cmd, IMessageHandler handler)
	{
			this.conn.registerMessageHandler(cmd,handler);
	}


	// implements WmConnection interface
	public void unRegisterMessageHandler(String cmd)
	{
			// Unregistering is done by registering a null handler for the command.
			this.conn.registerMessageHandler(cmd,null);
	}


	// implements WmConnection interface
	public void setDefaultHandler(IMessageHandler handler) {
		this.conn.setDefaultHandler(handler);
	}


	// implements WmConnection interface
	public void setLinkListener(ILinkListener cl) {
		this.conn.setLinkListener(cl);
	}


	// implements WmConnection interface
	public void handleLinkError(CommException err) {
	}


	// implements WmConnection interface
	public void setLinkReady() {
		this.conn.setLinkReady();
	}


   // implements WmConnection interface
	public void disconnect() {
	this.conn.disconnect();
	}

	// implements WmConnection interface
	public WmConnectionParms getConnectionParms() {
		return (this.connParms);
	}

	@Override
	public String toString() {
		return "HTTPConnection:" + this.conn;
	}
}
