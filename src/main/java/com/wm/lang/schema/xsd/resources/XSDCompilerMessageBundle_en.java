/*
 * Empty English-locale variant that inherits every key and message unchanged.
 */
package com.wm.lang.schema.xsd.resources;

public class XSDCompilerMessageBundle_en extends XSDCompilerMessageBundle {
}
