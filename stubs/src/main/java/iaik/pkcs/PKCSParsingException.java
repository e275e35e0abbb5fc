// Stand-in for the toolkit's iaik.pkcs.PKCSParsingException (outside toolkit): a PKCS structure
// could not be decoded.
package iaik.pkcs;

public class PKCSParsingException extends Exception {
    public PKCSParsingException(String msg) {
        super(msg);
    }
}
