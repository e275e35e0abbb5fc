package com.wm.lang.xml.token;

/**
 * Positions are character offsets into the text written so far. SaxTokenSource uses its running
 * text length, so a token's end offset is one past its last character.
 */
public interface SourceBuffer
{
    /**
     * Write string.
     */
    void write(String s);
    
    /**
     * Write characters.
     *
     * @param chars text to write
     * @param start position to start in chars
     * @param len number of characters to write
     */
    void write(char[] chars, int start, int len);
    
    /**
     * Return character at position.
     */
    char getChar(int pos);
    
    /**
     * Return string at range of positions.
     */
    String getString(int start, int end);
    
    /**
     * Append the string contents of the buffer beginning at off and ending
     * before end. This can be more efficient than
     * calling StringBuffer.append(getString(off, end)) since some
     * implementations may allow the underlying char[] to be directly appended.
     *
     * @param buff buffer to append data into
     * @param off offset where to start
     * @param end offset where to end (not inclusive)
     */
    void appendString(StringBuffer buff, int off, int end);
    
    /**
     * Allow preceeding positions to be garbage collected or overwritten.
     */
    void purge(int pos);
    
    /**
     * End write() activities.
     */
    void close();
    
    /**
     * Return the size of characters referenced by this source buffer
     */
    int size();
}
