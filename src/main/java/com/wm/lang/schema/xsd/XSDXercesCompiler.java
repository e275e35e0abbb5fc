/*
 * Validates a set of XSD sources with the JAXP SchemaFactory and returns the collected errors and
 * warnings as a Values map. For WSDL input, compile can first drop the SOAP encoding source and
 * rewrite each schema so it starts with import elements for a default set of namespaces. Each
 * source of the given type is then passed to newSchema, while a resource resolver serves imports
 * and includes from the same source array. One error handler is shared by all those calls and
 * removes repeated reports; packageResults turns what it gathered into the result. compile is
 * static and synchronized, and validateIncomingXSDUsingXerces caches a system property in static
 * fields the first time it is called.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.URIParser;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XSDXercesCompiler
{	
	private static final String WSDL_IMPORT_XSD_FOR_XERCES = "watt.server.wsdl.importXSDForXerces";
	private static final String ENABLE_WSDL_IMPORT_XSD_FOR_XERCES = "watt.server.wsdl.enableImportXSDForXerces";
	/**
	 * Default used when the system property is absent.
	 */
	private static boolean _validateIncomingXSDUsingXerces = true;
	/**
	 * Set after the first read, so later changes to the system property are not seen by
	 * validateIncomingXSDUsingXerces.
	 */
	private static boolean _readSystemProperties = false;
	
	/**
	 * Whether incoming xsd should be validated using Xerces
	 */
	public final static boolean validateIncomingXSDUsingXerces() 
	{
		if (!_readSystemProperties)
		{
			Properties property = System.getProperties();
			if(property.containsKey("watt.core.schema.validateIncomingXSDUsingXerces"))
			{
				// new Boolean(String) is true only for "true" in any letter case; any other value,
				// such as "yes", yields false.
				_validateIncomingXSDUsingXerces = (new Boolean(System.getProperty("watt.core.schema.validateIncomingXSDUsingXerces"))).booleanValue();	                
			}
			_readSystemProperties = true;
		}

		return _validateIncomingXSDUsingXerces;
	}	

	/**
	 * Compile an array of XSD sources using Xerces.  Returns {@link Values
	 * Values} object containing url (String), message (String), isSuccessful (String)(true or false),
	 * errors (an array of Values of the form lineNumber:columnNumber (String) and errorMessage (String)),
	 * and warnings (same as for errors, with warningMessage)
	 */
	public final synchronized static Values compile(XSDSource[] xsdArray, boolean addDefaultImportsForWSDL)
	throws WMDocumentException, IOException
	{	
		if (addDefaultImportsForWSDL)
		{ 
		 	// The SOAP encoding namespace is also one of the default imports added in
		 	// convertGivenSources, so a source with that URL is removed here.
		 	xsdArray = removeSOAPEncodingSource(xsdArray);
		}
		
		// Every wrapper starts with a null modifiedSource; convertGivenSources fills it in when it
		// rewrites a schema.
		ExtendedXSDSource[] eXSDArray = convertToExtendedXSDSource(xsdArray);
	       		
		// A single handler spans all newSchema calls, so its errors, warnings and first systemId
		// build up across sources.
		WMXercesErrorHandler errorHandler = new WMXercesErrorHandler(eXSDArray);
	
		for(int i=0; i<eXSDArray.length; i++)
	       {
	       	// If any source is not the 2001 schema version, nothing is compiled and the empty
	       	// handler reports isSuccessful "true" with no errors.
	       	if(!XSDSourceBuilder.SCHEMA_2001.toString().equals(eXSDArray[i].xsdSource.getSchemaVersion()))
	       	{
	       		return errorHandler.packageResults();
	       	}
	       }
	       
	       	SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
         schemaFactory.setErrorHandler(errorHandler);
		
		 // The stream array is index-aligned with eXSDArray and covers every entry. This call must
		 // come before newSchema because it sets modifiedSource, which the resolver later serves.
		 StreamSource[] sources = convertGivenSources(eXSDArray, addDefaultImportsForWSDL);

	      WMLSResourceResolver lsResourceResolver = new WMLSResourceResolver(eXSDArray);
		 schemaFactory.setResourceResolver(lsResourceResolver);

		 // Only sources of the given type are compiled directly; the others are reached only when
		 // the resolver returns them for an import or include.
		 for(int i=0; i<eXSDArray.length; i++)
		 {				
			 try
			 {
			 	if (eXSDArray[i].xsdSource != null && eXSDArray[i].xsdSource.getType() == XSDSource.TYPE_GIVEN)
				{
					// Reports go to errorHandler. A SAXException stops the loop, so sources after
					// the failing one are not compiled.
					schemaFactory.newSchema(sources[i]);
				}
			 }
			 catch(SAXException saxe)
			 {
				 // details of this exception are collected by the error handler
				 return errorHandler.packageResults();
			 }
		 }
	
		return errorHandler.packageResults();			
	}
	
	
