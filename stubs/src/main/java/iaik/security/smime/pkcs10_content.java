// Stand-in for the S/MIME toolkit's JavaMail content handler for PKCS#10 requests (outside toolkit):
// reads the request as its bytes and writes bytes back, as signed_content does.
package iaik.security.smime;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class pkcs10_content extends signed_content {
    public pkcs10_content() {
        super(new ActivationDataFlavor(byte[].class, "application/pkcs10", "PKCS#10 request"));
    }

    public Object getContent(DataSource ds) throws IOException {
        try (InputStream in = ds.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
