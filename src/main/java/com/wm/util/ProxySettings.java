package com.wm.util;

import com.wm.passman.PasswordManager;

/**
 * The HTTP proxy given on the command line ("-proxy host:port",
 * "-proxyauth user pass"), kept in the watt.net.proxy* system properties the
 * HTTP client reads, and the password manager proxy passwords are kept in.
 */
public class ProxySettings
{
    private static PasswordManager passwordManager;

    /**
     * @param hostPort "host:port"; the port is 80 when left out
     */
    public static void setProxy(String hostPort)
    {
        // Splits at the last colon, so "host:8080" gives host "host" and port "8080"; the port
        // stays text.
        int colon = hostPort.lastIndexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        String port = colon < 0 ? "80" : hostPort.substring(colon + 1);
        System.getProperties().put("watt.net.proxyHost", host);
        System.getProperties().put("watt.net.proxyPort", port);
    }

    public static void setProxyAuth(String user, String pass)
    {
        // Properties takes no null values, so a null user or pass throws NullPointerException.
        System.getProperties().put("watt.net.proxyUser", user);
        System.getProperties().put("watt.net.proxyPass", pass);
    }

    public static void setPasswordManager(PasswordManager mgr)
    {
        passwordManager = mgr;
    }
}
