// Stand-in for the S/MIME toolkit's iaik.security.smime.Canonicalizer (outside toolkit): turns MIME
// content into its canonical form (for signing) on the way out and on the way in.
package iaik.security.smime;

import iaik.utils.LineInputStream;

import java.io.InputStream;
import java.io.OutputStream;

public interface Canonicalizer {
    OutputStream canonicalizeOutputStream(OutputStream out, String contentType, String transferEncoding);

    InputStream canonicalizeInputStream(LineInputStream in, String partBoundary);
}
