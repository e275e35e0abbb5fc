// Stand-in for the S/MIME toolkit's JavaMail content handler iaik.security.smime.signed_content (outside
// toolkit): reads such an entity as a SignedContent and writes it back unchanged. The other S/MIME
// content handlers are this one with their own flavor and content.
package iaik.security.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

public class signed_content implements DataContentHandler {
    private final ActivationDataFlavor flavor;

    public signed_content() {
        this(new ActivationDataFlavor(SignedContent.class, "SignedContent"));
    }

    signed_content(ActivationDataFlavor flavor) {
        this.flavor = flavor;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor};
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        return flavor.equals(df) ? getContent(ds) : null;
    }

    public Object getContent(DataSource ds) throws IOException {
        return new SignedContent(ds);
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
