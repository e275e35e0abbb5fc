package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.WmTag;

/**
 * The interface used to create an NSField or an NSRecord with a specified
 * conversion context.
 *
 * @see    com.wm.lang.schema.conv.Context
 */
public interface Builder {

  /**
   * Hands this builder another builder to use. BuilderImpl's implementation ignores the argument.
   */
  void setUsingBuilder(Builder builder);

  /**
   * Creates an NSField or an NSRecord with a specified conversion context.
   *
   * @param    tag	the WmTag for which a builder is creating a field or a
   *			record.
   * @param		context	the conversion context
   * 
   * @return	the newly created field or record.
   */
  NSField build(WmTag tag, Context context);
}
