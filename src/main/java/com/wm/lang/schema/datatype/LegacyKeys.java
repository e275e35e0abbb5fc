package com.wm.lang.schema.datatype;

/**
 * Legacy key names for datatype facets.
 */
interface LegacyKeys {

    String KEY_ENUM = "enum";

    String KEY_MIN_LEN = "min_length";

    String KEY_MAX_LEN = "max_length";

    String KEY_MIN = "minimum";

    String KEY_MAX = "maximum";

}
