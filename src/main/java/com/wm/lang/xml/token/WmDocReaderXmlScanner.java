/*
 * Detects the character encoding declared at the start of an XML document, reading one character
 * per call to process. Each call moves a small state machine kept in _state. It waits for `<?xml`
 * plus whitespace, skips any other attributes, matches a case-insensitive `encoding=` followed by
 * a quote, and then collects the value into _name until a terminator appears. process returns null
 * while undecided, the collected name once the machine reaches DONE, and "" when DONE is reached
 * with nothing collected. One instance must be fed the characters in document order, because all
 * progress lives in its fields.
 */
package com.wm.lang.xml.token;

public class WmDocReaderXmlScanner {
    private static final int STATE_INIT = 0;
    /**
     * BEG01 through BEG05 match the opener `<?xml` and then one whitespace character, one state
     * per character; any miss returns to INIT.
     */
    private static final int STATE_PROLOG_BEG01 = 1;
    private static final int STATE_PROLOG_BEG02 = 2;
    private static final int STATE_PROLOG_BEG03 = 3;
    private static final int STATE_PROLOG_BEG04 = 4;
    private static final int STATE_PROLOG_BEG05 = 5;    
    /**
     * ENC01 skips over text that is not the encoding attribute, ENC02 is reached after whitespace,
     * and ENC03 through ENC11 match e, n, c, o, d, i, n, g, '=' and an opening quote in turn.
     */
    private static final int STATE_PROLOG_ENC01 = 6;
    private static final int STATE_PROLOG_ENC02 = 7;
    private static final int STATE_PROLOG_ENC03 = 8;
    private static final int STATE_PROLOG_ENC04 = 9;
    private static final int STATE_PROLOG_ENC05 = 10;
    private static final int STATE_PROLOG_ENC06 = 11;
    private static final int STATE_PROLOG_ENC07 = 12;
    private static final int STATE_PROLOG_ENC08 = 13;
    private static final int STATE_PROLOG_ENC09 = 14;
    private static final int STATE_PROLOG_ENC10 = 15;
    private static final int STATE_PROLOG_ENC11 = 16;
    /**
     * NAM01 collects the encoding value, END01 follows a '?' inside the declaration, and DONE has
     * no case below, so once reached it stays.
     */
    private static final int STATE_PROLOG_NAM01 = 17;    
    private static final int STATE_PROLOG_END01 = 18;
    private static final int STATE_DONE = 19;

    /**
     * Caps the collected name: after 32 characters the machine finishes with the name cut at that
     * length.
     */
    private static final int MAX_NAME_LENGTH = 32;
    
    /**
     * Current position in the state machine; it persists across calls, so every character depends
     * on those fed before it.
     */
    private int _state;
    /**
     * Quote character that opened the encoding value; only this same character closes it, and the
     * other quote kind is collected as part of the name.
     */
    private char _openQuote;
    /**
     * Buffer for the encoding value, reused across matches: it is cleared when an opening quote is
     * seen and again after its contents are returned.
     */
    private StringBuffer _name = new StringBuffer();

    public WmDocReaderXmlScanner() {
        _state = STATE_INIT;
    }

