/*
 * Holds the error codes and default English messages for schema compilation problems. Interface
 * fields are implicitly public, static and final, so any implementing type reads them unqualified.
 * Each CODE_ constant, XSDC-001 through XSDC-011, has a MESSAGE_ constant of the same suffix, and
 * two messages about attribute declarations have no code of their own.
 */
package com.wm.lang.schema.xsd;

interface Errors
{
	// ---------------------------------------------------------------------
	// Static data
	// ---------------------------------------------------------------------			

	String	CODE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA	= "XSDC-001";

	String	CODE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA		= "XSDC-002";

	String	CODE_MISSING_DEFINITION						= "XSDC-003";

	String	CODE_MISSING_DECLARATION					= "XSDC-004";

	String	CODE_MISSING_BASE_TYPE_DEFINITION			= "XSDC-005";

	String	CODE_TYPE_DERIVATION_NOT_OK					= "XSDC-006";

	String	CODE_MISSING_BUILT_IN_TYPE					= "XSDC-007";

	String	CODE_INCORRECT_FACETS						= "XSDC-008";

	String	CODE_UNABLE_TO_RESOLVE_QNAME				= "XSDC-009";

	String	CODE_RECURSIVE_EQUIVCLASS					= "XSDC-010";

	String	CODE_MISSING_EQUIVCLASS_DECLARATION			= "XSDC-011";

	String	MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA	= "Duplicate declaration found in this schema definition";

	String	MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA	= "Duplicate definition found in this schema definition";

	String	MESSAGE_MISSING_DEFINITION					= "Definition not found";

	String	MESSAGE_MISSING_DECLARATION					= "Declaration not found";

	String	MESSAGE_MISSING_BASE_TYPE_DEFINITION		= "Base type definition not found";

	String	MESSAGE_TYPE_DERIVATION_NOT_OK				= "Type derivation not OK";

	/**
	 * Starts with a colon and a space, so it reads as a suffix placed after other text; the next
	 * constant has the same form.
	 */
	String	MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL	= ": attribute declaration to be restricted is not found in the base type definition";

	String	MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL	= ": attribute declaration to be prohibited is not found in the base type definition";

	/**
	 * Ends with a trailing space so a type name can be appended directly, as in "Built-in type not
	 * found for " plus "decimal".
	 */
	String	MESSAGE_MISSING_BUILT_IN_TYPE				= "Built-in type not found for ";

	String	MESSAGE_INCORRECT_FACETS					= "Incorrect facet (s) specified";

	String	MESSAGE_UNABLE_TO_RESOLVE_QNAME				= "Unable to resolve QName";

	String	MESSAGE_RECURSIVE_EQUIVCLASS				= "Equivalence class affiliation is recursive";

	String	MESSAGE_MISSING_EQUIVCLASS_DECLARATION		= "Equivalence class element declaration not found";

} // interface Errors
