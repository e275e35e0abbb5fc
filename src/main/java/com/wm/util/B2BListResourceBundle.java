package com.wm.util;

import java.util.ListResourceBundle;

/**
 * This is a ListResourceBundle that adds the properties of the IS
 * resource bundles.
 *
 * All IS bundles should extend this class.
 */

public abstract class B2BListResourceBundle extends ListResourceBundle {

   //----------------------------
   //-- Constants
   //----------------------------
	// this is the base of the exception number for all exception bundles
	protected static final int EXCEPTION_BASE_NUM = 9000;

    /**
     * Base implementation, returns "C".
     *
     * @return the official one-character Product Component id.
     */
    public String getProdComponent() {
        return "C";
    }

    /**
     * Base implementation, returns "IS".
     *
     * @return the official two-character Product Group id.
     */
    public String getProdGroup() {
        return "IS";
    }

    /**
     * Base implementation, returns -1.
     * Subclasses should override this method.
     *
     * @return the facility for all messages in this bundle
     */
    public int getFacility() {
        return -1;
    }

    /**
     * Helper method to return the parent as a B2BListResourceBundle, which may be null
     *
     * @return parent
     */
    public B2BListResourceBundle getParent() {
        // Only a parent of this type is returned; a plain ResourceBundle parent yields null.
        if (parent instanceof B2BListResourceBundle) {
            return (B2BListResourceBundle)parent;
        }
        return null;
    }
   
}
