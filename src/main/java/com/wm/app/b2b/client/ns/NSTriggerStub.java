/*
 * Lightweight trigger node built from node-list values, recording its trigger type and whether it
 * is enabled.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSTriggerType;
import com.wm.lang.ns.NSType;
import com.wm.util.Values;

public class NSTriggerStub extends NSNodeStub {

    boolean isEnabled; //this should be shared between broker and jms trigger for client
    NSTriggerType gTriggerType;

    public NSTriggerStub(NSPackage nsPackage, NSName name, NSType type, 
						 NSTriggerType triggerType, Values nodeValues) {
        super(nsPackage, name, type, null);
        // Both flags are read for every trigger but are used only for non-JMS types.
        boolean deliveryEnabled = nodeValues.getBoolean("deliverEnabled");
        boolean executeEnabled = nodeValues.getBoolean("executeEnabled");
        this.gTriggerType = triggerType;
        // JMS triggers use the single enabled flag. Other triggers are enabled only when both
        // flags are set; for example, deliverEnabled true with executeEnabled false gives false.
        if (triggerType.isJMSTrigger())
	    isEnabled = nodeValues.getBoolean("enabled");
        else
            isEnabled = (deliveryEnabled && executeEnabled);
    }

    public boolean isEnabled() {
        return isEnabled;
    }
    
    public NSTriggerType getTriggerType() {
        return gTriggerType;
    }
    
    public void setTriggerType(NSTriggerType triggerType) {
        this.gTriggerType = triggerType;
    }
}
