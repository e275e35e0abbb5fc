/*
 * Times three loops of N iterations each: an instanceof check that fails, an instanceof check that
 * succeeds and then casts, and a bare cast inside a try that catches ClassCastException. N comes
 * from the single argument, parsed as an int and then widened to long. A missing or non-numeric
 * argument prints a message and returns before any timing.
 */
package com.wm.lang.flow;

public class CastTest
{
  public static void main( String[] argv )
  {
    Object objA = new ClassA();
    Object objB = new ClassB();

    if( argv.length != 1 )
    {
      System.out.println("java CastTest <number-of-iterations>");
      return;
    }
    long iterations;
    try
    {
      iterations = Integer.parseInt(argv[0]);
    }
    catch (NumberFormatException x)
    {
      System.out.println("argument must be a number");
      return;
    }

    long start = System.currentTimeMillis();
    for( long i = 0; i < iterations; ++i )
    {
      ClassB bb;
      // ClassA does not extend ClassB, so this test is always false and the cast is never reached.
      if( objA instanceof ClassB )
      {
        bb = (ClassB)objA;
      }
    }
    long end = System.currentTimeMillis();
    showResults("Unsuccessful instanceof check", start, end );

    start = System.currentTimeMillis();
    for( long i = 0; i < iterations; ++i )
    {
      ClassB bb;
      if( objB instanceof ClassB )
      {
        bb = (ClassB)objB;
      }
    }
    end = System.currentTimeMillis();
    showResults("Successful instanceof check", start, end );

    start = System.currentTimeMillis();
    for( long i = 0; i < iterations; ++i )
    {
      ClassB bb;
      // objB really is a ClassB, so the catch is never entered and the loop times only the cast.
      try
      {
        bb = (ClassB)objB;
      }
      catch(ClassCastException x)
      {
        // do-nothing
      }
    }
    end = System.currentTimeMillis();
    showResults("Successful class cast", start, end );
  }

  static void showResults( String msg, long start, long end )
  {
    // Integer division truncates, so 1999 ms prints "1 sec" and any run under 1000 ms prints 0.
    System.out.println( msg + ": " + (end-start)/1000L + " sec" );
  }
}
