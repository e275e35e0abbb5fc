package com.wm.net.email;

import com.wm.net.email.resources.EmailExceptionBundle;
import com.wm.net.mime.DataContentHandlerFactory_WM;
import com.wm.util.Config;
import com.wm.util.EncUtil;
import com.wm.util.EncodingNames;
import com.wm.util.JournalLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * An smtp client class useful for sending email.
 *
 */

public class SmtpClient
{
	private Object			mimeObject			= null;
	private Session			session				= null;
	private String			smtpUser			= null;
	private String			smtpPass			= null;
	private URLName			urlName				= null;
	private MimeMessage		msg;
	private MimeMultipart	mp					= null;
	private SmtpStream		smtpstream			= null;
	private InternetHeaders	streamheaders		= null;

	private boolean			multipart			= false;
	private boolean			useMimeStream		= false;

	private String			charset				= null;
	private String			hdrCharSet			= null;	// charset specifically for all headers

	private boolean			setcc				= false;
	private boolean			setbcc				= false;
	private boolean			setmailer			= false;

	private String			_from				= null;
	private String			_to					= null;
	private String			_subject			= null;

	/**
	* Default constructor sets up a client that takes the smtp
	* host and port from the system properties.
	*/
	SmtpClient() throws MessagingException
	{
		this(null, null, null);
	}

	/**
	* Constructor that takes the name of the host
	*/
	public SmtpClient(String mailhost)
		throws MessagingException
	{
		this(mailhost, null, null);
	}

	/**
	* Constructor that uses the provided input stream to read the MIME data
	*/
	public SmtpClient(String mailhost, InputStream mimeStream)
		throws MessagingException
	{
		this(mailhost, null, mimeStream);
	}

	/**
	 * Constructor that takes the name of the host and port number
	 */
	public SmtpClient(String mailhost, String port)
		throws MessagingException
	{
		this(mailhost, port, -1);
	}

	/**
	 * Constructor that takes the name of the host, port number and user name / password
	 */
	public SmtpClient(String mailhost, String port, String user, String pass)
		throws MessagingException
	{
		this(mailhost, port, null, -1, user, pass);
	}

	/**
	 * Constructor that takes the name of the host, port number and user name / password and user properties
	 */
	public SmtpClient(String mailhost, String port, String user, String pass, Properties userprops)
		throws MessagingException
	{
		this(mailhost, port, null, -1, user, pass, userprops);
	}

	/**
	* Constructor that takes the name of the host, port number timeout value
	*/
	public SmtpClient(String mailhost, String port, int timeout)
		throws MessagingException
	{
		this(mailhost, port, null, timeout);
	}

	/**
	 * Constructor that takes name of host, port, and mime stream (no validation check).
	*/
	public SmtpClient(String mailhost, String port, InputStream mimeStream)
		throws MessagingException
	{
		this(mailhost, port, mimeStream, -1);
	}

	/**
	 * Constructor that takes name of host, port, timeout, and mime stream.  (validation-no check)
	*/
	public SmtpClient(String mailhost, String port, InputStream mimeStream, int timeout)
		throws MessagingException
	{
		this(mailhost, port, mimeStream, timeout, null, null);
	}

	/**
	 * Constructor that takes the name of the host, port number, timeout and user name / password
	 */
	public SmtpClient(String mailhost, String port, InputStream mimeStream, int timeout, String user, String pass)
		throws MessagingException
	{
		this(mailhost, port, mimeStream, timeout, user, pass, null);
	}

