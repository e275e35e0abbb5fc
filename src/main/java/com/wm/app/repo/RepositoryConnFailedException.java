/*
 * Signals a failed repository connection, passing its message or wrapped exception to
 * RepositoryException.
 */
package com.wm.app.repo;

public class RepositoryConnFailedException extends RepositoryException {

    public RepositoryConnFailedException (String msg) {
        super (msg);
    }

    public RepositoryConnFailedException (Exception ex) {
		super (ex);
	}
}
