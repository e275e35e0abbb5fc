package com.wm.net;

// This class has flags to do with SSL
public class SSLFlags
{
	// Set this depending on whether US or export grade security.
	public static final boolean EXPORT_GRADE= false;
}
