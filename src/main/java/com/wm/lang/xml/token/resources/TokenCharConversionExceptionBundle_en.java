/*
 * English-locale variant that inherits every key, message and facility unchanged.
 */
package com.wm.lang.xml.token.resources;

public class TokenCharConversionExceptionBundle_en extends TokenCharConversionExceptionBundle
{
}
