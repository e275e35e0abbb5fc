package com.wm.util.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the strings of one resource bundle, found by name in the default
 * locale when first needed.
 */
public class ResourceFormatter extends MessageFormatter
{
    private String bundleName;
    private ResourceBundle bundle;

    public ResourceFormatter(String resourceBundleName)
    {
        bundleName = resourceBundleName;
    }

    /**
     * The bundle's string for code formatted with args; the code itself when
     * the bundle or the code cannot be found.
     */
    public String getString(String code, Object[] args)
    {
        try {
            // Loaded once and kept. A failed load leaves bundle null, so the next call tries again
            // and meanwhile returns the code.
            if (bundle == null)
                bundle = ResourceBundle.getBundle(bundleName);
            return format(bundle.getString(code), args);
        } catch (MissingResourceException e) {
            return code;
        }
    }
}
