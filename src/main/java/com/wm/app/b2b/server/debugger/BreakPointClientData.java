package com.wm.app.b2b.server.debugger;

/**
 * What the debugging client told about itself when its session was created: the host and port
 * it runs on (sent as BreakPointConstants.HOST_NAME_VAR and HOST_PORT_VAR). Breakpoints made for
 * the session carry them.
 */
public class BreakPointClientData {

	private String hostName;

	private int port;

	/**
	 * Both values are kept as given; the port is not checked against any range.
	 */
	public BreakPointClientData(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPort() {
		return port;
	}
}
