// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

import java.io.File;

/**
 * A repository kept in a directory: each directory of the repository is a folder, each entry a
 * file holding the serialized value.
 */
public class FileRepoServer implements IRepoServer {
    final File root;
    /** Commits of all sessions on this server go one at a time. */
    final Object commitLock = new Object();

    public FileRepoServer(File root) {
        this.root = root;
    }

    public IRepository createSession() throws RepositoryException {
        if (!root.isDirectory() || !root.canWrite())
            throw new RepositoryConnFailedException("repository storage not reachable: " + root);
        return new FileRepoSession(this);
    }
}
