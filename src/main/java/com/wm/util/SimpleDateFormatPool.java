package com.wm.util;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 *
 * A Pool of {@link java.text.SimpleDateFormat SimpleDateFormats}.
 * When the pool is empty, a new instance is created.
 *
 */
public class SimpleDateFormatPool {

  /**
   * Only sets the initial fill; the pool grows past it when more instances are returned.
   */
  public static int DEFAULT_INIT_CAPACITY = 10;

  private int _capacity;
  private java.util.List _stack;

  private String _pattern;

  
  public SimpleDateFormatPool(String pattern) {
    this(pattern, DEFAULT_INIT_CAPACITY);
  }
  
  public SimpleDateFormatPool(String pattern, int capacity) {
    _stack = new LinkedList();
    _pattern = pattern;
    _capacity = capacity;

    // The pool is filled up front with capacity instances of the same pattern.
    for(int i=0; i < _capacity; i++)
      _stack.add(createInstance());
  }

	/**
	 * Return an instance of a SimpleDateFormat
	 */
  public synchronized  SimpleDateFormat getInstance()
  {
	    if (_stack.size() > 0) 
	    {
      	// Each instance is handed to one caller at a time, because SimpleDateFormat is not
      	// thread-safe.
      	return (SimpleDateFormat) _stack.remove(0);
	    } 
	    else 
	    {
      	return createInstance();
	    }
  }
 
	/**
	 * Return an instance of a SimpleDateFormat to the pool
	 */
  public synchronized  void returnInstance(SimpleDateFormat in)
  {
    // Instances are reused as returned, so any change a caller made stays visible to the next
    // borrower.
    _stack.add(in);
  }

  
  private SimpleDateFormat createInstance()
  {
    return new SimpleDateFormat(_pattern);
  }
}
