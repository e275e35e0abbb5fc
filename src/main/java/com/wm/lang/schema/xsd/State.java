/*
 * Integer codes that name which kind of definition is being built: an attribute group, a model
 * group, a complex type or a simple type, with 50 for unknown.
 */
package com.wm.lang.schema.xsd;

public interface State
{

  public static final Integer CREATING_ATTRIBUTEGROUP = new Integer(1);
  public static final Integer CREATING_MODELGROUP = new Integer(2);
  public static final Integer CREATING_COMPLEXTYPE = new Integer(3);
  public static final Integer CREATING_SIMPLETYPE = new Integer(4);
  public static final Integer UNKNOWN = new Integer(50);

}
