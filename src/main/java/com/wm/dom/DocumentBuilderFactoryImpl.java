package com.wm.dom;

import com.wm.dom.resources.DOMMessageBundle;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * ICS provider for DOM document creation.
 */
public class DocumentBuilderFactoryImpl extends DocumentBuilderFactory
{
    /**
     * Hashtable rejects null keys and values. The checks below turn that case into an
     * IllegalArgumentException with a localized message.
     */
    private Hashtable attributes = new Hashtable();

    /**
     * Creates a new instance of a DocumentBuilder using the currently
     * configured factory parameters.
     * @return A new instance of a DocumentBuilder.
     * @throws ParserConfigurationException if a builder cannot be
     *                                      created which satisfies the requested configuration.
     */
    public DocumentBuilder newDocumentBuilder()
    throws ParserConfigurationException
    {
        // Each builder keeps a reference to this factory and reads its settings when parsing.
        return new DocumentBuilderImpl(this);
    }

    /**
     * Allows access in an implementation dependent fashion to
     * the underlying implementation of the DocumentBuilderFactory.
     *
     * @param name The name of the Attribute.
     * @param value The object to associate with the name.
     *
     * @throws IllegalArgumentException When the name or the value is null.
     */
    public void setAttribute(String name, Object value)
    throws IllegalArgumentException
    {
        if (name == null || value == null)
        {
            // The message text comes from the DOM message bundle, with SETNULL used as the code.
            DOMExceptionImpl exception = new DOMExceptionImpl(DOMMessageBundle.SETNULL);
            String msg = exception.getLocalizedMessage();
            throw new IllegalArgumentException(msg);
        }
        attributes.put(name, value);
    }

    /**
    * Allows access in an implementation dependent fashion to
    * the underlying implementation for the DocumentBuilderFactory.
    * @param name The name of the Attribute, this name is implementation dependent
    * @return value The value of the underlying implementation corresponding with the name.
    * @throws IllegalArgumentException When the name is null.
    */
    public Object getAttribute(String name)
    throws IllegalArgumentException
    {
        if (name == null)
        {
            DOMExceptionImpl exception = new DOMExceptionImpl(DOMMessageBundle.GETNULL);
            String msg = exception.getLocalizedMessage();
            throw new IllegalArgumentException(msg);
        }
        return attributes.get(name);
    }

    /**
     * Indicates whether or not the factory is configured to produce
     * parsers which expand entity references.
     *
     * @return Always true.
     */
    public boolean isExpandEntityReferences()
    {
        // DocumentBuilderImpl.parse reads this to choose full entity expansion, so builders from
        // this factory always expand entities.
        return true;
    }

    /**
     * Features are not supported; the request is rejected.
     *
     * @param name The feature name, which is a fully-qualified URI.
     * @param value The requested state of the feature (true or false)
     */
    public void setFeature(String name, boolean value) throws ParserConfigurationException
    {
        // Every feature request fails, whatever the value, and getFeature reports false for every
        // name.
        throw new ParserConfigurationException("Feature not supported: " + name);
    }

    /**
    * Features are not supported.
    * @param name The feature name, which is a fully-qualified URI.
    * @return Always false.
    */
    public boolean getFeature(String name) throws ParserConfigurationException
    {
	return false;
    }


}
