/*
 * Inherits MimeExceptionBundle's codes, messages and facility unchanged, under the English suffix.
 */
package com.wm.net.mime.resources;

public class MimeExceptionBundle_en extends MimeExceptionBundle
{
}
