/*
 * Lightweight record node built by NSQuery.serverGetNodeStubs, holding the record's event
 * description and notification flag so callers can test these without loading the full record.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.EventDescription;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;

public class NSRecordStub extends NSNodeStub {

    Boolean isNotificationRecord;
    EventDescription eventDescription = null;

    public NSRecordStub(NSPackage nsPackage, NSName name, NSType type) {
        super(nsPackage, name, type, null);
    }

    public EventDescription getEventDescription() {
        return eventDescription;
    }

    /**
     * A record counts as publishable exactly when an event description has been set.
     */
    public boolean isPublishableRecord() {
        return eventDescription != null ;
    }
    
    public void setEventDescription(EventDescription ed) {
        eventDescription = ed;
    }

    public void setNotificationRecordFlag(Boolean b) {
        isNotificationRecord = b;
    }
    
    /**
     * Unboxes the stored Boolean set by setNotificationRecordFlag.
     */
    public boolean isNotificationRecord() {
        return isNotificationRecord;
        
    }
}
