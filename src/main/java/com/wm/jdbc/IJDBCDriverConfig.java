package com.wm.jdbc;

import com.wm.data.IData;
import com.wm.data.IDataPortable;

/**
 * This interface defines the functions for the JDBC
 * driver configuration special document class that is used
 * to represent a JDBC driver configuration.
 */
public interface IJDBCDriverConfig extends IDataPortable
{
    /**
     * 	Sets this driver configuration from the given document.
     * 	@param doc  
     */
    public void setFromData(IData doc);
    
    /**
     * 	Returns this driver configuration as a document.
     * 	@return IData 
     */
    public IData getAsData();

    /**
     * 	Interface method to return the driver alias name. 
     *	@return String -- driver alias name. 
     */
    public String getName();

    /**
     * 	Interface method to set the driver alias name. 
     * 	@param name -- JDBC driver alias name. 
     */
    public void setName(String name);

    /**
     * 	Returns the driver class associated with the alias key. 
     * 	@return String -- JDBC driver class. 
     */
    public String getDriverClass();

    /** 
     * 	Interface method for setting the driver class string that is used
     * 	to load a JDBC driver for this configuration. 
     *	@param dclass -- JDBC driver class. 
     */
    public void setDriverClass(String dclass);

    /** 
     * 	Interface method to return the maximum number of connections for
     * 	this specific JDBC driver. 
     *	@return int -- max connections for this type of JDBC driver. 
     */
    public int getMaxConn();

    /**
     * 	Interface method to set the maximum number of connections associated
     * 	with this JDBC driver definition. 
     * 	@param max -- max connection limit. 
     */
    public void setMaxConn(int max);

    /**
     * 	Interface method to return the description associated with this DriverConfig object. 
     * 	@return String -- description associated with this JDBC driver definition. 
     */
    public String getDescription();

    /**
     * 	Interface method to set the description for this JDBC driver definition object. 
     * 	@param desc -- JDBC driver definition description. 
     */
    public void setDescription(String desc);

}
