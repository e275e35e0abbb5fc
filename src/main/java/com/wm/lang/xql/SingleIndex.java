package com.wm.lang.xql;

/**
 *  Support aliasing of list subscripts by holding an
 *  int as a SubscriptArgument.
 **/
 
class SingleIndex implements SubscriptArgument {

  int index;

SingleIndex(int index) { this.index = index; }

public int addToResults(int maxIndex,
    ResultSet nodeSet, ResultSet results) {

  // Negative indices count back from the end of the node set
  int nodeIndex;

  // A negative index counts from the end: -1 on a set of 5 selects index 4.
  if ( index >= 0 ) nodeIndex = index;
  else nodeIndex = index + nodeSet.getSize();

  // Only indices above maxIndex are added, so results stay ascending and a repeated index is added
  // once.
  if ( nodeIndex >= 0 && nodeIndex < nodeSet.getSize() && nodeIndex > maxIndex ) {
    results.addValue(nodeSet, nodeIndex);
    maxIndex = nodeIndex;
  }
  // The caller passes the returned value into the next argument as its maxIndex.
  return maxIndex;
} // addToResults

public boolean getBoolean(ResultSet nodeSet) {
  // True when the index falls inside the node set; for example -5 on size 5 is true and -6 is
  // false.
  if ( index >= 0 ) return index < nodeSet.getSize();
  return index + nodeSet.getSize() >= 0;
}

public int getFirstIndex() { return index; }

public String toXmlString() { return "<index>" + index + "</index>\n"; }

public String toXqlString() { return "" + index; }

} /* SingleIndex */
