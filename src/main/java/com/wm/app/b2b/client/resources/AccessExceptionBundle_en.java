/*
 * Adds nothing; the _en name reuses the inherited access message and facility.
 */
package com.wm.app.b2b.client.resources;

public class AccessExceptionBundle_en extends AccessExceptionBundle {
}
