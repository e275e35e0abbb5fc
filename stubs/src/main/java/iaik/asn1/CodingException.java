// Stand-in for the ASN.1 toolkit's iaik.asn1.CodingException (outside toolkit): a DER decoding error.
package iaik.asn1;

public class CodingException extends Exception {
    public CodingException(String msg) {
        super(msg);
    }
}
