/*
 * NetException subtype whose constructors pass their arguments unchanged to the matching
 * NetException constructor. Only its type sets it apart, letting catch blocks single it out.
 */
package com.wm.net;

public class Net504Exception extends NetException {

	public Net504Exception(Class bundleClass, String bkey, String sourceid,
			int code) {
		super(bundleClass, bkey, sourceid, code);

	}

	public Net504Exception(Class bundleClass, String bkey, String sourceid,
				String parameter) {
		super(bundleClass, bkey, sourceid, parameter);

		}
	
	public Net504Exception(Class bundleClass, String bkey, String sourceid) {
		super(bundleClass, bkey, sourceid);

	}

	public Net504Exception(Class bundleClass, String bkey, String sourceid,
			Object[] subs) {
		super(bundleClass, bkey, sourceid, subs);

	}

	public Net504Exception(String s) {
		super(s);

	}

}
