package com.wm.app.b2b.util.resources;

/**
 * English version of the client resources.
 *
 */
public class B2BClientResourceBundle_en extends B2BClientResourceBundle {}
