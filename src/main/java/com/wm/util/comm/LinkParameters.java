/*
 * Holds the URL, optional security context and optional Properties used to open a link; the
 * shorter constructors delegate to the three-argument one, passing null for what they omit.
 */
package com.wm.util.comm;

import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.ISecurityContext;

import java.util.Properties;

public class LinkParameters implements ILinkParameters
{
	public LinkParameters(String url)
	{
		this(url,null,null);
	}

	public LinkParameters(String url, ISecurityContext ctx)
	{
		this(url,ctx,null);
	}

	public LinkParameters(String url, ISecurityContext ctx, Properties args)
	{
		this.url = url;
		this.ctx = ctx;
		this.args = args;
	}

	public String getURL() { return url; }
	public Properties getArgs() { return args; }
	public ISecurityContext getSecurityContext() { return ctx; }

	/**
	 * Returns the stored value's toString, or def when no Properties were given or the key is
	 * absent; with null args, getArg("port", "80") returns "80".
	 */
	public String getArg(String arg, String def)
	{
		if(args == null) return def;
		Object ret = args.get(arg);
		if(ret != null) return ret.toString();
		return def;
	}

	public String toString() { return url+":"+ctx+":"+args; }

	private String url;
	private Properties args;
	private ISecurityContext ctx;
}
