package com.wm.lang.xql;

import com.wm.util.IntegerList;
import com.wm.util.List;

/**
 *  Purpose:<br>
 *    Once WattDoc evaluates an xql query, it returns an
 *    instance of this class, which groups the query results
 *    with their corresponding "absolute" positions within the
 *    original document (e.g. if you query for @root/xa[@c=true],
 *    an <xa> element may appear at result position 8, but in the
 *    document it may exist at position 162).
 *
 *  Assumptions:<br>
 *    None
 *
 **/
public final class ResultSet {

  // Result values, parallel to positions
  List values;
  
  /**
   * Document positions, one per entry in values at the same index.
   */
  IntegerList positions;
  
  // Count of values in this result set
  int valueCount;
  
  // Number of dimensions for this result set
  int dimensions;
  
  /**
   *  Flag indicating whether this ResultSet can be placed
   *  in a cache for reuse (doing so requires that no one
   *  else holds a reference).
   **/
  boolean pooled; 

  /**
   *  Merges <b>setA</b> and <b>setB</b>, both sorted by position,
   *  into a new set ordered by position.<br>
   *
   *  Where both sets hold entries at the same position: if
   *  <b>keepDups</b> is true, only the entry from <b>setA</b> is kept
   *  and the one from <b>setB</b> is skipped; otherwise all entries
   *  from <b>setA</b> at that position are kept and entries from
   *  <b>setB</b> at that position are added unless the same value
   *  is already present from <b>setA</b>.
   **/
  static ResultSet mergeRemoveDups(
      ResultSet setA, 
      ResultSet setB,
      boolean keepDups) {

    int posA, posB;
    Object value;
    int sizeA, sizeB;
    int indexA, indexB, startIndexA;
   
    // If either are empty, simply return the other
    sizeA = setA.getSize();
    // An empty input returns the other set itself, not a copy, so the caller may end up sharing
    // it.
    if ( sizeA == 0 ) return setB;
    
    sizeB = setB.getSize();
    if ( sizeB == 0 ) return setA;

    // One slot more than both inputs combined, which is enough for every branch below.
    ResultSet resultSet = new ResultSet(sizeA + sizeB + 1);


    indexA = indexB = 0;
    posA = setA.getPosition(0);
    posB = setB.getPosition(0);
    
    boolean done = false;
    while ( ! done ) {
      if ( posA < posB ) {
          resultSet.addValue(setA.getValue(indexA++), posA);
        if ( indexA < sizeA ) posA = setA.getPosition(indexA);
        else done = true;
      }
      else if ( posB < posA ) {
        resultSet.addValue(setB.getValue(indexB++), posB);
        if ( indexB < sizeB ) posB = setB.getPosition(indexB);
        else done = true;
      }
      else if ( keepDups ) {
        resultSet.addValue(setA.getValue(indexA++), posA);
        if ( indexA < sizeA ) posA = setA.getPosition(indexA);
        else done = true;

        // At an equal position with keepDups, setB's entry is dropped and setA's entry stands in
        // for it.
        if ( ++indexB < sizeB ) posB = setB.getPosition(indexB);
        else done = true;
      }
      else {
        // Collects the run of setA entries at this position, then adds setB's run at that
        // position, skipping values already present.
        startIndexA = indexA;

        int startAt = posA;
        do {
          resultSet.addValue(setA.getValue(indexA++), startAt);
        } while ( indexA < sizeA &&
             (posA = setA.getPosition(indexA)) == startAt );

        int endAt = indexA;

        do {

          value = setB.getValue(indexB);
          
          // Look for the value among setA's entries at this position
          indexA = startIndexA;
          boolean duplicateValue = false;

          do {
            // Duplicates are detected by reference identity, not equals(); for example two equal
            // but distinct Strings are both kept.
            if ( setA.getValue(indexA++) == value )
              duplicateValue = true;
          } while ( indexA != endAt && ! duplicateValue );

          if ( ! duplicateValue )
            resultSet.addValue(value, startAt);

        } while ( ++indexB < sizeB &&
             (posB = setB.getPosition(indexB)) == startAt );

        // Resumes setA after its run; posA was already advanced by the run loop.
        indexA = endAt;

        if ( indexA == sizeA || indexB == sizeB ) done = true;
      }
    }

    // Appends whatever is left of one input after the other is exhausted; at most one of these
    // tails is non-empty.
    if ( indexA < sizeA )
      do {
        resultSet.addValue(setA, indexA);
      } while ( ++indexA < sizeA );

    if ( indexB < sizeB )
      do {
        resultSet.addValue(setB, indexB);
      } while ( ++indexB < sizeB);

    return resultSet;
  } // mergeRemoveDups

