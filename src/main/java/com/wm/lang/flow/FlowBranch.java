/*
 * A flow step that picks one child step to run. It either compares the pipeline value at the
 * switch path against each child's label, or, when labels are evaluated, tests each child against
 * the whole pipeline. invoke is called twice per run. The first call selects a child and pushes
 * it; the next call, after that child is done, clears the selection and finishes the step.
 * selectedBranch carries that state between the calls and is saved and restored through the state
 * values.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

public class FlowBranch
  extends FlowElement
{
  /**
   * Parsed switch path. It is written by both setFromData and setValues, and read wherever the
   * switch key is exported.
   */
  MapWmPathInfo keyPath; // may be null when condition==true

  public static final String KEY_BRANCH_SWITCH = "switch";

  static final String KEY_BRANCH_STATE_SELECTED = "selectedBranch";

  /**
   * Both markers are negative, so any value of 0 or more is a child index. NONE means no child
   * could be chosen; UNSELECTED means selection has not yet run for this execution.
   */
  static final int BRANCH_NONE = -1;
  static final int BRANCH_UNSELECTED = -2;

  // Logged in place of a null switch value.
  static final String LOGSTRING_NULL = "<<NULL>>";

  /**
   * Holds UNSELECTED between runs and the chosen index while the child executes; invoke uses it to
   * tell its first call from its second.
   */
  int selectedBranch;

  public FlowBranch(Values v)
  {
    super(v);
    type = "BRANCH";
  }

  public NSRecord getProperties()
  {
    NSRecord prop = super.getProperties();
    
    NSField cond = new NSField(null,"evaluate-labels",NSField.FIELD_STRING,NSField.DIM_SCALAR);
    IData hints = cond.getHints();
    if( hints == null )
    {
      hints = IDataFactory.create();
      cond.setHints(hints);
    }
    IDataCursor ic = hints.getCursor();
    ic.insertAfter("field_usereditable",(new Boolean(true)).toString());
    ic.destroy();
    // Offers only "false" and "true" for evaluate-labels, while the hint above leaves the field
    // editable.
    cond.setStringOptions(new String[]{"false","true"});
    prop.addField(new NSField(null,KEY_BRANCH_SWITCH,NSField.FIELD_STRING,NSField.DIM_SCALAR));
    prop.addField(cond);

    return prop;
  }

  public IData getAsData()
  {
    String key = (keyPath == null ? null : keyPath.getPathString());
    IData result = super.getAsData();
    // The switch entry is written only when a path is set, so an evaluated-labels branch exports
    // no switch key.
    if( key != null )
    {
      IDataCursor ic = result.getCursor();
      IDataUtil.put(ic,KEY_BRANCH_SWITCH, key);
      ic.destroy();
    }

    return result;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);

    IDataCursor ic = val.getCursor();
    try
    {
      String key = IDataUtil.getString(ic, KEY_BRANCH_SWITCH );
      keyPath = MapWmPathInfo.create(key);
    }
    catch (Exception e)
    {
      JournalLogger.logDebugPlus(3,4,JournalLogger.FAC_FLOWOP,getDebugLabel(),e.toString());
      e.printStackTrace();
    }
    finally
    {
      ic.destroy();
    }
  }

  public Values getValues()
  {
    String key = (keyPath == null ? null : keyPath.getPathString());
    Object[][] o =
    {

      {KEY_BRANCH_SWITCH, key}
    };
    return super.getValues().copyFrom(new Values(o));
  }

  public void setValues(Values val)
  {
    super.setValues(val);
    try
    {
      String key = val.getNonEmptyString(KEY_BRANCH_SWITCH);
      keyPath = MapWmPathInfo.create(key);
    }
    catch (Exception e)
    {
      JournalLogger.logDebugPlus(3,4,JournalLogger.FAC_FLOWOP,getDebugLabel(),e.toString());
      e.printStackTrace();
    }
  }

  public Values getStateValues()
  {
    Object[][] o =
    {
      {KEY_BRANCH_STATE_SELECTED, String.valueOf(selectedBranch)}
    };

    // Base state, then definition values, then the selected index, so a restored state carries the
    // switch path together with the branch in progress.
    return super.getStateValues().copyFrom(getValues()).copyFrom(new Values(o));
  }

  public void setStateValues(Values val)
  {
    super.setStateValues(val);
    setValues(val);

    selectedBranch = val.getInt(KEY_BRANCH_STATE_SELECTED);
  }

  public void init(FlowState state)
  {
    // Resetting to UNSELECTED makes the next invoke run selection again.
    selectedBranch = BRANCH_UNSELECTED;
  }

  public void invoke(FlowState state)
  {
    if ( JournalLogger.isLogEnabled(4,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3) )
      JournalLogger.log(4,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE4, getDebugLabel(), state.toString() );

    // A pending exit ends this branch before any selection or child runs.
    if (state.shouldExit(this))
    {
      state.setDone(true);
      state.willExit();
      return;
    }

    if (selectedBranch == BRANCH_UNSELECTED)
    {
      // choose branch and set next node and pop state again
      selectedBranch = selectBranch(state);
      // Example: selectBranch returns 2, so child 2 is set as the next node and pushed, and this
      // branch is invoked again once child 2 finishes.
      if (selectedBranch >= 0)
      {
        state.setNextNode(selectedBranch);
        // If nothing could be pushed, the step finishes at once with no second call.
        if ( state.pushNextNode() == null)
          state.setDone(true);
      }
      else
      {
        // no branch selected; the reason was logged or set as the exit
        state.setDone(true);
      }
    }
    else
    {
      // Second call: the child has finished, so the marker is reset for any later run.
      selectedBranch = BRANCH_UNSELECTED;
      // signal that branch completed normally and discard state
      state.setDone(true);
    }
  }

  int selectBranch(FlowState state)
  {
    // This local shadows the field; the field is set only by the caller in invoke.
    int selectedBranch = BRANCH_NONE;
    int selectedDef = BRANCH_NONE;

    Object keyValue;
    // With neither a switch path nor evaluated labels there is nothing to match, so an exit with a
    // flow signal is set and no child runs.
    if ( keyPath == null && ! isCondition() )
    {
      FlowExit err = new FlowExit(new Values(
                            new Object[][] {
          {"from", "$flow"},
          {"signal", FlowExit.signalOptions[1]}
        }));
      err.setLocalizedExceptionInfo(FlowExceptionBundle.NO_PROP_SWITCH,"",getVerboseName( state.getLocale() ) );
      state.setExit(err);
      return BRANCH_NONE;
    }

    // A switch value and evaluated labels can't be used together.
    if ( keyPath != null && isCondition() )
    {
      FlowExit err = new FlowExit(new Values(new Object[][] {
          {"from", "$flow"},
          {"signal", FlowExit.signalOptions[1]}
        }));
      err.setLocalizedExceptionInfo(FlowExceptionBundle.INVALID_SWITCH_LABEL,"",getVerboseName());
      state.setExit(err);
      return BRANCH_NONE;
    }

    // evaluated labels are matched against the whole pipeline; otherwise
    // the switch value is read from the pipeline
    if ( isCondition() )
    {
      // With evaluated labels each child receives the whole pipeline; otherwise it receives just
      // the value at the switch path, which may be null.
      keyValue = state.getPipeline();
    }
    else
    {
      keyValue = IDataWmPathProcessor.getNode(state.getPipeline(), keyPath.getPathItems());
    }

    FlowElement[] node = getNodes();
    if( node == null ) return BRANCH_NONE;
    for (int i = 0; i < node.length; i++)
    {
      // Disabled children are skipped, defaults included.
      if( !node[i].isEnabled() )
      {
        continue;
      }

      // the first enabled default is chosen as the fallback
      if( selectedDef<0 && node[i].isDefault() )
      {
        // The default child is never tested for a match. Because of the selectedDef<0 guard, a
        // second enabled default falls through to matches like any labelled child.
        selectedDef = i;
        continue;
      }

      if (node[i].matches(keyValue, isCondition() ) )
      {
        selectedBranch = i;
        // The first match wins. Example: children [default, "A", "B"] with switch value "B": child
        // 0 becomes the fallback, child 1 fails, child 2 matches, and 2 is returned.
        break;
      }
    }

    if (selectedBranch < 0)
    {
      // The default is used only when no labelled child matched.
      selectedBranch = selectedDef;

      if (selectedBranch < 0)
      {
        // Returning NONE makes invoke finish the step without running any child; the logging below
        // is the only record of the miss.
        selectedBranch = BRANCH_NONE;
        if ( isCondition() )
        {
          if (JournalLogger.isLogEnabled(18,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3))
            JournalLogger.log(18,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3, super.getVerboseName() );
        }
        else
        {
          // A null switch value is logged as LOGSTRING_NULL so the message always has a value.
          if (JournalLogger.isLogEnabled(1,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3))
            JournalLogger.log(1,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3, new Object[] { super.getVerboseName(), keyValue==null?LOGSTRING_NULL:keyValue.toString(), (keyPath == null ? null : keyPath.getPathString() ) } );
        }
      }
      else
      {
        if ( isCondition() )
        {
          if (JournalLogger.isLogEnabled(19,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3))
            JournalLogger.log(19,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3, new Object[] { super.getName() , getVerboseName().toString(), node[selectedBranch].getVerboseName() } );
        }
        else
        {
          if (JournalLogger.isLogEnabled(2,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3))
            JournalLogger.log(2,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3, new Object[] { super.getName(), (keyValue==null?LOGSTRING_NULL:keyValue.toString()), node[selectedBranch].getVerboseName() } );
        }
      }
    }
    else
    {
      if ( JournalLogger.isLogEnabled(3,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3) )
      {
        // In evaluated-labels mode the log names the matched child; in switch mode it shows the
        // switch value.
        String debugLabel = null;
        if ( isCondition() )
        {
          debugLabel = (node[selectedBranch].getVerboseName() );
        }
        else
        {
          debugLabel = (keyValue==null?LOGSTRING_NULL:keyValue.toString());
        }
        JournalLogger.log(3,JournalLogger.FAC_FLOWOP,JournalLogger.VERBOSE3, super.getName() , debugLabel.toString() );
      }
    }

    return selectedBranch;
  }

  public Values getReportable()
  {
    String key = (keyPath == null ? null : keyPath.getPathString());
    Object[][] o =
    {

      {KEY_BRANCH_SWITCH, key}
    };
    return super.getReportable().copyFrom(new Values(o));
  }

}
