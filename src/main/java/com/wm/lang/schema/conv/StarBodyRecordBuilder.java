/*
 * Builds a closed record, then appends an optional field named *body whose content type comes from
 * the tag's simple type when createSimpleType returns one.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.WmTag;

public class StarBodyRecordBuilder extends RecordBuilder
{
  private NSField createStarBody(Context context, WmTag tag)
  {
    NSField nsf = createField(context.getNamespace(), tag, "*body");
    nsf.setOptional(true);
    return nsf;
  }
  
  protected void customize(WmTag tag, NSRecord record, Context context)
  {
    NSField starBody = createStarBody(context, tag);

    SimpleType simpleType = createSimpleType(tag, context);

    if (simpleType != null)
    {
      starBody.setContentType(simpleType);
    }
    
    record.addField(starBody);
  }
}
