/*
 * Opens repository contexts, each a directory under "SYSTEM/SERVER/" plus the context name, so
 * "orders" maps to "SYSTEM/SERVER/orders". Each method logs on its own session through the default
 * repository logon, reads or changes the directory tree, and commits. getContext and createContext
 * hand their session and directories to the RepositoryContext they return. The other methods
 * release them before returning, and keys() leaves that to its enumerator. On a repov4 failure
 * every method releases what it opened, then rethrows this package's RepositoryException carrying
 * only the original message.
 */
package com.wm.app.repo;

import com.wm.app.repov4.IRepoDirectory;
import com.wm.app.repov4.IRepository;
import com.wm.util.RepositoryManager;

import java.util.Enumeration;

public class Repository {

    protected Repository () {
    }

    /**
     * Builds a new instance on each call; it holds no state, since every method opens its own
     * session.
     */
    static public Repository getCurrent ()
    throws RepositoryException {
        return new Repository ();
    }

    // open an existing repository context
    public RepositoryContext getContext (String context)
    throws RepositoryException {
        // These start as null so cleanup can run after a failure at any step and skip whatever was
        // not yet opened.
        IRepository session = null;
        IRepoDirectory root = null;
        IRepoDirectory ctx = null;

        try {
            session = RepositoryManager.getCurrent ().getDefaultRepoLogon ();
            root = session.getRootDirectory ();
            ctx = root.getDirectory ("SYSTEM/SERVER/" + context);
            session.commit ();
            // Nothing is released on success; the returned context owns the session and both
            // directories, and its close() destroys them and logs off.
            return new RepositoryContext (session, root, ctx, context);
        }
        catch (com.wm.app.repov4.RepositoryException ex) {
            // The repov4 exception's type and stack are dropped; only its message reaches the
            // caller.
            cleanup (session, root, ctx);
            throw new RepositoryException (ex.getMessage ());
        }
    }
 
    public RepositoryContext createContext (String context)
    throws RepositoryException {
        IRepository session = null;
        IRepoDirectory root = null;
        IRepoDirectory ctx = null;

        try {
            session = RepositoryManager.getCurrent ().getDefaultRepoLogon ();
            root = session.getRootDirectory ();
            // The only difference from getContext is this call, which makes the directory rather
            // than opening an existing one.
            ctx = root.createDirectories ("SYSTEM/SERVER/" + context);
            session.commit ();
            return new RepositoryContext (session, root, ctx, context);
        }
        catch (com.wm.app.repov4.RepositoryException ex) {
            cleanup (session, root, ctx);
            throw new RepositoryException (ex.getMessage ());
        }
    }
    
    public void deleteContext (String context)
    throws RepositoryException {
        IRepository session = null;
        IRepoDirectory root = null;
        IRepoDirectory ctx = null;

        try {
            session = RepositoryManager.getCurrent ().getDefaultRepoLogon ();
            root = session.getRootDirectory ();
            // Opens the parent directory and deletes the named child from it, so context "orders"
            // removes entry "orders" under "SYSTEM/SERVER/".
            ctx = root.getDirectory ("SYSTEM/SERVER/");
            ctx.delete (context);
            session.commit ();
            // Nothing is handed back to the caller, so the session is released here on the success
            // path too.
            cleanup (session, root, ctx);
        }
        catch (com.wm.app.repov4.RepositoryException ex) {
            cleanup (session, root, ctx);
            throw new RepositoryException (ex.getMessage ());
        }
    }
    
    public void deleteContext (RepositoryContext context)
    throws RepositoryException {
        // Deletes by the key the context was opened with; the given context's own session and
        // directories are left open.
        deleteContext (context.getContextKey ());
    }

