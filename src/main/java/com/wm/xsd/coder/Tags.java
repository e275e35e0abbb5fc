package com.wm.xsd.coder;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of tag strings for one component, plus a flag saying the component is written as a
 * self-closing tag. One instance can be reused across components through clear().
 */
class Tags implements ITags, CoderConstants
  {
    /** Hold the tags to be written out */
    private List _tags;
    /** Determines whether or not the tag is an empty tag.  */
    private boolean _isEmptyTag;
    /** Constants ***/
    private final static int CAPACITY = 3;

    Tags()
    {
      // Three slots up front because a component usually yields only a few tags; the list still
      // grows past that.
      this._tags = new ArrayList(CAPACITY);
    }

    /**
      *  Returns the # of tags
      */
    public int size()
    {
      return this._tags.size();
    }

    /**
      *  Add an tag to the tags.
      */
    public void add(String tag)
    {
      this._tags.add(tag);
    }

    /**
      *  Clears the list of tags.
      *  Used to recycle the same instance of ITags.
      */
    public void clear()
    {
      this._tags.clear();
      // The flag is reset together with the list so a recycled instance never carries the
      // empty-tag state of the previous component.
      this._isEmptyTag = false;
    }

	public void setEmptyTag(boolean isEmptyTag)
	{
	  this._isEmptyTag = isEmptyTag;
	}

	public boolean isEmptyTag()
	{
	  return this._isEmptyTag;
	}

    /**
      *  Returns the indexed tag.
      */
    public String get(int index)
    {
      return (String)this._tags.get(index);
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      // Every tag is followed by a newline, so two tags "a" and "b" give "a\nb\n"; an empty list
      // gives "".
      for (int i = 0, isize = size(); i < isize; i++)
      {
        sb.append(this._tags.get(i));
	    sb.append('\n');
      }

      return sb.toString();
    }
  }
