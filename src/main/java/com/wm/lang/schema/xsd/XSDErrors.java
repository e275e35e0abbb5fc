/*
 * Error codes XSDC-001 through XSDC-018 and message texts for schema compilation failures. Each
 * MESSAGE constant goes with the CODE constant that has the same suffix, and the two
 * attribute-declaration texts are fragments meant to follow other text.
 */
package com.wm.lang.schema.xsd;

public interface XSDErrors
{
	String CODE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA = "XSDC-001";
	String CODE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA = "XSDC-002";
	String CODE_MISSING_DEFINITION = "XSDC-003";
	String CODE_MISSING_DECLARATION = "XSDC-004";
	String CODE_MISSING_BASE_TYPE_DEFINITION = "XSDC-005";
	String CODE_TYPE_DERIVATION_NOT_OK = "XSDC-006";
	String CODE_MISSING_BUILT_IN_TYPE = "XSDC-007";
	String CODE_INCORRECT_FACETS = "XSDC-008";
	String CODE_UNABLE_TO_RESOLVE_QNAME = "XSDC-009";
	String CODE_RECURSIVE_EQUIVCLASS = "XSDC-010";
	String CODE_MISSING_EQUIVCLASS_DECLARATION = "XSDC-011";
	String CODE_INCORRECT_OCCURRENCE = "XSDC-012";
	String CODE_INVALID_SYNTAX = "XSDC-013";
	String CODE_INVALID_ATTRIBUTE_WILDCARD_RESTRICTION = "XSDC-014";
	String CODE_INVALID_ATTRIBUTE_WILDCARD_EXTENSION = "XSDC-015";
	String CODE_DEFAULT_FIXED_CANNOT_COEXIST = "XSDC-016";
	String CODE_REDEFINE_BASE_NAME_MISMATCH = "XSDC-017";
	String CODE_REDEFINE_REQUIRES_BASE = "XSDC-018";
	
	String MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA = "Duplicate declaration found in this schema definition";
	String MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA = "Duplicate definition found in this schema definition";
	String MESSAGE_MISSING_DEFINITION = "Definition not found";
	String MESSAGE_MISSING_DECLARATION = "Declaration not found";
	String MESSAGE_MISSING_BASE_TYPE_DEFINITION = "Base type definition not found";
	String MESSAGE_TYPE_DERIVATION_NOT_OK = "Type derivation not OK";
	/**
	 * Begins with a colon so it can be appended directly after a name, for example an attribute
	 * name followed by this text.
	 */
	String MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL = ": attribute declaration to be restricted is not found in the base type definition";
	String MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL = ": attribute declaration to be prohibited is not found in the base type definition";
	/**
	 * Ends with a space so the name of the built-in type can be appended directly.
	 */
	String MESSAGE_MISSING_BUILT_IN_TYPE = "Built-in type not found for ";
	String MESSAGE_INCORRECT_FACETS = "Incorrect facet (s) specified";
	String MESSAGE_UNABLE_TO_RESOLVE_QNAME = "Unable to resolve QName";
	String MESSAGE_RECURSIVE_EQUIVCLASS = "Equivalence class affiliation is recursive";
	String MESSAGE_MISSING_EQUIVCLASS_DECLARATION = "Equivalence class element declaration not found";
	/**
	 * Goes with CODE_INCORRECT_OCCURRENCE and describes a particle such as one with minOccurs 3
	 * and maxOccurs 2.
	 */
	String MESSAGE_INCORRECT_OCCURRENCE = "'maxOccurs' is less than 'minOccurs'";
}
