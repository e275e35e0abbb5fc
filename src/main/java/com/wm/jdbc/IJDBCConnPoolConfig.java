package com.wm.jdbc;

import com.wm.data.IData;
import com.wm.data.IDataPortable;
import com.wm.passman.PasswordManager;

/**
 * This interface defines the functions for the JDBC
 * connection pool configuration special package class
 * that is used to represent a JDBC connection
 * pool configuration.
 */
public interface IJDBCConnPoolConfig extends IDataPortable
{
    /**
     * 	Interface method used to store the specified information
     *	in the connection pool configuration object. 
     *	@param doc -- document storing the connection pool configuration.
     */
    public void setFromData(IData doc);
    
    /**
     * 	Interface method to the get the connection pool configuration document contents.  
     *	@return IData 
     */
    public IData getAsData();
 
    /**
     * 	Interface method to return the connection pool alias name. 
     * 	@return String 
     */   
    public String getName();

    /**
     * 	Interface method to set the connection pool alias name.
     * 	@param name -- connection pool alias name.  
     */
    public void setName(String name);

    /**
     * 	Interface method to retrieve the connection pool database URL.
     * 	@return String -- connection pool database URL.  
     */
    public String getURL();

    /**
     * 	Interface method to set the connection pool database URL. 
     *	@param url -- connection pool database URL. 
     */
    public void setURL(String url);

    /** 
     * 	Return the user id used for this connection pool. 
     * 	@return String -- user id used to access the database. 
     */
    public String getUserid();

    /**
     * 	Interface method to set the user id for this connection pool. 
     * 	@param uid -- user id used to access the database. 
     */
    public void setUserid(String uid);
   
    /** 
     * 	Return the connection password string. 
     * 	@return String -- password string.  
     */
    public String getPassword();

    /**
     *  Interface method to set the password for the connection pool.  
     * 	@param pass -- password for this connection pool. 
     */
    public void setPassword(String pass);
  
    /** 
     * 	Helper method to return the minimum number of
     *	connections to be kept in the connection pool. 
     * 	@return int -- minimum number of connections allowed this connection pool. 
     */
    public int getMinConn();

    /**
     * 	Interface method to set the minimum number of connections for this connection pool. 
     * 	@param min -- number of connections allowed in pool. 
     */
    public void setMinConn(int min);
    
    /** 
     * 	Returns the maximum number of connections to be allowed for this 
     *	connection pool before blocking.  
     *	@return int -- max number of connections allowed in pool. 
     */
    public int getMaxConn();

    /**
     * 	Interface method to set the maximum number of connections to 
     *	be allowed for this connection pool before blocking. 
     * 	@param max -- max number of connections allowed in pool. 
     */
    public void setMaxConn(int max);

    /**
     * 	Helper method to return the maximum idle time for this connection pool. 
     * 	@return int -- maximum idle time allowed for this connection pool. 
     */
    public int getIdleTimeout();

    /**
     * 	Interface method to set the maximum idle time for this connection pool. 
     *	@param timeout -- max idle time allowed for this connection pool. 
     */
    public void setIdleTimeout(int timeout);

    /**
     * 	Returns the JDBC driver alias associated to this
     *	JDBC connection pool configuration. 
     * 	@return String -- JDBC driver alias. 
     */
    public String getDriverAlias();

    /**
     * 	Interface method to set the JDBC driver alias associated to
     *	this JDBC connection pool configuration.  
     *	@param das -- JDBC driver alias.
     */
    public void setDriverAlias(String das);

    /**
     * 	Interface method to return the description information within this
     *	connection pool configuration.
     * 	@return String -- description associated with this connection pool configuration.  
     */
    public String getDescription();

    /** 
     * 	Interface to set the description for this connection pool configuration object. 
     * 	@param desc -- description to be associated with this connection pool configuration.
     */
    public void setDescription(String desc);
    
    /** 
     * 	Interface method to store the specified password manager instance. 
     * 	@param pman -- password manager for storing passwords.
     * 	@see PasswordManager 
     */
    public void setPasswordManager(PasswordManager pman);
    
    /** 
     * 	Retrieve the stored password manager instance. 
     *	@return PasswordManager
     * 	@see PasswordManager 
     */
    public PasswordManager getPasswordManager();

    /** 
     * 	Interface method to clean up the connection pool general
     *	purpose special document before freeing memory. 
     */
    public void cleanup();
}
