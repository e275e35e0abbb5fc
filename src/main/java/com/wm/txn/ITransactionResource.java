package com.wm.txn;

/**
 * A participant told by its transaction to commit or abort.
 */
public interface ITransactionResource {
   
   // the Resource participates in this transacton
   void txnJoin(ITransaction txn) throws TransactionException;
   
   // called when this Resource should abort the txn
   void txnAborted() throws TransactionException;

   // called when this Resource should commit the txn
   void txnCommitted() throws TransactionException;
}
