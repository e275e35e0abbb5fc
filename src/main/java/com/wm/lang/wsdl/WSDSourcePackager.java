/*
 * Walks a WSDL document and everything it pulls in, and stores each loaded document's url and
 * generated markup in a tree of nested IData records keyed by how the document was reached:
 * import-wsd, import-xsd, include-xsd, redefine-xsd or type-xsd. The public build methods create a
 * fresh URL set and call the private recursive build, which parses one document, hands wsdl:types
 * to buildTypes and follows import, include and redefine locations; one HashSet of visited URLs is
 * shared by the whole walk so repeated locations are skipped. getXSDArray later walks that tree,
 * parses each stored schema source into XSDSource objects and passes the list through
 * cleanXSDList, which replaces SOAP encoding and WSDL namespace schemas with built-in copies.
 * makeItSimple flattens the tree into url/source records, and writeToStream prints it with section
 * numbers.
 */
package com.wm.lang.wsdl;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.XSDSource;
import com.wm.lang.schema.xsd.XSDSourceBuilder;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.StringMatcher;
import com.wm.util.URIParser;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * Creates a package (IData encoding) that describes a WSD instance.
  * Given a URL or Document instance that is a valid WSD XML instance
  * this class will descend both vertically and horizontally building
  * a package to represent the (distributed) WSD.
  */
