// Stand-in for the HSM client's com.ncipher.nfast.marshall.MarshallTypeError (outside device client):
// a command whose arguments are not of the type the command needs.
package com.ncipher.nfast.marshall;

public class MarshallTypeError extends Exception {
    public MarshallTypeError(String msg) {
        super(msg);
    }
}
