/*
 * Code and message pairs for warnings about a duplicate declaration or definition found in another
 * schema that has the same target namespace.
 */
package com.wm.lang.schema.xsd;

interface Warnings
{
  String CODE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA = "XSDC-080";
  String CODE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA = "XSDC-081";
  
  String MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA = "Duplicate declaration found in another schema with the same target namespace";
  String MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA = "Duplicate definition found in another schema with the same target namespace";
}
