package com.wm.data;

/**
 * A transaction exception indicating some kind of error occurred during a 
 * transaction.
 * 
 *
 * @see com.wm.txn.ITransaction
 *
 */

public class DataNoActiveTxnException extends DataException {

  /**
   * Standard exception constructor.
   */
  public DataNoActiveTxnException() {
    // DataException() sets no message, ID or bundle.
    super();
  }

  /**
   * Standard exception constructor.
   *
   * @param msg	the exception text.
   */
  public DataNoActiveTxnException(String msg) {
    // msg acts as both the message ID and the fallback text, looked up in the core bundle.
    super(msg);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID			the exception text ID.
   * @param msgTextBundle	the exception resource bundle name.
   */
  public DataNoActiveTxnException(String msgID, String msgTextBundle) {
    // The bundle is explicit. There is no fallback text, unlike the three-argument form.
    super(msgID, msgTextBundle);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID			the exception text ID.
   * @param msgTextBundle	the exception resource bundle name.
   * @param originalMsg	the exception text to use if no resource bundle
   *			lookup is possible.
   */
  public DataNoActiveTxnException(String msgID, String msgTextBundle,
				  String originalMsg) {
    super(msgID, msgTextBundle, originalMsg);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID			the exception text ID.
   * @param msgTextBundle	the exception resource bundle name.
   * @param args		parameters that go into a parameterized
   *				message.
   * @param originalMsg	the exception text to use if no resource bundle
   *				lookup is possible.
   */
  public DataNoActiveTxnException(String msgID, String msgTextBundle,
				  String args[], String originalMsg) {
    // The args fill the parameters of the bundle message.
    super(msgID, msgTextBundle, args, originalMsg);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID		the exception text ID.
   * @param msgTextBundle	the exception resource bundle name.
   * @param errorCode		integer error code associated with this message.
   * @param severity		severity of the exception.
   * @param args		parameters that go into a parameterized
   *				message.
   * @param originalMsg	the exception text to use if no resource bundle
   *				lookup is possible.
   */
  public DataNoActiveTxnException(String msgID, String msgTextBundle,
				  int errorCode, int severity,
				  String args[], String originalMsg) {
    super(msgID, msgTextBundle, errorCode, severity, args,
	  originalMsg);
  }

  /**
   * Standard exception constructor.
   *
   * @param cause		chained exception.
   */
  public DataNoActiveTxnException(Throwable cause) {
    // DataException supplies a fixed generic ID and the core bundle. The cause carries the detail.
    super(cause);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID		the exception text ID.
   * @param cause		chained exception.
   */
  public DataNoActiveTxnException(String msgID, Throwable cause) {
    // msgID must exist in the core bundle, because DataException fixes the bundle for this form.
    super(msgID, cause);
  }

  /**
   * Standard exception constructor.
   *
   * @param msgID		the exception text ID.
   * @param msgTextBundle	the exception resource bundle name.
   * @param cause		chained exception.
   */
  public DataNoActiveTxnException(String msgID, String msgTextBundle,
				  Throwable cause) {
    // Use this form when the ID lives in a bundle other than the core one.
    super(msgID, msgTextBundle, cause);
  }
}
