package com.wm.util.security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 The WmSecureString class is a utility class that provides a
convenient and secure mechanism for storing and managing
passwords or other sensitive information that would otherwise
be stored in a java.lang.String. WmSecureString uses the char
primitive (two byte character), which is overwritten upon
erasure. 

This implementation relies on the erase() method being called to
overwrite the data array.  Unfortunately, this cleared container
relies on clients to ensure the target of overwrites follows the
nature of the WmSecureString.  For example, if the WmSecureString
is created from a String, the source String cannot be safely 
overwritten, so the String isn't really more secure than using 
a String to store passwords and such.

 */

public class WmSecureString implements Serializable
{

  /*******************************************************************
  * Static Constants
  *******************************************************************/
  static final long serialVersionUID = -3370279143903436200L;

  /*******************************************************************
  * Private Data
  *******************************************************************/
  /**
  This char array holds the actual data.  _data is null
  once the instance has been erased. 
  */
  private char _data[];

  /*******************************************************************
  * Constructors
  *******************************************************************/

  /**
   * Construct from a character array.  Use this constructor when
   * the source character array can be quickly erased.
   */
  public WmSecureString(char[] inArray)
  {
    // The input is copied, so the caller can erase its own array right after construction without
    // affecting this object.
    initFromCharArray(inArray);
  }

  /**
   * Construct from a byte array using the platform default encoding.
   * The byte array is unmodified by the constructor, so callers
   * should erase the source array after construction if needed.
   */
  public WmSecureString(byte[] inArray)
  {
    // This does not handle the encoding of the byte array.
    initFromString(new String(inArray));
  }
    
  /**
   * Construct from a byte array with a specific encoding.
   * The byte array is unmodified by the constructor, so callers
   * should erase the source array after construction if needed.
   */
  public WmSecureString(byte[] inArray, String inEncoding) 
    throws UnsupportedEncodingException
  {
    initFromByteArray(inArray, inEncoding);
  }

  /**
   * Construct from a string.  Use an alternative constructor when
   * the source string is constructed from unmodifiable data because
   * the source cannot be safely erased.  Client code that may 
   * receive a secure string should use a version that takes a
   * byte[] to avoid this issue.
   */
  public WmSecureString(String inStr)
  {
    initFromString(inStr);
  }


  /**
   * Copy Constructor.  Throws a NullPointerException if inBuff
   * is null or erased; otherwise copies its data array.
   */
  public WmSecureString(WmSecureString inBuff)
  {
    if (inBuff == null)
    {
      // initFromCharArray rejects null, so a null argument throws NullPointerException.
      initFromCharArray(null);
    }
    else
    {
      // An erased source has null _data and therefore also throws NullPointerException.
      initFromCharArray(inBuff._data);
    }
  }

  /*******************************************************************
  * Instance methods
  *******************************************************************/

  /**
   * Returns length of stored secure string.  Returns 0
   * for erased instances.
   */
  public int length()
  {
    return wasErased() ? 0 : _data.length;
  }

  /**
   * Returns byte array equivalent of the secure string, encoded
   * with the default encoding for the Java runtime.
   * The byte array is always a copy.
   */
  public byte[] toByteArray()
  {
    // This method doesn't do any processing on the _data
    // array, so a call to toString() is sufficient to produce
    // a result.
    return toString().getBytes();
  }
    
  /**
   * Returns byte array equivalent of the secure string, encoded
   * with the given encoding, or the default encoding if inEnc
   * is null.  The byte array is always a copy.
   */
  public byte[] toByteArray(String inEnc) 
    throws UnsupportedEncodingException
  {
    // A null encoding falls back to the platform default, the same as toByteArray().
    return (inEnc == null) 
      ? toString().getBytes()
      : toString().getBytes(inEnc);
  }

  /**
   * Returns a copy of the internal char array _data.  The format
   * is not converted.  This may be helpful for deriving the
   * same byte array from the underlying data by a later call
   * to new String(_data).getBytes(encoding)
   *
   * @return A copy of the data (the char array).
   *
   * @exception NullPointerException if this object was erased.
   */
  public char[] getChars()
  {
    if (wasErased())
    {
      throw new NullPointerException ("erased");
    }
    else
    {
      // A fresh copy is returned, so erasing or changing the returned array leaves this instance
      // intact.
      char returnArray[] = new char[_data.length];
      System.arraycopy(_data, 0, returnArray, 0, _data.length);
      return returnArray;
    }
  }

