/*
 * English-locale variant that inherits every key and message unchanged.
 */
package com.wm.lang.flow.resources;

public class FlowExceptionBundle_en extends FlowExceptionBundle
{
}
