package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * FlowSequence is a FlowElement that executes its child nodes in order.
 * When a child fails and the sequence continues, the pipeline is restored
 * to the state saved before that child ran.
 */
public class FlowSequence extends FlowElement
{
    /** Exit Constants */
    static final int FAILURE = 0;
    /**
     * Exit-on codes; setValues and setFromData map the strings "FAILURE", "SUCCESS" and "DONE"
     * onto these, ignoring case, and getValues and getAsData map them back.
     */
    static final int SUCCESS = 1;
    static final int DONE = 2;

    /**
     * Property Keys and Values
     */
    /**
     * @exclude
     */
    public static final String KEY_SEQUENCE_EXITON = "exit-on";
    /**
     * @exclude
     */
    public static final String[] exitonOptions = { "FAILURE", "SUCCESS", "DONE" };

    /**
     * @exclude
     */
    int exiton;
    /**
     * Copy of the pipeline taken before the current child runs; when that child fails and the
     * sequence carries on, the pipeline is emptied and refilled from this copy.
     */
    IData save_pipeline;
    /**
     * True from init until the first invoke pushes a child, so the first call always enters the
     * loop even when exit-on is SUCCESS.
     */
    boolean start;
    /**
     * True when the child pushed last is a MAP, which keeps an exit-on SUCCESS sequence running
     * past it instead of leaving after it.
     */
    boolean map;

    /**
     * State Keys
     */
    final static String KEY_SEQUENCE_STATE_SAVEPIPELINE = "savePipeline";
    final static String KEY_SEQUENCE_STATE_START = "start";
    final static String KEY_SEQUENCE_STATE_MAP = "map";

    static final String VALUE_SUCCESS = "SUCCESS";
    static final String VALUE_FAILURE = "FAILURE";
    static final String VALUE_DONE = "DONE";

    /**
     * Creates a new FlowSequence element from Values.
     */
    public FlowSequence(Values val)
    {
        super(val);
        type = "SEQUENCE";
    }

    /**
     * Creates a new FlowSequence element from IData
     *
     * @see FlowSequence#FlowSequence(com.wm.util.Values)
     *
     */
    public FlowSequence(IData val)
    {
        super(val);
        type = "SEQUENCE";
    }

    /**
     * Gets an NSRecord that specifies the signature of this element.
     *
     * @return An NSRecord that specifies the signature of the element.
     */
    @Override
    public NSRecord getProperties()
    {
        NSRecord prop = super.getProperties();

        // A single string field whose allowed values are the exit-on options.
        NSField exiton = new NSField (null, KEY_SEQUENCE_EXITON, NSField.FIELD_STRING, NSField.DIM_SCALAR);

        exiton.setStringOptions(exitonOptions);

        prop.addField(exiton);

        return prop;
    }

    /**
     * Gets the values of this FlowSequence in a Values object.
     *
     * @return Values An Values object specifying the configuration of the SEQUENCE.
     */
    @Override
    public Values getValues()
    {
        // Any exit-on value other than SUCCESS or DONE is written out as FAILURE.
        Object [][] o = {
                {
                    KEY_SEQUENCE_EXITON,
                    ( (exiton == SUCCESS) ? VALUE_SUCCESS : (exiton == DONE) ? VALUE_DONE : VALUE_FAILURE)
                }
        };
        return super.getValues().copyFrom(new Values(o));
    }

