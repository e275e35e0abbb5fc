/*
 * Stand-in for the shared-component logging library's globalized log event
 * GlobalizedEvent, which is not available. Holds what the log producer
 * (com.wm.app.log.impl.sc.SCLogProducer) gives it and formats the message from the
 * resource bundle for a locale, using the JDK's ResourceBundle and
 * MessageFormat. The event is the message object of a log4j 1.2 LoggingEvent.
 */
package com.webmethods.sc.logging.log4j;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GlobalizedEvent implements Serializable
{
    private final transient ClassLoader loader;
    private final String bundle;
    private final String messageKey;
    private final Object[] params;
    private final String componentId;
    private final String subcomponentId;
    private final Date createTime = new Date();

    GlobalizedEvent(ClassLoader loader, String bundle, String messageKey, Object[] params,
                    String componentId, String subcomponentId)
    {
        this.loader = loader;
        this.bundle = bundle;
        this.messageKey = messageKey;
        this.params = params;
        this.componentId = componentId;
        this.subcomponentId = subcomponentId;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public String getMessageKey()
    {
        return messageKey;
    }

    public String getComponentId()
    {
        return componentId;
    }

    public String getSubcomponentId()
    {
        return subcomponentId;
    }

    /**
     * The bundle's text for the key in the locale (the default locale when
     * null), with the parameters filled in; the key and the parameters when
     * the bundle or the key cannot be found.
     */
    public String getMessage(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        String pattern = null;
        try {
            ResourceBundle rb = (loader == null)
                ? ResourceBundle.getBundle(bundle, locale)
                : ResourceBundle.getBundle(bundle, locale, loader);
            pattern = rb.getString(messageKey);
        } catch (MissingResourceException | NullPointerException e) {
        }
        if (pattern == null) {
            StringBuilder sb = new StringBuilder(String.valueOf(messageKey));
            if (params != null) {
                for (int i = 0; i < params.length; i++)
                    sb.append(i == 0 ? " " : ", ").append(params[i]);
            }
            return sb.toString();
        }
        if (params == null || params.length == 0)
            return pattern;
        return new MessageFormat(pattern, locale).format(params);
    }

    public String toString()
    {
        return getMessage(null);
    }
}
