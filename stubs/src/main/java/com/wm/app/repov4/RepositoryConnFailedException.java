// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** The repository's storage could not be reached. */
public class RepositoryConnFailedException extends RepositoryException {
    public RepositoryConnFailedException(String msg) {
        super(msg);
    }
}