	/**
	 * Constructor that takes the name of the host, port number, timeout and user name / password and user properties
	 */
	public SmtpClient(String mailhost, String port, InputStream mimeStream, int timeout, String user, String pass, Properties userprops)
		throws MessagingException
	{
		Properties systemProps = System.getProperties();

		Properties props = new Properties(systemProps);
		if (userprops != null)
		{
			props.putAll(userprops);
		}

		if (mailhost != null)
		{
			props.put("mail.smtp.host", mailhost);
		}

		int intPort = -1;
		if (port != null)
		{
			props.put("mail.smtp.port", port);
			intPort = Integer.parseInt(port);
		}

		if (timeout > 0)
		{
			props.put("mail.smtp.timeout", String.valueOf(timeout));
		}

		if (user != null && pass != null)
		{
			props.put("mail.smtp.auth", "true");
		}

		session = Session.getInstance(props, null);
		if (JournalLogger.getLevel() >= JournalLogger.VERBOSE2)
		{
			session.setDebug(false);
		}

		urlName = new URLName("smtp", mailhost, intPort, null, user, pass);

		if (mimeStream == null)
		{
			useMimeStream = false;
			msg = new MimeMessage(session);
		}
		else
		{
			useMimeStream = true;
			msg = new MimeMessage(session, mimeStream);
		}

		setCharset(Config.getProperty("watt.server.email.charset"));
	}

	/**
	 * Validate the MIME headers
	 */
	private static final void validateHeaders(InternetHeaders hdrs)
		throws Exception
	{
		for (Enumeration e = hdrs.getAllHeaders(); e.hasMoreElements();)
		{
			Header h = (Header) e.nextElement();
			if (h.getName().trim().indexOf(" ") != -1)
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_HEADER, "", h.getName());

			if (h.getValue() == null || h.getValue().length() == 0)
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_HEADER, "", h.getName());

