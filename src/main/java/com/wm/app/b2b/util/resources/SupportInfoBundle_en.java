package com.wm.app.b2b.util.resources;

/**
 * English version of the support information bundle.
 * 
 */
public class SupportInfoBundle_en extends SupportInfoBundle {}
