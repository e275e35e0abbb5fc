/*
 * A cursor over a fixed string with one saved mark. The index is kept between 0 and length, and
 * reading at length gives -1. getSelection slices from the mark to just past the cursor.
 */
package com.wm.lang.flow;

public class CharacterBuffer
{
  int mark = 0;
  int currentIndex = 0;
  String s;
  int length;

  public CharacterBuffer(String s)
  {
    this.s = s;
    this.length = s.length();
  }

  public int getCurrent()
  {
    if( currentIndex == length )
    {
      // -1 cannot be a char value, so callers can tell end of input apart from a real character.
      return -1;
    }
    return s.charAt(currentIndex);
  }

  // String from the mark through next characters past the current position.
  // next(0) includes the current character.
  public String getSelection(int next)
  {
    // Example: mark 2, currentIndex 4, next 0 gives substring(2,5), which is characters 2 to 4.
    // The end is clamped to length.
    int end = currentIndex + next + 1;
    if( end > length )
    {
      end = length;
    }
    return s.substring(mark,end);
  }

  public void advance()
  {
    if( currentIndex < length )
    {
      ++currentIndex;
    }
  }

  public void advanceTo(int aChar)
  {
    // The search starts at currentIndex, so a match at the current position leaves the cursor
    // where it is; no match moves it to the end.
    int i = s.indexOf(aChar,currentIndex);
    if( i == -1 )
    {
      currentIndex = length;
    }
    else
    {
      currentIndex = i;
    }
  }

  public void mark()
  {
    mark = currentIndex;
  }

  public int next()
  {
    // Moves first and then reads, so this returns the character after the one that was current. At
    // the end the index stays at length.
    ++currentIndex;
    if( currentIndex >= length )
    {
      currentIndex = length;
      return -1;
    }
    return s.charAt(currentIndex);
  }

  public void gotoMark()
  {
    currentIndex = mark;
  }

  public void reset()
  {
    currentIndex = 0;
  }

  public void retreat()
  {
    if( currentIndex != 0 )
    {
      --currentIndex;
    }
  }
}
