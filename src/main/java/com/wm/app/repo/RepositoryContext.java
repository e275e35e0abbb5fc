package com.wm.app.repo;

import com.wm.app.repov4.IRepoDirectory;
import com.wm.app.repov4.IRepository;
import com.wm.app.repov4.RepositoryNoEntryException;
import com.wm.util.Values;

import java.util.Enumeration;

/**
 * Holds one open session for its whole life; call close() to destroy the directories and log off.
 */
public class RepositoryContext {
    private String ctxKey = null;
    private IRepository session;
    private IRepoDirectory root;
    private IRepoDirectory ctx;

    // read, share, exclusive & indefinite wait attributes are not honored by
    // this implementation.
    public final static int READ = 1;
    public final static int SHARE = 2;
    public final static int EXCLUSIVE = 3;
    public final static int INDEFINITE = -1;
    public final static int DELETED = 0;
 
    public RepositoryContext (IRepository session, IRepoDirectory root, IRepoDirectory ctx, String ctxKey) {
        this.session = session;
        this.root = root;
        this.ctx = ctx; 
        this.ctxKey = ctxKey;
    }

    String getContextKey () {
        return this.ctxKey;
    }

    // read and return the object keyed by the key paramter. The mode and wait 
    // for locking parameters are not honored in this implementation.
    public Values get (String key, int mode, int wait)
    throws RepositoryException {
        Values v = null;
        // All operations lock on the directory object, so concurrent callers on one context are
        // serialised.
        synchronized (ctx) {
			try {
            	v = (Values)ctx.get (key);
            	session.commit (); 
            }
            catch (RepositoryNoEntryException nee) {
            	try {
            		session.commit ();
            	}
            	catch (Exception ex) {
            	}
            }
            catch (com.wm.app.repov4.RepositoryException ex) {
            	cleanup (session);
                throw new RepositoryException (ex.getMessage ());
            }
         }
        return v;
    }

    // read and return the object keyed by the key paramter.
    public Values get (String key)
    throws RepositoryException {
		return get (key, READ, INDEFINITE);
    }

    // read and return the object keyed by the key paramter. The wait parameter 
    // is not honored. 
    public Values get (String key, int mode)
    throws RepositoryException {
        return get (key, mode, INDEFINITE);
    }

    // add the object keyed by the key paramter. A boolean is returned to indicate
    // if the value was added.
    public boolean add (String key, Values value) 
    throws RepositoryException {
		boolean rc = false;
    	synchronized (ctx) {
			try {
        		// Never overwrites: an existing key leaves the entry unchanged and returns false
        		// without a commit.
        		if (ctx.containsKey (key) == false) {
        			ctx.insert (key, value);
        			session.commit ();
        			rc = true;
                }
            }
            catch (com.wm.app.repov4.RepositoryException ex) {
				cleanup (session);
                throw new RepositoryException (ex.getMessage ());
            }
        }
        return rc;
    }

    // add or replace the object keyed by the key paramter. 
	public void put (String key, Values value)
    throws RepositoryException {
    	synchronized (ctx) {
			try {
            	ctx.put (key, value);
            	session.commit ();
            }
            catch (com.wm.app.repov4.RepositoryException ex) {
	        	cleanup (session);
                throw new RepositoryException (ex.getMessage ());
            }
        }
    }

	public void update (String key, Values value)
	throws RepositoryException {
		synchronized (ctx) {
			try {
				ctx.update (key, value);
				session.commit ();
			}
			catch (com.wm.app.repov4.RepositoryException ex) {
				cleanup (session);
				throw new RepositoryException (ex.getMessage ());
			}
		}
	}

    // remove the object keyed by the key paramter.
    public boolean remove (String key)
    throws RepositoryException {
        boolean rc = false;
        synchronized (ctx) {
	        try {
		        // Returns true on success; any failure is thrown rather than reported as false.
		        ctx.delete (key);
		        session.commit ();
		        rc = true;
	        }
	        catch (com.wm.app.repov4.RepositoryException ex) {
	        	cleanup (session);
		        throw new RepositoryException (ex.getMessage ());
	        }
	    }
	    return rc;
    }

