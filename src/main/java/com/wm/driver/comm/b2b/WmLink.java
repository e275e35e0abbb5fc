package com.wm.driver.comm.b2b;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;

/**
 * A link that also sends ready-made WmMessages.
 */
public interface WmLink extends ILink
{
	/**
	 * Sends an already built message; failures surface as CommException.
	 */
	void send(WmMessage msg) throws CommException;
}
