/*
 * Inherits FtpExceptionBundle's codes, messages and facility unchanged, under the English suffix.
 */
package com.wm.net.resources;

public class FtpExceptionBundle_en extends FtpExceptionBundle
{
}
