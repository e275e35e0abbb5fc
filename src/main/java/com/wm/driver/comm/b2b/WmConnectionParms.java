package com.wm.driver.comm.b2b;

import com.wm.util.comm.LinkParameters;

import java.util.Properties;

/**
 * What a WmConnection needs to open its link: the server URL, the link arguments, the quality of
 * service, whether the link is secure and the credentials; each transport turns them into its
 * LinkParameters.
 */
public abstract class WmConnectionParms
{
	protected String url;
	protected Properties mainArgs;
	protected LinkParameters linkParms;
	protected int qosType;
	protected boolean isSecure;
	protected WmSecurityContext secCtx;

	public WmConnectionParms(String url, Properties linkProperties)
	{
		this.url = url;
		this.mainArgs = linkProperties;
	}

	/**
	 * The link arguments, null when none were given.
	 */
	public Properties getArgs()
	{
		return mainArgs;
	}

	public abstract LinkParameters getLinkParameters();
}
