/*
 * Adds nothing; the _en name reuses the inherited delivery message and facility.
 */
package com.wm.app.b2b.client.resources;

public class DeliveryExceptionBundle_en extends DeliveryExceptionBundle {
}
