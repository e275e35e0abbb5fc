// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** A repository server: hands out sessions on its storage. */
public interface IRepoServer {
    IRepository createSession() throws RepositoryException;
}
