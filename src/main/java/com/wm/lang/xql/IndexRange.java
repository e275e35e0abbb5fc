package com.wm.lang.xql;

/**
 *  A subscript argument "first $to$ last", both ends included.
 *  Negative ends count back from the end of the node set.
 **/

class IndexRange implements SubscriptArgument {

  int firstIndex;
  int lastIndex;

IndexRange(int firstIndex, int lastIndex) {
  this.firstIndex = firstIndex;
  this.lastIndex = lastIndex;
}

public int addToResults(int maxIndex,
    ResultSet nodeSet, ResultSet results) {

  int size = nodeSet.getSize();
  // Negative ends count back from the size. With size 5, -1 becomes 4 and -5 becomes 0. A value of
  // -7 becomes -2, which the clamp below raises to 0.
  int first = firstIndex >= 0 ? firstIndex : firstIndex + size;
  int last = lastIndex >= 0 ? lastIndex : lastIndex + size;

  // As with a single index, only indices above maxIndex are added.
  if ( first <= maxIndex ) first = maxIndex + 1;
  // Clamping comes after the shift, so a range wholly outside the set ends with first > last and
  // adds nothing.
  if ( first < 0 ) first = 0;
  if ( last >= size ) last = size - 1;

  for ( int nodeIndex = first; nodeIndex <= last; nodeIndex++ ) {
    results.addValue(nodeSet, nodeIndex);
    maxIndex = nodeIndex;
  }
  // This is the highest index added, or maxIndex unchanged when the range added nothing.
  return maxIndex;
} // addToResults

/**
 * Uses the same bounds but ignores maxIndex. It is true when at least one index survives clamping.
 */
public boolean getBoolean(ResultSet nodeSet) {
  int size = nodeSet.getSize();
  int first = firstIndex >= 0 ? firstIndex : firstIndex + size;
  int last = lastIndex >= 0 ? lastIndex : lastIndex + size;
  if ( first < 0 ) first = 0;
  if ( last >= size ) last = size - 1;
  return first <= last;
}

public int getFirstIndex() { return firstIndex; }

public String toXmlString() {
  return "<range><from>" + firstIndex + "</from><to>" + lastIndex + "</to></range>\n";
}

public String toXqlString() { return firstIndex + " $to$ " + lastIndex; }

} /* IndexRange */
