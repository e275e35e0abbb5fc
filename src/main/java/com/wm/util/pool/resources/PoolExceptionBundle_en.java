package com.wm.util.pool.resources;

/** English resource bundle for <tt>PoolExceptionBundle</tt>
  */
public class PoolExceptionBundle_en extends PoolExceptionBundle { }
