package com.wm.lang.xml.token;

import com.wm.util.URIParser;

/**
 * Encapsulate an external reference (SystemId and PublicID)
 */
public class ExternalID {
    
    /**
     * The public ID
     */
    public String publicID;
    /**
     * The system ID
     */
    public String systemID;

    /**
     * Construct an empty external ID
     */
    public ExternalID() {
    }

    /**
     * Construct with public and system IDs
     * 
     * @param publicID String the public identifier
     * @param systemID String the system identifier
     */
    public ExternalID(String publicID, String systemID) {
        this.publicID = publicID;
        this.systemID = systemID;
    }

    /**
     * Append to a string buffer
     * 
     * @param sb the StringBuffer
     */
    public void append(StringBuffer sb) {
        // Writes PUBLIC "pub" "sys" or SYSTEM "sys", choosing the quote for each value separately.
        char delim;
        if (publicID != null) {
            sb.append("PUBLIC ");
            delim = getDelimiter(publicID);
            sb.append(delim).append(publicID).append(delim).append(' ');
        } else {
            sb.append("SYSTEM ");
        }
        delim = getDelimiter(systemID);
        sb.append(delim).append(systemID).append(delim);

    }

    char getDelimiter(String str) {
        // A value containing '"' is quoted with single quotes, e.g. a"b becomes 'a"b'.
        if (str.indexOf('"') >= 0) {
            return '\'';
        } else {
            return '\"';
        }
    }

    /**
     * Qualify the path of a notation or entity
     * 
     * @param documentPath the path in the document
     */
    void qualifyPath(String documentPath) {
        // A null or empty document path leaves systemID unchanged. Otherwise systemID is resolved
        // against the path.
        if (documentPath != null && documentPath.length() > 0) {
            systemID = URIParser.abs2(documentPath, systemID);
        }
    }
}