    /** Returns null if encoding not yet determined
     *  Returns "" if there is no encoding detected
     *  Returns "UTF-16" if a byte order mark is seen
     *  Otherwise, encoding string is what is expected.
     */
    public String process(char c) {
        // Stays null unless a byte order mark is seen or the machine reaches DONE on this call,
        // which tells the caller to keep feeding.
        String ret = null;

        switch (_state) {
            case STATE_INIT:
                // A byte order mark reports UTF-16 immediately but leaves the state at INIT, so
                // scanning continues on later calls.
                if (c == 0xFEFF) {
                    ret = "UTF-16";
                } else {
                    // Any other character is skipped in INIT, so text before `<` does not stop
                    // detection.
                    if (c == '<') {
                        _state = STATE_PROLOG_BEG01;
                    }
                }
                break;
                
            case STATE_PROLOG_BEG01:
                if (c == '?') {
                    _state = STATE_PROLOG_BEG02;
                } else {
                    // The character that breaks a match is consumed, not re-examined: in "<<?xml"
                    // the second '<' only resets to INIT and the opener is missed.
                    _state = STATE_INIT;
                }
                break;
            case STATE_PROLOG_BEG02:
                // Matching is case-insensitive, so `<?XML` is accepted as well as `<?xml`.
                if (Character.toLowerCase(c) == 'x') {
                    _state = STATE_PROLOG_BEG03;
                } else {
                    _state = STATE_INIT;
                }
                break;
            case STATE_PROLOG_BEG03:
                if (Character.toLowerCase(c) == 'm') {
                    _state = STATE_PROLOG_BEG04;
                } else {
                    _state = STATE_INIT;
                }
                break;
            case STATE_PROLOG_BEG04:
                if (Character.toLowerCase(c) == 'l') {
                    _state = STATE_PROLOG_BEG05;
                } else {
                    _state = STATE_INIT;
                }
                break;
            case STATE_PROLOG_BEG05:
                if (Character.isWhitespace(c)) {
                    // Goes straight to ENC02 because the whitespace that ENC01 waits for has just
                    // been read.
                    _state = STATE_PROLOG_ENC02;
                } else {
                    _state = STATE_INIT;
                }
                break;                
            
            case STATE_PROLOG_ENC01:
                // Whitespace ends the skipped attribute and may start `encoding`; a '?' may begin
                // the closing `?>`.
                if (Character.isWhitespace(c)) {
                    _state = STATE_PROLOG_ENC02;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        //Remain in STATE_PROLOG_ENC01
                    }
                }
                break;
                
            case STATE_PROLOG_ENC02:
                // Whitespace keeps this state, so several spaces may sit between attributes; any
                // other letter means a different attribute, which ENC01 then skips.
                if (Character.toLowerCase(c) == 'e') {
                    _state = STATE_PROLOG_ENC03;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else if (Character.isWhitespace(c)) {
                        //Remain in STATE_PROLOG_ENC02
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;                
            // A mismatch in the middle of the word drops back to ENC01, so `version` or `encodinx`
            // are skipped until the next whitespace.
            case STATE_PROLOG_ENC03:
                if (Character.toLowerCase(c) == 'n') {
                    _state = STATE_PROLOG_ENC04;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC04:
                if (Character.toLowerCase(c) == 'c') {
                    _state = STATE_PROLOG_ENC05;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC05:
                if (Character.toLowerCase(c) == 'o') {
                    _state = STATE_PROLOG_ENC06;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC06:
                if (Character.toLowerCase(c) == 'd') {
                    _state = STATE_PROLOG_ENC07;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC07:
                if (Character.toLowerCase(c) == 'i') {
                    _state = STATE_PROLOG_ENC08;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC08:
                if (Character.toLowerCase(c) == 'n') {
                    _state = STATE_PROLOG_ENC09;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC09:
                if (Character.toLowerCase(c) == 'g') {
                    _state = STATE_PROLOG_ENC10;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC10:
                // '=' must follow `encoding` directly: with `encoding =` the space sends the
                // machine to ENC01, and the encoding is not collected.
                if (c == '=') {
                    _state = STATE_PROLOG_ENC11;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }
                }
                break;
            case STATE_PROLOG_ENC11:
                // The quote must likewise follow '=' directly; either double or single quotes are
                // accepted.
                if (c == '"' || c == '\'') {
                    _openQuote = c;
                    _name.setLength(0);
                    _state = STATE_PROLOG_NAM01;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_END01;
                    } else {
                        _state = STATE_PROLOG_ENC01;
                    }                
                }
                break;                
                
            case STATE_PROLOG_NAM01:
                //whitespace, closing quote, '?' or '>' ends the name
                if (Character.isWhitespace(c) || 
                    c == _openQuote || 
                    c == '?' || 
                    c == '>') {
                    _state = STATE_DONE;
                } else {
                    // Any character other than the terminators is kept, including the other kind
                    // of quote.
                    _name.append(c);
                    // Example: a 40-character value stops after 32 characters, and those 32 are
                    // returned on this same call.
                    if (_name.length() == MAX_NAME_LENGTH) {
                        _state = STATE_DONE;
                    }
                }
                break;
                
            case STATE_PROLOG_END01:
                //if >, done, if ?, back to ENC01, anything else is skipped
                if (c == '>') {
                    _state = STATE_DONE;
                } else {
                    if (c == '?') {
                        _state = STATE_PROLOG_ENC01;
                    } else {
                        //Ignore all other characters
                    } 
                }
                break;
		}
        
        // Once DONE, every later call lands here again; the name was cleared after the first
        // return, so all later calls return "". Example: `<?xml version="1.0"?>` returns "" at the
        // '>'.
        if (_state == STATE_DONE) {
            if (_name.length() > 0) {
                ret = _name.toString();
                _name.setLength(0);
            } else {
                ret = "";
            }            
        }
        return ret;
    }
}
