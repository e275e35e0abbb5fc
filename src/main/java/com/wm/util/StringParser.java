package com.wm.util;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a string into tokens at delimiter characters, like
 * java.util.StringTokenizer, except that delimiters between a pair of quote
 * characters do not split. Empty tokens are skipped. The quotes are kept in
 * the tokens or taken out of them, as asked.
 */
public class StringParser
{
    private Vector tokens = new Vector();
    private int next = 0;

    public StringParser(String s, char delim, char quote)
    {
        this(s, String.valueOf(delim), String.valueOf(quote), false);
    }

    /**
     * @param delims the delimiter characters
     * @param quotes the quote characters; a quote opened by one of them ends
     *        at the next one of the same
     * @param keepQuotes whether the quote characters stay in the tokens
     */
    public StringParser(String s, String delims, String quotes, boolean keepQuotes)
    {
        // A null s leaves no tokens.
        if (s == null)
            return;
        StringBuffer tok = new StringBuffer();
        // 0 means outside quotes; otherwise it holds the quote character that opened the current
        // run.
        char inQuote = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inQuote != 0) {
                // Only the same quote character closes the run; other quotes and delimiters inside
                // it are kept as text.
                if (c == inQuote) {
                    inQuote = 0;
                    if (!keepQuotes)
                        continue;
                }
                tok.append(c);
            } else if (quotes != null && quotes.indexOf(c) >= 0) {
                inQuote = c;
                if (keepQuotes)
                    tok.append(c);
            } else if (delims.indexOf(c) >= 0) {
                // Consecutive delimiters give no empty token: "a,,b" gives "a" and "b"; so does an
                // empty pair of quotes when quotes are not kept.
                if (tok.length() > 0)
                    tokens.addElement(tok.toString());
                tok.setLength(0);
            } else {
                tok.append(c);
            }
        }
        // A quote left open runs to the end of s, and its text still becomes the last token.
        if (tok.length() > 0)
            tokens.addElement(tok.toString());
    }

    public boolean hasMoreTokens()
    {
        return next < tokens.size();
    }

    public String nextToken()
    {
        if (next >= tokens.size())
            throw new NoSuchElementException();
        return (String) tokens.elementAt(next++);
    }

    /**
     * The number of tokens not yet taken.
     */
    public int countTokens()
    {
        return tokens.size() - next;
    }
}
