/*
 * Describes one debugger breakpoint as host, port, service name and flow path, and converts it to
 * and from IData under the keys hostName, port, serviceName and path. The static pair
 * getIData(List) and getBreakPoints(IData) pack a list into entries named breakPoint1, breakPoint2
 * and so on and unpack it again, which main exercises. Equality and hashing use only those four
 * fields; oid and isMap travel only on the object, not through IData.
 */
package com.wm.app.b2b.server.debugger;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;
import com.wm.util.coder.IDataCodable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BreakPoint implements IDataCodable, Serializable {

	// IData keys
	private static final String KEY_HOST_NAME = "hostName";

	private static final String KEY_PORT = "port";

	private static final String KEY_SERVICE_NAME = "serviceName";

	private static final String KEY_PATH = "path";

	/**
	 * Prefix for list entry keys; getIData(List) appends a 1-based index to it.
	 */
	protected static final String BREAK_POINT_NAME = "breakPoint";
	
	/**
	 * serialization version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The defaults of "localhost" and 5555 remain when the protected constructor is used or when
	 * incoming IData lacks these keys.
	 */
	private String hostName = "localhost";

	private int port = 5555;

	private String serviceName;

	private String path;
	
	private String oid;

	/**
	 * Only the five-argument constructor sets this; a BreakPoint rebuilt from IData always has
	 * false.
	 */
	private boolean isMap;
	
	protected BreakPoint() {
	}

	public BreakPoint(IData data) {
		this.setIData(data);
	}

	public BreakPoint(String hostName, int port, String serviceName, String path) {
		this.hostName = hostName;
		this.port = port;
		this.serviceName = serviceName;
		this.path = path;
	}

	public BreakPoint(String hostName, int port, String serviceName, String path,	boolean isMap) {
		this.hostName = hostName;
		this.port = port;
		this.serviceName = serviceName;
		this.path = path;
		this.isMap = isMap;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Host Name : " + this.hostName);
		buffer.append(" Port : " + this.port);
		buffer.append(" Service Name : " + this.serviceName);
		buffer.append(" Path : " + this.path);
		return buffer.toString();
	}
	
	/**
	 * Returns the isMap.
	 * @return boolean
	 */
	public boolean isMap() {
		return isMap;
	}


	/**
	 * Hashes the concatenation of the four fields, e.g. host1, 5555, service1 and /0 give
	 * "host15555service1/0", so objects that are equal under equals hash alike.
	 */
	public int hashCode() {
		String tmp = this.hostName + this.port + this.serviceName + this.path;
		return tmp.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof BreakPoint)) {
			BreakPoint comp = (BreakPoint) obj;
			// The other object's fields are the receivers here, so its hostName, serviceName and
			// path must be non-null.
			return comp.hostName.equals(this.hostName) &&
				comp.port == this.port &&
				comp.serviceName.equals(this.serviceName) &&
				comp.path.equals(this.path);
		}
		
		return false;
	}
	
	/**
	 * Returns the oid.
	 * @return String
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * Sets the oid.
	 * @param oid The oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * Returns the hostName.
	 * @return String
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Sets the hostName.
	 * @param hostName The hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Returns the port.
	 * @return int
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 * @param port The port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the serviceName.
	 * @return String
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Sets the serviceName.
	 * @param serviceName The serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Returns the path.
	 * @return String
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the path.
	 * @param path The path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setIData(IData data) {
		IDataCursor cursor = data.getCursor();
		while (cursor.next()) {
			String key = cursor.getKey();
			// Every value is converted with toString, so port is accepted whether stored as an
			// Integer, as getIData writes it, or as a String; values must be non-null, and a
			// non-numeric port throws NumberFormatException. Unknown keys are skipped.
			String value = cursor.getValue().toString();
			if (key.equals(KEY_HOST_NAME)) {
				this.setHostName(value);
			} else if (key.equals(KEY_PORT)) {
				this.setPort(Integer.parseInt(value));
			} else if (key.equals(KEY_SERVICE_NAME)) {
				this.setServiceName(value);
			} else if (key.equals(KEY_PATH)) {
				this.setPath(value);
			}
		}
		cursor.destroy();
	}

	public IData getIData() {
		IData data = BreakPointData.create();
		IDataCursor cursor = data.getCursor();
		cursor.insertAfter(KEY_HOST_NAME, hostName);
		// Port is stored boxed rather than as text; setIData reads it back through toString.
		cursor.insertAfter(KEY_PORT, new Integer(this.port));
		cursor.insertAfter(KEY_SERVICE_NAME, serviceName);
		cursor.insertAfter(KEY_PATH, path);
		cursor.destroy();
		return data;
	}

	public static List<BreakPoint> getBreakPoints(IData data) {
		List<BreakPoint> breakPoints = new ArrayList<BreakPoint>();
		IDataCursor cursor = data.getCursor();
		while (cursor.next()) {
			// Each value must itself be an IData; entry keys are ignored, and list order follows
			// cursor order.
			IData bpData = (IData) cursor.getValue();
			breakPoints.add(new BreakPoint(bpData));
		}
		cursor.destroy();
		return breakPoints;
	}

	public static IData getIData(List<BreakPoint> breakPoints) {
		Values values = new Values();
		// The counter starts at 1, so three breakpoints become breakPoint1, breakPoint2 and
		// breakPoint3; an empty list yields empty Values.
		int i = 1;
		for (BreakPoint bp : breakPoints) {
			values.put(BREAK_POINT_NAME + i++, bp.getIData());
		}
		return values;
	}

	public static void main(String[] args) throws Exception {
		List<BreakPoint> l = new ArrayList<BreakPoint>();
		l.add(new BreakPoint("host1", 5555, "service1", "/0"));
		l.add(new BreakPoint("host1", 5555, "service1", "/0/1"));
		l.add(new BreakPoint("host1", 5555, "service2", "/1"));
		l.add(new BreakPoint("host1", 5555, "service2", "/4"));
		IData data = BreakPoint.getIData(l);
		List<BreakPoint> l1 = BreakPoint.getBreakPoints(data);
		for (BreakPoint bp : l1) {
			System.out.println(bp.toString());
		}
	}
}
