/*
 * Adds nothing, so English lookups get the base bundle's messages unchanged.
 */
package com.wm.lang.schema.conv.resources;

public class ConverterMessageBundle_en extends ConverterMessageBundle
{
}
