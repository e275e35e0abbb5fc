/*
 * The mapper's exception type. Each constructor hands its arguments unchanged to the matching
 * LocalizedException constructor, so a message comes either as plain text or as a resource-bundle
 * key with a scope and substitutors.
 */
package com.wm.xsd.mapper;

import com.wm.util.LocalizedException;

public class XSDMapperException extends LocalizedException
{
    public XSDMapperException ()
    {
        super ();
    }

    public XSDMapperException (String message)
    {
        super (message);
    }

    public XSDMapperException (Class bundleClass, String bundleKey, String scope, String substitutor)
    {
        super (bundleClass, bundleKey, scope, substitutor);
    }

    public XSDMapperException (Class bundleClass, String bundleKey, String scope)
    {
        super (bundleClass, bundleKey, scope);
    }

    public XSDMapperException (Class bundleClass, String bundleKey, String scope, Object [] substitutors)
    {
        super (bundleClass, bundleKey, scope, substitutors);
    }

    /**
     * Only this package and subclasses can wrap an existing LocalizedException.
     */
    protected XSDMapperException (LocalizedException e)
    {
        super (e);
    }
}
