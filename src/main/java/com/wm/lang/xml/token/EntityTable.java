package com.wm.lang.xml.token;

import com.wm.util.Name;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

/**
 * The EntityTable provides a mechanism for the input buffer to actually perform
 * the expansion of entity references.
 */

public final class EntityTable {

    static final Name NAME_AMP  = Name.create("amp");
    static final Name NAME_LT   = Name.create("lt");
    static final Name NAME_GT   = Name.create("gt");
    static final Name NAME_QUOT = Name.create("quot");
    static final Name NAME_APOS = Name.create("apos");

    static final CharacterEntity CHAR_AMP  = new CharacterEntity(NAME_AMP, '&');
    static final CharacterEntity CHAR_LT   = new CharacterEntity(NAME_LT, '<');
    static final CharacterEntity CHAR_GT   = new CharacterEntity(NAME_GT, '>');
    static final CharacterEntity CHAR_QUOT = new CharacterEntity(NAME_QUOT, '"');
    static final CharacterEntity CHAR_APOS = new CharacterEntity(NAME_APOS, '\'');

    static final int CHAR_TABLE_SIZE = 256;
    static Character[] charTable;
    static String[] charAsStringTable;
    static Hashtable htmlEntities;
    
    boolean containsGEs;
    Hashtable entities;


    /************** general entities table *******************/

    static Hashtable xmlGEs;

    /**
     * The five predefined entities are built once into the shared static table. Each instance gets
     * a clone, so entities added to one table never reach the shared table or other tables.
     */
    EntityTable(boolean containsGEs) {
        this.containsGEs = containsGEs;
        if (containsGEs) {
            if (xmlGEs == null) {
                // Only populate this once
                // These general entities are only valid for XML
                xmlGEs = new Hashtable();
                xmlGEs.put(NAME_AMP, CHAR_AMP);
                xmlGEs.put(NAME_LT, CHAR_LT);
                xmlGEs.put(NAME_GT, CHAR_GT);
                xmlGEs.put(NAME_QUOT, CHAR_QUOT);
                xmlGEs.put(NAME_APOS, CHAR_APOS);
            }
            // Instantiate this from the basic stuff
            entities = (Hashtable) xmlGEs.clone();
        } else {
            entities = new Hashtable();
        }
    }

    /**
     * Does this table contain general entity definitions?
     */
    boolean containsGEs() {
        return containsGEs;
    }

    /**
     * Add a general entity to the table.
     */
    void addEntity(Entity entity) {
        // The first definition of a name wins and later duplicates are ignored. In a table built
        // with containsGEs this also means amp, lt, gt, quot and apos cannot be redefined.
        if (entities.get(entity.getName()) == null) {
            entities.put(entity.getName(), entity);
        }
    }

    /**
     * Get a general entity from the table.
     */
    public Entity getEntity(Name name) {
        return (Entity)entities.get(name);
    }

    /**
     * Get the array of entities from the table.
     */
    public Entity[] getEntities() {
        Collection vals = entities.values();
        // Order follows Hashtable iteration, not the order of definition.
        Entity[] ents = (Entity[])vals.toArray(new Entity[0]);
        return ents;
    }

    /**
     * Get the size of the table.
     */
    public int getSize() {
        return entities.size();
    }


    
    /**
     * Resolve a reference string of a general entity, or character reference.
     * @param entityName the entity reference without the ampersand and
     * semicolon.  This can be a NameChar string (for a general entity in the table
     * such as "lt"), or a "#"-prefix string for a decimal, or "#x"-
     * prefix for hexadecimal.
     * @return String the expanded string representation of the reference,
     * or null if it cannot be resolved.
     */
    String resolveRef(String entityName) throws IOException, TokenException {
        // Character references take precedence, so a name starting with "#" is never looked up as
        // a general entity.
        int entityValue = resolveCharRef(entityName);
        if (entityValue != -1) {
            // We have a char ref
            return toString(entityValue);
        }

        // An empty name, as in "&;", is never looked up and yields null.
        if (entityName.length() > 0) {
            Entity entity = getEntity(Name.create(entityName));
            // Get the general entity
            if (entity != null) {
                return entity.getExpandedValue();
            }
        }
        // Not handled
        return null;
    }

