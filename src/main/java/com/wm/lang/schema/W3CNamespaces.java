/*
 * Gathers the namespace URIs of the XML Schema drafts and recommendation, their instance
 * namespaces, the XML namespace and SOAP encoding. It also holds a default namespace and prefix,
 * each read from a system property when the interface is initialized, and a list of the
 * schema-related URIs for membership tests.
 */
package com.wm.lang.schema;

import com.wm.util.Name;

import java.util.Arrays;
import java.util.List;

public interface W3CNamespaces
{
	public static final String INSTANCE =	"http://www.w3.org/1999/XMLSchema-instance";
	public static final String SCHEMA =	"http://www.w3.org/1999/XMLSchema";
	public static final String SCHEMA_10_2000 =	"http://www.w3.org/2000/10/XMLSchema";
	public static final String SCHEMA_2001 =	"http://www.w3.org/2001/XMLSchema";
	/**
	 * STRUCTURES, DATATYPES and BUILT_INS hold the same string as SCHEMA, so they compare equal.
	 */
	public static final String STRUCTURES =	"http://www.w3.org/1999/XMLSchema";
	public static final String DATATYPES =	"http://www.w3.org/1999/XMLSchema";
	public static final String BUILT_INS =	"http://www.w3.org/1999/XMLSchema";
	public static final String XML_NS =	"http://www.w3.org/XML/1998/namespace";
	public static final String XML_PREFIX =	"xml";

	public static final String SCHEMA_08_2000 =		"http://www.w3.org/2000/08/XMLSchema";
	public static final String INSTANCE_10_2000 =	"http://www.w3.org/2000/10/XMLSchema-instance";
	public static final String INSTANCE_2001 =		"http://www.w3.org/2001/XMLSchema-instance";

	public static final String BUILT_INS_10_2000 =	SCHEMA_10_2000;
	public static final String BUILT_INS_08_2000 =	SCHEMA_08_2000;
	public static final String BUILT_INS_2001 =		SCHEMA_2001;

	public static final String SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	public static final String WEBM_DEFAULT_NAMESPACE_DEFAULT = "http://www.webMethods.com/noNamespace/";
	public static final String WATT_DEFAULT_NAMESPACE = "watt.server.ws.defaultNamespace";
  public static final String WEBM_DEFAULT_PREFIX_DEFAULT = "webM";
	public static final String WATT_DEFAULT_PREFIX = "watt.server.ws.defaultPrefix";
	/**
	 * Each property is read once at class initialization and falls back to the default when unset,
	 * so setting it later has no effect; when unset, the prefix is "webM".
	 */
	public static final String WEBM_DEFAULT_PREFIX_STRING = System.getProperty(WATT_DEFAULT_PREFIX, WEBM_DEFAULT_PREFIX_DEFAULT); // default prefix is "webM"
	public static final String WEBM_DEFAULT_NAMESPACE_STRING = System.getProperty(WATT_DEFAULT_NAMESPACE, WEBM_DEFAULT_NAMESPACE_DEFAULT); // default ns is "http://www.webMethods.com/noNamespace/"

	public static final Name WEBM_DEFAULT_NAMESPACE = Name.create(WEBM_DEFAULT_NAMESPACE_STRING);
	public static final Name WEBM_DEFAULT_PREFIX = Name.create(WEBM_DEFAULT_PREFIX_STRING);

	/**
	 * The array has 14 entries but only 8 distinct values, because the aliases repeat earlier
	 * URIs; SOAP_ENCODING and the default namespace are not included.
	 */
	public static final String []
	    schemaURIArr =
		{
			INSTANCE,
			SCHEMA,
			SCHEMA_10_2000,
			SCHEMA_2001,
			STRUCTURES,
			DATATYPES,
			BUILT_INS,
			XML_NS,
			SCHEMA_08_2000,
			INSTANCE_10_2000,
			INSTANCE_2001,
			BUILT_INS_10_2000,
			BUILT_INS_08_2000,
			BUILT_INS_2001
		};

         /**
          * The list is a fixed-size view of the public array, so add or remove calls throw and
          * writes to the array show through. Its contains check is an exact equals match.
          */
         public static final List < String > schemaURIList = Arrays.asList( schemaURIArr );

}
