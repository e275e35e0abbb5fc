/*
 * Inherits HttpFormatExceptionBundle's codes, messages and facility unchanged, under the English
 * suffix.
 */
package com.wm.net.resources;

public class HttpFormatExceptionBundle_en extends HttpFormatExceptionBundle
{
}
