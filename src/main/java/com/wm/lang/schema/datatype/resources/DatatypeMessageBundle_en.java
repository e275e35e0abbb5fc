/*
 * Inherits every key, message and facility from DatatypeMessageBundle, adding nothing.
 */
package com.wm.lang.schema.datatype.resources;

public class DatatypeMessageBundle_en extends DatatypeMessageBundle
{

}