    /**
     * Expand the string, resolving all character and general entity 
     * references, if any. Unresolved references are kept as they are.
     */
    static String expandString(String str, EntityTable entityTable, boolean isXml)
        throws IOException, TokenException {
        // Without any '&' the same string instance is returned, not a copy.
        int startAmp = str.indexOf('&');
        if (startAmp < 0) {
            return str;
        }
        
        int endSemiColon = 0;
        StringBuffer strBuf = new StringBuffer();
        int length = str.length();
        if (startAmp > 0) {
            int idx = 0;
            while (idx < startAmp) {
                strBuf.append(str.charAt(idx++));
            }
        }
        
        do {
            // An '&' with no later ';' ends the loop, and the tail copy below takes it raw.
            // Expanded text is appended as is and never rescanned for further references.
            endSemiColon = str.indexOf(';', startAmp);
            if (endSemiColon >= 0) {
                String entityName = str.substring(startAmp+1, endSemiColon);
                int entityValue = -1;
                // With a table, both character and general references resolve through it. Without
                // one, XML accepts only character references and HTML also uses the built-in HTML
                // table.
                if (entityTable != null) {
                    String strvalue = entityTable.resolveRef(entityName);
                    if (strvalue != null) {
                        strBuf.append(strvalue);
                        entityValue = 0; // Non -1 it has some recognition
                    }
                } else {
                    // Resolve as characters
                    entityValue = isXml ? resolveCharRef(entityName) : resolveHtmlRef(entityName);
                    if (entityValue != -1) {
                        strBuf.append(toString(entityValue));
                    }
                }

                // An unresolved reference is written back as it appeared, e.g. "&foo;" stays
                // "&foo;".
                if (entityValue == -1) {
                    // Append it raw
                    strBuf.append('&').append(entityName).append(';');
                }

                // Searching from the ';' means any next '&' lies after it. The text in between is
                // copied verbatim.
                startAmp = str.indexOf('&', endSemiColon);
                if (startAmp > endSemiColon) {
                    int idx = endSemiColon+1;
                    while (idx < startAmp) {
                        strBuf.append(str.charAt(idx++));
                    }
                }
            }
        } while (endSemiColon >= 0 && startAmp >= 0);

        // If no '&' is left, copy from after the last ';'. If the loop ended for lack of ';',
        // startAmp still points at that '&'. Example: "a&lt;b&c" becomes "a<b&c".
        if (startAmp < 0) {
            startAmp = endSemiColon + 1;
        }
        if (startAmp >= 0) {
        	while (startAmp < length) {
            	strBuf.append(str.charAt(startAmp++));
            }
        }
        return strBuf.toString();
    }

    /**
     * Replace &,<,>, or '"' with named entity.
     */
    public static String getXmlString(String str, boolean escapeQuotes) {
        // Null in, null out. A single quote is never escaped, and '"' only when escapeQuotes is
        // set. Example: "a<b" becomes "a&lt;b".
        if (str == null) {
            return null;
        }

        StringBuffer sb = null;
        int startIdx = 0;
        int entityIdx = 0;
        String entity = null;
        int strLen = str.length();

        while (startIdx < strLen) {
        	entity = null;
        	entityIdx = startIdx; 
        	// Scans from startIdx for the next char to escape. entityIdx stops on that char, or at
        	// strLen if none is found.
        	while (entityIdx < strLen && entity == null) {
        		int ch = str.charAt(entityIdx);
	            if (ch == '&') {
	            	entity = "&amp;";
	            } else if (ch == '<') {
	            	entity = "&lt;";
	            } else if (ch == '>') {
	            	entity = "&gt;";
	            } else if (ch == '"' && escapeQuotes) {
	            	entity = "&quot;";
	            } else {
	            	entityIdx++;
	            }
        	}
        	
        	// The character to escape is the first one of this segment
        	if (entityIdx == startIdx) {
	            if (sb == null) {
	                sb = new StringBuffer();
	            }
	            sb.append(entity);
	        } else if (entity != null) {
	            // Something to escape!
	            // Initialize buffer if necessary
	            if (sb == null) {
	                sb = new StringBuffer();
	            }
	            
	            // Append the substring up to the item that needs to be escaped
	            sb.append(str.substring(startIdx, entityIdx));
	            
	            // Now append the escaped entity
	            sb.append(entity);	        
	        } else {
				// The end of the string contains no entities to escape
				if (sb == null) {
					sb = new StringBuffer();
				}
				sb.append(str.substring(startIdx, entityIdx));
        	}
        	
        	// Move past this entity character
        	startIdx = entityIdx+1;
        }

        // sb is still null only for an empty string. Any non-empty input comes back as a newly
        // built string, even when nothing was escaped.
        if (sb == null) {
            return str;
        }
        return sb.toString();
    }


