/*
 * Holds the message table for the transaction job manager: fifty-four public constants serve as
 * lookup keys, and the contents array pairs each of them with its English text. Each key is the
 * decimal string of a number from 9101 to 9154, built with String.valueOf. getContents hands back
 * the shared static array, while getFacility and getProdComponent return fixed values. The pool
 * bundle uses the same key strings "9101" and "9102", so a key only has meaning together with the
 * bundle being queried.
 */
package com.wm.util.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Exception messages bundle for the transaction job manager.
 */
public class TXJobExceptionBundle extends B2BListResourceBundle
{
  /**
   * String.valueOf(9101) yields the key "9101". The constants rise in steps of one up to "9154"
   * with no gap or repeat, so each key selects exactly one row of contents.
   */
  public static final String TXJOB_SERVER_UNREACHABLE = String.valueOf(9101);
  public static final String TXJOB_TXMGR_SERVER_UNREACHABLE = String.valueOf(9102);
  public static final String TXJOB_TXMGR_INVOKE_ERROR = String.valueOf(9103);
  public static final String TXJOB_TXMGR_INVALID_TRANSID = String.valueOf(9104);
  public static final String TXJOB_TXMGR_UNABLE_RESTART = String.valueOf(9105);
  public static final String TXJOB_TXMGR_UNABLE_START = String.valueOf(9106);
  public static final String TXJOB_TXMGR_SVC_DISABLED = String.valueOf(9107);
  public static final String TXJOB_TXMGR_CREATE = String.valueOf(9108);
  public static final String TXJOB_TXMGR_RESET = String.valueOf(9109);
  public static final String TXJOB_TXMGR_USER_STREAM = String.valueOf(9110);
  public static final String TXJOB_TXMGR_RESET_LOGFILE = String.valueOf(9111);
  public static final String TXJOB_TXMGR_NOT_CUSTOM_STREAM = String.valueOf(9112);
  public static final String TXJOB_TXMGR_NOT_CUSTOM_WRITER = String.valueOf(9113);
  public static final String TXJOB_TXMGR_WRITE = String.valueOf(9114);
  /**
   * Its message has a {0} slot, so formatting it takes one argument, which by the text is the
   * duplicated transaction id.
   */
  public static final String TXJOB_TXMGR_CREATE_DUPTRANSID = String.valueOf(9115);
  public static final String TXJOB_TXMGR_DUP_REQ = String.valueOf(9116);
  public static final String TXJOB_TXMGR_RESTART_ACTIVEJOB = String.valueOf(9117);
  public static final String TXJOB_TXMGR_CLEANUP = String.valueOf(9118);
  public static final String TXJOB_TXMGR_CLEAN_RESTART = String.valueOf(9119);
  /**
   * This key and the next three cover directory checks. Each message carries one {0} slot for the
   * path that failed the check.
   */
  public static final String TXJOB_TXMGR_DIR_NOT_EXIST = String.valueOf(9120);
  public static final String TXJOB_TXMGR_NO_READ_ACCESS = String.valueOf(9121);
  public static final String TXJOB_TXMGR_NO_WRITE_ACCESS = String.valueOf(9122);
  public static final String TXJOB_TXMGR_NOT_DIR = String.valueOf(9123);
  public static final String TXJOB_TXMGR_OPEN_JOBSTORE = String.valueOf(9124);
  public static final String TXJOB_TXMGR_LOAD_NULL_DATA = String.valueOf(9125);
  public static final String TXJOB_TXMGR_LOAD_DATA = String.valueOf(9126);
  public static final String TXJOB_TXMGR_UPDATE = String.valueOf(9127);
  public static final String TXJOB_TXMGR_REMOVE_JOB = String.valueOf(9128);
  /**
   * Keys 9129 to 9131 concern locks. Only 9131 has a {0} slot, which its text "tid={0}" fills with
   * a transaction id.
   */
  public static final String TXJOB_TXMGR_JOB_NOT_LOCKED = String.valueOf(9129);
  public static final String TXJOB_UNABLE_REMOVE_LOCK = String.valueOf(9130);
  public static final String TXJOB_UNABLE_REMOVE_LOCKTID = String.valueOf(9131);
  public static final String TXJOB_OUT_MGR_DISABLE = String.valueOf(9132);
  public static final String TXJOB_ALREADY_INITED = String.valueOf(9133);
  public static final String TXJOB_TXMGR_JOBS_SHUTDOWN = String.valueOf(9134);
  /**
   * Texts from here to 9137 and from 9141 to 9154 start with "[Tx]". Keys 9138 to 9140 keep
   * "[TxMgr]" even though their names say TX_. The prefix comes only from the text, never from the
   * key or constant name.
   */
  public static final String TXJOB_TX_FAILED_TRANS = String.valueOf(9135);
  public static final String TXJOB_TX_EXPIRED_TRANS = String.valueOf(9136);
  public static final String TXJOB_TX_EXPIRED_RETR = String.valueOf(9137);
  public static final String TXJOB_TX_NO_STREAM_SPECIFIED = String.valueOf(9138);
  public static final String TXJOB_TX_NO_OUTPUT_WRITER = String.valueOf(9139);
  public static final String TXJOB_TX_NO_PATH_SPECIFIED = String.valueOf(9140);
  public static final String TXJOB_TX_UNKNOWN_TRANSACTION = String.valueOf(9141);
  /**
   * Maps to the same text as 9136, "[Tx] Expired transaction", so the rendered message alone does
   * not show which of the two keys produced it.
   */
  public static final String TXJOB_TX_EXPIRED_TRANSACTION = String.valueOf(9142);
  public static final String TXJOB_TX_DUPLICATE_TRANSACTION = String.valueOf(9143);
  public static final String TXJOB_TX_ENDED_TRANSACTION = String.valueOf(9144);
  public static final String TXJOB_TX_NEW_TRANSACTION = String.valueOf(9145);
  public static final String TXJOB_TX_ACTIVE_TRANSACTION = String.valueOf(9146);
  public static final String TXJOB_TX_NON_PENDING_TRANSACTION = String.valueOf(9147);
  public static final String TXJOB_TX_LOAD_JOBS = String.valueOf(9148);
  /**
   * Keys 9149 through 9153 each take one argument in {0}: a lock for 9149, a job for 9150 and
   * 9151, and a transaction id for 9152 and 9153.
   */
  public static final String TXJOB_TX_BAD_LOCK = String.valueOf(9149);
  public static final String TXJOB_TX_GET_NO_LOCK = String.valueOf(9150);
  public static final String TXJOB_TX_SAVE_NO_LOCK = String.valueOf(9151);
  public static final String TXJOB_TX_CHECK_LOCK = String.valueOf(9152);
  public static final String TXJOB_TX_CHECK_DATA = String.valueOf(9153);
  /**
   * Last key, "9154". A new message needs a new constant after this one and a matching row
   * appended to contents, because the table only refers to keys through these constants.
   */
  public static final String TXJOB_TX_NO_DB = String.valueOf(9154);

