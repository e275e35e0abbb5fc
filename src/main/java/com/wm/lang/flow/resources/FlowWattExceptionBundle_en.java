package com.wm.lang.flow.resources;

/**
 * English-locale variant that inherits every key and message unchanged.
 */
public class FlowWattExceptionBundle_en extends FlowWattExceptionBundle
{
}