private static ExtendedXSDSource[] convertToExtendedXSDSource(XSDSource[] xsdArray)
{
	ExtendedXSDSource[]	eXSDSource = new ExtendedXSDSource[xsdArray.length];
	
	for(int i=0; i<xsdArray.length; i++)
	{
		// The modified text is left null here and filled in later by convertGivenSources.
		eXSDSource[i] = new ExtendedXSDSource(xsdArray[i], null);				
	}
	
	return eXSDSource;
}
	
/**
 * Pairs a source with its rewritten text. xsdSource is null for entries the resolver builds from
 * the shared schema map or for DTD requests; those carry their text in modifiedSource.
 */
private static class ExtendedXSDSource
{
	String modifiedSource = null;
	XSDSource xsdSource;
	
	public ExtendedXSDSource(XSDSource xsdSource, String modifiedSource)
	{
		this.xsdSource = xsdSource;
		this.modifiedSource = modifiedSource;
	}
}
	
/**
 * Keeps the order of the remaining sources and returns a new array even when nothing is removed; a
 * match needs the URL to equal the namespace string exactly.
 */
private static XSDSource[] removeSOAPEncodingSource(XSDSource[] xsdArray)
{
	ArrayList newList = new ArrayList();

	for(int i=0; i<xsdArray.length; i++)
	{
		if("http://schemas.xmlsoap.org/soap/encoding/".equals(xsdArray[i].getURL()))
		{
			continue;
		}

		newList.add(xsdArray[i]);
	}

	return (XSDSource[]) newList.toArray(new XSDSource[0]); 
}
	
/*
 * Loads in a doc, inserts imports into the doc, and serializes it
 */
private static final String addWSDLImportsForXerces(ExtendedXSDSource eXSDSource, HashMap defaultImportsForXerces)
	throws WMDocumentException,IOException
{
	XSDSource xsdSource = eXSDSource.xsdSource;
	
 	// A null result makes convertGivenSources fall back to the unmodified source.
 	if (defaultImportsForXerces == null || defaultImportsForXerces.size() == 0)
	{
		return null;
	}

	Document doc = null;
	if(xsdSource.getOriginalSource() != null)
	{
		// The original bytes take priority over the string source, matching the order used in
		// convertGivenSources.
		doc = new Document(new ByteArrayInputStream(xsdSource.getOriginalSource()), xsdSource.getURL(), null, true, true);
	}
	else
	{
		doc = new Document(new StringReader(xsdSource.getSource()), xsdSource.getURL(), null, true);
	}
	doc.completeLoad();
	
	Element eNode = doc.getDocumentElement();	
	// The root's prefix is reused so the new elements share its name form; for example, a root
	// named xsd:schema gives a prefix of "xsd:" and elements named xsd:import.
	String prefix = (eNode.getPrefix() != null) ? eNode.getPrefix()+":" : "";
	
	// A schema must not import its own target namespace, so that entry is removed for this
	// document only.
	defaultImportsForXerces = removeTargetNSImports(eNode, defaultImportsForXerces);
	
	Set keySet = defaultImportsForXerces.keySet();
	Iterator it=keySet.iterator();
	String namespace;
	Element importElement;
	Node firstChild;
	
	while(it.hasNext())
	{
		namespace = (String)it.next();
		importElement = doc.createElementNS(eNode.getNamespaceURI(), prefix+"import");
		importElement.setAttributeNS(eNode.getNamespaceURI(), "namespace", namespace);
		if (defaultImportsForXerces.get(namespace) != null)
		{
			// schemaLocation is written only when the map holds a location; a null value gives an
			// import with a namespace only.
			importElement.setAttributeNS(eNode.getNamespaceURI(), "schemaLocation", (String)defaultImportsForXerces.get(namespace));
		}
		firstChild = eNode.getFirstChild();
		// Each import goes before the current first child, so all of them come ahead of the
		// existing content in the reverse of iteration order.
		eNode.insertBefore(importElement, firstChild);
	}
   
   StringBuffer sb =  new StringBuffer();
   doc.appendGeneratedMarkup(sb);
   return sb.toString();
}


