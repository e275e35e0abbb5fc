/*
 * Package-private unchecked exception with no message; in this package its name hides java.lang's.
 */
package com.wm.lang.schema.sim;

class UnsupportedOperationException extends RuntimeException {
}
