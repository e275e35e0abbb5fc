/*
 * English-locale variant that inherits every key and template unchanged from CoderExceptionBundle.
 */
package com.wm.util.coder.resources;

public class CoderExceptionBundle_en extends CoderExceptionBundle {
}
