package com.wm.app.b2b.server;

/**
 * Access checks of the services a user may list (browse), read and execute. Access lists live
 * on a server; where no server is present, as in this client-side library, nothing restricts
 * the caller, and every check answers true.
 */
public class ACLManager {
    public static boolean browseAcl(String serviceName) {
        // serviceName is not looked at; null and unknown names pass as well.
        return true;
    }

    public static boolean readAcl(String serviceName) {
        return true;
    }

    public static boolean executeAcl(String serviceName) {
        return true;
    }
}