public
class WSDSourcePackager
	implements WSDLKeys
{

static final boolean debug = false;



// Element declarations
/*
  The schema elements resolve to a namespace depending upon the XML Schema
  model being used (either the 2001 or the 2000/10 draft).
*/

    private static final Name SCHEMA     = Name.create("schema");
    /**
     * Local names shared by the WSDL and both schema namespaces; each is paired with a namespace
     * below to form the QNames that the walk compares element names against.
     */
    private static final Name IMPORT     = Name.create("import");
    private static final Name INCLUDE    = Name.create("include");
    private static final Name REDEFINE    = Name.create("redefine");
    private static final Name TYPE       = Name.create("types");

    /**
     * WSDL 1.1 namespace; definitions is the only root accepted for a top-level or WSDL-imported
     * document, and its import and types children are what start the walk from a WSDL.
     */
    private static final Name WSDL_NAMESPACE     = Name.create("http://schemas.xmlsoap.org/wsdl/");
    private static final QName WSDL_DEFINITIONS   = QName.create(WSDL_NAMESPACE, Name.create("definitions"));
    private static final QName WSDL_IMPORT   = QName.create(WSDL_NAMESPACE, IMPORT);
    private static final QName WSDL_TYPE =  QName.create(WSDL_NAMESPACE, TYPE);

    /**
     * QNames in the 2001 XML Schema namespace; a schema element in this or the 2000/10 namespace
     * inside wsdl:types becomes a type-xsd entry.
     */
    private static final Name SCHEMA_10_NAMESPACE = Name.create("http://www.w3.org/2001/XMLSchema");
    private static final QName SCHEMA_10 = QName.create(SCHEMA_10_NAMESPACE, SCHEMA);
    private static final QName SCHEMA_10_IMPORT = QName.create(SCHEMA_10_NAMESPACE, IMPORT);
    private static final QName SCHEMA_10_INCLUDE = QName.create(SCHEMA_10_NAMESPACE, INCLUDE);
    private static final QName SCHEMA_10_REDEFINE = QName.create(SCHEMA_10_NAMESPACE, REDEFINE);

    /**
     * The same QNames for the 2000/10 draft namespace, so documents written against either schema
     * version are recognised in the same way.
     */
    private static final Name SCHEMA_CR_NAMESPACE = Name.create("http://www.w3.org/2000/10/XMLSchema");
    private static final QName SCHEMA_CR = QName.create(SCHEMA_CR_NAMESPACE, SCHEMA);
    private static final QName SCHEMA_CR_IMPORT = QName.create(SCHEMA_CR_NAMESPACE, IMPORT);
    private static final QName SCHEMA_CR_INCLUDE = QName.create(SCHEMA_CR_NAMESPACE, INCLUDE);
    private static final QName SCHEMA_CR_REDEFINE = QName.create(SCHEMA_CR_NAMESPACE, REDEFINE);

/*
  Attribute declarations
*/

    private static final Name SCHEMA_LOCATION = Name.create("schemaLocation");
    /**
     * Attribute holding the target of a wsdl:import; schema import, include and redefine elements
     * carry schemaLocation instead.
     */
    private static final Name LOCATION = Name.create("location");
    private static final Name XMLNS_PREFIX = Name.create("xmlns");

/*
    Because composition types are defined, internally, in an array
    we need to provide a way to short-cut their access.  This is
    done using aliases whose names match their content position
    in the array.
*/
    private static final int iWSDL_IMPORT = 0;
    /**
     * Each alias equals the position of its QName in COMPOSITION_TYPES, because
     * computeCompositionType returns that array index and both switch statements branch on these
     * constants; reordering either side breaks the mapping.
     */
    private static final int iWSDL_TYPE = 1;

    /**
     * The 2001 and draft variants of include share one switch branch, as do the import and
     * redefine pairs below, so only the operation matters, not the schema version.
     */
    private static final int iSCHEMA_10_INCLUDE = 2;
    private static final int iSCHEMA_CR_INCLUDE = 3;

    private static final int iSCHEMA_10_IMPORT = 4;
    private static final int iSCHEMA_CR_IMPORT = 5;

    private static final int iSCHEMA_10_REDEFINE = 6;
    private static final int iSCHEMA_CR_REDEFINE = 7;

/*
    The declaration and definition of COMPOSITION_TYPES must be in-sync
    with the short cuts defined previouslt (above).
*/
    private static final QName COMPOSITION_TYPES[]  =
    {
        WSDL_IMPORT,
        WSDL_TYPE,
        SCHEMA_10_INCLUDE,
        SCHEMA_CR_INCLUDE,
        SCHEMA_10_IMPORT,
        SCHEMA_CR_IMPORT,
        SCHEMA_10_REDEFINE,
        SCHEMA_CR_REDEFINE
    };

   /*
      Used to locate imports that "are really" XSD
   */
     private static final StringMatcher SM_RELATIVE_ENCODING = new StringMatcher("*/soap-encoding.xsd", true);
     /**
      * Locations that are never fetched: any URL ending in /soap-encoding.xsd and the SOAP
      * encoding and WSDL namespace URIs used as locations; build records only the url for them,
      * lookahead returns -1, and cleanXSDList drops XSDSources with such URLs.
      */
     private static final StringMatcher SM_SOAP_ENCODING = new StringMatcher("http://schemas.xmlsoap.org/soap/encoding/", true);
     private static final StringMatcher SM_WSDL = new StringMatcher("http://schemas.xmlsoap.org/wsdl/", true);

   /**
    * Creates a WSD internal IData representation from the source
    * WSD document that was specified by the URL in the 'url' argument.
    * @param   url source of the WSD document that is the 'parent' of the tree
    * that will be created.
    * @return internal WSD IData representation.
    * @throws  WSDException
    */

    public static final
    IData build( String url ) throws IOException, WMDocumentException, WSDException
    {

        // IData encoding for WSD elements.
        HashSet urls = new HashSet();
        // urls is shared by every level of the recursive walk, so a location already reached
        // through an import is not fetched again.
        IData wsd = IDataFactory.create();
        try
        {
        	// The url serves both as the base for resolving relative locations and as the document
        	// to load; isTop true requires a wsdl:definitions root.
        	build( url, url, urls, wsd, true, null );
        }
        // catch some types of exception and just rethrow them
        catch (IOException ioe) {throw ioe;}
        catch (WMDocumentException wmde) { throw wmde;}
        catch (WSDException wsde) { throw wsde;}
        // turn other exceptions into WSDExceptions
        catch (Throwable t)
        {
        	// Any other Throwable, runtime errors included, is printed and wrapped with its
        	// toString text so callers only ever see the three declared exception types.
        	t.printStackTrace();
        	throw new WSDException(t.toString());
        }
        return (wsd);
    }

   /**
    * Creates a WSD internal IData representation from the source
    * WSD document that was specified by the Document argument.
    * @param   doc the WSD document that is the 'parent' of the tree
    * that will be created.
    * @param   base URL against which relative locations are resolved.
    * @return internal WSD IData representation.
    * @throws  WSDException
    */

    public static final
    IData build( Document doc, String base ) throws IOException, WMDocumentException, WSDException
    {

        // IData encoding for WSD elements.
        HashSet urls = new HashSet();
        // The supplied document is used instead of being fetched; base is still recorded as its
        // url and used to resolve relative import locations.
        IData wsd = IDataFactory.create();
        try
        {
        	// Passing doc makes the recursive build skip loading; completeLoad still runs on it so
        	// parse errors surface the same way as for a fetched document.
        	build( base, base, urls, wsd, true, doc );
        }
        // catch some types of exception and just rethrow them
        catch (IOException ioe) {throw ioe;}
        catch (WMDocumentException wmde) { throw wmde;}
        catch (WSDException wsde) { throw wsde;}
        // turn other exceptions into WSDExceptions
        catch (Throwable t)
        {
        	t.printStackTrace();
        	throw new WSDException(t.toString());
        }
        return (wsd);
    }

   /**
    * Creates a WSD internal IData representation from the source
    * WSD document that was specified by the Document argument, without
    * a base URL.
    * @param   doc the WSD document that is the 'parent' of the tree
    * that will be created.
    * @return internal WSD IData representation.
    * @throws  WSDException
    */

    public static final
    IData build( Document doc ) throws IOException, WMDocumentException, WSDException
    {

        // IData encoding for WSD elements.
        HashSet urls = new HashSet();
        IData wsd = IDataFactory.create();
        try
        {
        	// With no base, the root is recorded with a null url and each relative location is
        	// handed to URIParser.abs2 with a null base.
        	build( null, null, urls, wsd, true, doc );
        }
        // catch some types of exception and just rethrow them
        catch (IOException ioe) {throw ioe;}
        catch (WMDocumentException wmde) { throw wmde;}
        catch (WSDException wsde) { throw wsde;}
        // turn other exceptions into WSDExceptions
        catch (Throwable t)
        {
        	t.printStackTrace();
        	throw new WSDException(t.toString());
        }
        return (wsd);
    }

    /**
        Extracts all of the XSDs from a WSD IData and returns them as an IData[].
        @param the WSD IData for which the XSDs are wanted
        @return IData[] of XSDs.
    **/

    public static final IData[] getXSDArray(IData wsd)
    throws WSDException
    {
        Vector list = new Vector();

        // Holds the URLs of schemas already taken, so entries from an imported WSD and nested
        // walks do not add the same schema twice.
        HashSet urls = new HashSet();

        IDataCursor idc = wsd.getCursor();

        String key      = null;
        IData value     = null;

        String tempKey = null;
        IDataCursor tempCursor = null;
        IData tempValue  = null;
        // Passed unchanged to recursiveGetXSD for every nested entry, so each of those walks skips
        // schema URLs already in urls.
        boolean allowDup = false;


        while (idc.next())
        {
            key     = idc.getKey();

            // A redefine at this level aborts the whole extraction with NOT_SUPPORT_REDEFINE, even
            // though build records redefine-xsd entries.
            if (key.equals("redefine-xsd"))
            throw new WSDException(WSDMessageBundle.class,
                                   WSDMessageBundle.NOT_SUPPORT_REDEFINE,
                                   "");


            // An imported WSDL is handled by a full recursive getXSDArray call; its result has
            // already gone through cleanXSDList and so carries its own built-in SOAP encoding
            // copy, which the cleanXSDList call below removes by namespace and replaces with a
            // single one.
            if (key.equals("import-wsd"))
            {
                // walk down into the imported WSD and collect its XSDs

                value   = (IData)(idc.getValue());
                IData[] xsdArrayFromImport = getXSDArray(value);
                int len = xsdArrayFromImport.length;
                for (int in = 0;in < len;in++)
                {
                    IData xsdSource = xsdArrayFromImport[in];
                    // The imported schemas are appended in their order and their URLs recorded, so
                    // later sibling entries do not add the same schema again.
                    list.add(xsdSource);
                    // keep the url in a hashset
                    urls.add(((XSDSource)xsdSource).getURL());
                }

            }
            else if (key.equals("url") || key.equals("source")) {
                // url and source carry no nested XSDs
                ;
            } else {
                // Every remaining key, such as type-xsd, import-xsd or include-xsd, holds an IData
                // module whose source is parsed into schemas; the WSDL's own source at the root is
                // not parsed as a schema.
                value   = (IData)(idc.getValue());
                if (key.equals("type-xsd"))
                {
                    allowDup = false;
                }
                recursiveGetXSD( value, list, urls, allowDup );
            }
        }

        //remove the unwanted stuff from the list
        //also takes care of soap-encoding
        cleanXSDList(list);

        // The array is created as XSDSource[], so each element is an XSDSource, which is what the
        // import-wsd branch of a caller one level up casts to.
        IData[] xsdArray = new XSDSource[list.size()];
        list.copyInto(xsdArray);

        return xsdArray;
    }

    /**
     * Normalises the gathered schemas in place: it drops entries with no namespace, url or source,
     * every SOAP encoding or WSDL namespace schema and every URL the matchers flag, then appends
     * an inline SOAP encoding schema unconditionally and an inline WSDL schema only when a WSDL
     * entry was removed. Walking from the end keeps removeElementAt from shifting indices not yet
     * visited; with three entries and index 1 removed, index 0 is still the next one checked.
     */
    private static void cleanXSDList(Vector list)
    {
        boolean wsdFound = false;
        boolean soapFound = false;

        //walk through the list in reverse and remove unwanted objects
        for (int i=list.size()-1; i>=0; i--)
        {
            XSDSource xsdS = (XSDSource)list.elementAt(i);
            String namespace = xsdS.getNamespace();
            String url = xsdS.getURL();
            // An entry with nothing to identify or parse it is dropped before the namespace
            // checks.
            if ( namespace == null &&  url == null && xsdS.getSource() == null)
            {
                //no namespace, no url, no source..is it a good XSD at all?
                list.removeElementAt(i);
            }
            else if ((namespace != null && "http://schemas.xmlsoap.org/soap/encoding/".equals(namespace)) ||
                     (url != null && "http://schemas.xmlsoap.org/soap/encoding/".equals(url)))
            {
                //found soap-encoding namespace..remove it, for now
                //we'll add the latest one later
                list.removeElementAt(i);
                soapFound = true;
            }
            else if ((namespace != null && "http://schemas.xmlsoap.org/wsdl/".equals(namespace)) ||
                     (url != null && "http://schemas.xmlsoap.org/wsdl/".equals(url)))
            {
                //found wsdl namespace..remove it, for now
                //we'll add the latest one later
                list.removeElementAt(i);
                // Setting wsdFound is what causes the built-in WSDL schema to be appended after
                // the loop.
                wsdFound = true;
            }
            else if (url != null && (SM_RELATIVE_ENCODING.match(url) || SM_SOAP_ENCODING.match(url) || SM_WSDL.match(url)))
            {
                //no more of those relative urls which are not valid
                list.removeElementAt(i);
            }
        }
        //always add the specified soap-encoding.xsd
        XSDSource xsdEncoding = XSDSource.create(
            "<?xml version='1.0'?><!-- XML Schema for SOAP v 1.1 Encoding --><schema xmlns='http://www.w3.org/1999/XMLSchema'        xmlns:wmns1='http://schemas.xmlsoap.org/soap/encoding/'        targetNamespace='http://schemas.xmlsoap.org/soap/encoding/'> <attribute name='root' use='default' value='0'>    <simpleType base='boolean'>      <pattern value='0|1'/>    </simpleType> </attribute>  <attributeGroup name='commonAttributes'>    <attribute name='id' type='ID'/>    <attribute name='href' type='uriReference'/>    <anyAttribute namespace='##other'/>  </attributeGroup>  <simpleType name='arrayCoordinate' base='string'/>  <attribute name='arrayType' type='string'/>  <attribute name='offset' type='wmns1:arrayCoordinate'/>  <attributeGroup name='arrayAttributes'>    <attribute ref='wmns1:arrayType' use='required'/>    <attribute ref='wmns1:offset'/>  </attributeGroup>  <attribute name='position' type='wmns1:arrayCoordinate'/>  <attributeGroup name='arrayMemberAttributes'>    <attribute ref='wmns1:position'/>  </attributeGroup>  <element name='Array' type='wmns1:Array'/>  <group name='Array'>    <any minOccurs='0' maxOccurs='*'/>  </group>  <complexType name='Array' content='elementOnly'>    <group ref='wmns1:Array' minOccurs='0' maxOccurs='1'/>    <attributeGroup ref='wmns1:arrayAttributes'/>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>   <element name='Struct' type='wmns1:Struct'/>  <group name='Struct'>      <any minOccurs='0' maxOccurs='*'/>  </group>  <complexType name='Struct'>    <group ref='wmns1:Struct' minOccurs='0' maxOccurs='1'/>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <simpleType name='base64' base='binary'>    <encoding value='base64'/>  </simpleType>  <element name='string' type='wmns1:string'/>  <complexType name='string' base='string' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='boolean' type='wmns1:boolean'/>  <complexType name='boolean' base='boolean' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='float' type='wmns1:float'/>  <complexType name='float' base='float' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='double' type='wmns1:double'/>  <complexType name='double' base='double' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='decimal' type='wmns1:decimal'/>  <complexType name='decimal' base='decimal' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='timeDuration' type='wmns1:timeDuration'/>  <complexType name='timeDuration' base='timeDuration' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='recurringDuration' type='wmns1:recurringDuration'/>  <complexType name='recurringDuration' base='recurringDuration' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='binary' type='wmns1:binary'/>  <complexType name='binary' base='binary' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='uriReference' type='wmns1:uriReference'/>  <complexType name='uriReference' base='uriReference' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='ID' type='wmns1:ID'/>  <complexType name='ID' base='ID' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='IDREF' type='wmns1:IDREF'/>  <complexType name='IDREF' base='IDREF' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='ENTITY' type='wmns1:ENTITY'/>  <complexType name='ENTITY' base='ENTITY' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='NOTATION' type='wmns1:NOTATION'/>  <complexType name='NOTATION' base='NOTATION' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='QName' type='wmns1:QName'/>  <complexType name='QName' base='QName' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='language' type='wmns1:language'/>  <complexType name='language' base='language' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='IDREFS' type='wmns1:IDREFS'/>  <complexType name='IDREFS' base='IDREFS' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='ENTITIES' type='wmns1:ENTITIES'/>  <complexType name='ENTITIES' base='ENTITIES' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='NMTOKEN' type='wmns1:NMTOKEN'/>  <complexType name='NMTOKEN' base='NMTOKEN' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='NMTOKENS' type='wmns1:NMTOKENS'/>  <complexType name='NMTOKENS' base='NMTOKENS' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='Name' type='wmns1:Name'/>  <complexType name='Name' base='Name' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='NCName' type='wmns1:NCName'/>  <complexType name='NCName' base='NCName' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='integer' type='wmns1:integer'/>  <complexType name='integer' base='integer' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='nonPositiveInteger' type='wmns1:nonPositiveInteger'/>  <complexType name='nonPositiveInteger' base='nonPositiveInteger' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='negativeInteger' type='wmns1:negativeInteger'/>  <complexType name='negativeInteger' base='negativeInteger' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='long' type='wmns1:long'/>  <complexType name='long' base='long' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='int' type='wmns1:int'/>  <complexType name='int' base='int' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='short' type='wmns1:short'/>  <complexType name='short' base='short' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='byte' type='wmns1:byte'/>  <complexType name='byte' base='byte' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='nonNegativeInteger' type='wmns1:nonNegativeInteger'/>  <complexType name='nonNegativeInteger' base='nonNegativeInteger' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='unsignedLong' type='wmns1:unsignedLong'/>  <complexType name='unsignedLong' base='unsignedLong' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='unsignedInt' type='wmns1:unsignedInt'/>  <complexType name='unsignedInt' base='unsignedInt' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='unsignedShort' type='wmns1:unsignedShort'/>  <complexType name='unsignedShort' base='unsignedShort' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='unsignedByte' type='wmns1:unsignedByte'/>  <complexType name='unsignedByte' base='unsignedByte' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='positiveInteger' type='wmns1:positiveInteger'/>  <complexType name='positiveInteger' base='positiveInteger' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='timeInstant' type='wmns1:timeInstant'/>  <complexType name='timeInstant' base='timeInstant' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='time' type='wmns1:time'/>  <complexType name='time' base='time' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='timePeriod' type='wmns1:timePeriod'/>  <complexType name='timePeriod' base='timePeriod' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='date' type='wmns1:date'/>  <complexType name='date' base='date' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='month' type='wmns1:month'/>  <complexType name='month' base='month' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='year' type='wmns1:year'/>  <complexType name='year' base='year' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='century' type='wmns1:century'/>  <complexType name='century' base='century' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='recurringDate' type='wmns1:recurringDate'/>  <complexType name='recurringDate' base='recurringDate' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='recurringDay' type='wmns1:recurringDay'/>  <complexType name='recurringDay' base='recurringDay' content='textOnly'>    <attributeGroup ref='wmns1:commonAttributes'/>  </complexType>  <element name='ur-type'/>  <complexType name='ur-type'/></schema>"
            , XSDSource.TYPE_GIVEN, "http://schemas.xmlsoap.org/soap/encoding/" );
        // Appended in every case, so the returned list ends with exactly one SOAP encoding schema,
        // followed by the WSDL schema when wsdFound is set; the namespace is set on the object
        // directly so getNamespace returns the encoding URI.
        xsdEncoding.setNamespace("http://schemas.xmlsoap.org/soap/encoding/");
        list.addElement(xsdEncoding);

        if(wsdFound)
        {
            //add another 'wsdl.xsd' as well.
            XSDSource wsdEncoding = XSDSource.create(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
                "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\""+
                "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""+
                "targetNamespace=\"http://schemas.xmlsoap.org/wsdl/\""+
                "elementFormDefault=\"qualified\">"+
                "<complexType mixed = \"true\" name = \"tDocumentation\">"+
                    "<sequence><any minOccurs=\"0\" maxOccurs=\"unbounded\" processContents=\"lax\"/></sequence>"+
                "</complexType>"+
                    "<complexType name = \"tDocumented\">"+
                    "<annotation>"+
                    "<documentation>This type is extended by "+
                        " component types to allow them to be documented "+
                    "</documentation>"+
                    "</annotation>"+
                    "<sequence>"+
                    "<element name = \"documentation\" "+
                        "type = \"wsdl:tDocumentation\" "+
                        "minOccurs=\"0\"/>"+
                    "</sequence>"+
                "</complexType>"+
                "<complexType name=\"tExtensibleAttributesDocumented\" abstract=\"true\">"+
                "<complexContent>"+
                    "<extension base = \"wsdl:tDocumented\">"+
                    "<annotation>"+
                        "<documentation>This type is extended by "+
                        " component types to allow attributes from other namespaces to be added."+
                    "</documentation>"+
                    "</annotation>"+
                    "<anyAttribute namespace=\"##other\"/>"+
                    "</extension>"+
                "</complexContent>"+
                "</complexType>"+

          "<complexType name=\"tExtensibleDocumented\" abstract=\"true\">"+
          "<complexContent>"+
              "<extension base = \"wsdl:tDocumented\">"+
              "<annotation>"+
                  "<documentation>This type is extended by "+
                  " component types"+
                  "to allow attributes from other namespaces to be added.</documentation>"+
              "</annotation>"+
              "<sequence>"+
                  "<any namespace=\"##other\" minOccurs = \"0\" maxOccurs = \"unbounded\"/>"+
              "</sequence>"+
              "</extension>"+
          "</complexContent>"+
          "</complexType>"+

          "<element name=\"definitions\" type=\"wsdl:tDefinitions\">"+
              "<key name=\"message\">"+
              "<selector xpath=\"wsdl:message\"/>"+
              "<field xpath=\"@name\"/>"+
              "</key>"+
              "<key name=\"portType\">"+
              "<selector xpath=\"wsdl:portType\"/>"+
              "<field xpath=\"@name\"/>"+
              "</key>"+
              "<key name=\"binding\">"+
              "<selector xpath=\"wsdl:binding\"/>"+
              "<field xpath=\"@name\"/>"+
              "</key>"+
              "<key name=\"service\">"+
              "<selector xpath=\"wsdl:service\"/>"+
              "<field xpath=\"@name\"/>"+
              "</key>"+
              "<key name=\"import\">"+
              "<selector xpath=\"wsdl:import\"/>"+
              "<field xpath=\"@namespace\"/>"+
              "</key>"+
              "<key name=\"port\">"+
              "<selector xpath=\"wsdl:service/wsdl:port\"/>"+
              "<field xpath=\"@name\"/>"+
              "</key>"+
          "</element>"+
          "<group name = \"anyTopLevelOptionalElement\">"+
       "<annotation>"+
               "<documentation>Any top level optional element allowed to appear more then once- any child of definitions element except wsdl:types. Any extensibility element is allowed in any place </documentation>"+
       "</annotation>"+
       "<choice>"+
          "<element name = \"import\"   type = \"wsdl:tImport\"/>"+
          "<element name = \"types\"    type = \"wsdl:tTypes\"/>"+
          "<element name = \"message\"  type = \"wsdl:tMessage\">"+
              "<unique name=\"part\">"+
              "<selector xpath=\"wsdl:part\"/>"+
              "<field xpath=\"@name\"/>"+
              "</unique>"+
          "</element>"+
          "<element name = \"portType\" type = \"wsdl:tPortType\" />"+
          "<element name = \"binding\"  type = \"wsdl:tBinding\"/>"+
          "<element name = \"service\"  type = \"wsdl:tService\"/>"+
       "</choice>"+
       "</group>"+
       "<complexType name = \"tDefinitions\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<sequence>"+
                       "<group ref = \"wsdl:anyTopLevelOptionalElement\"  minOccurs=\"0\"   maxOccurs = \"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"targetNamespace\" type=\"anyURI\" use=\"optional\"/>"+
                   "<attribute name=\"name\"            type=\"NCName\" use=\"optional\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tImport\">"+
           "<complexContent>"+
               "<extension base = \"wsdl:tExtensibleAttributesDocumented\">"+
                   "<attribute name=\"namespace\" type=\"anyURI\" use=\"required\"/>"+
                   "<attribute name=\"location\" type=\"anyURI\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tTypes\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\"/>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tMessage\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<sequence>"+
                       "<element name = \"part\" type = \"wsdl:tPart\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tPart\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleAttributesDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
                   "<attribute name=\"element\" type=\"QName\" use=\"optional\"/>"+
                   "<attribute name=\"type\" type=\"QName\" use=\"optional\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       
       "<complexType name=\"tPortType\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleAttributesDocumented\">"+
                   "<sequence>"+
                       "<element name = \"operation\" type = \"wsdl:tOperation\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tOperation\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<choice>"+
                       "<group ref=\"wsdl:request-response-one-way-operation\"/>"+
                       "<group ref=\"wsdl:solicit-response-notification-operation\"/>"+
                   "</choice>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
                   "<attribute name=\"parameterOrder\" type=\"NMTOKENS\" use=\"optional\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<group name = \"optional-response-fault\">"+
           "<choice>"+
               "<sequence/>"+
               "<sequence>"+
                   "<element name = \"output\" type = \"wsdl:tParam\"/>"+
                   "<element name = \"fault\"  type = \"wsdl:tFault\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
               "</sequence>"+
           "</choice>"+
       "</group>"+
       "<group name=\"request-response-one-way-operation\">"+
           "<sequence>"+
               "<element name = \"input\" type = \"wsdl:tParam\"/>"+
               "<group   ref = \"wsdl:optional-response-fault\"/>"+
           "</sequence>"+
       "</group>"+
       "<group name = \"optional-solicit-fault\">"+
           "<choice>"+
               "<sequence/>"+
               "<sequence>"+
                   "<element name = \"input\" type = \"wsdl:tParam\"/>"+
                   "<element name = \"fault\"  type = \"wsdl:tFault\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
               "</sequence>"+
           "</choice>"+
       "</group>"+
       "<group name=\"solicit-response-notification-operation\">"+
           "<sequence>"+
               "<element name = \"output\" type = \"wsdl:tParam\"/>"+
               "<group   ref = \"wsdl:optional-solicit-fault\"/>"+
           "</sequence>"+
       "</group>"+
       "<complexType name=\"tParam\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleAttributesDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"optional\"/>"+
                   "<attribute name=\"message\" type=\"QName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tFault\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleAttributesDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\"  use=\"required\"/>"+
                   "<attribute name=\"message\" type=\"QName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tBinding\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<sequence>"+
                   "<element name=\"operation\" type=\"wsdl:tBindingOperation\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
                   "<attribute name=\"type\" type=\"QName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name = \"tBindingOperationMessage\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"optional\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name = \"tBindingOperationFault\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       
       "<complexType name=\"tBindingOperation\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<sequence>"+
                       "<element name=\"input\"  type=\"wsdl:tBindingOperationMessage\" minOccurs=\"0\"/>"+
                       "<element name=\"output\" type=\"wsdl:tBindingOperationMessage\" minOccurs=\"0\"/>"+
                       "<element name=\"fault\"  type=\"wsdl:tBindingOperationFault\"   minOccurs=\"0\" maxOccurs = \"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       
       "<complexType name=\"tService\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<sequence>"+
                       "<element name = \"port\" type = \"wsdl:tPort\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
                   "</sequence>"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<complexType name=\"tPort\">"+
           "<complexContent>"+
               "<extension base=\"wsdl:tExtensibleDocumented\">"+
                   "<attribute name=\"name\" type=\"NCName\" use=\"required\"/>"+
                   "<attribute name=\"binding\" type=\"QName\" use=\"required\"/>"+
               "</extension>"+
           "</complexContent>"+
       "</complexType>"+
       "<attribute name=\"arrayType\" type=\"string\"/>"+
       "<attribute name=\"required\" type = \"boolean\"/>"+
       "<complexType name=\"tExtensibilityElement\" abstract = \"true\">"+
           "<sequence/>"+
           "<attribute ref=\"wsdl:required\" use=\"optional\"/>"+
       "</complexType></schema>",
              XSDSource.TYPE_GIVEN, "http://schemas.xmlsoap.org/wsdl/" );
            // Given the WSDL namespace like the encoding copy, so an outer getXSDArray that cleans
            // an imported WSD's array again recognises, removes and re-adds it rather than keeping
            // two.
            wsdEncoding.setNamespace("http://schemas.xmlsoap.org/wsdl/");
            list.addElement(wsdEncoding);
        }

    }

   /**
    * Recursive walk of a WSD IData to extract all XSDs.
    * @param  child of a block of XSDs (initially, the WSD IData).
    * @param  list a reference to a Vector of IData representations
    * of XSDs that will be populated during the recursive descent.
    * @throws WSDException
    */

    final static
    Vector recursiveGetXSD( IData child, Vector list, HashSet urls, boolean allowDup )
    throws WSDException
    {
        // child is one module of the tree: its url is read first and its source parsed only when
        // duplicates are allowed or that url is not yet in urls; nested modules are walked in
        // either case, so a skipped module's children are still visited.
        String key = null;
        String source = null;
        int type = -1;
        String url = null;
        IDataCursor idc = child.getCursor();

        IDataCursor tempCursor = null;
        IData   value   = null;
        boolean localAllowDup = false;


        //we'll always have this key
        url = IDataUtil.getString(idc, "url");

        // The module url is not itself added to urls; only the URLs of the parsed XSDSource
        // objects are, and those are what later checks compare against.
        if (allowDup || !isURLExists(urls, url))
        {
            //we may or may not have this key
            source = IDataUtil.getString(idc, "source");

            if (source != null)
            {
                try {
                    // The stored markup is turned back into UTF-8 bytes and parsed with the module
                    // url as its location; one source can yield several IData entries, and only
                    // XSDSource instances are kept.
                    IData[] xsdArray = XSDSourceBuilder.build(url, new ByteArrayInputStream(source.getBytes("UTF8")));

                    for (int i = 0; i < xsdArray.length; i++)
                    {
                        if (xsdArray[i] instanceof XSDSource)
                        {
                            // Each parsed schema is checked again by its own URL, so two modules
                            // producing the same schema add it only once.
                            if (allowDup || !isURLExists(urls, ((XSDSource)xsdArray[i]).getURL()))
                            {
                                urls.add(((XSDSource)xsdArray[i]).getURL());
                                list.addElement(xsdArray[i]);
                            }
                        }
                    }
                }
            catch(Exception e)
                {
                    // Any parse or encoding failure is wrapped so the method keeps to its declared
                    // WSDException.
                    throw new WSDException(e);
                }
            }
        }

        //search for more XSDs, inside this XSD
        while(idc.next())
        {
            //get key
            key     = idc.getKey();

            // A redefine nested at any depth aborts with the same error as at the top level.
            if(key.equals("redefine-xsd"))
            throw new WSDException(WSDMessageBundle.class,
                                                   WSDMessageBundle.NOT_SUPPORT_REDEFINE,
                                                   "");
            // Keys other than url and source are taken to hold nested IData; a value of another
            // type here would fail the cast.
            if(!(key.equals("url") || key.equals("source")))
            {
                //get value
                value   = (IData)(idc.getValue());

                if (key.equals("type-xsd"))
                {
                    // Every nested walk starts with localAllowDup false, so deeper modules are
                    // deduplicated by URL whatever allowDup this call received.
                    localAllowDup = false;
                }

                //recurse
                list = recursiveGetXSD( value, list, urls, localAllowDup );
            }
        }

        // Returns the Vector passed in, now with this subtree's schemas appended after those
        // already present.
        return list;
    }

   /**
    * A WSD IData, built with either of the "build()" methods has
    * the 'more complex' structure in the form of:
    * <pre>
    * <code>
    *    root
    *    |--url = .....
    *    |--source = ......
    *    |  +--import-wsd
    *    |  | |--url = ......
    *    |  | |--source = .......
    *    |  |  +--import-xsd
    *    |  |    |--url = ......
    *    |  |    |--source = .......
    *    |  |    +--include-xsd
    *    |  |    |--url = ......
    *    |  |    |--source = .......
    *    |  |--type-xsd
    *    |  | |--url = ......
    *    |  | |--source = .......
    * </code>
    * </pre>
    * i.e. the original WSD is maintained along with its url (just in case)
    * and all necessary imports.
    * <p>This method produces a set of equivalent WSD IData instances with
    * a simplified structure:
    * <pre>
    * <code>
    *    root
    *    |--url = .....
    *    |--source = ......
    * </code>
    * </pre>
    * @param   wsd IData tree (as built by the build methods above).
    * @return  IData[] of simple WSDs.
    */

    public static final
    IData[] makeItSimple( IData wsd )
    {

        // Pre-order flattening: a root holding import-wsd, which in turn holds type-xsd, yields
        // three records in that order, each with only the string values of its node.
        Vector vec = new Vector();
        makeItSimple( wsd, vec );
        IData[] wsdArray = new IData[vec.size()];
        vec.copyInto( wsdArray );
        return ( wsdArray );

    }

   /**
     * Recursive descent of an IData WSD tree.
     * @param   wsd tree to be flattened.
     * @param   bag vector that will contain simplified trees.
     */

    private static final
    void makeItSimple( IData wsd, Vector bag )
    {

        IDataCursor cursor = wsd.getCursor();
        IData   description = IDataFactory.create();
        // The record is added to bag before the children are visited, which places a parent ahead
        // of its descendants even though its strings are filled in during the loop.
        bag.addElement( description );
        IDataCursor descriptionCursor = description.getCursor();

        while ( cursor.next() )
        {

            String key      = cursor.getKey();
            Object value    = cursor.getValue();

            // Only String and IData values are handled; values of any other type are left out of
            // the simplified records.
            if ( value instanceof String )
                descriptionCursor.insertAfter( key, value );

            else

                if ( value instanceof IData )
                    makeItSimple( (IData)value, bag );

        }

    }

   /**
    * Writes output stream a nicely formatted tree (depth order).
    * @param  where output stream.
    * @param  tree to be formatted.
    */

    public static final
    void writeToStream( OutputStream os, IData wsd )
    throws IOException
    {
        // The writer wraps the caller's stream and is only flushed, never closed, so os stays open
        // for the caller.
        Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF8" ) );
		// DeweyNumber supplies the section ids; write moves it down a level for each nested IData
		// and back up on return.
		write( writer, wsd, new DeweyNumber() );
    }

   /**
    * Writes nicely formatted WSD tree (depth order).
    * @param  where output stream.
    * @param  tree to be formatted.
    * @param  section number from recursive component.
    */

    private static final
    void write( Writer writer, IData wsd, DeweyNumber deweyNumber )
    throws IOException
    {

        // Each entry prints a ruler of five dashes, the section id and padding dashes, then
        // key=value; a nested IData prints key= and recurses one section deeper.
        IDataCursor cursor = wsd.getCursor();

        while ( cursor.next() )
        {

            String key      = cursor.getKey();
            Object value    = cursor.getValue();

            writer.write( "-----" );
            String id = deweyNumber.toString();
            writer.write( id );

            // Padding runs from four plus the id length up to 74, so every ruler is 76 characters
            // wide; a three-character id gives 5 + 3 + 68 dashes.
            for ( int i = 5+id.length()-1 ; i < 75 ; i++ )
                writer.write( '-' );

            writer.write( '\n' );
            writer.write( key );
            writer.write( '=' );

            if ( value instanceof String )
            {
                writer.write( value.toString() );
                writer.write( "\n\n" );
            }

            else

                if ( value instanceof IData )
                {
                    writer.write( "\n\n" );
                    // incrementSection and decrementSection bracket the recursion so children are
                    // numbered one level below this entry and numbering here resumes afterwards.
                    deweyNumber.incrementSection();
                    write( writer, (IData)value, deweyNumber );
                    deweyNumber.decrementSection();
                }

            // Advances the number at the current level after every key, url and source included,
            // so siblings get consecutive ids.
            deweyNumber.increment();

        }

        // Flushing at the end of each level pushes buffered text to os, since the writer is never
        // closed.
        writer.flush();

    }

   /**
    * A recursive depth-order parser of wsds.  If the current element is
    * are valid XSD composition elements, a new IData is added with
    * additional XSD elements as content.
    * <p>Alas, WSDL specified imports as:
    * <pre>
    * <code>
    *     <types>
    *         <schema ...>
    *             <import>
    * </code>
    * </pre>
    * instead of:
    * <pre>
    * <code>
    *     <types>
    *         <schema ...>
    *             <xsd:import>
    * </code>
    * </pre>
    * The element composition location can only be identified by looking
    * one level higher.
    * @param  url source of data (if tree is a neede,d current record in the
    * IData tree must contain a url key).
    * @param  wsd IData (presumably, root).
    * @throws WSDException
    */

    private static final
    void build( String base, String url, HashSet urls, IData wsd, boolean isTop )
    throws IOException, WMDocumentException, WSDException
    {
    	// Overload without a preloaded document, used for locations reached through import,
    	// include or redefine, which therefore load their content from the location.
    	build(base, url, urls, wsd, isTop, null);
    }

    /**
     * Loads one document, or uses doc when given, stores its url and full generated markup in wsd,
     * then scans the root's child elements: wsdl:types goes to buildTypes and each import, include
     * or redefine gets a new IData child under its key, filled by a recursive call that uses the
     * resolved location as both base and url. duplicatesAllowed is reset to true after each
     * element, so only imports consult and update urls; includes are followed even when their URL
     * was seen before.
     */
    private static final
    void build( String base, String url, HashSet urls, IData wsd, boolean isTop, Document doc )
    throws IOException, WMDocumentException, WSDException
    {
        // Nothing to load: wsd is left untouched and no keys are added.
        if (url == null && doc == null)
        {
            return;
        }

        // Built-in namespaces and soap-encoding.xsd locations are never fetched; the entry records
        // only the url, which cleanXSDList later drops.
        if (url != null && (SM_RELATIVE_ENCODING.match(url) || SM_SOAP_ENCODING.match(url) || SM_WSDL.match(url)))
        {
            IDataCursor cursor = wsd.getCursor();
            cursor.insertAfter("url", url);
            cursor.destroy();
            return;
        }
        InputStream is = null;

        ElementNode rootNode = null;

        try {
            // if a document is available, use it.
            if ( doc == null ) {
                // Backslashes become slashes one at a time, so C:\dir\a.wsdl becomes
                // C:/dir/a.wsdl; the search resumes at the replaced index, which now holds a
                // slash.
                String tempurl = url;
                int indx = tempurl.indexOf("\\");
                while(indx > -1) {
                    // replace "\" with "/"
                    tempurl = tempurl.substring(0,indx) + "/" + tempurl.substring(indx + 1);
                    indx = tempurl.indexOf("\\",indx);
                }
                if(tempurl.toLowerCase().startsWith("file:///")) {
                    tempurl = tempurl.substring(7);
                } else if (tempurl.toLowerCase().startsWith("file:/")) {
                    tempurl = tempurl.substring(5);
                }
                is  = Document.getHostServices().getInputStream( tempurl );

                // Loading the Document completely here instead of
                // letting it happen lazily later, so that parse problems
                // are caught in the try-catch block below.
                doc = new Document( is, tempurl, null, true, true );
            };
            // completeLoad runs for supplied documents too, so parse errors from either source
            // surface inside this try block.
            doc.completeLoad();

	    	rootNode = (ElementNode) doc.getFirstElement();
        }
        catch (FileNotFoundException e)
        {
            // The stream is opened only when the document is fetched here; for a supplied doc it
            // remains null. A FileNotFoundException becomes FILE_NOT_FOUND naming the url as
            // passed in, before the slash and scheme rewriting.
            if(is != null)
                is.close();

	    	// let an exception happen if we can't locate this URL
	    	throw new WSDException( WSDMessageBundle.class, WSDMessageBundle.FILE_NOT_FOUND, "", url );
        } catch (WMDocumentException wmde) {
            if ( is != null )
                is.close();

            throw wmde;
        }

        // A document without a root element cannot be walked and is reported as UNABLE_TO_PARSE.
        if (rootNode == null)
        {
            if(is != null)
                is.close();

            throw new WSDException( WSDMessageBundle.class, WSDMessageBundle.UNABLE_TO_PARSE, "", url );
        }

        // Names are compared with == here and in computeCompositionType, which matches only if
        // QName.create returns the same instance for the same namespace and local name.
        QName rootName = QName.create( rootNode.getNamespaceUri(), rootNode.getLocalNameWm() );

        // throw an exception if the root document isn't WSDL (if not nested)
        if ( isTop )
        {
	    	// Only top-level documents and those reached through import-wsd must have a
	    	// wsdl:definitions root; schemas reached by include or schema import are not checked.
	    	if ( rootName != WSDL_DEFINITIONS )
	    	{
	        	if(is != null)
	            	is.close();

				throw new WSDException( WSDMessageBundle.class, WSDMessageBundle.NOT_A_VALID_WSD, "", url );
			}
		}

        // parent prefixes can get lost since we start generating at this root level
        // so build a set of prefix to namespace decl bindings in effect at the root
        // of each doc
        Hashtable
		nsdeclHT	= new Hashtable();
        // Root-level prefixed declarations are gathered only for WSDL documents; buildTypes adds
        // them into each inline schema's start tag, because that schema's markup is generated on
        // its own and would lose declarations made on its ancestors.
        if (isTop) {
            for(NamespaceDecl decl = rootNode.getNextNamespaceDecl(null);
                decl != null;
                decl = rootNode.getNextNamespaceDecl(decl))
            {
                // The default namespace declaration has no prefix and is not carried over.
                if (decl.getPrefixWm() != null) {
                    nsdeclHT.put(decl.getPrefixWm(), decl);
                }
            }
        }

	Node
        node    = rootNode;

        // components will default to duplicatesAllowed
        boolean duplicatesAllowed = true;
        Name location = null;
        try {
            StringBuffer sb = new StringBuffer();
            // The whole document is serialised back to text and stored under source, next to url,
            // before any child is processed, so these two keys precede the composition entries.
            doc.appendGeneratedMarkup(sb);

            IDataCursor cursor = wsd.getCursor();
            // url is inserted even when null, as when a document was supplied without a base.
            cursor.insertAfter( "url", url);
            String wsdlString = sb.toString();
            cursor.insertAfter("source", wsdlString);

	    	for(node = node.getFirstChildWm(); node != null;
	        node = node.getNextSiblingWm())
	    	{
                // element node
                if(node.getNodeType() == Node.ELEMENT_NODE)
	            {
                	ElementNode elementNode = (ElementNode)node;
                    QName anotherName = QName.create( elementNode.getNamespaceUri(), elementNode.getLocalNameWm() );
                    String nextKey = null;


                    // Index into COMPOSITION_TYPES, or -1 for any other element such as
                    // wsdl:message, which falls through the switch with nextKey null and is
                    // skipped.
                    int compositionType = computeCompositionType(anotherName);

                    boolean wsdButXsd = false;

                    // A wsdl:import may point at a schema rather than a WSDL, so its target is
                    // loaded ahead of time and classified by its root namespace; a target whose
                    // root is a 2001 xsd:schema gives 4, and the element is handled as a schema
                    // import read from the location attribute.
                    if (compositionType == iWSDL_IMPORT) {
                        String tempLocation = elementNode.getAttributeValue(null,LOCATION);
                        tempLocation = formatImportURI(tempLocation);
                        String tempNextURL = URIParser.abs2( base, tempLocation );
                        // A -1 result, from a null location or a never-fetched address, sets
                        // wsdButXsd but matches no case, so the import is not followed.
                        compositionType = lookahead(tempNextURL);
                        if (compositionType != iWSDL_IMPORT)
                        {
                            wsdButXsd = true;
                        }
                    }

                    switch(compositionType)
                    {
                    case iWSDL_IMPORT:
                        // WSDL imports are deduplicated through urls, and their target must again
                        // be a definitions document.
                        nextKey = "import-wsd";
                        location = LOCATION;
                        duplicatesAllowed = false;
                        break;

                    case iWSDL_TYPE:
                        // types produces no nextKey; buildTypes adds its own type-xsd entries and
                        // follows their schema references itself.
                        buildTypes(base, elementNode, urls, wsd, nsdeclHT);
                        break;

                    case iSCHEMA_10_INCLUDE:
                    case iSCHEMA_CR_INCLUDE:
                        // Includes keep duplicatesAllowed true, so they are followed even when the
                        // URL was seen, and their URL is not added to urls.
                        nextKey = "include-xsd";
                        location = SCHEMA_LOCATION;
                        break;

                    case iSCHEMA_10_IMPORT:
                    case iSCHEMA_CR_IMPORT:
                        nextKey = "import-xsd";
                        duplicatesAllowed = false;
                        // wsdButXsd means the element is really a wsdl:import, which carries
                        // location rather than schemaLocation.
                        if (wsdButXsd)
                            location = LOCATION;
                        else
                            location = SCHEMA_LOCATION;
                        break;

                    case iSCHEMA_10_REDEFINE:
                    case iSCHEMA_CR_REDEFINE:
                        // Recorded like the others, but getXSDArray rejects any tree holding
                        // redefine-xsd.
                        nextKey = "redefine-xsd";
                        location = SCHEMA_LOCATION;
                        break;
                    }

                    if(nextKey != null)
                    {
                        // location is the attribute chosen by the switch for this element's kind.
                        String nextURL = elementNode.getAttributeValue(null,location);

                        nextURL = formatImportURI(nextURL);

                        // Relative locations resolve against base, which in a nested call is the
                        // URL of the document containing the reference.
                        nextURL = URIParser.abs2( base, nextURL );

                        // When nextURL is null nothing is added; otherwise imports also require
                        // the URL not to be in urls.
                        if (nextURL != null && (duplicatesAllowed || !isURLExists(urls, nextURL)))
                        {

                            IData nextModule = IDataFactory.create();
                            // The empty child is placed after the current cursor position and then
                            // filled by the recursive call.
                            cursor.insertAfter(nextKey, nextModule);

                            boolean isNextTop = false;
                            // == on the literal works because nextKey is only ever assigned string
                            // literals, which the JVM interns.
                            if (nextKey == "import-wsd") {
                                isNextTop = true;
                            }

                            if (!duplicatesAllowed)
                            {

                            	 // The URL is marked as seen before the recursive call, so a chain
                            	 // of imports that loops back is cut off once a URL repeats.
                            	 urls.add(nextURL);
                            };

                            // we are following an xsd import to generate a closure
                            // on the wsd doc that also uses the same imported xsd
                            // but w/in a different namespace so we need to make sure
                            // the sub wsd generated out of this xsd composition import
                            // build a valid doc
                            build(nextURL, nextURL, urls, nextModule, isNextTop);
                        }
                    }

                    // mark that we should accept duplicate urls so that the search
                    // for "types" (which has a url) isn't prematurely curtailed.
                    duplicatesAllowed = true;
                }
            }
        } catch (WMDocumentException wde) {
            // Only WMDocumentException from markup generation or the walk is caught here; the
            // stream from the load step is closed before rethrowing.
            if ( is != null )
                is.close();

            throw wde;
        }
    }

	/**
	 * Checks the exact string first, then compares as java.net.URL objects, whose equals can treat
	 * two spellings of the same resource as one and may resolve host names. Any exception from a
	 * malformed string, on either side, ends the search with false, even if a later stored entry
	 * would have matched.
	 */
	private static boolean isURLExists(HashSet strURLs, String strNextURL)
	{
        if (strURLs.contains(strNextURL))
        {
            return true;
        }

        try
        {
            URL nextURL = new URL(strNextURL);
            Object[] objURLs = strURLs.toArray();

            for(int i = 0; i < objURLs.length;++i)
            {
		URL url = new URL((String)objURLs[i]);
                if (url.equals(nextURL))
                {
                     return true;
                }
            }
        }
        catch(Exception e) {};

		return false;
	}

    /**
     * Prepares a location for URIParser.abs2: file: and http: locations pass unchanged, a leading
     * slash or backslash gets file:/ put in front of the path as it stands, and a Windows drive
     * path detected after normalisation is prefixed too; anything else, relative paths included,
     * is returned as given.
     */
    private static String formatImportURI(String url) {
        if (url == null) {
            // nothing to do
            return url;
        }

		String temp =  url;

        // Scheme checks ignore case, so FILE:/ and HTTP:/ also pass through unchanged.
        if (temp.toLowerCase().startsWith("file:/")) {
			return temp;
        }

		if (temp.toLowerCase().startsWith("http:/")) {
			return temp;
		}

        if (temp.charAt(0) == '/'
         || temp.charAt(0) == '\\')
		{
            temp = "file:/" + temp;
            return temp;
        }

        // The drive-letter test runs on the normalised form but the prefix is added to the
        // unnormalised text; File.separator is the platform separator, so the test looks for a
        // colon followed by a backslash on Windows and by a slash elsewhere.
        String newTemp = URIParser.normalize(temp);

        // handle the DOS case

        if ( newTemp.indexOf( ":" + File.separator ) != -1) {
            // oops, we were dealing with a DOS path that has a drive letter
            // instead of the correct DOS initial prefix...
            temp = "file:/" + temp;
            return temp;
        };

        // we have no clue what to do... just return string not changed

        return temp;
    }

    /**
     * Linear search over the eight names by reference; the result is one of the i-prefixed
     * aliases, or -1 when none matches.
     */
    private static int computeCompositionType(QName compositionType)
    {
        for(int i=0; i<COMPOSITION_TYPES.length; i++)
        {
            if(COMPOSITION_TYPES[i] == compositionType)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fetches and fully parses the target of a wsdl:import only to classify it: the root's
     * namespace is paired with the local name import, so a WSDL root maps to iWSDL_IMPORT, a 2001
     * or 2000/10 schema root to the matching schema import alias, and anything else to -1. If the
     * import is followed, build parses the document again.
     */
    private static int lookahead(String url)
    throws IOException, WMDocumentException, WSDException
    {
    	// A null location, or one of the never-fetched addresses, returns -1 without any I/O,
    	// which build treats as an element to skip.
    	if(url == null)
	        return -1;

	    if (SM_RELATIVE_ENCODING.match(url) ||
        	SM_SOAP_ENCODING.match(url) ||
        	SM_WSDL.match(url)) {
	        return -1;
	    }

        // Same backslash and file: scheme rewriting as in build, so both load a location the same
        // way.
        String tempurl = url;
        int indx = tempurl.indexOf("\\");
        while(indx > -1) {
            // replace "\" with "/"
            tempurl = tempurl.substring(0,indx) + "/" + tempurl.substring(indx + 1);
            indx = tempurl.indexOf("\\",indx);
        }
        if(tempurl.toLowerCase().startsWith("file:///")) {
            tempurl = tempurl.substring(7);
        } else if (tempurl.toLowerCase().startsWith("file:/")) {
            tempurl = tempurl.substring(5);
        }

		InputStream is = Document.getHostServices().getInputStream( tempurl );

		try {
        	Document doc = new Document( is, tempurl, null, true, true );
			doc.completeLoad();

        	ElementNode rootNode = (ElementNode) doc.getFirstElement();

        	if (rootNode == null)
        	{
            	// A target with no root element fails the whole build with UNABLE_TO_PARSE rather
            	// than being skipped.
            	throw new WSDException( WSDMessageBundle.class, WSDMessageBundle.UNABLE_TO_PARSE, "", url );
			}

        	// Only the root's namespace matters; its local name is replaced by import, so a
        	// wsdl:definitions root yields WSDL_IMPORT.
        	QName rootName = QName.create( rootNode.getNamespaceUri(), IMPORT);

			return computeCompositionType(rootName);

	    } catch (WMDocumentException de) {
	        is.close();
		    throw de;
	    } catch (WSDException wsde) {
		    is.close();
		    throw wsde;
	    } catch (IOException ioe) {
		    is.close();
		    throw ioe;
	    }
	}

    /**
     * Adds one type-xsd entry per schema child of wsdl:types, holding that schema's markup with
     * the in-scope prefixed namespace declarations written into its start tag, and follows each
     * schema's import, include and redefine through the main build with isTop false. Unlike build,
     * every location followed here is checked against and added to urls, includes as well.
     */
    private static final void buildTypes(String base, ElementNode typesNode, HashSet urls, IData wsd, Hashtable nsdecls )
    throws IOException, WMDocumentException, WSDException
    {
		Node
	    	tNode;

		IDataCursor wsdCursor = wsd.getCursor();
		// Moving to the end makes each new type-xsd entry follow whatever build has already put in
		// wsd, such as url, source and earlier imports.
		wsdCursor.last();

                Name location = null;

		// first let's collect any namespace declaration that
		// was made at the root level of this doc
		NamespaceDecl decl = typesNode.getNextNamespaceDecl(null);
		// Declarations on the types element are added to the caller's table, replacing root ones
		// with the same prefix; the table is shared, so later types elements in the same document
		// see them too.
		while( decl != null)
		{
			if (decl.getPrefixWm() != null) {
				nsdecls.put(decl.getPrefixWm(), decl);
			}
			decl = typesNode.getNextNamespaceDecl(decl);
		}

        // i counts every child node, text and comments included, and is incremented before use, so
        // it is at least 1 wherever it is read.
        int i = 0;
		for(tNode = typesNode.getFirstChildWm(); tNode != null; tNode = tNode.getNextSiblingWm())
		{
	    	i++;
	    	// element node
	    	if(tNode.getNodeType() == Node.ELEMENT_NODE)
	    	{
	        	ElementNode childNode = (ElementNode)tNode;

				QName childName = QName.create( childNode.getNamespaceUri(), childNode.getLocalNameWm() );

				// Children other than schema in either namespace, such as documentation, are
				// skipped but still counted in i.
				if(!( (childName == SCHEMA_CR) || (childName == SCHEMA_10) ) )
				{
		    		continue;
				}

				IData typeXSD = IDataFactory.create();

				wsdCursor.insertAfter("type-xsd", typeXSD);
				IDataCursor cursor = typeXSD.getCursor();
				StringBuffer sb = new StringBuffer();
				childNode.appendGeneratedMarkup(sb);

				// add in any namespace decl in effect from the root rather then at this level
				Hashtable declClone;
				// The table is copied so that removing the prefixes the schema element declares
				// itself leaves the shared table intact; a local declaration then wins over an
				// inherited one with the same prefix.
				if (nsdecls != null && nsdecls.size() > 0) {
					// this will weeding out any decl
					// in the clone that is already present at the level of the child node
					declClone = (Hashtable)nsdecls.clone();
					decl = childNode.getNextNamespaceDecl(null);
					while( decl != null)
                    {
                        if (decl.getPrefixWm() != null) {
                            declClone.remove(decl.getPrefixWm());
                        }
                        decl = childNode.getNextNamespaceDecl(decl);
                    }

					Enumeration nsPrfxs = declClone.keys();
					StringBuffer nsDeclSB = new StringBuffer();

					nsDeclSB.append(" ");

					Object key;
					while (nsPrfxs.hasMoreElements())
                    {
						//collect the uri
						key = nsPrfxs.nextElement();
						decl = (NamespaceDecl)(declClone.get(key));
						// Each remaining declaration is written as attribute text, separated by
						// spaces so the insertion cannot run into the tag name or existing
						// attributes.
						decl.appendNSDecls( nsDeclSB );
						nsDeclSB.append(" ");
					};
					// hack: inserts the declarations right after the "schema" tag name
					String os = sb.toString();
					// The first occurrence of schema in the markup is the start tag's name, since
					// the markup begins with that element; for <xsd:schema targetNamespace=...> it
					// is found at 5, so the text goes in at 11, right after the name.
					int offset = os.indexOf("schema");
					if (offset > -1) {
						offset += 6;
					}
					sb.insert(offset, nsDeclSB.toString());
				};

				cursor.insertAfter( "url", i == 0 ? base : base+i);

				String wsdlString = sb.toString();
                cursor.insertAfter("source", wsdlString);


	    	// Only direct children of the schema are examined for import, include and redefine,
	    	// and all three read schemaLocation.
	    	for(Node node = childNode.getFirstChildWm();
		       node != null; node = node.getNextSiblingWm())
			{
                        // element node
                        if(node.getNodeType() == Node.ELEMENT_NODE)
		    	{
		        	ElementNode elementNode = (ElementNode)node;
                    QName anotherName = QName.create( elementNode.getNamespaceUri(), elementNode.getLocalNameWm() );
		        	String nextKey = null;
		        	int compositionType = -1;
		        	compositionType = computeCompositionType(anotherName);

		        	switch(compositionType)
		    		{
	        		case iSCHEMA_10_INCLUDE:
	        		case iSCHEMA_CR_INCLUDE:
		            	nextKey = "include-xsd";
	        	    	location = SCHEMA_LOCATION;
		        	    break;

        			case iSCHEMA_10_IMPORT:
        			case iSCHEMA_CR_IMPORT:
        			        nextKey = "import-xsd";
        				location = SCHEMA_LOCATION;
		        	    break;
        			case iSCHEMA_10_REDEFINE:
        			case iSCHEMA_CR_REDEFINE:
        			        nextKey = "redefine-xsd";
        				location = SCHEMA_LOCATION;
        				break;

			        default:
        			        break;
		    		}

		    		if(nextKey != null)
	        		{
		        		String nextURL = elementNode.getAttributeValue(null,location);

                		nextURL = formatImportURI(nextURL);

		        		nextURL = URIParser.abs2( base, nextURL );

                		// Every location here is deduplicated, includes too, and marked as seen
                		// before recursing.
                		if (nextURL != null && !isURLExists(urls, nextURL) )
		        		{
                    		urls.add(nextURL);

		            		IData nextModule = IDataFactory.create();
    		        		cursor.insertAfter(nextKey, nextModule);
		        	    	// The target is loaded as a nested document with its own URL as base,
		        	    	// and isTop false means its root need not be wsdl:definitions.
		        	    	build(nextURL, nextURL, urls, nextModule, false);
				        }
                	}
		    	}
	    	}
		}
    }
   }

    /**
     * Command-line check: builds the tree for the location in the first argument, prints it to
     * standard output, then runs flattening and schema extraction and discards their results; any
     * failure, a missing argument included, is printed.
     */
    public static void main(String[] args) {
        try {
            IData wsd = WSDSourcePackager.build(args[0]);
            WSDSourcePackager.writeToStream(System.out, wsd);
            makeItSimple(wsd);
            WSDSourcePackager.getXSDArray(wsd);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
