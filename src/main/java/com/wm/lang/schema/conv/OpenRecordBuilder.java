/*
 * Builds a field with the optional substitute builder, or with the closed-record logic otherwise.
 * It then marks any record result as not closed.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.WmTag;

public class OpenRecordBuilder extends RecordBuilder
{
  static final boolean debug = false;

  Builder _optionalSubContractor;

  public void setUsingBuilder(Builder builder)
  {
    _optionalSubContractor = builder;
  }

  public NSField build(WmTag tag, Context context)
  {
    tag.setSchemas(context.getSchemas());

    NSField nsf;

    if (_optionalSubContractor != null)
    {
      nsf = _optionalSubContractor.build(tag, context);
    }
    else
    {
      nsf = super.build(tag, context);
    }

    // field type 2: record
    if (nsf.getType() == NSField.FIELD_RECORD)
    {
      NSRecord nsr = (NSRecord) nsf;
      nsr.setClosed(false);
    }

    return nsf;
  }
}
