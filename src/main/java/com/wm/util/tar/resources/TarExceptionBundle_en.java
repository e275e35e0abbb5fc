/*
 * English-locale variant that inherits every key and template unchanged.
 */
package com.wm.util.tar.resources;

public class TarExceptionBundle_en extends TarExceptionBundle {};
