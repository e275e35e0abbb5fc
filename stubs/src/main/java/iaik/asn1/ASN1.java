// Stand-in for the ASN.1 toolkit's iaik.asn1.ASN1 (outside toolkit): decodes a DER (or PEM-wrapped)
// encoding and gives access to the components of the outer structure.
package iaik.asn1;

import iaik.utils.Util;

public class ASN1 {
    private final ASN1Object obj;

    public ASN1(byte[] data) throws CodingException {
        if (data == null || data.length == 0) {
            throw new CodingException("no data");
        }
        obj = ASN1Object.decode(Util.fromPEM(data), 0);
    }

    public ASN1Object getComponentAt(int i) throws CodingException {
        return obj.getComponentAt(i);
    }

    public int countComponents() {
        return obj.countComponents();
    }

    public byte[] toByteArray() {
        return obj.toByteArray();
    }
}
