/*
 * Holds eighteen FTP error codes, 9001 to 9018, and their message patterns in one key/value table
 * that the B2BListResourceBundle base reads through getContents. Each constant is both the key
 * callers use and the left side of a contents row, so a new message needs a new constant and a
 * matching row. getFacility returns the JournalLogger network-services facility, the same one the
 * MIME, HTTP format, net and redirect bundles return.
 */
package com.wm.net.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class FtpExceptionBundle extends B2BListResourceBundle {

    public static final String FTP_CONNECT_ERROR = String.valueOf(9001);
    public static final String FTP_INVALID_HOST_PORT = String.valueOf(9002);
    public static final String FTP_PROXY_ERR = String.valueOf(9003);
    public static final String FTP_SERVER_CONNECT_ERR = String.valueOf(9004);
    public static final String FTP_LOGIN_FAILED = String.valueOf(9005);
    public static final String FTP_SITE_FAILED = String.valueOf(9006);
    public static final String FTP_OPEN_FAILED = String.valueOf(9007);
    public static final String FTP_PORT_FAILED = String.valueOf(9008);
    public static final String FTP_INVALID_DATA_CH = String.valueOf(9009);
    public static final String FTP_ACCEPT_ERR = String.valueOf(9010);
    public static final String FTP_CMD_ERR = String.valueOf(9011);
    public static final String FTP_SOCKET_CLOSE_ERR = String.valueOf(9012);
    public static final String FTP_WELCOME_MSG_ERR = String.valueOf(9013);
    public static final String FTP_FTP_SEND_ERR = String.valueOf(9014);
    /**
     * Codes 9015 to 9018 carry the failing AUTH, PBSZ or PROT result as {0}; FTP_SSL_SETUP_ERR
     * reuses the AUTH wording with a bare error.
     */
    public static final String FTP_AUTH_CMD_ERR = String.valueOf(9015);
    public static final String FTP_SSL_SETUP_ERR = String.valueOf(9016);
    public static final String FTP_PBSZ_CMD_ERROR = String.valueOf(9017);
    public static final String FTP_PROT_CMD_ERROR = String.valueOf(9018);

    public int getFacility() {
        return JournalLogger.FAC_NETSVC;
    }

    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Five rows (welcome, login, site, open, accept) are just "{0}", so the whole message is the
     * caller's argument: passing "530 Login incorrect" for FTP_LOGIN_FAILED yields exactly that
     * text. FTP_SERVER_CONNECT_ERR takes two arguments, host as {0} and port as {1}.
     */
    static final Object[][] contents =
    {
        {FTP_CONNECT_ERROR, "Could not connect to ftp server: {0}"},
        {FTP_INVALID_HOST_PORT, "FTP host name or port number is not specified"},
        {FTP_PROXY_ERR, "Fail to connect to FTP proxy: {0}+ port: {1}"},
        {FTP_SERVER_CONNECT_ERR, "Fail to connect to FTP server: {0}  port: {1}"},
        {FTP_WELCOME_MSG_ERR, "{0}"},
        {FTP_LOGIN_FAILED, "{0}"},
        {FTP_SITE_FAILED, "{0}"},
        {FTP_OPEN_FAILED, "{0}"},
        {FTP_PORT_FAILED, "FTP PORT command failed"},
        {FTP_INVALID_DATA_CH, "Invalid Data Channel"},
        {FTP_ACCEPT_ERR, "{0}"},
        {FTP_CMD_ERR,"Command {0} failed"},
        {FTP_SOCKET_CLOSE_ERR,"Socket close err. {0}"},
        {FTP_FTP_SEND_ERR,"Content must be of type byte[], String or " +
             "InputStream"},
        {FTP_AUTH_CMD_ERR,"FTP AUTH command failed with error code {0}"},
        {FTP_SSL_SETUP_ERR,"FTP AUTH command failed with error {0}"},
        {FTP_PBSZ_CMD_ERROR,"FTP PBSZ command failed with error code {0}"},
        {FTP_PROT_CMD_ERROR,"FTP PROT command failed with error code {0}"}
    };
}
