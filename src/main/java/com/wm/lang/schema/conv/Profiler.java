/*
 * Accumulates eleven boolean traits of a schema component and encodes them as an Integer whose
 * highest bit is HAS_ATTRIBUTES and lowest is IS_ATTRIBUTE. Profiles merge by ORing another
 * profiler's flags or the bits of a stored ID. Only unsetEmptyModelFlag ever clears a flag.
 */
package com.wm.lang.schema.conv;

public class Profiler
{
  /**
   * Each constant indexes _profile, and its position fixes its bit in createID: index 0 becomes
   * bit 10 and index 10 becomes bit 0.
   */
  static final int HAS_ATTRIBUTES = 0;
  static final int HAS_CHILD_ELEMENTS = 1;
  static final int HAS_OTHER_MODEL = 2;
  static final int IS_EMPTY_MODEL = 3;
  static final int IS_ANY_MODEL = 4;
  static final int IS_MIXED_MODEL = 5;
  static final int HAS_MODEL = 6;
  static final int HAS_COMPLEXTYPE = 7;
  static final int HAS_SIMPLETYPE = 8;
  static final int IS_REFERENCE = 9;
  static final int IS_ATTRIBUTE = 10;

  boolean[] _profile = new boolean[IS_ATTRIBUTE + 1];

  public void setAttributeFlag()
  {
    _profile[IS_ATTRIBUTE] = true;
  }

  public void setReferenceFlag()
  {
    _profile[IS_REFERENCE] = true;
  }

  public void setHasSimpleType()
  {
    _profile[HAS_SIMPLETYPE] = true;
  }

  public void setHasComplexType()
  {
    _profile[HAS_COMPLEXTYPE] = true;
  }

  public void setHasModel()
  {
    _profile[HAS_MODEL] = true;
  }

  public void setMixedModelFlag()
  {
    _profile[IS_MIXED_MODEL] = true;
  }

  public void setAnyModelFlag()
  {
    _profile[IS_ANY_MODEL] = true;
  }

  public void setEmptyModelFlag()
  {
    _profile[IS_EMPTY_MODEL] = true;
  }
  
  public void setOtherModelFlag()
  {
    _profile[HAS_OTHER_MODEL] = true;
  }

  public void setHasChildElements()
  {
    _profile[HAS_CHILD_ELEMENTS] = true;
  }

  public void setHasAttributes()
  {
    _profile[HAS_ATTRIBUTES] = true;
  }
  
  public void combine(Profiler profiler)
  {
    for (int i = 0 ; i < profiler._profile.length ; i++)
    {
      // Merges by logical OR, so a flag set on either side stays set.
      _profile[i] = _profile[i] || profiler._profile[i];
    }
  }
  
  public boolean getAnyModelFlag()
  {
    return _profile[IS_ANY_MODEL];
  }
  
  public void unsetEmptyModelFlag()
  {
    _profile[IS_EMPTY_MODEL] = false;
  }

  // Merges the set bits of an ID from createID(); the lowest bit maps to the last flag
  public void combine(Integer id)
  {
    if (id == null) return;
    
    String binary = Integer.toBinaryString(id.intValue());

    // Walks the string and the array from their right ends, so the leading zeros that
    // toBinaryString drops do not shift alignment. A 1 bit sets its flag and a 0 bit leaves the
    // flag unchanged.
    int i = binary.length() - 1;
    int j = _profile.length - 1;

    while (i > -1 && j > -1)
    {
      if (binary.charAt(i) == '0')
      {
        _profile[j] = _profile[j];
      }
      else
      {
        _profile[j] = true;
      }

      i--;
      j--;
    }
  }

  public Integer createID()
  {
    StringBuffer sb = new StringBuffer();

    // Index 0 is written first. For example, only IS_REFERENCE set gives "00000000010", which
    // parses to 2.
    for (int i = 0 ; i < _profile.length ; i++)
    {
      if (_profile[i])
      {
        sb.append(1);
      }
      else
      {
        sb.append(0);
      }
    }

    try
    {
      return Integer.valueOf(sb.toString(), 2);
    }
    catch (Exception ex)
    {
      return null;
    }
  }
  
  public static final Profiler create()
  {
    return new Profiler();
  }
  
  public static void main(String[] args)
  {
    Profiler profiler = new Profiler();

    profiler.setHasAttributes();
    profiler.setHasChildElements();
    profiler.setAnyModelFlag();
    profiler.setMixedModelFlag();
    profiler.setHasModel();
    profiler.setHasComplexType();

    Profiler refProfiler = new Profiler();
    refProfiler.setReferenceFlag();

    // Prints 2, then 1658 after merging 1656 (indices 0, 1, 4, 5, 6 and 7, binary 11001111000).
    System.out.println(refProfiler.createID());

    refProfiler.combine(profiler.createID());
       
    System.out.println(refProfiler.createID());
  }
}
