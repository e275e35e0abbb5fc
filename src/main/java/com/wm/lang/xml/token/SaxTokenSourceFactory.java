package com.wm.lang.xml.token;

import com.wm.lang.xml.token.resources.TokenExceptionBundle;

import java.io.Reader;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;

/**
 * Base for factories creating SAX TokenSources.
 */
public abstract class SaxTokenSourceFactory implements
    TokenSourceFactory
{
    /**
     * Message for HTML syntax, which SAX cannot parse.
     */
    static final String NO_HTML = "Can't configure SAX for HTML";

    /**
     * Create a token source for the reader. Without a SAX parser the
     * WMTokenSourceFactory is used instead.
     *
     * @param tp                Receives DOM constructor calls.
     * @param reader            reads characters.
     * @param expandDTD         true if like to expand references to installed DTDs.
     * @param parseSyntax       XML or HTML syntax.
     * @param loadDelayed       passed on to the fallback factory.
     *
     * @return source which will deliver XML to TokenProcessor
     */
    public TokenSource create(TokenProcessor tp, Reader reader,
                              boolean expandDTD, int parseSyntax, boolean loadDelayed)
                              throws TokenException
    {
        // Only XML syntax is accepted, and HTML is rejected before any parser is requested.
        if (parseSyntax != SYNTAX_XML)
            throw new TokenException(TokenExceptionBundle.class,
                                     TokenExceptionBundle.NO_HTML, "");

        Parser parser = getParser();
        // Without a parser, all arguments go to the fallback. expandDTD and loadDelayed are used
        // only on that path.
        if (parser == null)
            return new WMTokenSourceFactory().create(tp, reader, expandDTD, parseSyntax, loadDelayed);

        return new SaxTokenSource(tp, new InputSource(reader), parser);
    }

    /**
        * Return SAX compatible parser.
        *
        * @return   SAX parser.
        */
    public abstract Parser getParser();
}
