/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.wm.util.data;

class TxnDataClosure {
}
