/*
 * English-locale bundle that adds nothing, so it serves the parent's contents and facility
 * unchanged.
 */
package com.wm.lang.websvc.resources;

public class WebsvcMessageBundle_en extends WebsvcMessageBundle
	{
	}
