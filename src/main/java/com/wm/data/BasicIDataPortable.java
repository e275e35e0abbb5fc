package com.wm.data;

/**  
  A basic implementation of IDataPortable for use with the java coder and IData.
  <p>
  <br><b>Note:</b> one must call setFromData() before any calls to set a data element.
 */
public class BasicIDataPortable implements IDataPortable	{

    IData 		data;

    public BasicIDataPortable() {
    }

    public BasicIDataPortable( IData idata ) {
        // Stores the reference only; the IData is shared with the caller.
        data = idata;
    }

    public IData getAsData() {
            return data;
    }

    public void setFromData(IData idata) {
        data = idata;
    }

    //--------------- 
    // For Debugging
    
    /**
         Returns the class name and the contained IData
    */
    public String toString() 	{
            // Throws NullPointerException if no IData has been set.
            return "BasicIDataPortable:" +data.toString();
    }


}
