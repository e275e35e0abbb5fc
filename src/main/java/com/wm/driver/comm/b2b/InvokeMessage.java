/*
 * WmMessage variant for message type 3: the protected constructor passes 3 to the superclass, and
 * getMsgType reports the same value from its own field.
 */
package com.wm.driver.comm.b2b;

import com.wm.data.IData;

import java.util.Properties;

public class InvokeMessage extends WmMessage {

    protected int msgType = 3;

    public InvokeMessage() {
        super();
    }
    
    protected InvokeMessage(String uuid, String cmd, IData hdr, 
                            IData data, long ttl, Properties props) {
        super(uuid, cmd, hdr, data, ttl, 3, props);
    }
    
    public int getMsgType() { return msgType; }
}
