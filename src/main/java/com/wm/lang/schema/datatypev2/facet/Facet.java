package com.wm.lang.schema.datatypev2.facet;

import com.wm.data.IData;
import com.wm.data.IDataPortable;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.xml.ElementNode;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * abstract class representing Facet values
 */
public abstract class Facet implements W3CKeys, IDataPortable, ValuesCodable, Datatype2Keys {

  /**
   * Indexes must line up with _facetClassNames: the name at position i selects the class at
   * position i.
   */
  private static String[] _facetNames = {
    "length", "minLength", "maxLength", "pattern", "enumeration", "minInclusive",
    "minExclusive", "maxInclusive", "maxExclusive", "totalDigits", "fractionDigits", "whiteSpace"};

  /**
   * Each class is loaded by name, so it must exist and have a public no-argument constructor.
   */
  private static String[] _facetClassNames = {
   "com.wm.lang.schema.datatypev2.facet.FLength",
   "com.wm.lang.schema.datatypev2.facet.FMinLength",
   "com.wm.lang.schema.datatypev2.facet.FMaxLength",
   "com.wm.lang.schema.datatypev2.facet.FPattern",
   "com.wm.lang.schema.datatypev2.facet.FEnumeration",
   "com.wm.lang.schema.datatypev2.facet.FMinInclusive",
   "com.wm.lang.schema.datatypev2.facet.FMinExclusive",
   "com.wm.lang.schema.datatypev2.facet.FMaxInclusive",
   "com.wm.lang.schema.datatypev2.facet.FMaxExclusive",
   "com.wm.lang.schema.datatypev2.facet.FTotalDigits",
   "com.wm.lang.schema.datatypev2.facet.FFractionDigits",
   "com.wm.lang.schema.datatypev2.facet.FWhiteSpace"};

  /**
   *   create a Facet instance for the given facet name
   */
  public static Facet create(String facetType) throws NSException
  {
    Facet tf = null;

    // A null name returns null instead of throwing.
    if (facetType == null)
      return null;
    int size  = _facetNames.length;
    int index = 0;

    // Linear search; the loop leaves index equal to size when no name matches.
    for (;index < size; index++) {
      if (facetType.equals (_facetNames[index]))
	break;
    }

    // An unmatched name is an error, unlike a null name.
    if (index == size) {
      throw new NSException ("Unknown facet name " + facetType);
    }

    // Every reflection failure is rethrown as NSException holding only the cause's text.
    try {
      java.lang.Class clazz = Class.forName (_facetClassNames[index]);
      // The cast assumes each listed class extends Facet.
      tf = (Facet) clazz.newInstance();
    }
    catch (ClassNotFoundException e) {
      throw new NSException (e.toString());

    }
    catch (java.lang.SecurityException e) {
      throw new NSException (e.toString());
    }
    catch (IllegalAccessException e) {
      throw new NSException (e.toString());
    }
    catch (InstantiationException e) {
      throw new NSException (e.toString());
    }
    return tf;
  }

  /**
   * set the string representation of a facet value
   */
  public abstract void setFacetValue (String facetRep, int pType) throws NSException;

  /**
   * set the fixed attribute of a facet
   */
  public abstract void setFixed (boolean fix);

  /**
   * get the fixed attribute of a facet
   */
  public abstract boolean isFixed ();

  /**
   * validate lexicalRep based on cValue 
   */

  public boolean validate (String lexicalRep, CanonicalValue cValue) { return false; }

  /**
   * set the string value for an element node
   */
  public void setFacetValue (String facetRep, int pType, ElementNode eNode) throws NSException { }
  
  /**
   * get the canonical representation of a facet value if available
   */
  public CanonicalValue getValue () { return null; }

  /**
   * set the values for a facet
   */
  public void setValues (Values value){ }

  /**
   * get the Values representation of a facet
   */
  public Values getValues (){ return null; }
  
  /**
   * set the values for a facet from IData 
   */
  public void setFromData (IData value) {}

  /**
   * get IData representation of a facet object 
   */
  public IData getAsData () { return null; }
}
