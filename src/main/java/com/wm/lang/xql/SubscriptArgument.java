package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Describe the argument of a subscript operator.
 *
 *  Assumptions:<br>
 *    None
 *
 **/

interface SubscriptArgument {

/**
 * Adds selected nodes beyond maxIndex to results and returns the new highest index added.
 */
public int addToResults(int maxIndex,
  ResultSet nodeSet, ResultSet results);

/**
 * Tells whether the argument selects anything within nodeSet.
 */
public boolean getBoolean(ResultSet nodeSet);
public int getFirstIndex();

public String toXmlString();
public String toXqlString();
} /* SubscriptArgument */
