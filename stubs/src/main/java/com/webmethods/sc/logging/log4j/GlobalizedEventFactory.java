/*
 * Stand-in for the shared-component logging library's event factory
 * GlobalizedEventFactory, which is not available. Makes GlobalizedEvent
 * objects for the log producer (com.wm.app.log.impl.sc.SCLogProducer).
 */
package com.webmethods.sc.logging.log4j;

public class GlobalizedEventFactory
{
    private static final GlobalizedEventFactory INSTANCE = new GlobalizedEventFactory();

    public static GlobalizedEventFactory getInstance()
    {
        return INSTANCE;
    }

    public GlobalizedEvent create(ClassLoader loader, String bundle, String messageKey,
                                  Object[] params, String componentId, String subcomponentId)
    {
        return new GlobalizedEvent(loader, bundle, messageKey, params, componentId, subcomponentId);
    }
}