/**
 * Looks for an unqualified targetNamespace attribute first, then one qualified with the schema
 * element's namespace.
 */
private static HashMap removeTargetNSImports(Element schemaElement, HashMap defaultImportsForXerces) 
{
	Attr targetNamespace = schemaElement.getAttributeNode("targetNamespace");
	if(targetNamespace == null)
	{
		targetNamespace = schemaElement.getAttributeNodeNS(schemaElement.getNamespaceURI(), "targetNamespace");
	}

	if(targetNamespace == null)
	{
		return defaultImportsForXerces;
	}
	
	if(defaultImportsForXerces.containsKey(targetNamespace.getValue()))
	{
		// The map is cloned because the same map is passed for every source in
		// convertGivenSources; removing the entry in place would drop that import for later
		// schemas.
		HashMap updated = (HashMap) defaultImportsForXerces.clone();
		updated.remove(targetNamespace.getValue());
		return updated;
	}
	else
	{
		return defaultImportsForXerces;
	}
}

	
/**
 * SAX handler that stores errors and warnings as Values entries keyed by
 * "lineNumber:columnNumber". Errors and fatal errors share one list, and warnings have their own.
 */
private static class WMXercesErrorHandler
   implements ErrorHandler
{


	private ArrayList _errors = new ArrayList();
	private ArrayList _warnings = new ArrayList();
	/**
	 * The first non-null systemId reported by any exception, used as the result's url.
	 */
	private String systemId; 
	
	private ExtendedXSDSource[] eXSDArray;
	

	public WMXercesErrorHandler(ExtendedXSDSource[] eXSDArray) {
		
		this.eXSDArray = eXSDArray;
	}
    public void error(SAXParseException exception)
        throws SAXException {
        	addError(exception);
    }

	private void addError(SAXParseException exception)
	{
		// Repeat reports of the same position and message are dropped; for example, two "12:5"
		// errors with equal text are kept once.
		if(isDuplicateError(exception)) return;
		Values error = new Values(2);
		if(systemId == null && exception.getSystemId() != null){
			systemId = exception.getSystemId(); 			
		}
		error.put("lineNumber:columnNumber", exception.getLineNumber() + ":" + exception.getColumnNumber());
		error.put("errorMessage", exception.getMessage());
		_errors.add(error);
    }

    /*If an error with same line, col number and message exists, ignore the new error */     
    private boolean isDuplicateError(SAXParseException exception) {
    	boolean foundDuplicate = false;
        outer:for(Iterator i = _errors.iterator(); i.hasNext();)
        {
        	Values errorElem = (Values) i.next();
        	String lineNo = (String)errorElem.get("lineNumber:columnNumber");
        	String errorMsg = (String)errorElem.get("errorMessage");
        	// The position string is built the same way as in addError, so "12:5" matches "12:5".
        	if(lineNo.equals(exception.getLineNumber()+":"+exception.getColumnNumber()) && errorMsg != null &&
        			errorMsg.equals(exception.getMessage())){
        		foundDuplicate = true;
        		break outer;
        	}
        }
		return foundDuplicate;
	}

	/*If a warning with same line, col number and message exists, ignore the new warning */     
    private boolean isDuplicateWarning(SAXParseException exception) {
    	boolean foundDuplicate = false;
        outer:for(Iterator i = _warnings.iterator(); i.hasNext();)
        {
        	Values warningElem = (Values) i.next();
        	String lineNo = (String)warningElem.get("lineNumber:columnNumber");
        	String warningMsg = (String)warningElem.get("warningMessage");
        	if(lineNo.equals(exception.getLineNumber()+":"+exception.getColumnNumber()) && warningMsg != null &&
        			warningMsg.equals(exception.getMessage())){
        		foundDuplicate = true;
        		break outer;
        	}
        }
		return foundDuplicate;
	}
    
    public void fatalError(SAXParseException exception)
        throws SAXException {          
            // Fatal errors go into the same list as errors, so they also make isSuccessful
            // "false".
            addError(exception);
    }

    public void warning(SAXParseException exception)
        throws SAXException {
			// Duplicates are checked against warnings only, so the same text can still appear as
			// both an error and a warning.
			if(isDuplicateWarning(exception)) return;
			Values warning = new Values(2);
			if(systemId == null && exception.getSystemId() != null){
				systemId = exception.getSystemId(); 			
			}
			warning.put("lineNumber:columnNumber", exception.getLineNumber() + ":" + exception.getColumnNumber());
			warning.put("warningMessage", exception.getMessage());
			_warnings.add(warning);
    }   


    public Values[] getErrors()
    {
        return (Values[])_errors.toArray(new Values[0]);
    }

    public Values[] getWarnings()
    {
        return (Values[])_warnings.toArray(new Values[0]);
    }
	
	public Values packageResults()
	{
		Values result = new Values(4);
		
		// If no exception carried a systemId, the url falls back to the first source of the given
		// type, or to "" if there is none.
		if(systemId == null && eXSDArray != null)
		{
			for(int i=0; i<eXSDArray.length; i++)
			{
				if(eXSDArray[i].xsdSource.getType() == XSDSource.TYPE_GIVEN)
				{
					systemId = eXSDArray[i].xsdSource.getURL();
					break;
				}
			}			
		}

		result.put("url", systemId == null ? "" : systemId);		
		// The message is set to INVALID_SCHEMA even when isSuccessful is "true".
		result.put("message", XSDCompiler.INVALID_SCHEMA);
		// Only errors decide success; any number of warnings still gives "true".
		result.put("isSuccessful", new Boolean(_errors.size() <= 0).toString());
		result.put("warnings", getWarnings());	
		result.put("errors", getErrors());										                
		
		return result;
	}
	
}		

