package com.wm.util.template;

/**
 * This token matches one of the cases in a switch.
 */

public class CaseToken extends EmptyToken {
    String match;

    public CaseToken(String text) {
        super(text);
    }

    public void init() {
        match = null;
    }

    public boolean processArg(String tok, int index) {
        if (super.processArg(tok, index)) return true;
        // Quotes are stripped only from tokens longer than two characters, so '' stays as a
        // literal two-character match.
        if (tok.length() > 2 && 
            tok.charAt(0) == '\'' && tok.charAt(tok.length()-1) == '\'')
                match = tok.substring(1,tok.length()-1);
        else match = tok;
        return true;
    }

    /**
     * Return the match string
     */
    public String getMatch() {
        return match;
    }

}
