/*
 * Signals a rejected index in a pluggable type. The message is given as plain text or looked up by
 * key in a localized resource bundle.
 */
package com.wm.util.pluggable;

import com.wm.util.LocalizedException;

public class WmIndexException
  extends LocalizedException
{
  public WmIndexException(String msg) {
    super(msg);
  }

  public WmIndexException(Class bundleClass,String msgKey,String val,String val1) {
    super(bundleClass,msgKey,val,val1);
  }

  public WmIndexException(Class bundleClass,String msgKey,String val) {
    super(bundleClass,msgKey,val);
  }

  public WmIndexException(Class bundleClass,String msgKey,String sourceComp,Object[] params) {
    super(bundleClass,msgKey,sourceComp,params);
  }
}
