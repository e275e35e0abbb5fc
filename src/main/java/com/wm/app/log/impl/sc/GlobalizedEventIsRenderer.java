package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Implementation of how to render a <code>GlobalizedEvent</code> object 
 * when IS wants to render this particular kind of object during the
 * logging process. Other objects are rendered with <code>toString()</code>.
 * @see GlobalizedEventISLayout
 * @see GlobalizedEventISFormatter
 */
public class GlobalizedEventIsRenderer implements ObjectRenderer
{
    /**
     * Returned for a null object, so the renderer never yields null.
     */
    private final static String NULL_EVENT = "GlobalizedEventIsRenderer.doRender called with NULL event!!!";

    public String doRender(Object inObj)
    {
        String returnStr = null;

        // Note that these internationized objects will *NOT* be locale
        // aware: the strings generated will be in the *CURRENT* shared
        // locale.
        if (inObj instanceof GlobalizedEvent) {
            // No log4j event or locale is available here, so the level shows as "?" and the
            // default locale is used.
            returnStr = GlobalizedEventISFormatter.format((GlobalizedEvent)inObj);
        } else {
            // Assume it's a "standard" Object:
            returnStr = ((inObj == null) ? NULL_EVENT : inObj.toString());
        }

        return returnStr;
    } // doRender
} // class GlobalizedEventIsRenderer
