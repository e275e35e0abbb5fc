/*
 * Builds a SAX1 Parser, first through the JAXP SAXParserFactory and, if that throws anything,
 * through a SAX2 XMLReader wrapped in XMLReaderAdapter; null comes back when both fail. Both paths
 * switch off external general and parameter entities, and when not validating they also turn off
 * loading of an external DTD.
 */
package com.wm.lang.xml.token;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Parser;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;
import org.xml.sax.helpers.XMLReaderFactory;

public class SunSaxTokenSourceFactory extends SaxTokenSourceFactory
{
    /**
     * Passed to setValidating; also decides whether the external-DTD feature is turned off.
     */
    boolean	validating;
	
    public SunSaxTokenSourceFactory(boolean validating)
    {
	this.validating = validating;
    }
	
    public Parser getParser()
    {
	try { 
	    SAXParserFactory	factory = SAXParserFactory.newInstance();
	    factory.setValidating(validating); 
	    setFactoryFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
	    setFactoryFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
	    if (!validating)
		setFactoryFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
	    SAXParser	parser = factory.newSAXParser();
	    return parser.getParser();
	}
	catch(Throwable t)  { }
	try {
	    XMLReader	reader = XMLReaderFactory.createXMLReader();
	    setReaderFeature(reader, "http://xml.org/sax/features/external-general-entities", false);
	    setReaderFeature(reader, "http://xml.org/sax/features/external-parameter-entities", false);
	    if (!validating)
		setReaderFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    return new XMLReaderAdapter(reader);
	} catch(Throwable t) {}
	return null;
    }

    /**
     * A parser that lacks a feature throws here; the exception is ignored so one missing feature
     * doesn't stop parser creation.
     */
    private static void setFactoryFeature(SAXParserFactory factory, String name, boolean value)
    {
	try { factory.setFeature(name, value); } catch(Exception e) {}
    }

    private static void setReaderFeature(XMLReader reader, String name, boolean value)
    {
	try { reader.setFeature(name, value); } catch(Exception e) {}
    }
}