    /**
     * Determine if an entity reference is a character reference, and
     * return the character value.
     * @param entityRef the entity reference without the ampersand and
     * semicolon.  This can be a NameChar string (for a general entity in the table
     * such as "lt"), or a "#"-prefix string for a decimal, or
     * "#x"-prefix for hexadecimal.
     * @return the character Unicode value if the entity reference is a 
     * character reference, otherwise -1.
     */
    static int resolveCharRef(String entityRef) {
        int entryLen = entityRef.length();

        // Needs "#" plus at least one char. A '-' is rejected because parseInt would accept a
        // negative number.
        if (entryLen >= 2 && entityRef.charAt(0) == '#' && entityRef.indexOf('-') < 0) {
            try {
                // Only a lowercase 'x' selects hex, e.g. "x41" gives 65. "#X41" goes to decimal
                // parsing, fails, and yields -1. Out-of-int-range digits also end in -1 through
                // the exception.
                if (entityRef.charAt(1) == 'x') {
                    // Char ref is in hexadecimal form
                    return entryLen >= 3 ? Integer.parseInt(entityRef.substring(2),16) : -1;
                } else {
                    // Decimal form, e.g. "#65" gives 65. Values are not range-checked here;
                    // toString deals with those past the code point range.
                    return Integer.parseInt(entityRef.substring(1)); // Char ref is in decimal form
                }
            } catch (NumberFormatException e) {
                // Ignore
            }
        }
        return -1;
    }

    /**
     * Resolve an entity reference against the HTML entity table.
	 *
     * @param entityRef the entity reference without the ampersand and
     * semicolon.  This can be a NameChar string (for an HTML entity
     * such as "lt"), or a "#"-prefix string for a decimal, or
     * "#x"-prefix for hexadecimal. 
	 * 
     * @return the character Unicode value if the entity reference can be
     * resolved, otherwise -1.
     */    
    static int resolveHtmlRef(String entityRef) {
        // Numeric references are tried first. Only other names go to the HTML table.
        int entityValue = resolveCharRef(entityRef);
        if (entityValue != -1) {
            // We have a char ref
            return entityValue;
        }
            
        if (entityRef.length() > 0) {
            // The HTML table is built lazily on first use, together with the char caches.
            if (htmlEntities == null) {
                initClass();
            }
            Character charValue = (Character)(htmlEntities.get(Name.create(entityRef)));
            if (charValue != null) {
                return charValue.charValue();
            }
        }
        return -1;
    }

