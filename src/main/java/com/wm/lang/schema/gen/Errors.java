package com.wm.lang.schema.gen;

/**
 * errors related to the DTDCompiler.
 *
 */
interface Errors
{
    /**
     * Reported when the DTD contains no element definitions.
     */
    static final String CODE_EMPTY_DTD = "DTDC-001";

    static final String MESSAGE_EMPTY_DTD = "DTD is empty";


}
