package com.wm.lang.xml.token;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.XmlName;
import com.wm.util.Name;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.crimson.parser.XmlReaderGetter;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Implements SAX (Simple API for XML) consumer protocol.
 * A SAX token source walks through character text once,
 * delivering SAX DocumentHandler messages called
 * <ul>
 *      <li>startElement,</li>
 *      <li>endElement,</li>
 *      <li>characters, </li>
 *      <li>ignorableWhitespace, and</li>
 *      <li>processingInstruction</li>
 * </ul>
 *
 * The class also handles name resolution, by implementing
 * EntityResolver, based on the parser's callback to
 * resolveEntity.<br>
 *
 * TokenExceptions and IOExceptions raised by the token processor
 * are wrapped in SAXExceptions and unwrapped again after parsing.
 */
public final class SaxTokenSource implements
    TokenSource, DocumentHandler, EntityResolver
{
    Token token = new Token();
    TokenProcessor tp;
    InputSource is;
    /**
     * Collects every text chunk in arrival order; textOffset is the running length written, so
     * each text token's offsets index into this buffer.
     */
    SourceBuffer buf = new TrickleBlockInputBuffer();
    int textOffset;
    XmlName xmlName = new XmlName();

    /**
     * Constructor.
     *
     * @param   tp      Token processor.
     * @param   is      SAX input source.
     * @param   parser  SAX parser.
     */
    public SaxTokenSource (TokenProcessor tp, InputSource is, Parser parser)
    throws TokenException
    {
        this.tp = tp;
        this.is = is;
        // The whole parse runs inside this constructor, so every token reaches tp before the
        // constructor returns.
        tp.setTokenSource (this);
        parser.setDocumentHandler (this);
        parser.setEntityResolver (this);
        String baseURL = tp.getBaseURL();

        // Some parsers need all URL backslashes converted.
        if (baseURL != null)
        {
            // Example: "C:\dir\a.xml" becomes "C:/dir/a.xml".
            if (baseURL.indexOf ('\\') >= 0)
            {
                StringBuffer sb = new StringBuffer ();

                for (int i = 0; i < baseURL.length (); i++)
                {
                    char c = baseURL.charAt (i);

                    if (c == '\\')
                        sb.append ('/');
                    else
                        sb.append (c);
                }
                baseURL = sb.toString ();
            }
            // The system id is overridden only when tp supplies a base URL.
            is.setSystemId (baseURL);
        }

        try
        {
            parser.parse (is);
        }
        catch (SAXException x)
        {
            // A wrapped TokenException is rethrown unchanged. Any other wrapped exception keeps
            // only its message, and the parser's own errors get a "SAX: " prefix.
            Exception xx = x.getException();
            if (xx != null) {
                if (xx instanceof TokenException)
                    throw (TokenException)xx;
                
                throw new TokenException(xx.getMessage());
            }

            throw new TokenException("SAX: " + x.getMessage());
        }
        catch (IOException x)
        {
            throw new TokenException (x.getMessage ());
        }
        // Reached only when parsing ends without an exception.
        buf.close ();
    }

    /**
     * Return buffered XML text marked out by token positions.
     *
     * @return  Source buffer.
     */
    public SourceBuffer getSourceBuffer()
    {
        return(buf);
    }

    /**
     * Next token in input stream.
     *
     * @return  Always null; tokens are pushed to the processor from the SAX callbacks.
     */
    public Token nextToken ()
    throws IOException, TokenException
    {
        // Tokens are pushed from the SAX callbacks during construction, so there is nothing to
        // pull here.
        return null;
    }

    /**
     * Close the source.
     */
    public void close()
    {
        buf.close();
    }

    /**
     * Terminate processing by closing source.
     */
    public void terminate()
    {
        close();
    }

    /**
     * Return system id.
     *
     * @return  System ID.
     */
    public String getSystemID()
    {
        return(is.getSystemId());
    }

    /**
     * Return public id.
     *
     * @return  Public ID.
     */
    public String getPublicID()
    {
        return(is.getPublicId());
    }

    /**
     * Set document locator.
     *
     * @param   locator locator.
     */
    public void setDocumentLocator(Locator locator)
    {

    }

    /**
     * Start document parsing.
     */
    public void startDocument() throws SAXException
    {
    }

    /**
     * End document parsing.
     */
    public void endDocument() throws SAXException
    {
    }

    /**
     * Start element parsing.
     *
     * @param   name    Tag name.
     * @param   atts    Attribute name/value pairs.
     */
    public void startElement(String name, AttributeList atts)
        throws SAXException
    {
        // The same Token instance is cleared and refilled for every callback, so a processor must
        // copy anything it keeps after processNextToken returns.
        token.clear();
        token.type = Token.STARTELEMENT;
        // xmlName is also reused for each attribute, so its prefix and local name are copied into
        // the token first.
        xmlName.setName (name);
        token.nsPrefix = xmlName.nsPrefix;
        token.localName = xmlName.localName;
        if (atts != null && atts.getLength () != 0)
            for (int attrIndex = atts.getLength (); --attrIndex >= 0;)
            {
                xmlName.setName (atts.getName (attrIndex));
                token.addAttribute (xmlName.nsPrefix, xmlName.localName, atts.getValue (attrIndex));
            }
        try
        {
            tp.processNextToken(token);
        }
        catch (TokenException x)
        {
            // Checked exceptions are wrapped so they can pass through the parser; the constructor
            // unwraps them.
            throw new SAXException (x);
        }
        catch (IOException x)
        {
            throw new SAXException (x);
        }
    }

    /**
     * End element processing.
     *
     * @param   name    Element name.
     */
    public void endElement (String name)
        throws SAXException
    {
        token.clear();
        token.type = Token.ENDELEMENT;
        xmlName.setName (name);
        token.nsPrefix = xmlName.nsPrefix;
        token.localName = xmlName.localName;
        try
        {
            tp.processNextToken(token);
        }
        catch(TokenException x) {
            throw new SAXException (x);
        }
        catch(IOException x) {
            throw new SAXException (x);
        }
    }

    /**
     * Process character data.
     *
     * @param   ch      Array of characters.
     * @param   start   Offset of array in characters.
     * @param   length  Length of data in characters.
     */
    public void characters(char[] ch,
                           int    start,
                           int    length)
        throws SAXException
    {
        // Empty chunks produce no token. For example, chunks of 5 and then 3 characters give
        // offsets 0..5 and 5..8.
        if (length > 0)
        {
            token.clear();
            token.type = Token.TEXT;
            token.startTextOffset = this.textOffset;
            buf.write (ch, start, length);
            textOffset += length;
            token.endTextOffset = this.textOffset;
            try
            {
                tp.processNextToken (token);
            }
            catch (TokenException x)
            {
                throw new SAXException (x);
            }
            catch (IOException x)
            {
                throw new SAXException (x);
            }
        }
    }

    /**
     * Process ignorable whitespace characters as if they were character data.
     *
     * @param   ch      Array of characters.
     * @param   start   Offset of array in characters.
     * @param   length  Length of data in characters.
     */
    public void ignorableWhitespace(char[] ch,
                                    int    start,
                                    int    length)
        throws SAXException
    {
        // Whitespace is stored and reported exactly like character data, so it keeps the buffer
        // offsets continuous.
        if (length > 0)
        {
            token.clear();
            token.type = Token.TEXT;
            token.startTextOffset = this.textOffset;
            buf.write (ch, start, length);
            textOffset += length;
            token.endTextOffset = this.textOffset;
            try
            {
                tp.processNextToken (token);
            }
            catch (TokenException x)
            {
                throw new SAXException (x);
            }
            catch (IOException x)
            {
                throw new SAXException (x);
            }
        }
    }

    /**
     * Process processing instruction.
     *
     * @param   target  Application identifier.
     * @param   data    Target data identifier.
     */
    public void processingInstruction(String target, String data)
        throws SAXException
    {
        token.clear();
        token.type = Token.PI;
        token.localName = Name.create (target);
        if (data != null && data.length () > 0)
        {
            // PI data is carried in token.text, not in buf, so these offsets are relative to that
            // string. Null or empty data leaves the offsets as clear() set them.
            token.startTextOffset = 0;
            token.endTextOffset = data.length ();
            token.text = data;
        }
        else
            token.text = "";
        try
        {
            tp.processNextToken(token);
        }
        catch (TokenException x)
        {
            throw new SAXException (x);
        }
        catch (IOException x)
        {
            throw new SAXException (x);
        }
    }

    /**
     * Resolve an external entity through the host services.
     *
     * @param   publicId    Public id.
     * @param   systemId            System id.
     * @return                      input source reading the entity
     */
    public InputSource resolveEntity (String publicId, String systemId)
           throws SAXException, IOException
    {
        // We must resolve the entities ourselves
        InputStream is = Document.getHostServices().getInputStream (systemId);
        
        // Every external entity is read through the host services' stream for systemId, not
        // fetched by the parser itself.
        Reader reader = XmlReaderGetter.createReader (is);

        InputSource source = new InputSource (reader);
        source.setPublicId (publicId);
        source.setSystemId (systemId);

        return (source);
    }

}
