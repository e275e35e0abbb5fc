package com.wm.net;

import com.wm.net.resources.NetExceptionBundle;
import com.wm.util.Config;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Class to encapsulate email messages Abstracts calls to the JavaMail API
 */

public class EmailMessage
{
    private String smtp_server = null;

    private MimeMessage msg = null;

    private Multipart mp = null;

    private Session rsession = null;

    private String body_text = null;

    /**
     * Create a new email message
     * 
     * @param sendto
     *            An array of string representing email recipients
     * @param from
     *            Email sender
     * @param subject
     *            The message subject
     */
    public EmailMessage(String[] sendto, String from, String subject)
            throws Exception
    {

        // Get system properties
        Properties props = System.getProperties();

        // Specify the desired SMTP server
        // if server property isn't set, fall back to mail.smtp.host
        smtp_server = Config.getProperty(null, "watt.server.smtpServer");
        // The server-specific property wins; otherwise the generic JavaMail host property is read
        // back, and the system properties are left as they are.
        if (smtp_server == null)
        {
            // Here the value is only remembered; the session relies on mail.smtp.host already
            // being present in the system properties.
            smtp_server = Config.getProperty(null, "mail.smtp.host");
        }
        else
            props.put("mail.smtp.host", smtp_server);

        // Create a new session
        rsession = Session.getDefaultInstance(props, null);

        // Instantiate a new MIME message
        msg = new MimeMessage(rsession);

        // determine if recipients exist
        if ((sendto == null) || (sendto.length == 0))
            throw new NetException(NetExceptionBundle.class,
                    NetExceptionBundle.EMAIL_NO_RECPT, "");

        // Map the recipients to array of Address objects
        InternetAddress[] recipients = new InternetAddress[sendto.length];
        // Null or empty entries are skipped.
        int count = 0;
        for (int i = 0; i < sendto.length; i++)
        {
            if ((sendto[i] != null) && (sendto[i].length() > 0))
                recipients[count++] = new InternetAddress(sendto[i]);
        }
        // Set the recipient address
        msg.setRecipients(Message.RecipientType.TO, Arrays.copyOf(recipients, count));

        // Set the "from" address
        if (from != null)
        {
            // A malformed sender address throws AddressException out of the constructor.
            InternetAddress addr = new InternetAddress(from);
            msg.setFrom(addr);
        }
        else
            msg.setFrom(); // set the from by default

        // Set the subject and date
        msg.setSubject(subject);
        // The sent date is the moment of construction, not the moment of sending.
        msg.setSentDate(new Date());
    }

    /**
     * Add text Body to the message
     * 
     * @param body
     *            The body of a message
     */
    public void addBody(String body)
    {
        try
        {
            // Failures are swallowed, so a body that cannot be set leaves the message unchanged
            // without any signal.
            msg.setContent(body, "text/plain");
            body_text = body;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Add an attachment to the message
     * 
     * @param bob
     *            An array of bytes representing the message body
     * @param filename
     *            The name of the file to attach
     */
    public void addAttachment(byte[] bob, String filename)
    {
        // A null content type means no Content-Type header is set explicitly on the part.
        addAttachment(bob, filename, null);
    }

    /**
     * Add an attachment to the message
     * 
     * @param content
     *            the content to add. Content object that meets the requirements
     *            of <code>DataContentHandler.getContent</code>
     * @param filename
     *            The name of the file to attach
     * @param contenttype
     *            the content type of the data
     * @param encoding
     *            the content encoding
     */
    public void addAttachment(Object content, String filename,
            String contenttype, String encoding)
    {
        try
        {
            // Create a multipart container
            if (mp == null)
                mp = new MimeMultipart();

            // no content. nothing to do
            if (content == null)
                return;

            // Create a body part that represents the new data
            MimeBodyPart mbp = new MimeBodyPart();
            // A null content type is passed straight to setContent; any exception here is
            // swallowed and the part is dropped.
            mbp.setContent(content, contenttype);

            // Set the filename
            if (filename != null)
                mbp.setFileName(filename);

            // Set the encoding if any
            if (encoding != null)
                mbp.setHeader("Content-Transfer-Encoding", encoding);

            // Add the bodypart
            mp.addBodyPart(mbp);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Add an attachment to the message
     * 
     * @param bob
     *            An array of bytes representing the message body
     * @param filename
     *            The name of the file to attach
     * @param contenttype
     *            the content type of the message
     */
    public void addAttachment(byte[] bob, String filename, String contenttype)
    {
        try
        {

            // Create a multipart container
            if (mp == null)
                mp = new MimeMultipart();

            // Create a body part that represents the new data
            InternetHeaders hdrs = new InternetHeaders();
            if (contenttype != null)
            {
                String hdr = contenttype + "; name=" + filename;
                hdrs.setHeader("Content-Type", contenttype);
            }
            ByteArrayInputStream iStream = new ByteArrayInputStream(bob);
            MimeBodyPart mbp = new MimeBodyPart(hdrs, bob);

            // Set the filename
            if (filename != null)
                mbp.setFileName(filename);

            // Add the bodypart
            mp.addBodyPart(mbp);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Send the message.
     */
    public void send() throws MessagingException
    {
        // If there is no message return
        if (msg == null)
            return;

        // if there is a body part add it
        if (mp != null)
        {
            // A plain body set by addBody goes in as the first part, before the attachments.
            if (body_text != null)
            {
                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setContent(body_text, "text/plain");
                mp.addBodyPart(mbp, 0);
                body_text = null;
            }
            msg.setContent(mp);
        }

        // Send the message
        Transport.send(msg);
    }
}
