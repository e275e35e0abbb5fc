// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** A session on a repository; changes are kept until commit and dropped by rollback. */
public interface IRepository {
    IRepoDirectory logon(String driver, ISecurityCredentials credentials) throws RepositoryException;

    IRepoDirectory getRootDirectory() throws RepositoryException;

    void commit() throws RepositoryException;

    void rollback() throws RepositoryException;

    void logoff() throws RepositoryException;
}
