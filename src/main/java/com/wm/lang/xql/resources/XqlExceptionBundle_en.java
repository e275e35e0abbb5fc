/*
 * Supplies the English locale bundle, inheriting every key and message unchanged.
 */
package com.wm.lang.xql.resources;

public class XqlExceptionBundle_en extends XqlExceptionBundle
{

}
