/*
 * Routes MIME content to Java handlers through the JavaBeans Activation Framework. init installs
 * this class as the DataHandler factory. It also adds mailcap entries that send text, application,
 * media, message and multipart types to DataContentHandler_WM, and S/MIME signature, pkcs7 and
 * pkcs10 types to the iaik handlers. createDataContentHandler claims only multipart/mixed. main
 * runs init and prints what is registered for multipart/signed.
 */
package com.wm.net.mime;

import javax.activation.CommandInfo;
import javax.activation.DataContentHandler;
import javax.activation.DataContentHandlerFactory;
import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;

/**
 *  
 * Answers the question "what do we do with this blob of content?"
 * Returns an instance of {@link DataContentHandler_WM}
 * 
 */

public class DataContentHandlerFactory_WM implements DataContentHandlerFactory {

	// Registers this factory and the content handlers in the default command map
	public static void init() {

		// The activation framework accepts this factory only once per JVM and throws an Error on a
		// second call, so init must not run twice.
		DataHandler.setDataContentHandlerFactory(new DataContentHandlerFactory_WM());

		// The cast assumes the default command map is still a MailcapCommandMap. Any other type
		// raises ClassCastException.
		MailcapCommandMap mccm = (MailcapCommandMap) MailcapCommandMap.getDefaultCommandMap();
		// Each entry uses mailcap syntax, where x-java-content-handler names the class that the
		// map loads when a handler for that type is requested.
		mccm.addMailcap("text/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("text/plain;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("application/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("audio/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("chemical/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("image/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("video/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("x-conference/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("x-world/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("message/*;;   x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		
		// Lets use our MimeMultipart_WM instead of the default javamail MimeMultipart class
		mccm.addMailcap("multipart/*;; x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		mccm.addMailcap("Multipart/*;; x-java-content-handler=com.wm.net.mime.DataContentHandler_WM");
		
		// Lets embed the iaik S/MIME encoders/decoders in the default list of content handlers
		mccm.addMailcap("multipart/signed;;               x-java-content-handler=iaik.security.smime.signed_content");
		mccm.addMailcap("application/x-pkcs7-signature;;  x-java-content-handler=iaik.security.smime.signed_content");
		mccm.addMailcap("application/x-pkcs7-mime;;       x-java-content-handler=iaik.security.smime.encrypted_content");
		mccm.addMailcap("application/x-pkcs10;;           x-java-content-handler=iaik.security.smime.pkcs10_content");
		mccm.addMailcap("application/pkcs7-signature;;    x-java-content-handler=iaik.security.smime.signed_content");
		mccm.addMailcap("application/pkcs7-mime;;         x-java-content-handler=iaik.security.smime.encrypted_content");
		mccm.addMailcap("application/pkcs10;;             x-java-content-handler=iaik.security.smime.pkcs10_content");
		
		
		// Installs the updated map as the default, so later DataHandlers resolve types through
		// these entries.
		MailcapCommandMap.setDefaultCommandMap(mccm);

	}

	/**
	 * The match ignores case, so "Multipart/Mixed" also gets a DataContentHandler_WM. Any other
	 * type returns null, and the DataHandler falls back to the command map. A null mimeType throws
	 * NullPointerException.
	 */
	public DataContentHandler createDataContentHandler (String mimeType) {
		if (mimeType.equalsIgnoreCase("multipart/mixed")) {
			return new DataContentHandler_WM (); 
		}
		return null;
	}

	public static void main (String[] vals ) {
		
		DataContentHandlerFactory_WM.init();

		MailcapCommandMap mccm = (MailcapCommandMap) MailcapCommandMap.getDefaultCommandMap();

		// Lists every command registered for multipart/signed, which includes the content-handler
		// entries added in init.
		CommandInfo [] ci = mccm.getAllCommands("multipart/signed");

		for (int i=0; i < ci.length; i++) {
			System.err.println("class for text is " +ci[i].getCommandClass());
			System.err.println("name  for text is " +ci[i].getCommandName());
		}

		System.err.println("Preferred is ");

		// Preferred commands keep one entry per command name.
		ci = mccm.getPreferredCommands("multipart/signed");

		for (int i=0; i < ci.length; i++) {
			System.err.println("class for text is " +ci[i].getCommandClass());
			System.err.println("name  for text is " +ci[i].getCommandName());
		}

	}


}
