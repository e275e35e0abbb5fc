// Stand-in for the toolkit's iaik.utils.ASN1InputStream (outside toolkit): a stream of ASN.1 data.
package iaik.utils;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ASN1InputStream extends FilterInputStream {
    public ASN1InputStream(InputStream in) {
        super(in);
    }
}
