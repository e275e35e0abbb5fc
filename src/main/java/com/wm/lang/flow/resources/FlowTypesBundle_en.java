/*
 * English-locale variant that inherits every type name unchanged.
 */
package com.wm.lang.flow.resources;

public class FlowTypesBundle_en extends FlowTypesBundle
{
}
