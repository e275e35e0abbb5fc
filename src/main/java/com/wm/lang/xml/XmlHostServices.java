/*
 * Lets a host supply an InputStream for a URL string.
 */
package com.wm.lang.xml;

import java.io.IOException;
import java.io.InputStream;

public interface XmlHostServices
{
	public InputStream getInputStream(String url)
		throws IOException;
}
