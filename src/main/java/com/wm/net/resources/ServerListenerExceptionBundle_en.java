/*
 * Adds nothing to ServerListenerExceptionBundle and inherits its contents unchanged, under the
 * English suffix.
 */
package com.wm.net.resources;

public class ServerListenerExceptionBundle_en extends ServerListenerExceptionBundle
{
}
