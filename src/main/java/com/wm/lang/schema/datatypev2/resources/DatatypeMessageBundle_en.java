package com.wm.lang.schema.datatypev2.resources;

/**
 * English bundle named with the _en locale suffix; it takes every text from the parent bundle.
 */
public class DatatypeMessageBundle_en extends DatatypeMessageBundle
{

}
