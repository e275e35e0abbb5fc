/*
 * Maps numeric message keys to English templates for email and SMTP errors. The keys are held as
 * decimal strings. getContents hands the key-to-template table to the B2BListResourceBundle base,
 * and getFacility tags these messages with the email journal facility. Callers fill the {0} and
 * {1} placeholders.
 */
package com.wm.net.email.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class EmailExceptionBundle extends B2BListResourceBundle
{
	/**
	 * The keys run consecutively from 9101 to 9111. For example, String.valueOf(9101) yields
	 * "9101". Each key must also appear once in contents or its message cannot be found.
	 */
	public static final String SMTP_INVALID_HEADER = String.valueOf(9101);
	public static final String SMTP_INVALID_TO_FIELD = String.valueOf(9102);
	public static final String SMTP_INVALID_CC_FIELD = String.valueOf(9103);
	public static final String SMTP_INVALID_BCC_FIELD = String.valueOf(9104);
	public static final String SMTP_INVALID_FILES = String.valueOf(9105);
	public static final String SMTP_NO_FILE_CONTENT = String.valueOf(9106);
	public static final String SMTP_INVALID_MIMESTREAM = String.valueOf(9107);
	public static final String SMTP_INVALID_CHARSET = String.valueOf(9108);
	public static final String SMTP_INVALID_REPLY = String.valueOf(9109);
	public static final String SMTP_INVALID_MAILHOST_FIELD = String.valueOf(9110);
	public static final String SMTP_INVALID_RECIPIENT_FIELD = String.valueOf(9111);


	/**
	 * Get the product facility code.
	 * This is used by the logging subsystem to uniquely identify each product.
	 *
	 * @return The facility code.
	 */
	public int getFacility() {
		return JournalLogger.FAC_EMAIL;
	}

	/**
	 * Get the contents of this resource bundle.
	 * @return the contents of this resource bundle.
	 */
	protected Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row pairs a key constant with its template. SMTP_INVALID_REPLY is the only template
	 * taking two arguments: the expected reply first, then the one received.
	 */
	static final Object[][] contents = {
		{ SMTP_INVALID_HEADER, "Invalid header {0}" },
		{ SMTP_INVALID_TO_FIELD, "Invalid TO field: {0}" },
		{ SMTP_INVALID_CC_FIELD, "Invalid CC field: {0}" },
		{ SMTP_INVALID_BCC_FIELD, "Invalid BCC field: {0}" },
		{ SMTP_INVALID_FILES, "files must be of type Values[]" },
		{ SMTP_NO_FILE_CONTENT, "No filename nor content included in the attachment!" },
		{ SMTP_INVALID_MIMESTREAM, "mimeStream must be an InputStream" },
		{ SMTP_INVALID_CHARSET, "charset {0} is not valid" },
		{ SMTP_INVALID_REPLY, "Expected {0} got {1}" },
		{ SMTP_INVALID_MAILHOST_FIELD, "Invalid MAILHOST field: {0}" },
		{ SMTP_INVALID_RECIPIENT_FIELD, "Invalid Message Recipient: {0}" },
	};
}
