/*
 * Holds an element's four audit switches and turns them into a logging decision for each execution
 * state. getLogStatus maps a STATE_* value plus the flags to a LOG_* level; the pipeline option
 * can only raise a log to LOG_WITHPIPELINE, never cause one on its own. getAsData and setFromData
 * convert to and from an IData of strings, and getValues/setValues wrap that same pair.
 * setFromAuditSettings copies another instance, while union merges one in.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * <p>  The AuditSettings encapsulate an element's auditing behavior.
 */
public class AuditSettings implements IDataPortable, ValuesCodable
{
  /**
   * The PIPELINE_* values rise from narrowest to broadest, which union relies on when it keeps the
   * larger one.
   */
  public static final int PIPELINE_NEVER     = 0;
  public static final int PIPELINE_ONERROR   = 1;
  public static final int PIPELINE_LOGALWAYS = 2;  

  public static final int STATE_BEGIN = 1;
  public static final int STATE_END   = 2;
  public static final int STATE_ERROR = 3;
  public static final int STATE_RETRY = 4;

  public static final int LOG_NONE      	 = 0;
  public static final int LOG_WITHOUTPIPELINE = 1;
  public static final int LOG_WITHPIPELINE 	 = 2;

  protected int 	docAudit = PIPELINE_NEVER;
  protected boolean 	startAudit = false;
  protected boolean 	stopAudit = false;
  /**
   * Error auditing starts enabled, while start and complete auditing start disabled.
   */
  protected boolean 	errorAudit = true;
  
  static final String KEY_DOCUMENT = "document_data";
  static final String KEY_START    = "startExecution";
  static final String KEY_STOP     = "stopExecution";
  static final String KEY_ERROR    = "onError";

  public AuditSettings()
  {
  }
  
  /**
   * Get the auditing option for the document pipeline
   */
  public final int isDocumentAuditEnabled()
  {
    return this.docAudit;
  }

  /**
   * Set the auditing option for the document pipeline
   */
  public final void enableDocumentAudit( int value)
  {
    // Any value outside the three PIPELINE_* constants falls back to PIPELINE_NEVER, so 5 is
    // stored as 0.
    if (value != PIPELINE_NEVER &&
	value != PIPELINE_LOGALWAYS &&
	value != PIPELINE_ONERROR)
        this.docAudit = PIPELINE_NEVER;
    else
        this.docAudit = value;
  }
  
  /**
   * Get the auditing option for the start of execution
   */
  public final boolean isStartAuditEnabled()
  {
    return this.startAudit;
  }

  /**
   * Set the auditing option for the start of execution
   */
  public final void enableStartAudit( boolean b)
  {
    this.startAudit = b;
  }
  
   /**
    * Get the auditing option for completed execution
    */
  public final boolean isCompleteAuditEnabled()
  {
    return this.stopAudit;
  }

  /**
   * Set the auditing option for completed execution
   */
  public final void enableCompleteAudit( boolean b)
  {
    this.stopAudit = b;
  }

  
/**
 * Get the auditing option for execution with errors
 */
  public final boolean isErrorAuditEnabled()
  {
    return this.errorAudit;
  }

/**
 * Set the auditing option for execution with errors
 */
  public final void enableErrorAudit( boolean b)
  {
    this.errorAudit = b;
  }
  
  
  public IData getAsData() 
  {
    IData content = IDataFactory.create();

    IDataCursor cursor = content.getCursor();

    // Every value is stored as a string, and setFromData parses each back with Integer.valueOf or
    // Boolean.valueOf.
    cursor.insertAfter(KEY_DOCUMENT, (new Integer(this.docAudit)).toString());
    cursor.insertAfter(KEY_START, (new Boolean(this.startAudit)).toString());
    cursor.insertAfter(KEY_STOP, (new Boolean(this.stopAudit)).toString());
    cursor.insertAfter(KEY_ERROR, (new Boolean(this.errorAudit)).toString());

    cursor.destroy();

    return content;
  }