    /**
     * charTable must be assigned before the toChar calls below. toChar calls initClass while
     * charTable is null, so filling the table first would recurse.
     */
    static void initClass() {
        charTable = new Character[CHAR_TABLE_SIZE];
        charAsStringTable = new String[CHAR_TABLE_SIZE];
        for (int i = 0; i < CHAR_TABLE_SIZE; i++) {
            Character c = new Character((char)i);
            charTable[i] = c;
            charAsStringTable[i] = c.toString();
        }

        htmlEntities = new Hashtable();
        htmlEntities.put(Name.create("sp"),toChar(32));
        
        // Basic entites (same as XML)
        htmlEntities.put(Name.create("apos"),toChar(39));
        htmlEntities.put(Name.create("quot"),toChar(34));
        htmlEntities.put(Name.create("amp"),toChar(38));
        htmlEntities.put(Name.create("lt"),toChar(60));
        htmlEntities.put(Name.create("gt"),toChar(62));

        // Named entities from nbsp on map one to one onto code points 160 to 255.
        htmlEntities.put(Name.create("nbsp"),toChar(160));
        htmlEntities.put(Name.create("iexcl"),toChar(161));
        htmlEntities.put(Name.create("cent"),toChar(162));
        htmlEntities.put(Name.create("pound"),toChar(163));
        htmlEntities.put(Name.create("curren"),toChar(164));
        htmlEntities.put(Name.create("yen"),toChar(165));
        htmlEntities.put(Name.create("brvbar"),toChar(166));
        htmlEntities.put(Name.create("sect"),toChar(167));
        htmlEntities.put(Name.create("uml"),toChar(168));
        htmlEntities.put(Name.create("copy"),toChar(169));
        htmlEntities.put(Name.create("ordf"),toChar(170));
        htmlEntities.put(Name.create("laquo"),toChar(171));
        htmlEntities.put(Name.create("not"),toChar(172));
        htmlEntities.put(Name.create("shy"),toChar(173));
        htmlEntities.put(Name.create("reg"),toChar(174));
        htmlEntities.put(Name.create("macr"),toChar(175));
        htmlEntities.put(Name.create("deg"),toChar(176));
        htmlEntities.put(Name.create("plusmn"),toChar(177));
        htmlEntities.put(Name.create("sup2"),toChar(178));
        htmlEntities.put(Name.create("sup3"),toChar(179));
        htmlEntities.put(Name.create("acute"),toChar(180));
        htmlEntities.put(Name.create("micro"),toChar(181));
        htmlEntities.put(Name.create("para"),toChar(182));
        htmlEntities.put(Name.create("middot"),toChar(183));
        htmlEntities.put(Name.create("cedil"),toChar(184));
        htmlEntities.put(Name.create("sup1"),toChar(185));
        htmlEntities.put(Name.create("ordm"),toChar(186));
        htmlEntities.put(Name.create("raquo"),toChar(187));
        htmlEntities.put(Name.create("frac14"),toChar(188));
        htmlEntities.put(Name.create("frac12"),toChar(189));
        htmlEntities.put(Name.create("frac34"),toChar(190));
        htmlEntities.put(Name.create("iquest"),toChar(191));
        htmlEntities.put(Name.create("Agrave"),toChar(192));
        htmlEntities.put(Name.create("Aacute"),toChar(193));
        htmlEntities.put(Name.create("Acirc"),toChar(194));
        htmlEntities.put(Name.create("Atilde"),toChar(195));
        htmlEntities.put(Name.create("Auml"),toChar(196));
        htmlEntities.put(Name.create("Aring"),toChar(197));
        htmlEntities.put(Name.create("AElig"),toChar(198));
        htmlEntities.put(Name.create("Ccedil"),toChar(199));
        htmlEntities.put(Name.create("Egrave"),toChar(200));
        htmlEntities.put(Name.create("Eacute"),toChar(201));
        htmlEntities.put(Name.create("Ecirc"),toChar(202));
        htmlEntities.put(Name.create("Euml"),toChar(203));
        htmlEntities.put(Name.create("Igrave"),toChar(204));
        htmlEntities.put(Name.create("Iacute"),toChar(205));
        htmlEntities.put(Name.create("Icirc"),toChar(206));
        htmlEntities.put(Name.create("Iuml"),toChar(207));
        htmlEntities.put(Name.create("ETH"),toChar(208));
        htmlEntities.put(Name.create("Ntilde"),toChar(209));
        htmlEntities.put(Name.create("Ograve"),toChar(210));
        htmlEntities.put(Name.create("Oacute"),toChar(211));
        htmlEntities.put(Name.create("Ocirc"),toChar(212));
        htmlEntities.put(Name.create("Otilde"),toChar(213));
        htmlEntities.put(Name.create("Ouml"),toChar(214));
        htmlEntities.put(Name.create("times"),toChar(215));
        htmlEntities.put(Name.create("Oslash"),toChar(216));
        htmlEntities.put(Name.create("Ugrave"),toChar(217));
        htmlEntities.put(Name.create("Uacute"),toChar(218));
        htmlEntities.put(Name.create("Ucirc"),toChar(219));
        htmlEntities.put(Name.create("Uuml"),toChar(220));
        htmlEntities.put(Name.create("Yacute"),toChar(221));
        htmlEntities.put(Name.create("THORN"),toChar(222));
        htmlEntities.put(Name.create("szlig"),toChar(223));
        htmlEntities.put(Name.create("agrave"),toChar(224));
        htmlEntities.put(Name.create("aacute"),toChar(225));
        htmlEntities.put(Name.create("acirc"),toChar(226));
        htmlEntities.put(Name.create("atilde"),toChar(227));
        htmlEntities.put(Name.create("auml"),toChar(228));
        htmlEntities.put(Name.create("aring"),toChar(229));
        htmlEntities.put(Name.create("aelig"),toChar(230));
        htmlEntities.put(Name.create("ccedil"),toChar(231));
        htmlEntities.put(Name.create("egrave"),toChar(232));
        htmlEntities.put(Name.create("eacute"),toChar(233));
        htmlEntities.put(Name.create("ecirc"),toChar(234));
        htmlEntities.put(Name.create("euml"),toChar(235));
        htmlEntities.put(Name.create("igrave"),toChar(236));
        htmlEntities.put(Name.create("iacute"),toChar(237));
        htmlEntities.put(Name.create("icirc"),toChar(238));
        htmlEntities.put(Name.create("iuml"),toChar(239));
        htmlEntities.put(Name.create("eth"),toChar(240));
        htmlEntities.put(Name.create("ntilde"),toChar(241));
        htmlEntities.put(Name.create("ograve"),toChar(242));
        htmlEntities.put(Name.create("oacute"),toChar(243));
        htmlEntities.put(Name.create("ocirc"),toChar(244));
        htmlEntities.put(Name.create("otilde"),toChar(245));
        htmlEntities.put(Name.create("ouml"),toChar(246));
        htmlEntities.put(Name.create("divide"),toChar(247));
        htmlEntities.put(Name.create("oslash"),toChar(248));
        htmlEntities.put(Name.create("ugrave"),toChar(249));
        htmlEntities.put(Name.create("uacute"),toChar(250));
        htmlEntities.put(Name.create("ucirc"),toChar(251));
        htmlEntities.put(Name.create("uuml"),toChar(252));
        htmlEntities.put(Name.create("yacute"),toChar(253));
        htmlEntities.put(Name.create("thorn"),toChar(254));
        htmlEntities.put(Name.create("yuml"),toChar(255));
    }
    
    /**
     * A static convenience function to convert an int character to a Character.
     */
    static Character toChar(int c) {
        if (charTable == null) {
            initClass();
        }
        // Codes below 256 share the cached Character instances. Larger codes get a new instance
        // each call.
        if (c < CHAR_TABLE_SIZE) {
            return charTable[c];
        }
        return new Character((char)c);
    }

    /**
     * A static convenience function to convert an int character to a String.
     */
    static String toString(int c) {
        if (charAsStringTable == null) {
            initClass();
        }
        if (c < CHAR_TABLE_SIZE) {
            return charAsStringTable[c];
        }
        // Code points above 0xFFFF become a two-char surrogate pair, e.g. 0x1F600 gives a string
        // of length 2. A value that is not a valid code point keeps only its low 16 bits.
        return Character.isValidCodePoint(c) ? new String(Character.toChars(c)) : new Character((char)c).toString();
    }
}
