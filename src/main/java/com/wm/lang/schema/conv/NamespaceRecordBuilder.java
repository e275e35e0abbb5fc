/*
 * Registers each built record in the namespace, naming it from the context's interface and record
 * names and attaching the context's package.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.WmTag;

public class NamespaceRecordBuilder extends RecordBuilder
{
  protected void customize(WmTag tag, NSRecord record, Context context)
  {
    record.setNSName(NSName.create(context.getInterfaceName(), context.getRecordName()));
    record.setPackage(context.getNSPackage());
    context.addNamespaceRecord(record);
  }
}
