/*
 * An empty subclass of ValidationWorkspace that adds no fields or behavior of its own.
 */
package com.wm.lang.schema;

public class dummyWorkSpace extends ValidationWorkspace {
  
}
