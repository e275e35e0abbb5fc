// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

/** Credentials given at logon; the file-backed repository takes anonymous ones. */
public interface ISecurityCredentials {
}