private static StreamSource[] convertGivenSources(ExtendedXSDSource[] eXSDArray, boolean addDefaultImportsForWSDL)
	throws WMDocumentException,IOException
{
	StreamSource ss;
	ArrayList ssArrayList = new ArrayList();	
	String s;
	HashMap defaultImportsForXerces = null;
	
	if(addDefaultImportsForWSDL){
		// When imports are disabled by property this stays null, and addWSDLImportsForXerces then
		// returns null for every source.
		defaultImportsForXerces = getWSDLImportsForXerces();
	}
	
	for(int i=0; i<eXSDArray.length; i++)
	{
		ss = new StreamSource();
		// Source priority: the rewritten text, then the original bytes, then the string source.
		s = addWSDLImportsForXerces(eXSDArray[i], defaultImportsForXerces);
		if(s != null)
		{
			eXSDArray[i].modifiedSource = s;
			ss = new StreamSource(new StringReader(s));
		}
		else if (eXSDArray[i].xsdSource.getOriginalSource() != null)
		{
			ss = new StreamSource(new ByteArrayInputStream(eXSDArray[i].xsdSource.getOriginalSource()));
		}
		else
		{
			ss = new StreamSource(new StringReader(eXSDArray[i].xsdSource.getSource()));
		}
		
		// The systemId is the source URL, so the parser can resolve relative imports against it
		// and errors report which source they came from.
		ss.setSystemId(eXSDArray[i].xsdSource.getURL());
		
		ssArrayList.add(ss);
	}
		
	return (StreamSource[])ssArrayList.toArray(new StreamSource[0]);	
}


/**
 * Answers import, include and DTD requests from the sources passed to compile. It tries, in order,
 * an exact schemaLocation match, the resolved absolute URL, the namespace with the shared schema
 * map, and the target namespace.
 */
