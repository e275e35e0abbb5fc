package com.wm.data;

import com.wm.util.coder.IDataCodable;

/**
 * A basic implementation of IDataCodable for use with the java coder and IData.
 */
public class BasicIDataCodable implements IDataCodable
{

    // data held by this IDataCodable wrapper
    IData         data;

    /**
     * Create a new IDataCodable and initialze with a null data value
     * <br><b>Note:</b> one must call setIData() with a non-null valid instance
     * of an IData before any calls to set a data element.
     */
    public BasicIDataCodable()
    {
    }

    /**
     * Create an instance of the IDataCodable and initialize with a
     * reference to incoming IData.
     *
     * @param idata IData used to initialize the IDataCodable wrapper
     * @see IData
     */
    public BasicIDataCodable( IData idata )
    {
        // Stores the reference only; changes to the passed IData are visible through this wrapper.
        this.data = idata;
    }

    /**
     * Return the IData object contained by the IDataCodable wrapper
     *
     * @return contained IData instance
     * @see IData
     */
    public IData getIData()
    {
        return this.data;
    }

    /**
     * Initialize the IDataCodable wrapper with a reference to the
     * incoming IData.
     *
     * @param idata initialize the IDataCodable with a reference to an IData
     * @see IData
     */
    public void setIData( IData idata )
    {
        this.data = idata;
    }

    /**
     * Returns a String representation of this BasicIDataCodable containing
     * class name and value of the internal IData
     *
     * @see IData
     */
    public String toString() 	
    {
        // Throws NullPointerException if no IData has been set.
        return "BasicIDataCodable:" + this.data.toString();
    }

}
