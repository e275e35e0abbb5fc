// Stand-in for the S/MIME toolkit's iaik.security.smime.SMimeMultipart (outside toolkit): a MIME
// multipart, handled by JavaMail's MimeMultipart.
package iaik.security.smime;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;

public class SMimeMultipart extends MimeMultipart {
    public SMimeMultipart() {
        super();
    }

    public SMimeMultipart(String subType) {
        super(subType);
    }

    public SMimeMultipart(DataSource ds) throws MessagingException {
        super(ds);
    }
}