  /**
   * Returns the stored value in a String.  For erased instances,
   * a zero length string is returned.
   *
   * @return String data
   */  
  public String toString()
  {
    // An erased instance gives an empty string rather than null or an exception.
    return (wasErased())
      ? new String()
      : new String(_data);
  }

  /**
   * Overwrites the data array with ' ' to remove any sensitive data,
   * then sets the reference to _data to null.
   */
  public void erase()
  {
    if (!wasErased())
    {
      // The characters are overwritten before the reference is dropped, so the array no longer
      // holds the secret even if it stays in memory until collected.
      for (int ndx = 0; ndx < _data.length; ndx++)
      {
        _data[ndx] = ' ';
      }
      // A null _data is the erased state. Calling erase again does nothing.
      _data = null;
    }
  }

  /**
   * Method overrides java.lang.Object.equals(Object) to enable 
   * comparison of passwords stored in wm.util.security.WmSecureString 
   * objects.  Uses the logic of Arrays.equals for comparison.
   * Erased objects are not equal to non-erased objects.
   *
   * @param inObj WmSecureString to compare without copying to strings
   * @return True if both are erased or both data arrays match using Arrays.equals.
   */
  public boolean equals(Object inObj)
  {
    boolean rc = false;

    if (inObj instanceof WmSecureString)
    {
      WmSecureString inBuff = (WmSecureString) inObj;
      // Two erased instances are equal. An erased instance never equals a live one, even one of
      // length 0.
      if (this.wasErased() && inBuff.wasErased())
      {
        rc = true;
      }
      else
      if (!this.wasErased() && !inBuff.wasErased())
      {
        rc = Arrays.equals(this._data, inBuff._data);
      }
    }
    return rc;
  }


  /**
   * Override of object hashcode, consistent with equals.
   */
  public int hashCode ()
  {
    // Every erased instance hashes to 0, which matches equals treating all erased instances as
    // equal.
    return wasErased() ? 0 : Arrays.hashCode(_data);
  }


  /*******************************************************************
  * Utility Methods
  *******************************************************************/

  /**
   * Returns true if the erase method was called on this instance
   */
  public boolean wasErased()
  {
    return _data == null;
  }  

  /*******************************************************************
  * Private Utility Methods
  *******************************************************************/
  /**
   * Private method to initialize the secure string from a char array.
   * Copies the data to _data
   */
  private void initFromCharArray(char[] inArray)
  {        
    // Null input is rejected here rather than being stored as the erased state.
    if (inArray == null)
    {
      throw new NullPointerException("null input");
    }
    else
    {
      int inLen = inArray.length;
      _data = new char[inLen];
      // An empty input leaves a zero-length array, which counts as not erased.
      if (inLen > 0)
      {
        System.arraycopy(inArray, 0, _data, 0, inLen);
      }
    }
  }
    
    
  /**
  Utility method to initialize this object from a String
  */
  private void initFromString(String inStr)
  {
    if (inStr == null)
    {
      throw new NullPointerException("null input");
    }
    else
    {
      int inLen = inStr.length();
      _data = new char[inLen];
      if (inLen > 0)
      {
        inStr.getChars(0, inLen, _data, 0);    
      }
    }
  }

  /**
   * Utility method to initialize the _data array from a 
   * byte array using the provided encoding.
   *
   * @param inArray byte array of data
   * @param inEncoding byte array encoding string used by String(byte[],String)
   */
  public void initFromByteArray(
                                byte[] inArray, 
                                String inEncoding
                                )
    throws UnsupportedEncodingException
  {
    // An empty byte array is never decoded, so an unknown encoding name does not throw in that
    // case.
    if (inArray == null)
    {
      throw new NullPointerException("null input");
    }
    else
    if (inArray.length == 0)
    {
      _data = new char[0];
    }
    else
    if (inEncoding == null)
    {
      // A null encoding decodes with the platform default charset.
      initFromString(new String(inArray));
    }
    else
    {
      initFromString(new String(inArray, inEncoding));
    }
  }
}