  /**
   * Merges the two result sets <b>setA</b> and <b>setB</b> retaining all duplicates.
   * 
   * The resulting set is ordered by position; at equal positions
   * entries from <b>setA</b> come first.
   * 
   * @param setA the first set
   * @param setB the second set
   * 
   * @return the merged result set.
   *   
   */
  static ResultSet mergeKeepDups(ResultSet setA, ResultSet setB) {

    int posA, posB;
    int sizeA, sizeB;
    int indexA, indexB;

    sizeA = setA.getSize();
    if ( sizeA == 0 ) return setB;
    
    sizeB = setB.getSize();
    if ( sizeB == 0 ) return setA;

    ResultSet resultSet = new ResultSet(sizeA + sizeB + 1);

    indexA = indexB = 0;


    posA = setA.getPosition(0);
    posB = setB.getPosition(0);

    boolean done = false;
    while ( ! done ) {
      // Using <= places setA's entries first at equal positions, which keeps the merge stable.
      if ( posA <= posB ) {
        resultSet.addValue(setA.getValue(indexA++), posA);
        if ( indexA < sizeA ) posA = setA.getPosition(indexA);
        else done = true;
      }
      else {
        resultSet.addValue(setB.getValue(indexB++), posB);
        if ( indexB < sizeB ) posB = setB.getPosition(indexB);
        else done = true;
      }
    }

    // Appends the leftover tail of the input that was not exhausted.
    if ( indexA < sizeA )
      do {
        resultSet.addValue(setA, indexA);
      } while ( ++indexA < sizeA );

    if ( indexB < sizeB )
      do {
        resultSet.addValue(setB, indexB);
      } while ( ++indexB < sizeB);

    return resultSet;
  } // mergeKeepDups


public ResultSet() {
  values = new List();
  positions = new IntegerList();
}

public ResultSet(int initialSize) {
  values = new List(initialSize);
  positions = new IntegerList(initialSize);
}

/**
 * values and positions are always appended together, so both lists share this size.
 */
public int getSize() { return values.size(); }

public Object getValue(int index) { return values.elementAt(index); }

public int getPosition(int index) { return positions.integerAt(index); }

public void addValue(Object value, int position) {
  values.addElement(value);
  positions.addInteger(position);
}

/**
 * An out-of-range index appends null at position -1 so the set still grows by one entry.
 */
public void addValue(ResultSet sourceSet, int index) {
  if ( index < sourceSet.getSize() ) {
    values.addElement(sourceSet.getValue(index));
    positions.addInteger(sourceSet.getPosition(index));
  }
  else {
    values.addElement(null);
    positions.addInteger(-1);
  }
  return;
}

public void addValues(ResultSet sourceSet) {
  int numValues = sourceSet.getSize();
  
  for ( int vIndex = 0; vIndex < numValues; ++vIndex ) {
    values.addElement(sourceSet.getValue(vIndex));
    positions.addInteger(sourceSet.getPosition(vIndex));
  }
  return;
}

public boolean isPooled() { return pooled; }

public void setPooled(boolean pooled) {
  this.pooled = pooled;
  return;
}

/**
 * Clears both lists so the set can be reused, for example from a pool.
 */
public void reset() {

  values.reset();
  positions.reset();
  return;
}

} /* ResultSet */
