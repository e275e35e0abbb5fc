// Stand-in for the S/MIME toolkit's iaik.security.smime.EncryptedContent (outside toolkit): an
// enveloped (encrypted) S/MIME entity as received.
package iaik.security.smime;

import java.io.IOException;

import javax.activation.DataSource;

public class EncryptedContent extends SMimeContent {
    public EncryptedContent(DataSource ds) throws IOException {
        super(ds);
    }

    public String getSMimeType() {
        return smimeType("enveloped-data");
    }
}
