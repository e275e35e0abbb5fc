/*
 * Supplies one message, keyed "ValidatorNotFound", through ListResourceBundle, which takes its
 * key-value pairs from getContents.
 */
package com.wm.validator.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the validator factory.
 */
public class ValidatorMessages
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	return contents;
    }

    static final Object[][] contents =
	{
	    { "ValidatorNotFound", "No validator for this type" },
	};
}
