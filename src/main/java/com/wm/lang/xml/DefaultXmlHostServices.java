package com.wm.lang.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DefaultXmlHostServices implements XmlHostServices {

	/**
	 * Tries the string as a URL first. A malformed URL or a missing resource falls back to opening
	 * it as a local file path, while other IOExceptions from the URL propagate.
	 */
	public InputStream getInputStream( String url ) throws IOException {
		// first try as a URL
		try {
			return new URL( url ).openStream();
		} catch ( MalformedURLException x ) {
		} catch ( FileNotFoundException x ) {
		}
		// then try as a local file
		return new FileInputStream( new File( url ) );
	}

}
