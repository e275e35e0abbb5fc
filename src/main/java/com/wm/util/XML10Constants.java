package com.wm.util;

/**
 * Constants definitions for both DTD and schema modules.
 */
interface XML10Constants
{

    /**
     * masked_prefix ::= "_x"
     */
    public static final String PREFIX = "_x";

    /**
     * char_code ::= (digit | 'a'-'f' | 'A' - 'F')+
     */
    /**
     * char_code_2 ::= (digit | hexdigit)+ "_" e.g. _x0000_
     */
    public static final String MASK_XML = "_xFFFF_";

    /**
     * cner_suffix ::= '_'
     */
    public static final char SUFFIX = '_';

    /**
     * Special character.
     */
    public static final char NOT_A_CHARACTER = '\uFFFF';

    /**
     * Letters of the reserved "xml" name prefix.
     */
    public static final char LOWERCASE_X = 'x';
    /**
     * These letters are matched case by case, so both cases of each letter are defined for
     * checking a name that starts with "xml" in any mix of case.
     */
    public static final char LOWERCASE_M = 'm';
    public static final char LOWERCASE_L = 'l';
    public static final char UPPERCASE_X = 'X';
    public static final char UPPERCASE_M = 'M';
    public static final char UPPERCASE_L = 'L';

    /**
     * NameChar :=
     * 	Letter | Digit | '.' | '-' | '_' | ':' |
     *	CombiningChar | Extender
     */
    public static final char UNDERSCORE = '_';
    /**
     * Name characters that are allowed in the middle of a name but not as its first character.
     */
    public static final char PERIOD = '.';
    public static final char HYPHEN = '-';
}
