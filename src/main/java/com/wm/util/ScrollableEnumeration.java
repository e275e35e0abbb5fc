/*
 * Wraps a one-pass Enumeration so callers can move back and forth. Each element pulled from the
 * source is kept in alreadyRead, and current indexes the last one returned. Forward moves read
 * only as far as needed, while size and lastElement drain the source.
 */
package com.wm.util;

import java.util.Enumeration;

public class ScrollableEnumeration implements Enumeration
{
	List alreadyRead = new List();
	Enumeration remaining;
	
	/**
	 * Index into alreadyRead of the element last handed out; -1 means before the first.
	 */
	int current;

	public ScrollableEnumeration(Enumeration e)
	{
		remaining = e;
		current = -1;
	}

	public Object firstElement()
	{
		current = -1;
		return nextElement();
	}

	public Object lastElement()
	{
		// size() drains the source; with 100 items current becomes 98, so nextElement returns
		// index 99.
		current = size() -2;
		return nextElement();
	}

	public Object elementAt(int idx)
	{
		fillTo(idx);

		if (alreadyRead.size() <= idx)
			return null;

		current = idx;
		return alreadyRead.elementAt(idx);
	}

	public Object nextElement()
	{
		int next_current = current + 1;
		// fillTo returns the buffered count, so i > next_current means that index exists;
		// otherwise null is returned rather than an exception.
		int i = fillTo(next_current);

		if (i > next_current)
		{
			current = next_current;
			return alreadyRead.elementAt(next_current);
		}

		return null;
	}

	
	public Object previousElement()
	{
		// Returns the element at current and then steps back, so the first call after lastElement
		// yields that same last item.
		return current < 0 ? null : alreadyRead.elementAt(current--);
	}


	public boolean hasMoreElements()
	{		

		return (current < (alreadyRead.size()-1)) ?
			true : remaining.hasMoreElements();

	}

	// getting a size implies going through the rest of the elements
	
	public int size()
	{
     while (remaining.hasMoreElements())
			alreadyRead.addElement(remaining.nextElement());

		return alreadyRead.size();
	}

	private int fillTo(int idx)
	{
		int i = alreadyRead.size();
		
		for (; i <= idx && remaining.hasMoreElements(); i++)
		{
			Object o = remaining.nextElement();
			alreadyRead.addElement(o);			
		}
		
		return i;
	}


  public String toString()
  {
    StringBuffer s = new StringBuffer();

    s.append("current: ").append(current).append("\n");
    s.append("alreadyRead: ").append(alreadyRead).append("\n");
    s.append("Remaining: ").append(remaining).append("\n");

    return s.toString();
  }
  
  

  static public void main(String[] args)
  {
    List l = new List();

    for (int i = 0; i < 100; i++)
      l.addElement(Integer.toString(i));

    ScrollableEnumeration s = new ScrollableEnumeration(l.elements());

    System.err.println("first = " + s.firstElement());

    for (int i = 0; i < 10; i++)
      System.err.println("next = " + s.nextElement());

    System.err.println();

    System.err.println("last = " + s.lastElement());

    for (int i = 0; i < 10; i++)
      System.err.println("previous = " + s.previousElement());
  }

}