  /**
   * Returns "C" on every call and uses no instance state.
   */
  public String getProdComponent() { return "C"; }
  /**
   * Returns the transaction job facility constant from JournalLogger, whereas the pool bundle
   * returns FAC_UTIL. That difference sets apart the two bundles whose keys 9101 and 9102 overlap.
   */
  public int getFacility() { return JournalLogger.FAC_TRXJOB; }

  /**
   * Returns the static array itself, not a copy, so all instances and callers share one table, and
   * any change to an element would be seen by all of them.
   */
  public Object[][] getContents() { return contents; }

  /**
   * Each row is a two-element array holding the key and then the English text, listed in key order
   * 9101 to 9154. The rows for 9115, 9120 to 9123, 9131 and 9149 to 9153 contain a {0} slot.
   * Because the keys come from String.valueOf, they are not compile-time constants and get their
   * values in declaration order during class initialisation. This array must therefore stay
   * declared after them, or its rows would pick up null keys.
   */
  static final Object[][] contents = {
                                       { TXJOB_SERVER_UNREACHABLE, "Server Unreachable" }, //9101
                                       { TXJOB_TXMGR_SERVER_UNREACHABLE, "[TXMgr] Server Unreachable" }, //9102
                                       { TXJOB_TXMGR_INVOKE_ERROR, "[TXMgr] Invoke Error" }, //9103
                                       { TXJOB_TXMGR_INVALID_TRANSID, "[TxMgr] Invalid Transaction Id" }, //9104
                                       { TXJOB_TXMGR_UNABLE_RESTART, "[TxMgr] Unable to restart transaction" }, //9105
                                       { TXJOB_TXMGR_UNABLE_START, "[TxMgr] Unable to start transaction" }, //9106
                                       { TXJOB_TXMGR_SVC_DISABLED, "[TxMgr] Service Disabled" }, //9107
                                       { TXJOB_TXMGR_CREATE, "[TxMgr] Create" }, //9108
                                       { TXJOB_TXMGR_RESET, "[TxMgr] Reset - use file" }, //9109
                                       { TXJOB_TXMGR_USER_STREAM, "[TxMgr] User stream" }, //9110
                                       { TXJOB_TXMGR_RESET_LOGFILE, "[TxMgr] Reset log file" }, //9111
                                       { TXJOB_TXMGR_NOT_CUSTOM_STREAM, "[TxMgr] Not a custom stream" }, //9112
                                       { TXJOB_TXMGR_NOT_CUSTOM_WRITER, "[TxMgr] Not a custom Output Writer" }, //9113
                                       { TXJOB_TXMGR_WRITE, "[TxMgr] Write" }, //9114
                                       { TXJOB_TXMGR_CREATE_DUPTRANSID, "[TxMgr] Created duplicate transaction id={0}" }, //9115
                                       { TXJOB_TXMGR_DUP_REQ, "[TxMgr] Duplicate request" }, //9116
                                       { TXJOB_TXMGR_RESTART_ACTIVEJOB, "[TxMgr] Restart active job" }, //9117
                                       { TXJOB_TXMGR_CLEANUP, "[TxMgr] Cleanup" }, //9118
                                       { TXJOB_TXMGR_CLEAN_RESTART, "[TxMgr] CleanRestart" }, //9119
                                       { TXJOB_TXMGR_DIR_NOT_EXIST, "[TxMgr] No such directory: {0}" }, //9120
                                       { TXJOB_TXMGR_NO_READ_ACCESS, "[TxMgr] No read access to: {0}" }, //9121      
                                       { TXJOB_TXMGR_NO_WRITE_ACCESS, "[TxMgr] No write access to: {0}" }, //9122    
                                       { TXJOB_TXMGR_NOT_DIR, "[TxMgr] Not a directory: {0}" }, //9123      
                                       { TXJOB_TXMGR_OPEN_JOBSTORE, "[TxMgr] Opening JobStore" }, //9124      
                                       { TXJOB_TXMGR_LOAD_NULL_DATA, "[TxMgr] load null data" }, //9125      
                                       { TXJOB_TXMGR_LOAD_DATA, "[TxMgr] loadData" }, //9126  
                                       { TXJOB_TXMGR_UPDATE, "[TxMgr] Update" }, //9127  
                                       { TXJOB_TXMGR_REMOVE_JOB, "[TxMgr] RemoveJob" }, //9128  
                                       { TXJOB_TXMGR_JOB_NOT_LOCKED, "[TxMgr] Job not locked on sweep" }, //9129  
                                       { TXJOB_UNABLE_REMOVE_LOCK, "Unable to remove sweeper lock" }, //9130
                                       { TXJOB_UNABLE_REMOVE_LOCKTID, "Unable to remove lock, tid={0}" }, //9131
                                       { TXJOB_OUT_MGR_DISABLE, "Outbound job manager is disabled" }, //9132
                                       { TXJOB_ALREADY_INITED, "Already initialized" }, //9133
                                       { TXJOB_TXMGR_JOBS_SHUTDOWN, "[TxMgr] Active jobs on shutdown" }, //9134
                                       { TXJOB_TX_FAILED_TRANS, "[Tx] Failed transaction (heuristic)" }, //9135
                                       { TXJOB_TX_EXPIRED_TRANS, "[Tx] Expired transaction" }, //9136
                                       { TXJOB_TX_EXPIRED_RETR, "[Tx] Expired retrieval" }, //9137
                                       { TXJOB_TX_NO_STREAM_SPECIFIED, "[TxMgr] No stream specified" }, //9138
                                       { TXJOB_TX_NO_OUTPUT_WRITER, "[TxMgr] No Output Writer specified" }, //9139
                                       { TXJOB_TX_NO_PATH_SPECIFIED, "[TxMgr] No path specified" }, //9140
                                       { TXJOB_TX_UNKNOWN_TRANSACTION, "[Tx] Unknown transaction" }, //9141
                                       { TXJOB_TX_EXPIRED_TRANSACTION, "[Tx] Expired transaction" }, //9142
                                       { TXJOB_TX_DUPLICATE_TRANSACTION, "[Tx] Duplicate transaction" }, //9143
                                       { TXJOB_TX_ENDED_TRANSACTION, "[Tx] Ended transaction" }, //9144
                                       { TXJOB_TX_NEW_TRANSACTION, "[Tx] New transaction" }, //9145
                                       { TXJOB_TX_ACTIVE_TRANSACTION, "[Tx] Active transaction" }, //9146
                                       { TXJOB_TX_NON_PENDING_TRANSACTION, "[Tx] Non-pending transaction" }, //9147
                                       { TXJOB_TX_LOAD_JOBS, "[Tx] Loading jobs" }, //9148
                                       { TXJOB_TX_BAD_LOCK, "[Tx] Lock {0} missing host/port" }, //9149
                                       { TXJOB_TX_GET_NO_LOCK, "[Tx] Cannot get data for job {0} without a lock." }, // 9150
                                       { TXJOB_TX_SAVE_NO_LOCK, "[Tx] Cannot persist job {0} without a lock." }, // 9151
                                       { TXJOB_TX_CHECK_LOCK, "[Tx] Checking for lock, tid={0}" }, // 9152
                                       { TXJOB_TX_CHECK_DATA, "[Tx] Checking for data, tid={0}" }, // 9153
                                       { TXJOB_TX_NO_DB, "[Tx] The ISInternal functional alias is not configured properly on the JDBC Pools page. Assign a valid database pool and restart the Integration Server." } // 9154         
                                      };
}
