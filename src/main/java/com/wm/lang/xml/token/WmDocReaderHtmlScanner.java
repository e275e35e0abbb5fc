package com.wm.lang.xml.token;

/**
 * A scanner that looks for particular HTML tag strings in a stream of characters.
 *
 * The most important tag look for is
 *
 *   <META HTTP-EQUIV="Content-Type" CONTENT="text/html; charset=utf-8">
 *
 * If we find a meta tag then return the internet encoding name, but turn off
 * the scanning for the encoding name.  The client will cause a new reader to be
 * created throwing everything away.
 */
public class WmDocReaderHtmlScanner {
    
    // Instance states
    private static final int STATE_INIT = 0;
    private static final int STATE_SCAN01 = 1;
    private static final int STATE_SCAN02 = 2;
    private static final int STATE_SCAN03 = 3;
    private static final int STATE_SCAN04 = 4;
    private static final int STATE_SCAN05 = 5;
    private static final int STATE_META01 = 6;
    private static final int STATE_META02 = 7;
    private static final int STATE_META03 = 8;
    private static final int STATE_META04 = 9;
    private static final int STATE_META05 = 10;
    private static final int STATE_META06 = 11;
    private static final int STATE_META07 = 12;
    private static final int STATE_META08 = 13;
    private static final int STATE_META09 = 14;
    private static final int STATE_CONT01 = 15;
    private static final int STATE_CONT02 = 16;
    private static final int STATE_CONT03 = 17;
    private static final int STATE_CONT04 = 18;
    private static final int STATE_CONT05 = 19;
    private static final int STATE_CONT06 = 20;
    private static final int STATE_CONT07 = 21;
    private static final int STATE_CONT08 = 22;
    private static final int STATE_NAME01 = 23;
    private static final int STATE_DONE = 24;
    
    /**
     * A name is cut off and returned once it reaches 32 characters, even with no closing
     * delimiter.
     */
    private static final int MAX_NAME_LENGTH = 32;
    
    /**
     * Our state machine.
     */
    private int _state = STATE_INIT;
    
   /**
    * The quote character that opened the content value.
    */
   private char _openQuote;
   
   /**
    * An encoding-name builder.
    */
    private StringBuffer _name = new StringBuffer();
    
