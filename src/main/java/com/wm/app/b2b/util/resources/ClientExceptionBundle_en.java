package com.wm.app.b2b.util.resources;

/**
 * English version of the client exception messages.
 *
 * @see com.wm.util.B2BListResourceBundle
 * 
 */
public class ClientExceptionBundle_en extends ClientExceptionBundle {}
