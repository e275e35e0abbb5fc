/*
 * Supplies validator message texts under keys 9501 to 9533, one String constant per message. The
 * contents table pairs each key with its English text and getContents returns it to the
 * B2BListResourceBundle base. Keys 9501 through 9524 concern XML elements, attributes, character
 * content, type definitions and xsi attributes. Keys 9525 through 9533 concern checks of in-memory
 * values such as arrays, two-dimensional arrays, IData documents and Strings. Texts with {0} or
 * {1} take their arguments in that order.
 */
package com.wm.lang.schema.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * Messages of the content model, node and values validators (codes NV-001 to NV-022).
 */
public class ValidationMessageBundle extends B2BListResourceBundle
{
  /**
   * Same facility as the datatype and DTD compiler bundles.
   */
  public int getFacility() {
    return JournalLogger.FAC_XMLSCHEMA;
  }

  /**
   * Returns the shared static table itself rather than a copy; callers read it and must not change
   * its rows.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The 33 keys run without gaps from 9501 to 9533, so the next free key is 9534. Each is declared
   * once here and appears once in contents.
   */
  public static final String
                        MESSAGE_ANGRY_PARSER = String.valueOf(9501),
                        MESSAGE_MISSING_ROOT_EII = String.valueOf(9502),
                        MESSAGE_MISSING_ELEMENT_DECL = String.valueOf(9503),
                        MESSAGE_AIIS_FOUND = String.valueOf(9504),
                        MESSAGE_EIIS_FOUND = String.valueOf(9505),
                        MESSAGE_OPRHAN_AII = String.valueOf(9506),
                        MESSAGE_MISSING_AII = String.valueOf(9507),
                        MESSAGE_INVALID_CII = String.valueOf(9508),
                        MESSAGE_INVALID_CONTENTMODEL = String.valueOf(9509),
                        MESSAGE_INVALID_CONTENTMODEL2 = String.valueOf(9510),
                        MESSAGE_LOST_TYPE_DEF = String.valueOf(9511),
                        MESSAGE_LOST_TYPE_DEF2 = String.valueOf(9512),
                        MESSAGE_LOST_ELEMENT_DECL = String.valueOf(9513),
                        MESSAGE_AMBIGUOUS_CONTENT_MODEL = String.valueOf(9514),
                        MESSAGE_UNABLE_TO_RESOLVE = String.valueOf(9515),
                        MESSAGE_TYPE_DERIVATION_NOK = String.valueOf(9516),
                        MESSAGE_ABSTRACT_TYPE = String.valueOf(9517),
                        MESSAGE_ABSTRACT_ELEMENT = String.valueOf(9518),
                        MESSAGE_INCORRECT_XSITYPE = String.valueOf(9519),
                        MESSAGE_CONTENT_TYPE_ELEMENT_ONLY = String.valueOf(9520),
                        MESSAGE_NIL_SHOULD_NOT_EXIST = String.valueOf(9521),
                        MESSAGE_INVALID_NIL_VALUE = String.valueOf(9522),
                        MESSAGE_NO_CHAR_OR_CHILD = String.valueOf(9523),
                        MESSAGE_DUPLICATE_ROOT_ELEMENT = String.valueOf(9524),
                        MESSAGE_TAG_IS_ABSENT = String.valueOf(9525),
                        MESSAGE_VALUE_IS_NULL = String.valueOf(9526),
                        MESSAGE_SCALAR_EXPECTED = String.valueOf(9527),
                        MESSAGE_ARRAY_EXPECTED = String.valueOf(9528),
                        MESSAGE_TABLE_EXPECTED = String.valueOf(9529),
                        MESSAGE_VALUES_EXPECTED = String.valueOf(9530),
                        MESSAGE_STRING_EXPECTED = String.valueOf(9531),
                        MESSAGE_WRAPPER_TYPE_EXPECTED = String.valueOf(9532),
                        MESSAGE_ORPHAN_OBJECT = String.valueOf(9533);

  /**
   * Rows follow the order of the constants. Three texts take two arguments, {0} then {1}: the
   * derivation message (derived type, then base), the element-only content message (element, then
   * the stray text) and the wrapper-type message (expected type, then found type). Arguments are
   * wrapped in escaped double quotes, which need no doubling, unlike apostrophes.
   */
  static final Object[][] contents = {
    { MESSAGE_ANGRY_PARSER, "Error while parsing \"{0}\"" },
    { MESSAGE_MISSING_ROOT_EII, "Unable to retrieve root element" },
    { MESSAGE_MISSING_ELEMENT_DECL, "Unable to locate a matching element declaration" },
    { MESSAGE_AIIS_FOUND, "[attributes] property must be empty" },
    { MESSAGE_EIIS_FOUND, "EII (s) are not allowed in [children] property" },
    { MESSAGE_OPRHAN_AII, "Unable to locate a matching attribute declaration" },
    { MESSAGE_MISSING_AII, "Missing AII" },
    { MESSAGE_INVALID_CII, "Invalid chunk of CII (s) - does not match #FIXED value" },
    { MESSAGE_INVALID_CONTENTMODEL, "Element {0} is unexpected in [children]" },
    { MESSAGE_INVALID_CONTENTMODEL2, "Incorrect content model in [children]" },
    { MESSAGE_LOST_TYPE_DEF, "Unable to locate type definition" },
    { MESSAGE_LOST_TYPE_DEF2, "Unable to locate type definition {0}" },
    { MESSAGE_LOST_ELEMENT_DECL, "Unable to locate element declaration" },
    { MESSAGE_AMBIGUOUS_CONTENT_MODEL, "Ambiguous content model in schema - not LL(1)" },
    { MESSAGE_UNABLE_TO_RESOLVE, "Unable to resolve QName: {0}" },
    { MESSAGE_TYPE_DERIVATION_NOK, "{0} is not validly derived from {1}" },
    { MESSAGE_ABSTRACT_TYPE, "{0} is an abstract type and cannot be used directly to validate content" },
    { MESSAGE_ABSTRACT_ELEMENT, "{0} is an abstract element and cannot appear in an instance" },
    { MESSAGE_INCORRECT_XSITYPE, "{0} - xsi:type is used incorrectly (declared type is anonymous)" },
    { MESSAGE_CONTENT_TYPE_ELEMENT_ONLY, "Element {0} has element-only content and contains invalid text \"{1}\"" },
    { MESSAGE_NIL_SHOULD_NOT_EXIST, "{0} is not nillable; xsi:nil must not be set" },
    { MESSAGE_INVALID_NIL_VALUE, "{0} - invalid value for xsi:nil" },
    { MESSAGE_NO_CHAR_OR_CHILD, "{0} is nil and must have no text or child elements" },
    { MESSAGE_DUPLICATE_ROOT_ELEMENT, "More than one root element: {0}" },
    { MESSAGE_TAG_IS_ABSENT, "Missing object" },
    { MESSAGE_VALUE_IS_NULL, "Value is null" },
    { MESSAGE_SCALAR_EXPECTED, "A single value expected, not an array" },
    { MESSAGE_ARRAY_EXPECTED, "An array expected" },
    { MESSAGE_TABLE_EXPECTED, "A two-dimensional array expected" },
    { MESSAGE_VALUES_EXPECTED, "A document (IData) expected" },
    { MESSAGE_STRING_EXPECTED, "A String expected" },
    { MESSAGE_WRAPPER_TYPE_EXPECTED, "Object of type {0} expected, found {1}" },
    { MESSAGE_ORPHAN_OBJECT, "Unable to locate a matching field declaration" }
  };
}