    public boolean contextExists (String context)
    throws RepositoryException {
        IRepository session = null;
        IRepoDirectory root = null;
        IRepoDirectory ctx = null;
        boolean rc = false;

        try {
            session = RepositoryManager.getCurrent ().getDefaultRepoLogon ();
            root = session.getRootDirectory ();
            // The full path is checked against root, so ctx stays null and cleanup destroys only
            // root and logs off.
            rc = root.containsKey ("SYSTEM/SERVER/" + context);
            session.commit ();
            cleanup (session, root, ctx);
            return rc;
        }
        catch (com.wm.app.repov4.RepositoryException ex) {
            cleanup (session, root, ctx);
            throw new RepositoryException (ex.getMessage ());
        }
    }

    /**
     * The session stays open past return: the enumerator commits it and logs it off once
     * iteration ends, so an abandoned enumeration leaves the session open and uncommitted.
     */
    public Enumeration keys ()
    throws RepositoryException {
        IRepository session = null;
        IRepoDirectory root = null;
        IRepoDirectory ctx = null;
        Enumeration enumvar = null;

        try {
            session = RepositoryManager.getCurrent ().getDefaultRepoLogon ();
            root = session.getRootDirectory ();
            ctx = root.getDirectory ("SYSTEM/SERVER/");
            // The enumerator now owns the session and both directories, so they are not released
            // here.
            enumvar = new RepositoryEnumerator (ctx.keys (), session, root, ctx);
            return enumvar;
        }
        catch (com.wm.app.repov4.RepositoryException ex) {
            cleanup (session, root, ctx);
            throw new RepositoryException (ex.getMessage ());
        }
    }

    /**
     * Releases in order root, ctx, then the session; an exception from any step is swallowed and
     * the remaining steps are skipped.
     */
    private void cleanup (IRepository session, IRepoDirectory root, IRepoDirectory ctx) {
        try {
            if (root != null)
                root.destroy ();
            if (ctx != null)
                ctx.destroy ();
            if (session != null)
                session.logoff ();
        }
        catch (Exception ex) {
        }
    } 

    /**
     * Ties the session's lifetime to the iteration: commit and log off when exhausted, rollback on
     * any iteration error.
     */
    class RepositoryEnumerator implements Enumeration {
        /**
         * The key enumeration from the server directory, consumed one element per nextElement
         * call.
         */
        private Enumeration enumvar;
        /**
         * Kept open for the whole iteration and committed and logged off only when hasMoreElements
         * first reports the end.
         */
        private IRepository session;
        private IRepoDirectory root;
        private IRepoDirectory ctx;

        RepositoryEnumerator (Enumeration enumvar, IRepository session, IRepoDirectory root, IRepoDirectory ctx) {
            this.enumvar = enumvar;
            this.session = session;
            this.root = root;
            this.ctx = ctx;
        }

        public boolean hasMoreElements () {
            boolean rc = false;
            try {
                rc = enumvar.hasMoreElements ();

                // Each call that finds no more elements commits, then destroys the directories and
                // logs the session off; asking again after the end repeats this on the closed
                // session, and its failures are ignored.
                if (rc == false) {
                    try {
                        session.commit ();
                    }
                    catch (Exception ex) {
                    }
                    // Qualified with Repository.this because the inner no-argument cleanup hides
                    // every outer method of that name, so the three-argument call would not
                    // resolve unqualified.
                    Repository.this.cleanup (session, root, ctx);
                }
            }
            catch (Exception ex) {
                // An iteration error only rolls back: the session stays logged on, and false is
                // returned as though iteration had ended.
                cleanup ();
            }
            return rc; 
        }

        public Object nextElement () {
            Object obj = null;
            try {
                obj = enumvar.nextElement ();
            }
            catch (Exception ex) {
                // After a failure the rollback runs and null is returned in place of an element.
                cleanup ();
            }
            return obj;
        }

        /**
         * Rolls back only; the directories stay alive and the session stays logged on.
         */
        private void cleanup () {
            try {
                session.rollback ();
            }
            catch (Exception ex) {
            }
        }
    }
}
