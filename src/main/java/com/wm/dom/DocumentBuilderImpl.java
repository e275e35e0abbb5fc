package com.wm.dom;

import com.wm.lang.xml.WMDocumentException;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ICS implementation for DOM document creation.
 */
public class DocumentBuilderImpl extends DocumentBuilder
{
    private EntityResolver entityResolver;
    private ErrorHandler   errorHandler;
    private DOMImplementation implementation = new DOMImplementationImpl();
    private DocumentBuilderFactoryImpl factory;

    /**
     * Create the DocumentBuilder for the given factory.
     */
    public DocumentBuilderImpl(DocumentBuilderFactoryImpl fact){
	factory = fact;
    }

    /**
     * Parse the content of the given input source as an XML document and return
     * a new DOM Document object.
     *
     * @param inputSource The source of the content to be parsed.
     *
     * @exception SAXException If any parsing errors occur.
     * @exception IOException If any IO errors occur.
     */
    public Document parse(InputSource inputSource) 
    throws SAXException, IOException
    {
    try
	{
	    // 1 expands all entities, 2 expands none
	    int expandEntities = ( factory.isExpandEntityReferences() ) ? 1 : 2;
	    Reader r;
	    com.wm.lang.xml.Document doc;
	    if ( (r = inputSource.getCharacterStream() ) != null )
	    {
	        doc = new com.wm.lang.xml.Document(r, inputSource.getSystemId(),inputSource.getEncoding(), expandEntities, entityResolver );
	    }
	    else 
		{
	        doc = new com.wm.lang.xml.Document(inputSource.getByteStream(), inputSource.getSystemId(), inputSource.getEncoding(), expandEntities, entityResolver );
		}

		doc.completeLoad();
		return doc;
	}
    catch(WMDocumentException exception)
	{
	    SAXParseException x = new SAXParseException(exception.getLocalizedMessage(), null);
	    if (errorHandler != null)
	        errorHandler.fatalError(x);
	    throw x;
	}
    }
    
    /**
    * Indicates whether or not the factory is configured to produce 
    * parsers which are namespace aware. 
    **/
   public boolean isNamespaceAware()
   {
       return true;
   }
   
   /**
    * Indicates whether or not the factory is configured to produce
    * parsers which validate the XML content during parse.
    **/
   public boolean isValidating()
   {
       return false;
   }
    
   /**
    * Indicates whether or not the factory is configured to produce parsers which ignores white spaces.
   **/
   public boolean isIgnoringElementContentWhitespace()
   {
       return false;
   }
   
   /**
    * Indicates whether or not the factory is configured to produce parsers which ignores comments.
   **/
   public boolean isIgnoringComments()
   {
       return false;
   }
   
   public boolean isCoalescing()
   {
       return false;
   }
    
    /**
    * Specifies the EntityResolver to be used to resolve entities present in the
    * Document being parsed.
    @param entityResolver EntityResolver to fullfill this role.
    */
    public void setEntityResolver(EntityResolver entityResolver)
    {
        this.entityResolver = entityResolver;
    }
    
    /**
    Specifies the ErrorHandler to be used to report errors present in
    the XML document being parsed.
    @param errorHandler ErrorHandler to used to report errors.
    */
    public void setErrorHandler(ErrorHandler errorHandler)
    {
        this.errorHandler = errorHandler;
    }
    
    /**
    Return a new instance of a DOM Document object to be used.
    @return The new DOM Document object.
    */
    public Document newDocument()
    {
        return new com.wm.lang.xml.Document();
    }
    
    /**
    Obtain the DOMImplementation object of this builder.
    <p/>
    @return The DOMImplementation.
    */
    public DOMImplementation getDOMImplementation()
    {
        return implementation;
    }

    protected EntityResolver getEntityResolver()
    {
        return entityResolver;
    }
    
    protected ErrorHandler getErrorHandler()
    {
        return errorHandler;
    }	
    

}
