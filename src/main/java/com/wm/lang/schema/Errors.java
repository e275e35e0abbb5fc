/*
 * Holds validation error codes and the English message fragments paired with them. The codes run
 * from NV-001 to NV-022 and each is distinct. Several messages are prefixes, suffixes or middles
 * that callers join with names, such as an opening and closing pair around an element name.
 */
package com.wm.lang.schema;

/**
 * <p>The constants defining the content model validation error messages.</p>
 */

interface Errors {

    String CODE_ANGRY_PARSER                 = "NV-001";
    String CODE_MISSING_ROOT_EII             = "NV-002";
    String CODE_MISSING_ELEMENT_DECL         = "NV-003";
    String CODE_AIIS_FOUND                   = "NV-004";
    String CODE_EIIS_FOUND                   = "NV-005";
    String CODE_ORPHAN_AII                   = "NV-006";
    String CODE_MISSING_AII                  = "NV-007";
    String CODE_INVALID_CII                  = "NV-008";
    /**
     * Empty reports its unexpected-child error with the literal "NV-009", which equals this
     * constant.
     */
    String CODE_INCORRECT_CONTENTMODEL       = "NV-009";
    String CODE_LOST_ATTRIBUTE_DECL          = "NV-010";
    String CODE_LOST_TYPE_DEF                = "NV-011";
    String CODE_LOST_ELEMENT_DECL            = "NV-012";
    String CODE_UNABLE_TO_RESOLVE            = "NV-013";
    String CODE_TYPE_DERIVATION_NOK          = "NV-014";
    String CODE_ABSTRACT_TYPE                = "NV-015";
    String CODE_ABSTRACT_ELEMENT             = "NV-016";
    String CODE_INCORRECT_XSITYPE            = "NV-017";
    String CODE_INVALID_TEXT_CONTENT         = "NV-018";
    String CODE_NIL_SHOULD_NOT_EXIST         = "NV-019";
    String CODE_INVALID_NIL_VALUE            = "NV-020";
    /**
     * Codes NV-019 through NV-022 have no message string here.
     */
    String CODE_NO_CHAR_OR_CHILD             = "NV-021";
    String CODE_DUPLICATE_ROOT_ELEMENT       = "NV-022";
    

    /**
     * Wraps parser text in quotes: MESSAGE_ANGRY_PARSER + "x" + MESSAGE_ANGRY_PARSER_CLOSE gives
     * Error while parsing "x".
     */
    String MESSAGE_ANGRY_PARSER         = "Error while parsing \"";
    String MESSAGE_ANGRY_PARSER_CLOSE   = "\"";
    String MESSAGE_MISSING_ROOT_EII     = "Unable to retrieve root element";
    String MESSAGE_MISSING_ELEMENT_DECL = "Unable to locate a matching element declaration";
    String MESSAGE_AIIS_FOUND           = "[attributes] property must be empty";
    String MESSAGE_EIIS_FOUND           = "EII (s) are not allowed in [children] property";
    String MESSAGE_OPRHAN_AII           = "Unable to locate a matching attribute declaration";
    String MESSAGE_MISSING_AII          = "Missing AII";
    String MESSAGE_INVALID_CII          = "Invalid chunk of CII (s) - does not match #FIXED value";
    /**
     * Joined with MESSAGE_INVALID_CONTENTMODEL_CLOSE around a name: "Element " + "b" + " is
     * unexpected in [children]".
     */
    String MESSAGE_INVALID_CONTENTMODEL = "Element ";	// 'EL_Name'
    String MESSAGE_INVALID_CONTENTMODEL_CLOSE = " is unexpected in [children]";	// 'EL_Name'
    String MESSAGE_INVALID_CONTENTMODEL2 = "Incorrect content model in [children]";    
    String MESSAGE_LOST_ATTRIBUTE_DECL  = "Unable to locate attribute declaration";
    String MESSAGE_LOST_TYPE_DEF        = "Unable to locate type definition";
    String MESSAGE_LOST_ELEMENT_DECL    = "Unable to locate element declaration";
    /**
     * No CODE_ constant pairs with this message.
     */
    String MESSAGE_AMBIGUOUS_CONTENT_MODEL = "Ambiguous content model in schema - not LL(1)";
    String MESSAGE_UNABLE_TO_RESOLVE    = "Unable to resolve QName: ";
    /**
     * Goes between two type names: "A" + this + "B" reads "A is not validly derived from B".
     */
    String MESSAGE_TYPE_DERIVATION_NOK  = " is not validly derived from ";
    /**
     * This message and the next are suffixes, appended after the type or element name.
     */
    String MESSAGE_ABSTRACT_TYPE 	= " is an abstract type and cannot be used directly to validate content";
    String MESSAGE_ABSTRACT_ELEMENT 	= " is an abstract element and cannot appear in an instance";
    String MESSAGE_INCORRECT_XSITYPE    = " - xsi:type is used incorrectly (declared type is anonymous)";
    String MESSAGE_INVALID_TEXT_CONTENT = "Contains invalid text";
}
