/*
 * Holds one process-wide default buffer size, read from the system property
 * watt.net.defaultBufferSize when the class loads. A missing, empty or non-numeric value falls
 * back to 8096; for example "abc" gives 8096 and "16384" gives 16384. reset re-reads the property,
 * and setDefaultBufferSize overrides the value only until the next reset or initialize call.
 */
package com.wm.net;

import java.util.Properties;

public class NetConfig
{
    static final String BUFFER_SIZE_PROPERTY = "watt.net.defaultBufferSize";
    static final int DEFAULT_BUFFER_SIZE = 8096;
    
    static
    {
        initialize();
    }
    
    public static void initialize()
    {
        Properties props = System.getProperties();
        String buffer = (String) props.get(BUFFER_SIZE_PROPERTY);
        if(buffer != null && buffer.length() > 0)
        {
            try
            {
                BufferSize = Integer.parseInt(buffer);
            }
            catch(NumberFormatException nfe)
            {
                BufferSize = DEFAULT_BUFFER_SIZE;
            }                
        }
        else
        {
            BufferSize = DEFAULT_BUFFER_SIZE;
        }
        
    }
    
    public static void reset() { initialize(); }
    
    public static int getDefaultBufferSize() { return BufferSize; }
    
    public static void setDefaultBufferSize(int newSize) { BufferSize = newSize;}
    
    private static int BufferSize;
}