  public void setFromData(IData content) 
  {
    if (content == null)
      return;
    else
    {
      IDataCursor cursor = content.getCursor();

      // A missing key leaves that field unchanged, so partial data overrides only what it
      // contains; for booleans, any string other than a case-insensitive "true" reads as false.
      if (cursor.next(KEY_DOCUMENT))
        this.docAudit =  Integer.valueOf((String)cursor.getValue()).intValue();
      if (cursor.next(KEY_START))
        this.startAudit =  Boolean.valueOf((String)cursor.getValue()).booleanValue();
      if (cursor.next(KEY_STOP))
        this.stopAudit =  Boolean.valueOf((String)cursor.getValue()).booleanValue();
      if (cursor.next(KEY_ERROR))
        this.errorAudit = Boolean.valueOf((String)cursor.getValue()).booleanValue();
    }
  }

  public Values getValues() 
  {
    return Values.use(this.getAsData());
  }

  public void setValues(Values values) 
  {
    this.setFromData(values.getIData());
  }

  /*
   * Initialize AuditSettings state from 'as'
   */
  public boolean setFromAuditSettings( AuditSettings as)
  {
    // A null source returns false and leaves this instance untouched.
    if (as == null)
      return false;

    this.docAudit = as.docAudit;
    this.errorAudit = as.errorAudit;
    this.startAudit = as.startAudit;
    this.stopAudit = as.stopAudit;
    return true;
  }
  
  /*
   * unions the flags of 'as' with those of this instance; the document option keeps the broader of the two
   */ 
  public void union( AuditSettings as)
  {
    if (as == null)
      return;

    // Flags are ORed, so union can only switch auditing on; for example, PIPELINE_NEVER (0) merged
    // with PIPELINE_ONERROR (1) keeps 1.
    this.docAudit = Math.max(this.docAudit, as.docAudit);
    this.errorAudit |= as.errorAudit;
    this.startAudit |= as.startAudit;
    this.stopAudit |= as.stopAudit;
  }

  /**
   * Returns LOG_NONE unless the flag for the given state is set; then it returns
   * LOG_WITHOUTPIPELINE, raised to LOG_WITHPIPELINE when the pipeline option covers that state.
   */
  public int getLogStatus( int state)
  {
    int result = LOG_NONE;

    switch(state)
    {
    case STATE_BEGIN:
      if ( this.startAudit)
      {
	result = LOG_WITHOUTPIPELINE;
	// At begin and end, only PIPELINE_LOGALWAYS attaches the pipeline; PIPELINE_ONERROR does not.
	if ( this.docAudit == PIPELINE_LOGALWAYS)
	  result = LOG_WITHPIPELINE;
      }
      else
	result = LOG_NONE;
      break;

    case STATE_END:
      if ( this.stopAudit )
      {
	result = LOG_WITHOUTPIPELINE;
	if ( this.docAudit == PIPELINE_LOGALWAYS)
	  result = LOG_WITHPIPELINE;
      }
      else
	result = LOG_NONE;
      break;

    case STATE_ERROR:
      if ( this.errorAudit )
      {
	result = LOG_WITHOUTPIPELINE;
        // On error both PIPELINE_ONERROR and PIPELINE_LOGALWAYS attach the pipeline, so errorAudit
        // true with docAudit 1 gives LOG_WITHPIPELINE.
        if ( this.docAudit == PIPELINE_LOGALWAYS || this.docAudit == PIPELINE_ONERROR)
          result = LOG_WITHPIPELINE;
      }
      else
	result = LOG_NONE;
      break;

    // A retry is gated by the error flag but never includes the pipeline, whatever docAudit holds.
    case STATE_RETRY:
      if ( this.errorAudit )
      {
	result = LOG_WITHOUTPIPELINE;
      }
      else
	result = LOG_NONE;
      break;

    // An unrecognized state logs nothing.
    default:
      result = LOG_NONE;
    }
    
    return result ;
  }  
}
