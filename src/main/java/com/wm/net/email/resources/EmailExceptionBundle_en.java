/*
 * English locale variant that inherits every message unchanged.
 */
package com.wm.net.email.resources;

public class EmailExceptionBundle_en extends EmailExceptionBundle
{
}
