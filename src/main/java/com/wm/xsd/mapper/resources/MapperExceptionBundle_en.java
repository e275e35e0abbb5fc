/*
 * Serves as the English locale variant, inheriting every key and message unchanged.
 */
package com.wm.xsd.mapper.resources;

public class MapperExceptionBundle_en extends MapperExceptionBundle
{
}
