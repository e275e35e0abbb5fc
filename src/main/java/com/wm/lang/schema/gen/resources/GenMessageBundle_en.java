/*
 * English locale variant; it inherits every text of GenMessageBundle unchanged.
 */
package com.wm.lang.schema.gen.resources;

public class GenMessageBundle_en extends GenMessageBundle
{
}
