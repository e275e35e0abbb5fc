/*
 * Transaction failure exception that hands its id, bundle name, parameters, codes and wrapped
 * cause to BasisException. When the caller names no bundle, the core message bundle is used.
 */
package com.wm.txn;

import com.wm.util.BasisException;

public class TransactionException extends BasisException {

   protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

   public TransactionException() {
      super();
   }

   /**
    * The id serves both as the lookup key and as the default text, so a missing bundle entry still
    * yields the id.
    */
   public TransactionException(String id) {
      super(id, BUNDLE, id);
   }

   public TransactionException(String id, String bundleName)
   {
      super(id, bundleName);
   }

   public TransactionException(String id, String bundleName, String defaultMsg)
   {
      super(id, bundleName, defaultMsg);
   }

   public TransactionException(String id, String bundleName, String[] parms, String defaultMsg)
   {
      super(id, bundleName, parms, defaultMsg);
   }

   public TransactionException(String id, String bundleName, int ec, int rc, String[] parms, String defaultMsg)
   {
      super(id, bundleName, ec, rc, parms, defaultMsg);
   }

   /**
    * A bare cause gets a fixed id in the default bundle.
    */
   public TransactionException(Throwable throwable)
   {
      super("BAC.0002.0000", BUNDLE, throwable);
   }

   /**
    * The message is passed as both key and default text, so it shows even when no bundle entry
    * matches.
    */
   public TransactionException(String message, Throwable throwable)
   {
      super(message, BUNDLE, message, throwable);
   }

   public TransactionException(String id, String bundleName, Throwable throwable)
   {
      super(id, bundleName, throwable);
   }
}