    /**
     * Process a character, appending the character to an encoding name.
     * Determines the actual return code based on the last detection state.
     * When we find the end of the tag we can return an empty String.
     *
     * If a name (encoding) was detected then return it,
     * else return null (not finished),
     * else return "".
     */
    public String process(char c) {
        // null means "keep feeding characters"; the caller treats a non-null value as the end of
        // the scan.
        String ret = null;
        switch (_state) {
            case STATE_INIT:   // Waiting for '<'
                if (c == '<') {
                    _state = STATE_SCAN01;
                }
                break;
                
            case STATE_SCAN01: // Waiting for char M
                if (Character.toUpperCase(c) == 'M') {
                    _state = STATE_SCAN02;
                } else {
                    _state = STATE_INIT;
                }
                break;
                
            case STATE_SCAN02: // Waiting for char E
                if (Character.toUpperCase(c) == 'E') {
                    _state = STATE_SCAN03;
                } else {
                    _state = STATE_INIT;
                }
                break;
                
            case STATE_SCAN03: // Waiting for char T
                if (Character.toUpperCase(c) == 'T') {
                    _state = STATE_SCAN04;
                } else {
                    _state = STATE_INIT;
                }
                break;
                
            case STATE_SCAN04: // Waiting for char A
                if (Character.toUpperCase(c) == 'A') {
                    _state = STATE_SCAN05;
                } else {
                    _state = STATE_INIT;
                }
                break;
                
            // Requiring whitespace after "<meta" keeps tags such as "<metadata" from matching.
            case STATE_SCAN05: // Waiting for whitespace
                if (Character.isWhitespace(c)) {
                    _state = STATE_META01;
                } else {
                    _state = STATE_INIT;
                }
                break;
                
            // Until '>' closes the tag, any character that is not 'c' is skipped, so the word
            // "content" may appear anywhere inside the tag.
            case STATE_META01: // Waiting for char C
                if (Character.toLowerCase(c) == 'c') {
                    _state = STATE_META02;
                } else if (c == '>') {
                    _state = STATE_INIT;
                }
                break;
                
            case STATE_META02: // Waiting for char O
                if (Character.toLowerCase(c) == 'o' ) {
                    _state = STATE_META03;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    // A mismatch drops back to waiting for 'c' without testing the current
                    // character again, so text such as "ccontent" is not matched.
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META03: // Waiting for char N
                if (Character.toLowerCase(c) == 'n' ) {
                    _state = STATE_META04;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META04: // Waiting for char T
                if (Character.toLowerCase(c) == 't' ) {
                    _state = STATE_META05;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META05: // Waiting for char E
                if (Character.toLowerCase(c) == 'e' ) {
                    _state = STATE_META06;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META06: // Waiting for char N
                if (Character.toLowerCase(c) == 'n' ) {
                    _state = STATE_META07;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META07: // Waiting for char T
                if (Character.toLowerCase(c) == 't' ) {
                    _state = STATE_META08;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            // No whitespace is allowed between "content" and '=' or between '=' and the quote.
            case STATE_META08: // Waiting for char '='
                if (c == '=' ) {
                    _state = STATE_META09;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            case STATE_META09: // Waiting for " or '
                if (c == '\"' || c == '\'' ) {
                    // The opening quote is recorded so that only the same quote character ends the
                    // value; the other kind may appear inside it.
                    _openQuote = c;
                    _state = STATE_CONT01;
                } else if (c == '>' ) {
                    _state = STATE_INIT;
                } else {
                    _state = STATE_META01;
                }
                break;
                
            // A '>' inside the quoted value still ends the tag here, and the matching quote
            // returns to looking for another "content" in the same tag.
            case STATE_CONT01: // Waiting for char C
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 'c' ) {
                    _state = STATE_CONT02;
                }
                break;
                
            case STATE_CONT02: // Waiting for char H
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 'h' ) {
                    _state = STATE_CONT03;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT03: // Waiting for char A
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 'a' ) {
                    _state = STATE_CONT04;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT04: // Waiting for char R
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 'r' ) {
                    _state = STATE_CONT05;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT05: // Waiting for char S
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 's' ) {
                    _state = STATE_CONT06;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT06: // Waiting for char E
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 'e' ) {
                    _state = STATE_CONT07;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT07: // Waiting for char T
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (Character.toLowerCase(c) == 't' ) {
                    _state = STATE_CONT08;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_CONT08: // Waiting for char =
                if (c == '>' ) {
                    _state = STATE_INIT;
                } else if (c == _openQuote) {
                    _state = STATE_META01;
                } else if (c == '=' ) {
                    // The builder is cleared on each new "charset=" so text left from an earlier
                    // empty match is not carried into the name.
                    _name.setLength(0);
                    _state = STATE_NAME01;
                } else {
                    _state = STATE_CONT01;
                }
                break;
                
            case STATE_NAME01: // Collecting the name until whitespace, quote or '>'
                if (Character.isWhitespace(c)
                    || c == _openQuote
                        || c == '>') {
                        // An empty name, as in "charset=" followed straight by a quote, resets to
                        // scanning for the next '<' and not to STATE_DONE.
                        if (_name.length() > 0) {
                            ret = _name.toString();
                            _state = STATE_DONE;
                        } else {
                            _state = STATE_INIT;
                        }
                    } else {
                        _name.append(c);
                        if (_name.length() == MAX_NAME_LENGTH) {
                            ret = _name.toString();
                            _state = STATE_DONE;
                        }
                    }
                    break;
                    
            // Once a name has been returned, every later character gets "", which tells the caller
            // to stop scanning.
            case STATE_DONE: // Done.  Return an empty String
                ret = "";
                break;
        }
        return ret;
    }
}
