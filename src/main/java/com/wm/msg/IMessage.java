package com.wm.msg;

/**
 * The <code>IMessage</code> interface declares the methods to get the JMS message
 * related information.
 */
public interface IMessage {
    public Header getHeader(String name);

    public Header [] getHeaders();

    public String getType();
    
    public Object getData();

    public void setData(Object obj);

    public String getMsgID();

} // end of interface
