/*
 * Builds a closed record from a tag with the context's flat model and nillability. It then passes
 * the finished record to customize, an empty hook that subclasses override to add fields or
 * register it.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.WmTag;

public class RecordBuilder extends BuilderImpl
{
  private static final boolean debug = false;

  public NSField build(WmTag tag, Context context)
  {
    tag.setSchemas(context.getSchemas());
    
    NSRecord nsr = createRecord(context.getNamespace(), tag, computeName(tag, context));
   
    applyFlatModel(nsr, context);
    applyNillable(tag, nsr);
    
    nsr.setClosed(true);
    
    customize(tag, nsr, context);
    
    return nsr;
  }

  protected void customize(WmTag tag, NSRecord record, Context context)
  {
    
  }
}
