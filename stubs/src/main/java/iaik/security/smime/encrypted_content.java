// Stand-in for the S/MIME toolkit's JavaMail content handler iaik.security.smime.encrypted_content (outside
// toolkit): reads such an entity as a EncryptedContent and writes it back unchanged.
package iaik.security.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

public class encrypted_content implements DataContentHandler {
    private static final ActivationDataFlavor FLAVOR = new ActivationDataFlavor(EncryptedContent.class, "EncryptedContent");

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        return FLAVOR.equals(df) ? getContent(ds) : null;
    }

    public Object getContent(DataSource ds) throws IOException {
        return new EncryptedContent(ds);
    }

    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        if (obj instanceof SMimeContent) {
            ((SMimeContent) obj).writeTo(os);
        } else if (obj instanceof byte[]) {
            os.write((byte[]) obj);
        } else {
            throw new IOException("cannot write " + (obj == null ? null : obj.getClass().getName()) + " as " + mimeType);
        }
    }
}
