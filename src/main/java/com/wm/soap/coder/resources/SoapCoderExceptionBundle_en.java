package com.wm.soap.coder.resources;

/**
 * English language locale for the SOAP Coder Exception bundle.
 */
public class SoapCoderExceptionBundle_en extends SoapCoderExceptionBundle
{
	// this is here for internationalization
}
