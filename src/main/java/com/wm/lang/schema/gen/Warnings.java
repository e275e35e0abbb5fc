/*
 * Codes and default English texts for the non-fatal problems the DTD compiler records, continuing
 * the DTDC- series after Errors.CODE_EMPTY_DTD.
 */
package com.wm.lang.schema.gen;

/**
 * Warnings as part of compilation
 *
 */
interface Warnings
{
    /**
     * Raised by QNameExp when a prefix has no xmlns declaration.
     */
    static final String CODE_MISSING_NSDECLARATION = "DTDC-002";

    static final String CODE_INCORRECT_CONTENTSPEC = "DTDC-003";

    static final String CODE_MISSING_DEFINITION = "DTDC-004";

    static final String CODE_NAME_COLLISION   = "DTDC-005";

    static final String MESSAGE_MISSING_NSDECLARATION = "NS Declaration is missing for prefix '";

    static final String MESSAGE_INCORRECT_CONTENTSPEC = "Error while parsing '";

    static final String MESSAGE_MISSING_DEFINITION = "Declaration not found";

    static final String MESSAGE_NAME_COLLISION = "Name collision";

    static final String END_OF_MESSAGE = "'";
}
