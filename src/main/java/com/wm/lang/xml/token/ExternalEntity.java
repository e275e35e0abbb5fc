package com.wm.lang.xml.token;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.XmlUtil;
import com.wm.lang.xml.token.resources.TokenExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.crimson.parser.XmlReaderGetter;
import org.xml.sax.EntityResolver;

/**
 * An external parsed entity (XML external id)
 */
public class ExternalEntity extends Entity {

    static final int BLOCK_SIZE = 8192;
    
    /**
     * SystemId and PublicId for external entities reference
     */
    ExternalID externalID;
    /**
     * Whether the entity's reader has already been pushed
     */
    boolean alreadyIncluded;
    /**
     * Notation name
     */
    String notation;
    /**
     * Reads the entity in place of the host services, when set
     */
    EntityResolver resolver;

    
    /**
     * Construct an external parsed entity
     * @param name the entity name
     * @param exID the external ID
     */
	ExternalEntity(Name name, ExternalID exID) {
        super(name);
        this.externalID = exID;
    }

    /**
     * Construct an external unparsed entity
     * @param name the entity name
     * @param exID the external ID
     * @param ndata notation name
     */
	ExternalEntity(Name name, ExternalID exID, String ndata) {
        super(name);
        this.externalID = exID;
        this.notation = ndata;
    }

    /**
     * Add as a child in DOM tree
     * @param tokenList a list of Entity object
     * @throws TokenException
     */
    @Override
	void addAsChild(List tokenList) throws TokenException {
        // Not supported for external entities
        throw new TokenException(TokenExceptionBundle.class, 
                                 TokenExceptionBundle.NOT_SUPPORT_REF_EXT_ENTITIES,
                                 "", 
                                 name.toString());
    }

    /**
     * Get the expanded value of an entity
     * 
     * @return String value of the entity
     */
    @Override
	public String getExpandedValue() throws IOException, TokenException {
        // An external entity cannot be a part of a string
        throw new TokenException(TokenExceptionBundle.class, 
                                 TokenExceptionBundle.NOT_SUPPORT_EXT_GENERAL_ENTITIES,
                                 "", 
                                 name.toString());
    }

    /**
     * Get the system ID
     */
    @Override
	public String getSystemID() {return externalID.systemID;}
    /**
     * Get the public ID
     */
    @Override
	public String getPublicID() {return externalID.publicID;}
    /**
     * Get the notation name
     */
    @Override
	public String getNotationName() {return notation;}

    /**
     * Push a reader for the entity onto the buffer
     * 
     * @param in buffer to write from the entity
     */
    @Override
	void write(InputBuffer in) throws IOException, TokenException {
        in.truncate();

        if (!this.alreadyIncluded) {
            Reader resolved = WMTokenSource.resolve(resolver, externalID.publicID, externalID.systemID);
            if (resolved != null) {
                in.pushReader(resolved);
                this.alreadyIncluded = true;
                return;
            }
            // A UTF8 encoding is passed on as null, the default
        	String fileEncoding = XmlUtil.getEncodingJavaName( Document.getHostServices().getInputStream (externalID.systemID) );
            if ( fileEncoding.equalsIgnoreCase("UTF8") ) {
            	fileEncoding = null;
            }

            InputStream is = Document.getHostServices().getInputStream (externalID.systemID);
            Reader reader;
            if (useSunReader()) {
            	reader = XmlReaderGetter.createReader(is);
            } else {
	            WmDocReader inReader = WmDocReader.create (is, externalID.systemID, fileEncoding);
	            // Turn off the transcoding
	            inReader.allowTranscoding(false);
	            reader = inReader;
            }
            in.pushReader(reader);
            
            this.alreadyIncluded = true;
        }
    }
    
    static final String PROPERTY_READER = "watt.core.xmlreader";
    static final int UXR_UNKNOWN = 0;
    static final int UXR_WM = 1;
    static final int UXR_SUN = 2;
    static int useXmlReader = UXR_UNKNOWN;
    
    static boolean useSunReader() {
    	if (useXmlReader == UXR_UNKNOWN) {
        	String p = System.getProperty(PROPERTY_READER);
        	if (p!=null && p.equals("sun"))
        		useXmlReader = UXR_SUN;
    		else
        		useXmlReader = UXR_WM;
    	}
    	return useXmlReader == UXR_SUN;
    }
    
    
}
