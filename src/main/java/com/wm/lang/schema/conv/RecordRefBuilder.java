/*
 * Turns an element reference into either an inline record of the referenced element or a reference
 * field pointing at a shared record. Shared records are cached in the context under a derived
 * name, so later references with that name reuse the built record.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.schema.WmElementRef;
import com.wm.lang.schema.WmTag;
import com.wm.util.QName;

public class RecordRefBuilder extends NamespaceRecordBuilder
{
  static final boolean debug = false;

  Builder _optionalSubContractor;

  static final Builder INLINE_CONTRACTOR = new RecordBuilder();

  public void setUsingBuilder(Builder builder)
  {
    _optionalSubContractor = builder;
  }

  private NSField buildRef(WmTag tag, Context context)
  {
    // If computeNamespaceName returned Order, the key would be docType_Order, used as both the
    // cache key and the record name.
    String remoteRecordName = "docType_" + computeNamespaceName(tag, context);

    NSField target;

    if (context.containsRemoteRecord(remoteRecordName))
    {
      target = context.getRemoteRecord(remoteRecordName);
    }
    else
    {
      context.setCreatingRemoteRecord();

      // Must come first, because NamespaceRecordBuilder.customize reads the record name.
      context.setRecordName(remoteRecordName);

      if (_optionalSubContractor != null)
      {
        target = _optionalSubContractor.build(((WmElementRef) tag).getTargetElement(), context);
        // Called explicitly so a substitute-built record also gets the namespace name, package and
        // registration. The result must be an NSRecord.
        customize(tag, (NSRecord) target, context);
      }
      else
      {
        target = super.build(((WmElementRef) tag).getTargetElement(), context);
      }

      context.putRemoteRecord(remoteRecordName, (NSRecord) target);
    }

    NSRecordRef nsrr = createRecordRef(context.getNamespace(), tag, computeName(tag, context), (NSRecord) target);
    
    applyFlatModel(nsrr, context);
    applyNillable(tag, nsrr);
    
    return nsrr;
  }

  private NSField buildInlineRecord(WmTag tag, Context context)
  {
    NSField inlineRecord;

    if (_optionalSubContractor != null)
    {
      inlineRecord = _optionalSubContractor.build(((WmElementRef)tag).getTargetElement(), context);
    }
    else
    {
      inlineRecord = INLINE_CONTRACTOR.build(((WmElementRef)tag).getTargetElement(), context);
    }

    return inlineRecord;
  }

  public NSField build(WmTag tag, Context context)
  {
    tag.setSchemas(context.getSchemas());
    
    QName name = tag.getQName();

    // Inlines only when the context does not force documents for all references and the QName does
    // not repeat.
    if (!context.createAllElementRefsAsDocs() && !context.isRepeatingQName(name))
    {
      return buildInlineRecord(tag, context);
    }

    return buildRef(tag, context);
  }
}
