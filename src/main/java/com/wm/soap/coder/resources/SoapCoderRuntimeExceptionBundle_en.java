package com.wm.soap.coder.resources;

/**
 * English language locale for the runtime exception bundle.
 */
public class SoapCoderRuntimeExceptionBundle_en extends SoapCoderRuntimeExceptionBundle
{
	// this is here for internationalization
}
