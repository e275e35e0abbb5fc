package com.wm.util.resources;

/** English resource bundle for <tt>TXJobExceptionBundle</tt>
  */
public class TXJobExceptionBundle_en extends TXJobExceptionBundle { }
