// Stand-in for the S/MIME toolkit's JavaMail content handler iaik.security.smime.encrypted_content (outside
// toolkit): reads such an entity as an EncryptedContent and writes it back unchanged, as signed_content does.
package iaik.security.smime;

import java.io.IOException;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class encrypted_content extends signed_content {
    public encrypted_content() {
        super(new ActivationDataFlavor(EncryptedContent.class, "EncryptedContent"));
    }

    public Object getContent(DataSource ds) throws IOException {
        return new EncryptedContent(ds);
    }
}
