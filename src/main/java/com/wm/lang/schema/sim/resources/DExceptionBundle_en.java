/*
 * English locale variant that inherits every message and the facility unchanged from its parent
 * bundle.
 */
package com.wm.lang.schema.sim.resources;

public class DExceptionBundle_en extends DExceptionBundle { }
