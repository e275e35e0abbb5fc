// Stand-in for the S/MIME toolkit's JavaMail content handler for PKCS#10 requests (outside toolkit):
// reads the request as its bytes and writes bytes back.
package iaik.security.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

public class pkcs10_content implements DataContentHandler {
    private static final ActivationDataFlavor FLAVOR = new ActivationDataFlavor(byte[].class, "application/pkcs10", "PKCS#10 request");

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        return FLAVOR.equals(df) ? getContent(ds) : null;
    }

    public Object getContent(DataSource ds) throws IOException {
        try (InputStream in = ds.getInputStream()) {
            return in.readAllBytes();
        }
    }

    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        if (!(obj instanceof byte[])) {
            throw new IOException("a PKCS#10 request is written from bytes");
        }
        os.write((byte[]) obj);
    }
}
