package com.wm.dom;

import com.wm.util.LocalizedIOException;
import com.wm.util.SpecifiedLocale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.DOMException;

/**
 * The ICS implementation of {@link org.w3c.dom.DOMException} that provides access to
 * the localized message that describes the exception, instead of a standard Java exception.
 * <P>
 * This implementation also includes additional information to the localized message string by
 * carrying a detail string (String or {@link java.lang.Throwable}),
 * which defaults to an empty string if none provided.
 * <P>
 * The DOM uses the {@link org.w3c.dom.DOMException} interface for any exception occurrence.
 *
 * @see org.w3c.dom.DOMException
 */
public class DOMExceptionImpl extends DOMException implements SpecifiedLocale
{
	private static final long serialVersionUID = -8415793677071243819L;
	/**
	 * A mnemonic to support passing in additional details. The details are String's,
	 * and in some cases are automatically updated to provide little more information
	 * than just the exception code.
	 */
	private String _details;

	private Throwable _exception;

	private String _key;

	private static final String BUNDLE_NAME = "com.wm.dom.resources.DOMMessageBundle";
	private static final String PROD_CODE = "ISC";

	private static ResourceBundle _defaultRb;

	/**
	 * Construct a DOMExceptionImpl.
	 *
	 * @param	code	Error code
	 */
	public DOMExceptionImpl(short code)
	{
		// DOMException gets an empty message; the real text is built from the bundle each time
		// getMessage is called.
		super(code, "");
		_key = getKey();
	}

	/**
	 * Construct a DOMExceptionImpl.
	 *
	 * @param	code	Error code
	 * @param	details Details String
	 */
	public DOMExceptionImpl(short code, String details)
	{
		super(code, "");
		_details = details;
		_key = getKey();
	}


	/**
	 * Construct a DOMExceptionImpl.
	 *
	 * @param	code	Error code
	 * @param	ex Throwable
	 */
	public DOMExceptionImpl(short code, Throwable ex)
	{
		super(code, "");
		_exception = ex;
		_key = getKey();
	}

	/**
	 *  Message to return including the details string or exception
	 *
	 * @return the exception description formatted for the default locale
	 */
	public String getMessage()
	{
		return getLocalizedMessage(getResourceBundle(Locale.getDefault()));
	}

	/**
	 *  Message to return including the details string or exception
	 *
	 * @return the exception description formatted for the default locale
	 */
	public String getLocalizedMessage()
	{
		return getLocalizedMessage(getResourceBundle(Locale.getDefault()));
	}

	/**
	 * Returns a message specific for a locale as supplied.
	 *
	 * @param locale Locale of the message desired.
	 *
	 * @return the exception description formatted for the supplied locale
	 */
	public String getLocalizedMessage(Locale locale)
	{
		return getLocalizedMessage(getResourceBundle(locale));
	}

	/**
	 * Returns a message specific for a resource bundle as supplied.
	 *
	 * @param rb Specific resource bundle to use.
	 *
	 * @return the exception description formatted for the supplied locale
	 */
	private String getLocalizedMessage(ResourceBundle rb)
	{
		String text;
		// Example: code 8 gives key "131.8" and the prefix "[ISC.131.8] ".
		StringBuffer msg = new StringBuffer("[" + PROD_CODE + "." + _key + "] ");
		// A wrapped exception replaces any details on every call. When it implements
		// SpecifiedLocale, its text is taken in the bundle's locale.
		if (_exception != null)
		{
			if (_exception instanceof SpecifiedLocale)
			{
				_details = ((SpecifiedLocale)_exception).getLocalizedMessage(rb.getLocale());
			}
			else
			{
				_details = _exception.getLocalizedMessage();
			}
		}
		if (_details == null)
		{
			_details = "";
		}

		// A missing key still yields a message that names the bundle, the key and the details.
		try
		{
			text = rb.getString(_key);
		}
		catch(MissingResourceException ex)
		{
			text = "Bundle:" + BUNDLE_NAME + " Key:" + _key + " " + _details;
		}
		catch (Throwable ex)
		{
			text = "Bundle:" + BUNDLE_NAME + " Key:" + _key + " " + _details + " Exception:" + ex.toString();
		}
		msg.append(text);
        // The whole string is a MessageFormat pattern, and {0} in the bundle text is replaced with
        // the details.
        return MessageFormat.format(msg.toString(), _details);
	}

	/**
	 * Uses the existing code to get a key for the resource bundle.
	 *
	 * @return a string with the resource bundle key
	 */
	private String getKey()
	{
		// The key is always "131." followed by the DOM code number.
		return "131." + code;
	}

	/**
	 * Uses the existing locale and with the appropriate resource bundle .
	 *
	 * @return the resource bundle for the locale
	 */
	private synchronized ResourceBundle getResourceBundle(Locale locale)
	{
		boolean defaultLocale = false;
		// Only the bundle for the default locale is cached, in a static field shared by all
		// instances. Bundles for other locales are looked up on every call.
		if (Locale.getDefault().equals(locale))
		{
			defaultLocale = true;
			if (_defaultRb != null)
				return _defaultRb;
		}
		
		ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		/***
		 *  If we asked for blahblah_CN.resource, and it doesn't exist, we will get
		 *  resource-en.resource (or whatever the default is).
		 *  But we don't really want that, we want the resource bundle ""
		 ***/
		if (!rb.getLocale().getLanguage().equals(locale.getLanguage()))
		{
			rb = ResourceBundle.getBundle(BUNDLE_NAME, new Locale("", ""));
		}

		if (defaultLocale)
		{
			_defaultRb = rb;
		}
		return rb;
	}

	/**
	 * Prints the messages for codes 1 to 15 in the default locale and in German, then with a
	 * detail string, and then with two kinds of wrapped exception.
	 */
	public static void main (String argv[])
	{
		Locale deutch = Locale.GERMAN;

		System.out.println("Starting all codes");
		for (short i = 1; i < 16; i++)
		{
			DOMExceptionImpl ex = new DOMExceptionImpl(i);
			System.out.println("getMessage          " + i + ":" + ex.getMessage());
			System.out.println("getLocalizedMessage " + i + ":" + ex.getLocalizedMessage());
			System.out.println("AUF Deutch          " + i + ":" + ex.getLocalizedMessage(deutch));
		}

		System.out.println("\n\nStarting all codes with Detail String");
		for (short i = 1; i < 16; i++)
		{
			DOMExceptionImpl ex = new DOMExceptionImpl(i, "Some details");
			System.out.println("getMessage          " + i + ":" + ex.getMessage());
		}

		Exception ex2 = new Exception("Exception Details");
		System.out.println("\n\nStarting all codes with Detail Exception");
		for (short i = 1; i < 16; i++)
		{
			DOMExceptionImpl ex = new DOMExceptionImpl(i, ex2);
			System.out.println("getMessage          " + i + ":" + ex.getMessage());
		}

		LocalizedIOException ex3 = new LocalizedIOException("WebmExcp Details");
		System.out.println("\n\nStarting all codes with Detail WmException");
		for (short i = 1; i < 16; i++)
		{
			DOMExceptionImpl ex = new DOMExceptionImpl(i, ex3);
			System.out.println("getMessage          " + i + ":" + ex.getMessage());
		}
	}

}
