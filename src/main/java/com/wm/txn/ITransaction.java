/*
 * Transaction contract: resources join a transaction, which is then committed or aborted.
 */
package com.wm.txn;

public interface ITransaction {

   boolean commitTXN() throws TransactionException;
   
   void  abortTXN() throws TransactionException;
    
   void joinTXN(ITransactionResource txRsrc)
         throws TransactionException;
}
