// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** Makes sessions on one repository server. */
public class RepoClient {
    private final IRepoServer server;

    public RepoClient(IRepoServer server) {
        this.server = server;
    }

    public IRepository create() throws RepositoryException {
        return server.createSession();
    }
}
