package com.wm.lang.schema.tx;

/**
 * A Translator converts components from one schema to another.
 */
public interface Translator {
}
