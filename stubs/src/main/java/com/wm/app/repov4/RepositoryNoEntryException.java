// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** No entry or directory under the key asked for. */
public class RepositoryNoEntryException extends RepositoryException {
    public RepositoryNoEntryException(String msg) {
        super(msg);
    }
}
