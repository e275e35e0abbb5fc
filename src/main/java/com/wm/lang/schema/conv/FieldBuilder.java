/*
 * Turns a schema tag into a simple-valued field. An attribute gets its optionality from its
 * required flag, and an element gets the context's flat model and nillability. A simple type, when
 * one exists, sets both the content type and the field type.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmTag;
import com.wm.util.QName;

public class FieldBuilder extends BuilderImpl
{
  private static final boolean debug = false;

  public NSField build(WmTag tag, Context context)
  {
    tag.setSchemas(context.getSchemas());
    
    NSField nsf = createField(context.getNamespace(), tag, computeName(tag, context));
    
    // tag type 2: attribute
    if (tag.getTagType() == WmTag.TAGTYPE_ATTRIBUTE)
    {
      WmAttribute attr = (WmAttribute) tag;
      nsf.setOptional(! attr.isRequired());
    }
    else
    {
      applyFlatModel(nsf, context);
      applyNillable(tag, nsf);
    }

    SimpleType simpleType = createSimpleType(tag, context);

    if (simpleType != null) 
    {
      nsf.setContentType(simpleType);
  
      QName[] qNames = simpleType.getPrimitiveQNames();
      if (qNames != null)
      {
        // Only the first primitive QName decides the type; with no primitive names the field falls
        // back to a string.
        nsf.setType(xsdTypeToFieldType(qNames[0]));
      }
      else
      {
        nsf.setType(NSField.FIELD_STRING);
      }
    }
    
    // Cleared after every build, attributes included, so the flat model is not left on the shared
    // context.
    context.setCurrentFlatModel(null);
    return nsf;
  }
}