    /**
     * Sets the values specifying the FlowSequence.
     *
     * @param val A Values object specifying the SEQUENCE.
     */
    @Override
    public void setValues(Values val)
    {
        if (val == null)
            return;

        super.setValues(val);

        try
        {
            String eo = val.getString(KEY_SEQUENCE_EXITON);

            // A missing key means FAILURE; an unrecognised string leaves exit-on at its current
            // value.
            if ( (eo == null) || (eo.equalsIgnoreCase(VALUE_FAILURE)) )
                exiton = FAILURE;
            else
                if (eo.equalsIgnoreCase(VALUE_SUCCESS))
                    exiton = SUCCESS;
                else if (eo.equalsIgnoreCase(VALUE_DONE))
                    exiton = DONE;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets the FlowSequence in an IData object.
     *
     * @return IData An IData object specifying the configuration of the
     *         FlowSequence.
     */
    @Override
    public IData getAsData()
    {
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();
        IDataUtil.put(ic, KEY_SEQUENCE_EXITON, ( (exiton == SUCCESS) ? VALUE_SUCCESS : (exiton == DONE) ? VALUE_DONE : VALUE_FAILURE));
        ic.destroy();
        return val;
    }

    /**
     * Sets the IData specifying the FlowSequence.
     *
     * @param val An IData object specifying the FlowSequence.
     */
    @Override
    public void setFromData(IData val)
    {
        if (val == null)
            return;

        super.setFromData(val);

        IDataCursor ic = val.getCursor();

        try
        {
            String eo = IDataUtil.getString(ic, KEY_SEQUENCE_EXITON);

            // Same mapping as setValues: null gives FAILURE, and an unknown string keeps the
            // current value.
            if ( (eo == null) || (eo.equalsIgnoreCase(VALUE_FAILURE)) )
                exiton = FAILURE;
            else
                if (eo.equalsIgnoreCase(VALUE_SUCCESS))
                    exiton = SUCCESS;
                else if (eo.equalsIgnoreCase(VALUE_DONE))
                    exiton = DONE;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ic.destroy();
    }

    /**
     * Gets the state of the FlowSequence invocation. The state is used later
     * to reconstruct the state of the FlowStateObject passed into the invoke method.
     *
     * @return Values Flow state in Values object.
     */
    @Override
    public Values getStateValues()
    {
        Object [][] o =
            {
                { KEY_SEQUENCE_STATE_SAVEPIPELINE, save_pipeline },
                { KEY_SEQUENCE_STATE_START, String.valueOf(start) },
                { KEY_SEQUENCE_STATE_MAP, String.valueOf(map) }
            };

        // Later copyFrom calls overwrite keys from earlier ones, so the sequence state keys take
        // precedence over the base state and the configuration.
        return super.getStateValues().copyFrom(getValues()).copyFrom(new Values(o));
    }

    /**
     * Sets the flow state from the values object specified.
     *
     * @param val Flow state in Values object.
     */
    @Override
    public void setStateValues(Values val)
    {
        super.setStateValues(val);
        setValues(val);

        // The saved pipeline is cloned so that later restores do not share objects with the state
        // Values it came from.
        save_pipeline = IDataUtil.clone(val.getValues(KEY_SEQUENCE_STATE_SAVEPIPELINE));
        start = val.getBoolean(KEY_SEQUENCE_STATE_START);
        map = val.getBoolean(KEY_SEQUENCE_STATE_MAP);
    }

    @Override
    public void init(FlowState state)
    {
        // Takes a snapshot before any child runs, so a failure in the first child still has a
        // pipeline to restore.
        save_pipeline = IDataUtil.clone(state.getPipeline());
        start = true;
    }

    /**
     * Executes the FlowSequence. Executing a FlowSequence means to shift into and
     * execute the sequence of nodes defined in the children list of this element.
     * This method is called as many times as required to execute all nodes of the
     * sequence. The method actually pushes the next node to be executed onto the
     * stack in FlowState. The method maintains its own loop transparently. If the
     * decision is made to exit the FlowSequence, this node marks the state as done
     * and signals the exit to <code>FlowState</code>.
     * <p>
     *
     * @param state FlowStateObject holding the components of the flow execution state.
     *
     * @see com.wm.lang.flow.FlowState
     * @see com.wm.lang.flow.FlowExceptionHandler
     */
    @Override
    public void invoke(FlowState state)
    {
        if ( (!FlowState.isRoot(this)) && (JournalLogger.isLogEnabled(8, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) )
            JournalLogger.log(8, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, this.getDebugLabel(), state.toString());

        // Set when the element that just ran is disabled; a disabled step counts as a reason to
        // keep going even under exit-on SUCCESS.
        boolean disabled = false;

        FlowElement fe = state.last();

        // state.last() may return null, for example before any child has run.
        if (fe != null)
            if (fe.isEnabled() == false)
                disabled = true;

        // if nobody said to leave, and there's a reason to stay (continue) ...
        if ( (!state.shouldExit(this)) && ( (state.getError() != null) || (exiton != SUCCESS) || (start || map || disabled) ) && ( (state.getError() == null) || (exiton != FAILURE) ) )
        {
            // if there was an error ...
            if (state.getError() != null)
            {
                FlowExceptionHandler fex = state.getFlowExceptionHandler();

                if (fex != null)
                {
                    fex.resetException();
                }

                state.clearError();

                IData pipe = state.getPipeline();
                // clear the pipeline
                IDataCursor cursor = pipe.getCursor();

                // delete() removes the entry under the cursor; repeating it until it returns false
                // empties the whole pipeline while keeping the same IData instance.
                if (cursor.first() == true)
                    while (cursor.delete() == true);

                cursor.destroy();
                // then read in the last saved values
                IDataUtil.append(save_pipeline, pipe);
            }
            else
                save_pipeline = IDataUtil.clone(state.getPipeline());

            // push the next node on the stack and move right along ...
            if (state.pushNextNode() == null)
            {
                // nothing on the stack, and nothing more to do ...
                state.setDone(true);
            }
            else
                map = state.current().type.equals("MAP");

            // Cleared only after the first push, so later calls use the exit-on rule alone.
            if (start)
                start = false;

            // Returning here keeps the sequence on the stack; willExit is reached only on the
            // final call.
            return;
        }
        else
        {
            // this is the last invocation of this element
            state.setDone(true);
        }

        // we are going to leave the sequence.
        state.willExit();
    }
}
