/*
 * Inherits RedirectExceptionBundle's code, message and facility unchanged, under the English
 * suffix.
 */
package com.wm.net.resources;

public class RedirectExceptionBundle_en extends RedirectExceptionBundle
{
}
