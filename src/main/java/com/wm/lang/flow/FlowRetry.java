package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * FlowRetry implementation of RETRY node, displayed as REPEAT.
 * Its children are run again on failure or on success (repeat-on),
 * up to count times, pausing backoff between runs.
 *
 * While the node runs, the number of retries so far is kept in the
 * pipeline as $retries.
 *
 * The count and backoff values may contain pipeline variables; these
 * are substituted when the node is initialized for a run.
 */
public class FlowRetry
	extends FlowElement
{
	static final boolean SUCCESS = true;
	static final boolean FAILURE = false;
	public static final String KEY_RETRY_MAXCOUNT	= "count";		// max number of retries before quitting
	public static final String KEY_RETRY_BACKOFF	= "backoff";	// backoff between retries
	public static final String KEY_RETRY_LOOPON		= "repeat-on";	// SUCCESS or FAILURE (default failure)
	/**
	 * Index 0 is the default, FAILURE, and index 1 is SUCCESS; loopon is stored as true only for
	 * SUCCESS.
	 */
	static final String[]		looponOptions       = {"FAILURE", "SUCCESS"};
	public static final String KEY_RETRY_COUNT		= "$retries";	// Retry count variable
	long						backoff_ms;				// backoff value in milliseconds
	String						backoffString;			// backoff value as string
	Object[]					backoffSubList;			// substitutable var list for backoff
	boolean						loopon;					// SUCCESS or FAILURE
	int							count;
	String						countString;			// count value as string
	Object[]					countSubList;			// substitutable var list for count
	/**
	 * The pipeline is restored from this snapshot before a retry that follows an error.
	 */
	IData						save_pipeline;			// snapshot of pipeline on enter RETRY
	int							retries;				// number of retries so far
	
	static final String KEY_RETRY_STATE_SAVEPIPELINE = "savePipeline";
	static final String KEY_RETRY_STATE_RETRIES = "retries";
	
	public FlowRetry(Values val)
	{
		super(val);
		type = "RETRY";
	}
	
	public NSRecord getProperties()
	{
		NSRecord		params  = super.getProperties();
		params.addField(new NSField(null, KEY_RETRY_MAXCOUNT, NSField.FIELD_STRING, NSField.DIM_SCALAR));
		params.addField(new NSField(null, KEY_RETRY_BACKOFF, NSField.FIELD_STRING, NSField.DIM_SCALAR));
		NSField looponField  = new NSField(null, KEY_RETRY_LOOPON, NSField.FIELD_STRING, NSField.DIM_SCALAR);
		looponField.setStringOptions(looponOptions);
		params.addField(looponField);
		return params;
	}
	
	public String getDisplayType()
	{
		return "REPEAT";
	}
	
	public Values getValues()
	{
		Object[][] o = new Object[][] 
		{
			{ KEY_RETRY_MAXCOUNT, countString	},
			{ KEY_RETRY_BACKOFF,  backoffString },
			{ KEY_RETRY_LOOPON,   (loopon == SUCCESS) ? looponOptions[1] : looponOptions[0]}
		};
		return ((super.getValues()).copyFrom(new Values(o)));
	}
	
	public void setValues(Values val)
	{
		if (val == null)
			return;
		super.setValues(val);
		try {
			// Extract count parameter
			countString = val.getString(KEY_RETRY_MAXCOUNT);
			// A null substitution list means the value has no pipeline variables and is parsed
			// now; otherwise it is resolved in init.
			countSubList    = MapSet.processPath(MapSet.parseVars(countString));
			if (countSubList == null)
				count = val.getInt(KEY_RETRY_MAXCOUNT);
			// Extract repeat-on parameter
			String LO = val.getString(KEY_RETRY_LOOPON);
			// Any value other than SUCCESS, ignoring case, and a missing value both mean repeat on
			// failure.
			loopon = (LO != null) ? LO.equalsIgnoreCase(looponOptions[1]) : FAILURE;
			// Extract backoff parameter
			backoffString   = val.getString(KEY_RETRY_BACKOFF);
			backoffSubList  = MapSet.processPath(MapSet.parseVars(backoffString));
			if (backoffSubList == null)
				backoff_ms      = convertTime(backoffString);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public IData getAsData()
	{		
		IData val = super.getAsData();
		IDataCursor ic = val.getCursor();
		if (countString != null)
			IDataUtil.put(ic, KEY_RETRY_MAXCOUNT, countString);
		if (backoffString != null)
			IDataUtil.put(ic, KEY_RETRY_BACKOFF, backoffString);
		IDataUtil.put(ic, KEY_RETRY_LOOPON, (loopon == SUCCESS) ? looponOptions[1] : looponOptions[0]);
		ic.destroy();
		return val;
	}
	
	public void setFromData(IData val)
	{
		if (val == null)
			return;
		super.setFromData(val);
		IDataCursor	ic = val.getCursor();
		try {
			// Extract count parameter
			countString = IDataUtil.getString(ic, KEY_RETRY_MAXCOUNT);
			countSubList    = MapSet.processPath(MapSet.parseVars(countString));
			if (countSubList == null) {
				// With no count key and no variables, count becomes 0, which allows no retries.
				if (ic.first(KEY_RETRY_MAXCOUNT))
					count = IDataUtil.getInt(ic);
				else
					count = 0;
			}
			// Extract repeat-on parameter
			String LO = IDataUtil.getString(ic, KEY_RETRY_LOOPON);
			loopon = (LO != null) ? LO.equalsIgnoreCase(looponOptions[1]) : FAILURE;
			// Extract backoff parameter
			backoffString   = IDataUtil.getString(ic, KEY_RETRY_BACKOFF);
			backoffSubList  = MapSet.processPath(MapSet.parseVars(backoffString));
			if (backoffSubList == null)
				backoff_ms      = convertTime(backoffString);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ic.destroy();
	}
	
	public Values getStateValues()
	{
		Object[][] o = new Object[][] 
		{
			{ KEY_RETRY_STATE_SAVEPIPELINE, save_pipeline	},
			{ KEY_RETRY_STATE_RETRIES, String.valueOf(retries)	}
		};
		return (super.getStateValues().copyFrom(getValues()).copyFrom(new Values(o)));
	}
	
	public void setStateValues(Values val)
	{
		super.setStateValues(val);
		setValues(val);
		// setValues runs first so that the retry state restored here is not overwritten by the
		// parse.
		save_pipeline	= val.getValues(KEY_RETRY_STATE_SAVEPIPELINE);
		retries			= val.getInt(KEY_RETRY_STATE_RETRIES);
	}
	
	public void init(FlowState state)
	{
		// The snapshot is a clone, so later steps that change the live pipeline do not alter the
		// state restored on retry.
		save_pipeline = IDataUtil.clone(state.getPipeline());
		retries = 0;
		if (countSubList != null)
		{
			try {
				IData preScopePipeLine = state.getPipeline();
				IData scopedPipeLine = state.getScope(this, preScopePipeLine);
				String s = null;
				if (scopedPipeLine != null) {
					s = MapSet.substituteVars(countSubList, scopedPipeLine);
				} else {
					s = MapSet.substituteVars(countSubList, preScopePipeLine);
				}
				// A substituted count that is not a number becomes -1, which the invoke loop
				// treats as no limit.
				count = Integer.valueOf(s).intValue();
			} catch (Exception e) {
				count = -1; // no count
			}
		}
		if (backoffSubList != null)
		{
			String s = MapSet.substituteVars(backoffSubList, state.getPipeline());
			backoff_ms = convertTime(s);
		}
	}
	
	public void invoke(FlowState state)
	{
		if (JournalLogger.isLogEnabled(7, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3))
			JournalLogger.log(7, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, getDebugLabel(), state.toString());
		if (state.shouldExit(this)) // exit() detected
		{
			state.willExit();		
			state.setDone(true);	// Mark this node done
		}
		else
		{
			// The repeat decision is made only once the children are exhausted or one has failed.
			if (!state.hasMoreNodes() || (state.getError() != null))
			{
				// A failure repeats only in FAILURE mode, and a success only in SUCCESS mode;
				// otherwise the node ends.
				if ( ((state.getError() != null) && (!loopon)) 
					|| ((state.getError() == null) && loopon) ) {	// repeat condition met
					retries++;
					// Retries are counted before the check, so count = 3 runs the children at most
					// four times; a negative count never stops.
					if (count >= 0 && retries > count) { // retries exhausted
						state.setDone(true);
					} else { // more retries
						if (JournalLogger.isLogEnabled(17, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3))
							JournalLogger.log(17, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3,
												String.valueOf(retries), 
												String.valueOf(count));
						if (state.getError() != null) {
							state.clearError();
							// clearing pipe while preserving address to pipe
							IData pipe = state.getPipeline();
							IDataCursor cursor = pipe.getCursor();
							if (cursor.first()) {
								while (cursor.delete());
							}
							cursor.destroy();
							IDataUtil.append(save_pipeline, pipe);
						}
						IData pipeline = state.getPipeline();
						IDataCursor cursor = pipeline.getCursor();
						if (cursor.first(KEY_RETRY_COUNT))
							cursor.setValue(String.valueOf(retries));	// Update count
						else	
							cursor.insertAfter(KEY_RETRY_COUNT, String.valueOf(retries));
						state.setNextNode(0);							// Reset nodes to beginning
						// The backoff pause is skipped when the state ignores timeouts or the
						// backoff is 0 or below.
						if (!state.ignoreTimeouts && backoff_ms > 0) {	// Pause thread for retry backoff
							try {
								Thread.currentThread().sleep(backoff_ms);		
							} catch (Exception sleep_e) {
								// ignore any exception
							}
						}
					}
				}
				else	// repeat condition not met
				{
					state.setDone(true);
				}
			}
			// A null result means there is no next node to run, which ends this node as well.
			if (state.pushNextNode() == null) // Push the next node
			{
				state.setDone(true);	// We're done
			}
		}
		// $retries is removed once the node finishes, so it is never visible after the REPEAT
		// block.
		if (state.current().isDone()) {
			IData pipeline = state.getPipeline();
			IDataCursor cursor = pipeline.getCursor();
			if (cursor.first(KEY_RETRY_COUNT))
				cursor.delete();	// remove the retry count from the pipeline
		}
	}
}
