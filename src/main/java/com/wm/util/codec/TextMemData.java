package com.wm.util.codec;

import com.wm.util.data.MemData;

/** MemData whose new instances are also TextMemData. */
class TextMemData extends MemData {
  /**
   * Returns a TextMemData, so instances made through newInstance keep this class.
   */
  @Override
  public MemData newInstance() { return new TextMemData(); }
}
