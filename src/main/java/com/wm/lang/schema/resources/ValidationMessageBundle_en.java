/*
 * English locale variant; it inherits every text of ValidationMessageBundle unchanged.
 */
package com.wm.lang.schema.resources;

public class ValidationMessageBundle_en extends ValidationMessageBundle
{
}
