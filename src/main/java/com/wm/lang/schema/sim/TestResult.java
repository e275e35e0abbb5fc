/*
 * Holds a test name with its boolean outcome; toString renders it as name=outcome, for example
 * t1=true.
 */
package com.wm.lang.schema.sim;

public class TestResult {

  String _name;
  boolean _outcome;

  public TestResult(String name, boolean outcome) {
    _name = name;
    _outcome = outcome;
  }

  public String getName() {
    return _name;
  }
  
  public boolean getOutcome() {
    return _outcome;
  }
  
  public String toString()
  {
    return _name + "=" + _outcome;
  }

}