private static class WMLSResourceResolver
	implements LSResourceResolver
{
	private ExtendedXSDSource[] eXSDArray;	

	public WMLSResourceResolver(ExtendedXSDSource[] eXSDArray)
	{
		this.eXSDArray = eXSDArray;
	}	
	
	public LSInput resolveResource(String type, String namespaceURI,
			String publicId, String systemId, String baseURI) 
	{
		// Without a base, relative locations are resolved against the first source of the given
		// type.
		if(baseURI == null)
		{
			for(int i=0; i<eXSDArray.length; i++)
			{
				if(eXSDArray[i].xsdSource.getType() == XSDSource.TYPE_GIVEN)
				{
					baseURI = eXSDArray[i].xsdSource.getURL();
					break;
				}
			}
		}

		for(int i=0; i<eXSDArray.length; i++)
		{
			// An exact match on the declared schemaLocation wins before any URL resolution.
			if(systemId != null && 
		  eXSDArray[i].xsdSource.getSchemaLocation() != null &&
		  systemId.equals(eXSDArray[i].xsdSource.getSchemaLocation()))
			{
				return new LSInputImpl(eXSDArray[i], baseURI, systemId, publicId);
			}
		}
			
		// Resolves systemId against the base and compares the result with each source URL.
		String url = URIParser.abs2(baseURI, systemId);
		for(int i=0; i<eXSDArray.length; i++)
		{
			if(eXSDArray[i].xsdSource.getURL().equals(url))
			{
				return new LSInputImpl(eXSDArray[i], baseURI, systemId, publicId);
			}
		}

		if(namespaceURI != null)
		{
			for(int i=0; i<eXSDArray.length; i++)
			{
				// In each pass, a namespace match on this entry wins; otherwise, if the shared
				// schema map holds the namespace, its text is returned at once. This means later
				// entries are only checked when the map has no value.
				if(namespaceURI.equals(eXSDArray[i].xsdSource.getNamespace()))
				{
					return new LSInputImpl(eXSDArray[i], baseURI, systemId, publicId);
				}
				else if (XSDSourcePackagerHack.schemaMap.get(namespaceURI) != null)
				{
					String s = (String) XSDSourcePackagerHack.schemaMap.get(namespaceURI);
					// The map's string becomes modifiedSource, which getCharacterStream serves;
					// xsdSource is null.
					return new LSInputImpl(new ExtendedXSDSource(null, s), baseURI, systemId, publicId);
				}
			}
		}

		// This is the last resort
		if(namespaceURI != null)
		{
			for(int i=0; i<eXSDArray.length; i++)
			{
				// Matching on the declared target namespace is the last attempt for schema
				// requests.
				if(namespaceURI.equals(eXSDArray[i].xsdSource.getTargetNamespace()))
				{
					return new LSInputImpl(eXSDArray[i], baseURI, systemId, publicId);
				}
			}
		}	
			
		// external DTD subsets and entities are not fetched; they resolve to empty content
		if(XMLConstants.XML_DTD_NS_URI.equals(type))
		{
			return new LSInputImpl(new ExtendedXSDSource(null, ""), baseURI, systemId, publicId);
		}

		// Returning null lets the factory fall back to its own resolution of the resource.
		return null;
	}
}



/**
 * Read-only LSInput over an ExtendedXSDSource; every setter ignores its argument. The parser reads
 * the character stream before the byte stream, so rewritten text wins when both are present.
 */
