package com.wm.lang.wsdl.resources;

/**
 * English language locale for the WSDL message bundle.
 */
public class WSDMessageBundle_en extends WSDMessageBundle
{
	// this is here for internationalization
}
