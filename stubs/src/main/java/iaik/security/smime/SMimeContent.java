// Stand-in for the S/MIME toolkit's S/MIME content base (outside toolkit): the raw S/MIME entity
// (its content type and bytes) as JavaMail hands it to a content handler.
package iaik.security.smime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;

public abstract class SMimeContent {
    protected final String contentType;
    protected final byte[] content;

    protected SMimeContent(DataSource ds) throws IOException {
        contentType = ds.getContentType();
        try (InputStream in = ds.getInputStream()) {
            content = in.readAllBytes();
        }
    }

    public String getContentType() {
        return contentType;
    }

    /** The smime-type parameter of the content type, or the given default. */
    protected String smimeType(String dflt) {
        try {
            String t = new ContentType(contentType).getParameter("smime-type");
            return t == null ? dflt : t;
        } catch (Exception e) {
            return dflt;
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
