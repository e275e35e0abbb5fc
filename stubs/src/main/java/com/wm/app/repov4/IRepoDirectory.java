// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

import java.util.Enumeration;

/** A directory of entries and subdirectories; keys may be paths separated by '/'. */
public interface IRepoDirectory {
    IRepoDirectory getDirectory(String path) throws RepositoryException;

    IRepoDirectory createDirectories(String path) throws RepositoryException;

    void delete(String key) throws RepositoryException;

    boolean containsKey(String key) throws RepositoryException;

    Object get(String key) throws RepositoryException;

    void put(String key, Object value) throws RepositoryException;

    void insert(String key, Object value) throws RepositoryException;

    void update(String key, Object value) throws RepositoryException;

    /** Names of the entries and subdirectories. */
    Enumeration keys() throws RepositoryException;

    String[] getAllEntryKeys() throws RepositoryException;

    Object[] getAllEntryElements() throws RepositoryException;

    void destroy() throws RepositoryException;
}
