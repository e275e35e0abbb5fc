// Stand-in for the S/MIME toolkit's iaik.security.smime.SignedContent (outside toolkit): a signed
// S/MIME entity (multipart/signed or pkcs7-mime signed-data) as received.
package iaik.security.smime;

import java.io.IOException;

import javax.activation.DataSource;

public class SignedContent extends SMimeContent {
    public SignedContent(DataSource ds) throws IOException {
        super(ds);
    }

    /** "signed-data", or the smime-type the content type names. */
    public String getSMimeType() {
        return smimeType("signed-data");
    }
}
