/*
 * Maps general network errors (HTTP response and header-order problems, authorization, redirects,
 * SSL availability, mail replies, URLs and proxy aliases) to message patterns for the
 * B2BListResourceBundle base, keyed by the decimal strings of codes between 9306 and 9331. Handler
 * in the https protocol package throws a NetException with ILLEGAL_USE_WEBM_HTTPS from this table.
 * getFacility returns the JournalLogger network-services facility, like the FTP, MIME, HTTP format
 * and redirect bundles.
 */
package com.wm.net.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class NetExceptionBundle extends B2BListResourceBundle {

   public static final String CONNECTION_CLOSED =
       String.valueOf(9306);
   public static final String INVALID_HTTP_RESP =
       String.valueOf(9307);
   public static final String INVALID_HTTP_RESP_STATUS =
       String.valueOf(9308);
   public static final String EXPECTED_HEADER_NAME =
       String.valueOf(9309);
   /**
    * EXPECTING, GOT and CONTEXT are bare fragments whose leading and trailing spaces only read
    * well when joined with other text. EXPECTING_ERROR carries the same wording as one
    * five-argument pattern.
    */
   public static final String EXPECTING =
       String.valueOf(9310);
   public static final String GOT =
       String.valueOf(9311);
   public static final String CONTEXT =
       String.valueOf(9312);
   public static final String CANNOT_WRITE =
       String.valueOf(9313);
   public static final String AUTH_REQUIRED =
       String.valueOf(9314);
   public static final String PROXY_AUTH_REQUIRED =
       String.valueOf(9315);
   public static final String MAX_REDIRECTS =
       String.valueOf(9316);
   public static final String SSL_NOT_AVAILABLE =
       String.valueOf(9317);
   public static final String NO_SSL_LIBS =
       String.valueOf(9318);
   public static final String EMAIL_NO_RECPT =
       String.valueOf(9319);
   /**
    * Same text as HttpFormatExceptionBundle.MALFORMED_URL but a different code, 9320 against 9104,
    * so the two keys are not interchangeable.
    */
   public static final String MALFORMED_URL =
       String.valueOf(9320);
   public static final String EXPECTED_HDR_NAME =
       String.valueOf(9321);
   public static final String EXPECTING_ERROR =
       String.valueOf(9322);
   public static final String ILLEGAL_USE_WEBM_HTTPS =
	   String.valueOf(9323);
   public static final String SERVER_ERROR =
       String.valueOf(9324);
   public static final String HTTP_HEADER_NOT_READ =
       String.valueOf(9325);
   /**
    * The four HTTP_HEADER codes name order violations: content before the header, or the header a
    * second time, each for reading and for writing.
    */
   public static final String HTTP_HEADER_READ =
       String.valueOf(9326);
   public static final String HTTP_HEADER_NOT_WRITTEN =
       String.valueOf(9327);
   public static final String HTTP_HEADER_WRITTEN =
       String.valueOf(9329);
   public static final String PROXY_DISABLED =
       String.valueOf(9330);
   public static final String PROXY_INVALID =
       String.valueOf(9331);

   public int getFacility() {
       return JournalLogger.FAC_NETSVC;
   }

   /**
    * Returns the shared static table itself rather than a copy.
    */
   protected Object[][] getContents() {
      return contents;
   }

   /**
    * Under MessageFormat, EXPECTING_ERROR with arguments "a", "1", "b", "2", "Host:" gives
    * "expecting a (1) got b (2)", then a newline, "context: Host:" and a final newline. In
    * PROXY_DISABLED and PROXY_INVALID each doubled apostrophe is a MessageFormat escape, so alias
    * "p1" prints as 'p1' in single quotes. Shown without MessageFormat, both apostrophes would
    * appear.
    */
   static final Object[][] contents = {
      { CONNECTION_CLOSED, "Connection was closed during read" },
      { INVALID_HTTP_RESP, "Invalid HTTP Response type: {0}" },
      { INVALID_HTTP_RESP_STATUS, "Invalid HTTP Response status" },
      { EXPECTED_HEADER_NAME, "Expected a header name."},
      { EXPECTING, "Expecting " },
      { GOT, " got " },
      { CONTEXT, "context: " },
      { CANNOT_WRITE,
        "Cannot write to output after opening input." },
      { AUTH_REQUIRED, "Authorization Required: {0}" },
      { PROXY_AUTH_REQUIRED, "Proxy Authorization Required: " },
      { MAX_REDIRECTS, "Maximum redirects reached: {0}" },
      { SSL_NOT_AVAILABLE, "SSL support not available" },
      { NO_SSL_LIBS, "SSL libraries not installed: " },
      { EMAIL_NO_RECPT, "No recipients to reply to" },
      { MALFORMED_URL, "Malformed URL: {0}" },
      { EXPECTED_HDR_NAME, "expected a header name." },
      { EXPECTING_ERROR, "expecting {0} ({1}) got {2} ({3})\ncontext: {4}\n" },
      { ILLEGAL_USE_WEBM_HTTPS, "Illegal call to webMethods https protocol handler" },
      { SERVER_ERROR, "Server Error: {0}" },
      { HTTP_HEADER_NOT_READ, "Attempt to read HTTP content before header has been read from the inputstream"},
      { HTTP_HEADER_READ, "Attempt to read the HTTP header after it already has been read from the inputstream"},
      { HTTP_HEADER_NOT_WRITTEN, "Attempt to write HTTP content before header has been written to the outputstream"},
      { HTTP_HEADER_WRITTEN, "Attempt to write the HTTP header after it already has been written to the outputstream"},
      { PROXY_DISABLED, "Proxy alias ''{0}'' is disabled."},
      { PROXY_INVALID, "Invalid proxy alias ''{0}''."}
   };
}
