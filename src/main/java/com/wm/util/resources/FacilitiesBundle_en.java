package com.wm.util.resources;

/** English resource bundle for <tt>FacilitiesBundle</tt>
  */
public class FacilitiesBundle_en extends FacilitiesBundle { }