			if (h.getName().equals(h.getValue()))
			{
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_HEADER, "", h.getName());
			}
		}
	}

	/**
	 *  Check that header exists., if not add a new one, if value of zero -- return header value.
	*/
	private final String checkHeader(String name, String value, InternetHeaders headers)
		throws Exception
	{
		//see if we were passed a value
		if ((value == null) || (value.length() == 0))
		{
			//try to find the header
			value = headers.getHeader(name, null);

			// check if we found one, if we didnt, throw exceptin, if we did then return its value.
			if ((value == null) || (value.length() == 0))
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_HEADER, "", name);
		}
		else
		{
			// if we set the value already, then just reset the header value to the new value.
			headers.removeHeader(name);
    		headers.setHeader(name, MimeUtility.encodeText(value, hdrCharSet, "B"));
		}

		return value;
	}

	/**
	 * Output the mime headers to the specified outputstream
	 */
	private final void outputHeaders(InternetHeaders headers, PrintWriter out)
	{
		if ((headers != null) && (out != null))
		{
			for (Enumeration e = headers.getAllHeaderLines(); e.hasMoreElements();)
				out.println(e.nextElement());

			out.println("");
		}
	}

	/**
	 * Set the character set for all email headers
	 */
	public void setHeaderCharset(String _hdrCharset)
	{
		if (_hdrCharset != null && _hdrCharset.length() != 0)
			hdrCharSet = EncodingNames.getIANAName(_hdrCharset);
	}

	/**
	 * Set the character set for the email
	 */
	public void setCharset(String _charset)
	{
		if (_charset == null || _charset.length() == 0)
		{
			String e_charset = Config.getProperty("watt.server.email.charset");
			if (e_charset != null && e_charset.length() != 0)
			{
				setCharset(e_charset);
			}
			else
			{
				setCharset("utf-8");
			}
		}
		else
		{
			charset = EncodingNames.getIANAName(_charset);
			if (hdrCharSet == null)
			{
				hdrCharSet = charset;
			}
		}
	}

	/**
	 * Get the character set for the email
	 */
	public String getCharset()
	{
		return charset;
	}

	/**
	 * Used to set the recipient of the message
	 * @param to String containing the email address(es) of the recipient
	 */
	public void setTo(String[] to)
		throws AddressException, MessagingException, EmailException, UnsupportedEncodingException
	{
		if (to == null)
			return;

		InternetAddress[] recipients = new InternetAddress[ to.length ];
		for (int i = 0; i < to.length; i++)
		{
			if (to[ i ] == null)
				continue;

			recipients[ i ] = new InternetAddress(to[ i ]);
  		    recipients[ i ].setPersonal(recipients[ i ].getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
		}
		msg.setRecipients(Message.RecipientType.TO, recipients);
	}

	/**
	 * Used to set the recipient of the message
	 * @param to String containing the email address(es) of the recipient
	 */
	public void setTo(String to)
		throws AddressException, MessagingException, EmailException, UnsupportedEncodingException
	{
		if ((to == null) || (to.trim().length() == 0))
		{
			Address[] _reciepient_addr = msg.getAllRecipients();

			if ((_reciepient_addr == null) || (_reciepient_addr.length == 0) || (_reciepient_addr[0] == null))
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_RECIPIENT_FIELD, "", "null");
		}
		else
		{
			// parse the "to" to get proper internet address if the "to" is mulitple comma seperated values.
			// the parse method does not validate, which is currently what we want.

			InternetAddress[] recipients = InternetAddress.parse(to, false);

			if (recipients != null)
			{
			    // update the personal info
			    for(int i=0; i<recipients.length; i++)
				{
			        recipients[i].setPersonal(recipients[i].getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
			    }

			    msg.setRecipients(Message.RecipientType.TO, recipients);

				_to = to;
			}
			else
			{
			    throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_TO_FIELD, "", to);
			}
		}
	}

	/**
	 * Sets the subject for the message
	 * @param subject String with the message
	 */
	public void setSubject(String subject)
		throws MessagingException
	{
		if (!((subject == null) || (subject.length() == 0)))
		{
			_subject = subject;

			msg.setSubject(subject, MimeUtility.mimeCharset(hdrCharSet));
		}
	}

	/**
	 * Sets the from field for the message
	 * @param from String containing the email address of the sender
	 */
	public void setFrom(String from)
		throws AddressException, MessagingException, UnsupportedEncodingException
	{
		if ((from == null) || (from.trim().length() == 0))
		{
			if (session.getProperty("mail.smtp.from") != null)
			{
				_from = session.getProperty("mail.smtp.from");
				InternetAddress _from_addr = new InternetAddress(_from);
				_from_addr.setPersonal(_from_addr.getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
				msg.setFrom(_from_addr);
			}
			else
			{
				Address[] _from_addr = msg.getFrom();

				// if no from field present then set from to default.
				if ((_from_addr == null) || (_from_addr[0] == null))
					msg.setFrom();
			}
		}
		else
		{
			_from = from;
			InternetAddress _from_addr = new InternetAddress(from);
			_from_addr.setPersonal(_from_addr.getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
			msg.setFrom(_from_addr);
		}
	}

	/**
	 * Sets the carbon copy list of the message
	 * @param cc String containing carbon copy list
	 */
	public void setCC(String cc)
		throws AddressException, MessagingException, EmailException, UnsupportedEncodingException
	{
		if ((cc != null) && (cc.trim().length() != 0))
		{
			// parse the "cc" to get proper internet address if the cc is mulitple comma seperated values.
		    // the parse method does not validate, which is currently what we want.

			InternetAddress[] ccaddress = InternetAddress.parse(cc, false);

			if (ccaddress != null)
			{
			    // update the personal info
			    for(int i=0; i<ccaddress.length; i++)
				{
			        ccaddress[i].setPersonal(ccaddress[i].getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
			     }

			    msg.setRecipients(Message.RecipientType.CC, ccaddress);

				setcc = true;
			}
			else
			{
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_CC_FIELD, "", cc);
			}

		}
	}

	/**
	 * Stores the user/password for authenticated smtp.
	 * @param user  String contaning smtp authenticated user.
	 * @param pass  String contraining smtp authenticated user password.
	 */
	public void setAuth(String user, String pass)
	{
		smtpUser = user;
		smtpPass = pass;
		if (user != null && pass != null)
			session.getProperties().put("mail.smtp.auth", "true");
	}

	/**
	 * Sets the blind carbon copy list of the message
	 * @param bcc String containing blind carbon copy list
	 */
	public void setBCC(String bcc)
		throws AddressException, MessagingException, EmailException, UnsupportedEncodingException
	{
		if ((bcc != null) && (bcc.trim().length() != 0))
		{
			// parse the "bcc" to get proper internet address if the bcc is mulitple comma seperated values.
			// the parse method does not validate, which is currently what we want.

			InternetAddress[] bccaddress = InternetAddress.parse(bcc, false);

			if (bccaddress != null)
			{
			    // update the personal info
			    for(int i=0; i<bccaddress.length; i++)
				{
			        bccaddress[i].setPersonal(bccaddress[i].getPersonal(), MimeUtility.mimeCharset(hdrCharSet));
			     }

			    msg.setRecipients(Message.RecipientType.BCC, bccaddress);

				setbcc = true;
			}
			else
			{
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_BCC_FIELD, "", bcc);
			}
		}
	}

	/**
	 * Sets the mailer field; a null mailer leaves the header unchanged
	 * @param mailer String containing mailer
	 */
	public void setMailer(String mailer)
		throws MessagingException, EmailException
	{
		setmailer = true;
		try
		{
			if (mailer != null)
				msg.setHeader("X-Mailer", MimeUtility.encodeText(mailer, hdrCharSet, "B"));
		}
		catch(UnsupportedEncodingException e)
		{
			throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_CHARSET, "", charset);
		}
	}

	/**
	 * Sets up the comment -- and forces multipart message
	 * @param comment String containing comments
	 */
	public void setComment(String comment)
		throws MessagingException
	{
		if (mp == null)
		{
			multipart = true;
			mp = new MimeMultipart();
		}

		// Do not append the comment if it is a zero length string.
		if (comment != null && comment.length() > 0)
		{
			MimeBodyPart firstPart = new MimeBodyPart();
			firstPart.setText(comment, MimeUtility.mimeCharset(charset));
			mp.addBodyPart(firstPart);
		}
	}

	/**
	 * Adds mime object into the message, verifies that headers are ok first. (checks none except
	 * for the from, to and subject.
	 * @param value Object containing objects
	 */
	public void setMimeObject(Object value)
		throws Exception
	{
		mimeObject = value;
		String from = null, subject = null, to = null;

		if (mimeObject instanceof InputStream)
		{
			InputStream mimeStream = (InputStream) mimeObject;

			if (!((mimeStream instanceof ByteArrayInputStream) || (mimeStream instanceof BufferedInputStream)))
				mimeStream = new BufferedInputStream(mimeStream);

			streamheaders = new InternetHeaders(mimeStream);

			// validate headers; throw error if not proper
			validateHeaders(streamheaders);

			from = checkHeader("From", _from, streamheaders);
			to = checkHeader("To", _to, streamheaders);

			// check if subject exists, but dont throw error if it does not.
			try
			{
				subject = checkHeader("Subject", _subject, streamheaders);
			}
			catch (Exception e)
			{
			}

			//create an smtp stream for writing the message
			smtpstream = new SmtpStream(session, urlName);
			smtpstream.from(MimeUtility.encodeText(from, MimeUtility.mimeCharset(hdrCharSet), "B"));
			smtpstream.to(MimeUtility.encodeText(to, MimeUtility.mimeCharset(hdrCharSet), "B"));
			smtpstream.setInputStream(mimeStream);
		}
	}

	/**
	 * Adds the object to the message body with the standard content type of "text/plain"
	 * @param content Object containing string which contains body of the message to send.
	 */
	public void addBodyPart(Object content)
		throws MessagingException, FileNotFoundException, EmailException
	{
		addBodyPart(content, null);
	}

	/**
	 * Adds the filename to the message body with the standard attachment filename and content type of "text/plain"
	 * @param content Object containing string which contains body of the message to send.
	 * @param filename String containing the filename of the file to be sent
	 */
	public void addBodyPart(Object content, String filename)
		throws MessagingException, FileNotFoundException, EmailException
	{
		addBodyPart(content, filename, null);
	}

	/**
	 * Adds the object to the message body of the specified content type
	 * @param content Object containing string which contains body of the message to send
	 * @param filename String containing the filename of the file to be sent
	 * @param contenttype String containing the content type of the body
	 */
	public void addBodyPart(Object content, String filename, String contenttype)
		throws MessagingException, FileNotFoundException, EmailException
	{
		addBodyPart(content, filename, contenttype, null, null);
	}

	/**
	 * Adds the object to the message body of the specified content type
	 * @param content Object containing string which contains body of the message to send
	 * @param filename String containing the filename of the file to be sent
	 * @param contenttype String containing the content type of the body
	 */
	public void addBodyPart(Object content, String filename, String contenttype, String encoding, String ccharset)
		throws MessagingException, FileNotFoundException, EmailException
	{
		if (mp == null)
		{
			multipart = true;
			mp = new MimeMultipart();
		}

		if ((contenttype == null) || (contenttype.length() == 0))
			contenttype = "text/plain";

		if ((encoding == null) || (encoding.length() == 0))
			encoding = "7bit";

		// if no content and there is a filename, then add file.
		if((content == null) && (filename != null))
			addFile(filename, contenttype, encoding, ccharset);
		else if (content == null)
			throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_NO_FILE_CONTENT, "");
		else
		{
			if ((ccharset == null) || (ccharset.length() == 0))
				ccharset = getCharset();

			addContent(content, filename, contenttype, encoding, ccharset);
		}
	}

	/**
	 * @param content Object containing the string to send.
	 * @param contenttype String containing the content-type of the content to send.
	 */
	public void setContent(Object content, String contenttype)
		throws EmailException, FileNotFoundException
	{
		setContent(content, contenttype, null, null) ;
	}


	/**
	 * @param content Object containing the string to send
	 * @param contenttype String containing the content-type of the content to send.
	 */
	public void setContent(Object content, String contenttype, String encoding, String ccharset)
		throws EmailException, FileNotFoundException
	{
		if ((contenttype == null) || (contenttype.trim().length() == 0))
			contenttype = "text/plain";

		if ((encoding == null) || (encoding.trim().length() == 0))
			encoding = "7bit";

		if ((ccharset == null) || (ccharset.trim().length() == 0))
			ccharset = charset;

		try
		{
				addContent(content, null, contenttype, encoding, ccharset) ;
		}
		catch (MessagingException me)
		{
			throw new EmailException(me.getMessage());
		}
	}

	/**
	 * This function sends the message.
	 * A message built from a mime stream set with setMimeObject is written through the smtp stream,
	 * otherwise the message is sent through the mail transport.
	 */
	public void send()
		throws Exception
	{
		if (!setcc)
			setCC(null);

		if (!setbcc)
			setBCC(null);

		if (!setmailer)
			setMailer("sendmsg");

		if (smtpstream == null)
		{
			msg.setSentDate(new Date());

			if (mp != null)
				msg.setContent(mp);

			Transport transport = session.getTransport(urlName);

			if(!useMimeStream)
				msg.saveChanges();
			else
				msg.setHeader("MIME-Version", "1.0");

			try
			{
				transport.connect(urlName.getHost(), (smtpUser != null) ? smtpUser : urlName.getUsername(), (smtpUser != null) ? smtpPass : urlName.getPassword());

			    	transport.sendMessage(msg, msg.getAllRecipients());
			}

			finally
			{
				if (transport.isConnected())
					transport.close();
			}

			closeFiles();
		}
		else
		{
			PrintWriter outstream = null;
			outstream = smtpstream.getOutputStream();

			// write headers
			outputHeaders(streamheaders, outstream);

			//sendmail
			smtpstream.sendMessage(smtpUser, smtpPass);

			//close resources
			smtpstream.close();
		}
	}


	private Vector attachedFiles = new Vector();

	private void closeFiles()
	{

		for (int i=0; i<attachedFiles.size(); i++)
		{
			FileInputStream fis = (FileInputStream) attachedFiles.elementAt(i);
			if (fis != null)
			{
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (IOException ioe)
                {
                }
			}
		}

	}

	private void addFile(String filename, String contenttype, String encoding, String ccharset)
		throws MessagingException, FileNotFoundException, EmailException
	{
		Object content = null;
		File file = new File(filename);
		MimePart nextPart = null;
		Object o = multipart ? (Object) new MimeBodyPart() : (Object) msg;

		if (file.exists())
		{
            // if the file is not in ascii, set it in base64 format

            if (!EncUtil.isAscii(file))
				encoding = "base64";

			if(ccharset != null)
				contenttype = contenttype + "; charset=" + MimeUtility.mimeCharset(ccharset);

			content = new FileInputStream(filename);

			try
			{
				attachedFiles.addElement(content);
				((MimePart) o).setContent(content, contenttype);

				((MimePart) o).setHeader("Content-Transfer-Encoding", encoding);

				int last  = filename.lastIndexOf(System.getProperty("file.separator"));
				String disposition = null;

				if(last >= 0)
					disposition = filename.substring(last+1);
				else
					disposition = filename;

				((MimePart) o).setFileName(MimeUtility.encodeText(disposition, ccharset, "B"));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_CHARSET, "", ccharset);
			}

			if (mp != null)
				mp.addBodyPart((MimeBodyPart) o);
		}
		else
		{
			throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_NO_FILE_CONTENT, "");
		}
	}

    private void addContent(Object content, String filename, String contenttype, String encoding, String ccharset)
		throws MessagingException, FileNotFoundException, EmailException
	{
		MimePart nextPart = null;
		Object o = multipart ? (Object) new MimeBodyPart() : (Object) msg;
		contenttype = contenttype + "; charset=" + MimeUtility.mimeCharset(ccharset);

		if (contenttype.toLowerCase().startsWith("text"))
		{
			if (content instanceof String)
			{
				((MimePart) o).setContent(content, contenttype);
                // again if the data is not in ascii, set the encoding in base64 format
                if (!EncUtil.isAscii((String)content))
					encoding = "base64";
			}
			else if (content instanceof InputStream)
			{
				String text = EncUtil.getString((InputStream)content);
				((MimePart) o).setContent(text, contenttype);
				if (!EncUtil.isAscii(text))
					encoding = "base64";
            }
			else
				((MimePart) o).setContent(content, contenttype);
		}
		else
		{
			if ((content instanceof String) && !EncUtil.isAscii((String)content))
				encoding = "base64";

			((MimePart) o).setContent(content, contenttype);
		}

		try
		{
			if ((filename != null) && (filename.length() > 0))
				((MimePart) o).setFileName(MimeUtility.encodeText(filename, ccharset, "B"));

			if ((encoding != null) && (encoding.length() > 0))
				((MimePart) o).setHeader("Content-Transfer-Encoding", MimeUtility.encodeText(encoding, ccharset, "B"));

			if (mp != null)
				mp.addBodyPart((MimeBodyPart) o);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EmailException(EmailExceptionBundle.class, EmailExceptionBundle.SMTP_INVALID_CHARSET, "", ccharset);
		}
	}


	// small test driver
	public static void main(String[] args)
	{
        try
        {
        	//register mime handlers
        	DataContentHandlerFactory_WM.init();

        	String filename1 = "/home/user/xml/sample.xml";
        	String filename2 = "/home/user/I18N/output.utf8";

        	SmtpClient smtp = new SmtpClient("mail.example");

        	smtp.setTo("tester@mail.example");
        	smtp.setFrom("tester@mail.example");
        	smtp.setSubject("This is a test of the SmtpClient");

        	smtp.addBodyPart(null, "/home/user/I18N/output.utf8", "text/plain", null, null);
        	smtp.addBodyPart(null, "/home/user/I18N/output.sjis", "text/plain", null, null);
        	smtp.addBodyPart(null, "/home/user/I18N/output.sjis", "application/plain", null, null);

        	smtp.send();
        }
        catch (Exception e)
        {
			System.out.println("Caught excpection: " + e);
        }
	}

}
