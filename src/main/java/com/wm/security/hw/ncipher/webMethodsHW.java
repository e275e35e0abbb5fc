/*
 * Registers this package's RSA key factory and key pair generator under the provider name, then
 * opens the accelerator connection. If that fails, construction throws, so the provider cannot be
 * installed without a working connection.
 */
package com.wm.security.hw.ncipher;

import java.security.Provider;

public class webMethodsHW extends Provider {



	final static String Name = "webmHW";

	final static double Version = 1.0;

	final static String Info = "JCE provider for nCipher accelerator cards, supports RSA operations";

	final static String PACKAGE_BASE = "com.wm.security.hw.ncipher.";
	
	final static String COMMS_INIT_FAILED = "Failed to obtain a connection to the nCipher daemon process";

	public webMethodsHW()
	{
		super(Name, Version, Info);
		addAlgorithms();
		Util.init();
		if (Util.FailedInit)
			throw new RuntimeException(COMMS_INIT_FAILED);

	}


	private void addAlgorithms()
	{
		put("KeyFactory.RSA", PACKAGE_BASE+"RSAKeyFactory");
		put("KeyPairGenerator.RSA", PACKAGE_BASE+"RSAKeyPairGenerator");


	}
}
