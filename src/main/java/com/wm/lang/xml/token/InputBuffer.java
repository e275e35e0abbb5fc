package com.wm.lang.xml.token;

import java.io.IOException;
import java.io.Reader;

/**
 * Object to store all input characters.
 */
public interface InputBuffer extends SourceBuffer
{
    /**
     * @param reader reader to include
     */
    void pushReader (Reader reader);
    
    /**
     * Destructively write after current position.
     */
    void overwrite(char c);
    
    /**
     * Return next position to read.
     */
    int getPosition();
    
    /**
     * Return last position of current token.
     */
    int getLast();
    
    /**
     * Return character at current position.
     */
    int getCurrent();
    
    /**
     * Return next character after current position.
     */
    int getNext() throws IOException;
    
    /**
     * Move to new position.
     */
    void gotoPosition(int newpos);
    
    /**
     * Append all chars until char 'c'.
     *
     * @return true if found 'c' or end of file
     */
    boolean readUntil(int c) throws IOException;
    
    /**
     * Read up until the substring s
     *
     * @param s string to match
     * @return true if found string or eof
     */
    boolean readUntil(String s) throws IOException;
    
    /**
     * Move to previous position.
     */
    void pushBack();
    
    /**
     * Move back a number of positions.
     */
    void pushBack(int nEscape);
    
    /**
     * Destructively set last position back to current position.
     */
    void truncate();
    
    /**
     * Remember the current position.
     */
    void mark();
    
    /**
     * Return to the marked position.
     */
    void reset();
    
    /**
     * Return text between mark and current position as string.
     */
    String getSelection(int andOnward);
    
    /**
     * Return the base URL of the top Reader on the Reader stack.
     */
    String getBaseStreamUrl();
}