private static class LSInputImpl
	implements LSInput {

	private ExtendedXSDSource eXSDSource;
	private final String baseURI;
	private final String systemId;
	private final String publicId;
	
	public LSInputImpl(ExtendedXSDSource eXSDSource, String baseURI, String systemId, String publicId)
	{
		this.eXSDSource = eXSDSource;
		this.baseURI = baseURI;
		this.systemId = systemId;
		this.publicId = publicId;
	}
	
	
	public String getBaseURI() {
		return baseURI;
	}
	public InputStream getByteStream() {
		// xsdSource can be null for entries built from the schema map or for DTD requests; those
		// have no byte stream.
		if (eXSDSource.xsdSource != null && eXSDSource.xsdSource.getOriginalSource() != null)
		{
			return new ByteArrayInputStream(eXSDSource.xsdSource.getOriginalSource());
		}
		else
		{
			return null;
		}
	}
	public boolean getCertifiedText() {
		return false;
	}
	public Reader getCharacterStream() {
		// For DTD requests modifiedSource is "", which gives an empty reader.
		if(eXSDSource.modifiedSource != null){
			return new StringReader(eXSDSource.modifiedSource);
		}		
		else if(eXSDSource.xsdSource.getOriginalSource() != null){
			// byte sources are served by getByteStream()
			return null;			
		}
		else
		{
			return new StringReader(eXSDSource.xsdSource.getSource());
		}

	}
	public String getEncoding() {
		return null;
	}
	public String getPublicId() {
		return publicId;
	}
	public String getStringData() {
		return null;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setBaseURI(String baseURI) {
   }
	public void setByteStream(InputStream byteStream) {
   }
	public void setCertifiedText(boolean certifiedText) {
   }
	public void setCharacterStream(Reader characterStream) {
   }
	public void setEncoding(String encoding) {
   }
	public void setPublicId(String publicId) {
   }
	public void setStringData(String stringData) {
   }
	public void setSystemId(String systemId) {
   }
}

 /**
  * enableImportXSDForXerces - Enable/Disable importing xsds(schema location) to send to Xerces, used for resolving issues at XMLSchemaFactory.newInstance.newSchema() 
  * importXSDForXerces - This property is used to override xsds(schema location) to send to Xerces. 
  * For Example we can Use - watt.server.wsdl.importXSDForXerces=http://schemas.xmlsoap.org/soap/encoding/;http://www.w3.org/2001/XMLSchema
  * OR we can use - watt.server.wsdl.importXSDForXerces=http://schemas.xmlsoap.org/soap/encoding/=C://Storage//soapencoding.xsd;http://www.w3.org/2001/XMLSchema=C://Storage//xmlschema.xsd;
  * This property uses EscapeCharTokenizer class for parsing its values, so if "=" present in a value, or ; present in a value so use escape (\) character to handle it 
  * For Example we can Use for "=" use => watt.server.wsdl.importXSDForXerces=http\=//schemas.xmlsoap.org/soap/encoding/=C\=//Storage//soapencoding.xsd;http\=//www.w3.org/2001/XMLSchema=C\=//Storage//xmlschema.xsd;
  * For Example we can Use for ";" use => watt.server.wsdl.importXSDForXerces=http://schemas.xmlsoap.org/soap/encoding/=C://Storage//soapencoding.xsd\\;http://www.w3.org/2001/XMLSchema;
*/
private static HashMap getWSDLImportsForXerces()
{
	// Imports are on unless the property is set to something other than "true", ignoring case.
	boolean enableXSDImportsForXerces = Boolean.valueOf(System.getProperty(ENABLE_WSDL_IMPORT_XSD_FOR_XERCES, "true")).booleanValue();
	if(!enableXSDImportsForXerces){
		return null;
	}
	HashMap map = new HashMap();
	// Both defaults map to null, which gives imports with no schemaLocation unless the property
	// supplies one.
	map.put("http://www.w3.org/2001/XMLSchema", null);
	map.put("http://schemas.xmlsoap.org/soap/encoding/", null);

	if(System.getProperties().containsKey(WSDL_IMPORT_XSD_FOR_XERCES)){
		String s = System.getProperty(WSDL_IMPORT_XSD_FOR_XERCES);
		// Splits on unescaped ';' and then on unescaped '='. For example, "a=b;c" adds a with
		// location b and c with none. A pair whose namespace is a default key replaces that key's
		// null location.
		EscapeCharTokenizer ect = new EscapeCharTokenizer(s, ";",'\\');
		String[] importTags = ect.getTokens();
		for(int i = 0 ; i < importTags.length ; i++)
		{
			ect = new EscapeCharTokenizer(importTags[i], "=",'\\');
			String[] namespaceTokens = ect.getTokens();
			// Entries with any other token count, such as three or more parts, are ignored.
			if(namespaceTokens.length == 1)
			{
				map.put(namespaceTokens[0], null);
			}
			if(namespaceTokens.length == 2)
			{				
				map.put(namespaceTokens[0], namespaceTokens[1]);
			}
		}		
	}
	
	return(map);
}


/**
 * Splits a string on a delimiter while honoring an escape character. Empty tokens are dropped
 * unless allowNulls is set, and escaped delimiters become plain text in the token.
 */
private static class EscapeCharTokenizer {

	private String inputString = null;
	private String delimiter = " ";
	private char escapeChar;
	private int escValue = -1;
	private boolean trimTokens = false;
	private boolean allowNulls = false;
	private String nullReplacement;
	private ArrayList list;

	public EscapeCharTokenizer(String inputString, String delimiter)
	{
		this.inputString = inputString;
		this.delimiter = delimiter;
		list = new ArrayList(1);
	}

	public EscapeCharTokenizer(String inputString, String delimiter, char escapeChar)
	{
		this(inputString, delimiter);
		this.escapeChar = escapeChar;
		escValue = escapeChar;
	}

	public String[] getTokens()
	{
		// Null input gives null, while empty input gives an empty array because the empty token is
		// dropped.
		if (inputString == null)
		{
			return null;
		}
		int length = inputString.length();
		int start = 0;
		int starttemp = 0;
		int end = -1;
		if(length != 0)
		{
			if(escValue == -1)
			{
				do
				{
					end = inputString.indexOf(delimiter, start);
					if(end == -1)
					{
						addToken(inputString.substring(start, length));
						break;
					}
					else
					{
						addToken(inputString.substring(start, end));
						// A trailing delimiter leaves start equal to length, so one more pass adds
						// an empty token, which addToken drops by default.
						start = end + delimiter.length();
					}
				}
				while (start <= length);
			}
			else
			{
				while (true)
				{
					end = inputString.indexOf(delimiter, starttemp);
					if(end == -1)
					{
						addToken(processEscapeChar(inputString.substring(start, length)));
						break;
					}
					else
					{
						int endtemp = end;
						int escapeCharCount = 0;
						// Counts the escape characters just before the delimiter. An odd count
						// means the delimiter is escaped, and an even count means the escapes only
						// escape each other.
						while (((endtemp - 1) != -1) &&
								inputString.charAt(endtemp - 1) == escapeChar)
						{
							endtemp--;
							escapeCharCount++;
						}
						if((escapeCharCount % 2) != 0)
						{                            
							// For an escaped delimiter only the search position moves on, so the
							// token keeps growing; for example, "a\;b;c" yields "a;b" and "c".
							starttemp = end + delimiter.length();
						}
						else if(end == -1)
						{
							addToken(processEscapeChar(inputString.substring(start, length)));
							break;
						}
						else
						{
							addToken(processEscapeChar(inputString.toString().substring(start, end)));
							start = end + delimiter.length();
							starttemp = end + delimiter.length();

							// For input ending in the delimiter, start equals length, so the next
							// pass finds no delimiter and adds an empty token that is dropped.
							if (start > length)
							{
								break;
							}
						}
					}
				}
			}
		}
		else
		{
			addToken(inputString);
		}
		return getArray();
	}

	public void setTrimTokens(boolean bool)
	{
		trimTokens = bool;
	}

	public void setAllowNulls(boolean bool)
	{
		allowNulls = bool;
	}

	public void setNullReplacement(String nullReplacement)
	{
		allowNulls = true;
		this.nullReplacement = nullReplacement;
	}

	/**
	 * Empty tokens are kept only with allowNulls, and they then become nullReplacement, which is
	 * null unless it has been set.
	 */
	private void addToken(String token) 
	{
		if (trimTokens)
		{
			token = token.trim();
		}
		if (token.length() > 0)
		{
			list.add(token);
		}
		else if (allowNulls)
		{
			list.add(nullReplacement);
		}
	}

	private String[] getArray() 
	{
		String[] s = new String[list.size()];
		return(String[])list.toArray(s);
	}

	/**
	 * Removes an escape character that comes before another escape character or before the
	 * delimiter; any other escape stays. For example, with ';', "a\;b" becomes "a;b" and a doubled
	 * backslash becomes one.
	 */
	private String processEscapeChar(String input) 
	{
		StringBuffer temp = new StringBuffer(input);
		int end = temp.toString().indexOf(escapeChar, 0);
		if(end == -1)
		{
			return temp.toString();
		}
		// The loop ends when the escape is the last character, so a trailing escape is kept.
		while(((end != -1)&(end+1) < temp.toString().length())) 
		{
			if((temp.toString().charAt(end + 1) == escapeChar) ||
					String.valueOf(temp.toString().substring(end + 1,end + 1+ delimiter.length())).equals(delimiter))
			{
				temp = temp.deleteCharAt(end);
				// After a deletion, end is moved back so the next search starts right after the
				// character that was just unescaped.
				end -= delimiter.length();
			}
			end = temp.toString().indexOf(escapeChar, end + 2);
			if (end == -1)
			{
				break;
			}
		}
		return temp.toString();
	}
}
}
