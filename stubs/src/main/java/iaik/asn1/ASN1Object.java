// Stand-in for the ASN.1 toolkit's iaik.asn1.ASN1Object (outside toolkit): one decoded DER element,
// keeping its encoding; INTEGER values come back as BigInteger, constructed types hold components.
package iaik.asn1;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ASN1Object {
    final int tag;
    final byte[] encoding;
    final byte[] content;
    final List<ASN1Object> components = new ArrayList<ASN1Object>();

    ASN1Object(int tag, byte[] encoding, byte[] content) throws CodingException {
        this.tag = tag;
        this.encoding = encoding;
        this.content = content;
        if ((tag & 0x20) != 0) {
            int pos = 0;
            while (pos < content.length) {
                ASN1Object c = decode(content, pos);
                components.add(c);
                pos += c.encoding.length;
            }
        }
    }

    /** Decodes the DER element starting at off. */
    static ASN1Object decode(byte[] b, int off) throws CodingException {
        try {
            int pos = off;
            int tag = b[pos++] & 0xff;
            int len = b[pos++] & 0xff;
            // Indefinite lengths are rejected here, whereas the toolkit's decoder also reads BER
            // encodings with indefinite lengths.
            if (len == 0x80) {
                throw new CodingException("indefinite length encoding not supported");
            }
            if (len > 0x7f) {
                int n = len & 0x7f;
                if (n > 4) {
                    throw new CodingException("length too long");
                }
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (b[pos++] & 0xff);
                }
            }
            if (len < 0 || pos + len > b.length) {
                throw new CodingException("truncated DER encoding");
            }
            byte[] enc = new byte[pos - off + len];
            System.arraycopy(b, off, enc, 0, enc.length);
            byte[] content = new byte[len];
            System.arraycopy(b, pos, content, 0, len);
            return new ASN1Object(tag, enc, content);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new CodingException("truncated DER encoding");
        }
    }

    public Object getValue() {
        if (tag == 0x02) {
            return new BigInteger(content);
        }
        if ((tag & 0x20) != 0) {
            return components;
        }
        // Other primitive types, including strings and object identifiers, come back here as raw
        // content bytes rather than the Java values the toolkit's typed classes give.
        return content.clone();
    }

    public int countComponents() {
        return components.size();
    }

    public ASN1Object getComponentAt(int i) throws CodingException {
        if (i < 0 || i >= components.size()) {
            throw new CodingException("no component " + i);
        }
        return components.get(i);
    }

    public byte[] toByteArray() {
        return encoding.clone();
    }
}
