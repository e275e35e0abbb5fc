package com.wm.resources;

import java.util.ListResourceBundle;

/**
 * Core messages as far as the outbound password store (facility 77) uses them: journal log
 * entries keyed "facility.code", parameters from {0}; exception ids keyed "component.facility.code",
 * parameters from {2}.
 */
public class B2BCoreMsgBundle
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	return contents;
    }

    /**
     * "77.3" and "ISC.77.3" carry the same text, one as a journal entry and one as an exception
     * id, so keep them in step.
     */
    static final Object[][] contents =
	{
	    { "77.3", "Outbound password store: cannot initialize with a null password manager" },
	    { "77.4", "Outbound password store: {0} failed: {1}: {2}" },

	    { "ISC.77.3", "Outbound password store: cannot initialize with a null password manager" },
	};
}
