/*
 * Maps the XML schema compiler's numeric message keys to English message text, for lookup through
 * the list resource bundle base class. Each key constant is the decimal string of a number from
 * 9701 to 9722, and the contents table pairs each constant with its message. getContents hands
 * that table to the base class, and getFacility tags the bundle with the XML schema logging
 * facility.
 */
package com.wm.lang.schema.xsd.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class XSDCompilerMessageBundle extends B2BListResourceBundle {

	/**
	 * Keys are strings rather than ints because the contents table stores each one as the first
	 * element of a pair. Adding a message needs a new constant here, a number not already used,
	 * and a matching row in contents.
	 */
	public static final String MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA = String.valueOf(9701);
	public static final String MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA = String.valueOf(9702);
	public static final String MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA = String.valueOf(9703);
	public static final String MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA = String.valueOf(9704);
	public static final String MESSAGE_MISSING_DEFINITION = String.valueOf(9705);
	public static final String MESSAGE_MISSING_DECLARATION = String.valueOf(9706);
	public static final String MESSAGE_MISSING_BASE_TYPE_DEFINITION = String.valueOf(9707);
	public static final String MESSAGE_TYPE_DERIVATION_NOT_OK = String.valueOf(9708);
	public static final String MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL = String.valueOf(9709);
	public static final String MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL = String.valueOf(9710);
	public static final String MESSAGE_MISSING_BUILT_IN_TYPE = String.valueOf(9711);
	public static final String MESSAGE_INCORRECT_FACETS = String.valueOf(9712);
	public static final String MESSAGE_UNABLE_TO_RESOLVE_QNAME = String.valueOf(9713);
	public static final String MESSAGE_RECURSIVE_EQUIVCLASS = String.valueOf(9714);
	public static final String MESSAGE_MISSING_EQUIVCLASS_DECLARATION = String.valueOf(9715);
	public static final String MESSAGE_INCORRECT_OCCURRENCE = String.valueOf(9716);
	public static final String MESSAGE_INVALID_SYNTAX = String.valueOf(9717);
	public static final String MESSAGE_INVALID_ATTRIBUTE_WILDCARD_RESTRICTION = String.valueOf(9718);
	public static final String MESSAGE_INVALID_ATTRIBUTE_WILDCARD_EXTENSION = String.valueOf(9719);
	public static final String MESSAGE_DEFAULT_FIXED_CANNOT_COEXIST = String.valueOf(9720);
	/**
	 * 9721 and 9722 cover redefine rules: the base type name must match the redefining type name,
	 * and the redefining type must give an extension or restriction.
	 */
	public static final String MESSAGE_REDEFINE_BASE_NAME_MISMATCH = String.valueOf(9721);
	public static final String MESSAGE_REDEFINE_REQUIRES_BASE = String.valueOf(9722);
	
	/**
	 * Returns the shared static table itself, so every caller sees the same array.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Reports JournalLogger's XML schema facility, the same value the exception bundle returns.
	 */
	public int getFacility() {
		return JournalLogger.FAC_XMLSCHEMA;
	}

	/**
	 * Each row is a key followed by its message, and each key constant appears in exactly one row,
	 * which keeps one message per key. {0} and {1} are positional placeholders, so the
	 * incorrect-facets message needs two arguments, the duplicate-in-another-schema messages and
	 * the built-in-type message need one, and the rest need none.
	 */
	static final Object[][] contents = {
			{MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA, "Duplicate declaration found in schema {0} with the same target namespace."},
			{MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA, "Duplicate definition found in schema {0} with the same target namespace."},
			{MESSAGE_DUPLICATE_DECL_FOUND_IN_THIS_SCHEMA, "Duplicate declaration found in this schema definition"},
			{MESSAGE_DUPLICATE_DEF_FOUND_IN_THIS_SCHEMA, "Duplicate definition found in this schema definition"},
			{MESSAGE_MISSING_DEFINITION, "Definition not found"},
			{MESSAGE_MISSING_DECLARATION, "Declaration not found"},
			{MESSAGE_MISSING_BASE_TYPE_DEFINITION, "Base type definition not found"},
			{MESSAGE_TYPE_DERIVATION_NOT_OK, "Type derivation not OK"},
			{MESSAGE_MISSING_RESTRICTED_ATTRIBUTE_DECL, "Type derivation not OK: attribute declaration to be restricted is not found in the base type definition"},
			{MESSAGE_MISSING_PROHIBITED_ATTRIBUTE_DECL, "Type derivation not OK: attribute declaration to be prohibited is not found in the base type definition"},
			{MESSAGE_MISSING_BUILT_IN_TYPE, "Built-in type not found for {0}"},
			{MESSAGE_INCORRECT_FACETS, "Incorrect facet (s) specified: {0} throws {1}"},
			{MESSAGE_UNABLE_TO_RESOLVE_QNAME, "Unable to resolve QName"},
			{MESSAGE_RECURSIVE_EQUIVCLASS, "Equivalence class affiliation is recursive"},
			{MESSAGE_MISSING_EQUIVCLASS_DECLARATION, "Equivalence class element declaration not found"},
			{MESSAGE_INCORRECT_OCCURRENCE, "\"maxOccurs\" is less than \"minOccurs\""},
			{MESSAGE_INVALID_SYNTAX, "Invalid syntax"},
			{MESSAGE_INVALID_ATTRIBUTE_WILDCARD_RESTRICTION, "Invalid attribute wild card restriction"},
			{MESSAGE_INVALID_ATTRIBUTE_WILDCARD_EXTENSION, "Invalid attribute wild card extension"},
			{MESSAGE_DEFAULT_FIXED_CANNOT_COEXIST, "Cannot specify both fixed and default value for attribute declaration"},
			{MESSAGE_REDEFINE_BASE_NAME_MISMATCH, "The base type name must match the redefining type name"},
			{MESSAGE_REDEFINE_REQUIRES_BASE, "The redefining type must specify an extension or restriction"}
		};
}
