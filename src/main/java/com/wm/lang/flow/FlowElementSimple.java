/*
 * Base for flow steps that have no settings beyond the common ones. getProperties offers an
 * editable record with a comment and a label, and getValues flattens the display attributes into a
 * Values. The state accessors only pass through to FlowElement.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Values;

public abstract class FlowElementSimple
  extends FlowElement
{
  public FlowElementSimple(Values val)
  {
    super(val);
  }

  public NSRecord getProperties()
  {
    // Builds a new record rather than extending super.getProperties().
    NSRecord params = new NSRecord(null);

    params.addField(new NSField(null,"comment",NSField.FIELD_STRING,NSField.DIM_SCALAR));

    NSField label = new NSField(null,"label",  NSField.FIELD_STRING,NSField.DIM_SCALAR);
    IData hints = label.getHints();
    if( hints == null )
    {
      hints = IDataFactory.create();
      label.setHints(hints);
    }
    IDataCursor ic = hints.getCursor();
    ic.insertAfter("field_usereditable","true");
    ic.destroy();
    // $default and $null are offered as choices, and the usereditable hint lets other labels be
    // typed.
    label.setStringOptions(new String[]{"$default","$null"});
    params.addField(label);

    return params;
  }

  public Values getValues()
  {
    // Off flags and zero coordinates become null so defaults are left out. For example, xPos 0
    // gives null and xPos 15 gives "15".
    Object[][] o =
    {
      {"comment",    comment},

      {"type",       getFlowType()},

      {"label",      getName()},

      {"disabled",   disabled?"true":null},
      {"invisible",  invisible?"true":null},

      {"x-pos",      xPos!=0?String.valueOf(xPos):null},
      {"y-pos",      yPos!=0?String.valueOf(yPos):null},
      {"x-tail",     xTail!=0?String.valueOf(xTail):null},
      {"y-tail",     yTail!=0?String.valueOf(yTail):null},
    };
    // Built from scratch, not from super.getValues().
    return new Values(o);
  }

  public void setValues(Values val)
  {
    super.setValues(val);
  }

  public Values getStateValues()
  {
    return super.getStateValues();
  }

  public void setStateValues(Values val)
  {
    super.setStateValues(val);
  }
}
