package com.wm.jdbc;

import com.wm.data.IData;
import com.wm.data.IDataPortable;

/**
 * This interface defines the functions for the JDBC
 * function configuration special document class that is used
 * to represent a JDBC function configuration.
 */
public interface IJDBCFunctionConfig extends IDataPortable
{
    /** 
     * 	This method is used to update the internal JDBCFunctionConfig object
     * 	using the incoming data document contents.
     *	@param doc -- function configuration document. 
     */
    public void setFromData(IData doc);

    /** 
     * 	This method returns the internal object as a field accessible IData document.
     * 	@return IData 
     */    
    public IData getAsData();

    /**
     * 	Get the function name. 
     * 	@return String 
     */
    public String getName();

    /** 
     * 	Set the function alias name. 
     * 	@param name -- function alias name. 
     */
    public void setName(String name);

    /** 
     * 	Get the connpool alias name. 
     * 	@return String 
     */
    public String getConnPoolAlias();

    /** 
     * 	Set the connection pool alias name associated to this function configuration. 
     * 	@param connPoolAlias -- connection pool alias associated to this function configuration. 
     */
    public void setConnPoolAlias(String connPoolAlias);

    /** 
     * 	This method is used to determine whether the JDBC connections used by 
     * 	this specific JDBC function are to be configured as auto-commit or not. 
     *	@return boolean -- TRUE = autocommit enabled, false = autocommit disabled for this function. 
     */
    public boolean isAutoCommit();

    /** 
     * 	This method is used to set whether JDBC connections used by this function are 
     * 	to be configured as auto-commit or not. 
     * 	@param auto -- TRUE = autocommit enabled, false = autocommit disabled for this function 
     */
    public void setAutoCommit(boolean auto);

    /** 
     * 	Whether statement caching is enabled for this function.
     * 	@return boolean 
     */
    public boolean isStmtCacheEnabled() ;

    /** 
     * 	Enable or disable statement caching for this function.
     * 	@param enabled 
     */
    public void setStmtCache(boolean enabled);

    /**
     * 	Get the transaction isolation level.
     * 	@return int 
     */
    public int getIsolationLevel() ;

    /**
     * 	Set the transaction isolation level.
     * 	@param isolation 
     */
    public void setIsolationLevel(int isolation);

    /**
     * 	Get the description of this function configuration.
     * 	@return String 
     */
    public String getDescription();

    /**
     * 	Set the description of this function configuration.
     * 	@param desc 
     */
    public void setDescription(String desc) ;

    /**
     * 	Copy the settings of another function configuration into this one.
     * 	@param other 
     */
    public void copy(IJDBCFunctionConfig other) ;
}
