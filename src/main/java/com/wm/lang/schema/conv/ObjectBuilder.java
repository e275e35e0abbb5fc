/*
 * Builds an object-typed field from a tag, applying attribute optionality or element flat model
 * and nillability, but no simple type.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmTag;

public class ObjectBuilder extends BuilderImpl
{
  static final boolean debug = false;

  public NSField build(WmTag tag, Context context)
  {
    tag.setSchemas(context.getSchemas());
    
    NSField nsf = createField(context.getNamespace(), tag, computeName(tag, context));
    
    nsf.setType(NSField.FIELD_OBJECT);
    
    // tag type 2: attribute
    if (tag.getTagType() == WmTag.TAGTYPE_ATTRIBUTE)
    {
      WmAttribute attr = (WmAttribute) tag;
      // Only ever sets optional to true. Unlike FieldBuilder, this class leaves the context's flat
      // model in place.
      if (! attr.isRequired()) nsf.setOptional(true);
    }
    else
    {
      applyFlatModel(nsf, context);
      applyNillable(tag, nsf);
    }
    
    return nsf;
  }
}
