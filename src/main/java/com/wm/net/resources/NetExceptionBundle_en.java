/*
 * Inherits NetExceptionBundle's codes, messages and facility unchanged, under the English suffix.
 */
package com.wm.net.resources;

public class NetExceptionBundle_en extends NetExceptionBundle
{
}
