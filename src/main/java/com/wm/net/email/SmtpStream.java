package com.wm.net.email;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a ready-made MIME stream over SMTP: the caller writes the headers to getOutputStream(),
 * sendMessage() appends the rest of the input stream and hands the message to the SMTP server
 * of the client's session and URL (host, port, login; a user given to sendMessage replaces the
 * login), with the envelope sender and recipients set by from() and to().
 */
class SmtpStream
{
	private Session session;
	private URLName urlName;
	private String from;
	private String to;
	private InputStream input;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private PrintWriter out;

	SmtpStream(Session session, URLName urlName)
	{
		this.session = session;
		this.urlName = urlName;
	}

	void from(String from)
	{
		this.from = from;
	}

	void to(String to)
	{
		this.to = to;
	}

	void setInputStream(InputStream input)
	{
		this.input = input;
	}

	PrintWriter getOutputStream() throws IOException
	{
		if (out == null)
			out = new PrintWriter(new OutputStreamWriter(buffer, "ISO-8859-1"));
		return out;
	}

	void sendMessage(String user, String pass) throws IOException, MessagingException
	{
		// Headers still held in the writer must reach buffer before the body is appended after
		// them.
		getOutputStream().flush();
		// Reads input to its end. The stream is closed only by close().
		if (input != null)
			input.transferTo(buffer);

		// The copy takes the client's properties as defaults, so setting mail.smtp.from below
		// leaves the client's session as it was.
		Session session = Session.getInstance(new java.util.Properties(this.session.getProperties()), null);
		// Only the first address of from is used, without its display name: "A <a@x>" gives "a@x".
		session.getProperties().put("mail.smtp.from", InternetAddress.parse(from)[0].getAddress());
		MimeMessage msg = new MimeMessage(session, new ByteArrayInputStream(buffer.toByteArray()));
		Transport transport = session.getTransport(urlName);
		try
		{
			// A given user replaces both the login name and its password, even when pass is null.
			transport.connect(urlName.getHost(), (user != null) ? user : urlName.getUsername(), (user != null) ? pass : urlName.getPassword());
			// Recipients come from to(), not from the message's own headers.
			transport.sendMessage(msg, InternetAddress.parse(to));
		}
		finally
		{
			transport.close();
		}
	}

	void close() throws IOException
	{
		if (out != null)
			out.close();
		if (input != null)
			input.close();
	}
}
