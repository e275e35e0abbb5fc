package com.wm.lang.xml.token;

import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;

/**
 * Base class for entities
 */
public abstract class Entity {

    Name name;

    Entity(Name name) {
        this.name = name;
    }
    
    /**
     * Get the name of the entity
     * 
     * @return Name the entity's name
     */
    public Name getName() {
        return name;
    }

    /**
     * Subclasses that cannot appear as content throw TokenException instead of adding to the list.
     */
    abstract void addAsChild(List tokenList) throws TokenException;
    /**
     * Feeds the entity's replacement text, or a reader for it, into the input buffer.
     */
    abstract void write(InputBuffer in) throws IOException, TokenException;

    /**
     * Get the expanded value of an entity
     * 
     * @return String value of the entity
     */
    public abstract String getExpandedValue() throws IOException, TokenException;

    // Default no info
    public String getSystemID() {return null;}
    // Default no info
    public String getPublicID() {return null;}
    // Default no info
    public String getNotationName() {return null;}

}