    // check to see if an object with the specified key exists in the repository context
    public boolean containsKey (String key)
    throws RepositoryException {
		boolean rc = false;
		synchronized (ctx) {
			try {
				rc = ctx.containsKey (key);
				session.commit ();
			}
			catch (com.wm.app.repov4.RepositoryException ex) {
				cleanup (session);
				throw new RepositoryException (ex.getMessage ());
			}
			return rc;
		}
    }

    // return an enumeration of the keys in this repository context
    public Enumeration keys ()
    throws RepositoryException {
        Enumeration enumvar = null;
        synchronized (ctx) {
	        try {
	            // The keys are copied into an array while locked, so later changes to the context
	            // do not affect this enumeration.
	            enumvar = new RepositoryEnumerator (ctx.getAllEntryKeys ());
	            session.commit ();
	        }
	        catch (com.wm.app.repov4.RepositoryException ex) {
	        	cleanup (session);
	            throw new RepositoryException (ex.getMessage ());
	        }
			return enumvar;
        }
    }

    // return an enumeration of the elements of the keys in this repository context
    public Enumeration elements ()
    throws RepositoryException {
        Enumeration enumvar = null;
        synchronized (ctx) {
	        try {
	            enumvar = new RepositoryEnumerator (ctx.getAllEntryElements());
				session.commit ();
	        }
	        catch (com.wm.app.repov4.RepositoryException ex) {
				cleanup (session);
	            throw new RepositoryException (ex.getMessage ());
	        }
			return enumvar;
        }
    }

    // entry locking. None of the parameters are honored.
    public boolean lockEntry (String key, int mode, int wait)
    throws RepositoryException {
    	// locking is not implemented; always reports success.
        return true;
    }

    // unlock the entry in this repository context
    public void unlockEntry (String key)
    throws RepositoryException {
    	// locking is not implemented.
    	return;
    }

	// return the key of this repositor context
    public String getKey ()
    throws RepositoryException {
      return this.getContextKey ();
    }

	// check to see if an entry is locked
    public boolean isEntryLocked (String key)
    throws RepositoryException {
    	// locking is not implemented; always reports locked.
    	return true;
    }

    // close the repository context
    public void close ()
    throws RepositoryException {
        try {
			// Each handle is nulled once released, so calling close() again does nothing; an error
			// on one release leaves the later handles open.
			if (root != null) {
			    root.destroy ();
			    root = null;
			}
			if (ctx != null) {
			    ctx.destroy ();
			    ctx = null;
			}
			if (session != null) {
			    session.logoff ();
			    session = null;
			}
		} 
        catch (com.wm.app.repov4.RepositoryException ex) {
            throw new RepositoryException (ex.getMessage ());
        }
    }

    // context locking is not implemented; always reports success
    public boolean lockContext ()
    throws RepositoryException {
		return true;
    }

    // context locking is not implemented
    public void unlockContext ()
    throws RepositoryException {
		// nothing required
    }

    /**
     * Rolls back the failed work but keeps the session open, so the context can still be used
     * after an error.
     */
    private void cleanup (IRepository session) {
		try {
			if (session != null)
			    session.rollback ();
		}
		catch (Exception ex) {
		}
    }

    /**
     * nextElement past the end throws ArrayIndexOutOfBoundsException instead of
     * NoSuchElementException.
     */
    class RepositoryEnumerator implements Enumeration {
        private Object[] objs;
        private int idx = 0;

        RepositoryEnumerator (Object[] objs) {
            this.objs = objs;
        }
        public boolean hasMoreElements () {
            return (idx < objs.length);
        }
        public Object nextElement () {
            return objs[idx++];
        }
    }

}
