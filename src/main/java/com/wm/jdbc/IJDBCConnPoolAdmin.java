package com.wm.jdbc;

import com.wm.data.IData;
import com.wm.passman.PasswordManager;

import java.sql.SQLException;

/**
 * This interface defines the administrative class for all 
 * back-end JDBC package operations.
 */
public interface IJDBCConnPoolAdmin
{


    // ----------------------------------------------------
    // Function
 
    /**
     * 	Returns an empty node corresponding to the function 
     * 	configuration that can be used to set the properties.
     *	@return IJDBCFunctionConfig 
     */
    public IJDBCFunctionConfig createFunctionConfig();

    /**
     * 	Adds a new function configuration to the pool.
     * 	@param function -- function configuration parameters. 
     * 	@throws SQLException 
     */
    public void addFunctionConfig(IJDBCFunctionConfig function) throws SQLException;

    /**
     * 	Delete the specified function configuration from the function pool.
     *	@param function -- function configuration parameters. 
     *	@throws SQLException 
     */
    public void deleteFunctionConfig(IJDBCFunctionConfig function) throws SQLException;

    /**
     * 	Modify the specified function configuration that is already there in the pool.
     *	@param function -- function configuration parameters. 
     * 	@throws SQLException 
     */
    public void updateFunctionConfig(IJDBCFunctionConfig function) throws SQLException;
    
    // ----------------------------------------------------
    // Connection Pool

    /** 
     * 	Helper method to create an empty IJDBCConnPoolConfig object.
     * 	@return IJDBCConnPoolConfig 
     */
    public IJDBCConnPoolConfig createConnPoolConfig();

    /**
     * 	Adds the specified connection pool to the connection pool table.
     * 	@param connPool -- Connection pool configuration object. 
     * 	@throws SQLException 
     */
    public void addConnPoolConfig(IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     * 	Delete the specified connection pool from the connection pool table.
     * 	@param connPool -- Connection pool configuration object. 
     * 	@throws SQLException 
     */
    public void deleteConnPoolConfig(IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     * 	Delete all associations of the connection pool from the connection pool association table. 
     * 	@param connPool -- Connection pool configuration object.
     * 	@throws SQLException 
     */
    public void deleteConnPoolConfigVersion(IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     * 	Modify the specified connection pool object in the connection pool table. 
     * 	@param connPool -- Connection pool configuration object.
     * 	@throws SQLException 
     */
    public void updateConnPoolConfig(IJDBCConnPoolConfig connPool) throws SQLException;

    
    // ----------------------------------------------------
    // JDBC Driver Pool

    /** 
     * 	Helper method to create an empty IJDBCDriverConfig object.
     * 	@return IJDBCDriverConfig 
     */
    public IJDBCDriverConfig createDriverConfig();

    /**
     * 	Adds the specified driver to the driver table. 
     * 	@param driver -- JDBC driver configuration object.
     * 	@throws SQLException 
     */
    public void addDriverConfig(IJDBCDriverConfig driver) throws SQLException;

    /**
     * 	Delete the specified driver from the driver table. 
     * 	@param driver -- JDBC driver configuration object.
     * 	@throws SQLException 
     */
    public void deleteDriverConfig(IJDBCDriverConfig driver) throws SQLException;
    
    /**
     * 	Modify the specified driver in the driver table. 
     * 	@param driver -- JDBC driver configuration object.
     * 	@throws SQLException 
     */
    public void updateDriverConfig(IJDBCDriverConfig driver) throws SQLException;
    
    // ----------------------------------------------------


    /**
     * 	Associate function configuration to a connection pool. 
     * 	@param function -- JDBC function configuration object. 
     * 	@param connPool -- JDBC connection pool configuration object. 
     * 	@throws SQLException 
     */
    public void associateFunction(IJDBCFunctionConfig function, 
                                  IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     * 	Associates the specified connection pool to a driver. 
     * 	@param connPool -- JDBC connection pool configuration object. 
     * 	@param driver -- JDBC driver configuration object.
     * 	@throws SQLException 
     */
    public void associateConnPool(IJDBCConnPoolConfig connPool, 
                                  IJDBCDriverConfig driver) throws SQLException;
    
    

    /**
     *  Commits the current transaction.
     *  @throws SQLException
     */
    public void commit() throws SQLException;

    /**
     *  Rolls back the current transaction.
     *  @throws SQLException
     */
    public void rollback() throws SQLException;

    // -------------------------------------------
    // Base methods for retrieving FunctionConfig
    // -------------------------------------------
    
    public IJDBCFunctionConfig getFunctionConfig(String functionAlias) throws SQLException;

    /**
     * Returns every function configuration in the store.
     */
    public IJDBCFunctionConfig[] getAllFunctionConfig() throws SQLException;


    // -------------------------------------------
    // Base methods for retrieving ConnPool
    // -------------------------------------------
    
    public IJDBCConnPoolConfig getConnPoolConfig(String connPoolAlias) throws SQLException;

    /**
     * Returns every connection pool configuration in the store.
     */
    public IJDBCConnPoolConfig[] getAllConnPoolConfig() throws SQLException;

    // -------------------------------------------
    // Base methods for retrieving DriverConfig
    // -------------------------------------------
    
    public IJDBCDriverConfig getDriverConfig(String driverAlias) throws SQLException;

    /**
     * Returns every driver configuration in the store.
     */
    public IJDBCDriverConfig[] getAllDriverConfig() throws SQLException;



    
    
    /**
     *  Get a String[] of all JDBC function aliases.
     *  @return String[]
     */
    public String [] getAllFunctionAliases() throws SQLException;

    /**
     *  Get a String[] of all JDBC driver aliases.
     *  @return String[]
     */
    public String [] getAllDriverAliases() throws SQLException;
    
    /**
     * 	Returns all connection aliases in the database.
     * 	@return IData -- document containing all the connection pool aliases. 
     * 	@throws SQLException
     */
    public IData getAllConnPoolAliases() throws SQLException;

    
    
    // ---------------------------------------------------
    // Disassociation of function, connpool& driver

    /**
     *  Removes a JDBC function from the JDBC connection pool pairing.
     *  @param function
     *  @param connPool
     *  @throws SQLException
     */
    public void removeConnPoolAssociation(IJDBCFunctionConfig function, IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     *  Removes a JDBC connection pool from the JDBC driver pairing.
     *  @param connPool
     *  @param driver
     *  @throws SQLException
     */
    public void removeDriverAssociation(IJDBCConnPoolConfig connPool, IJDBCDriverConfig driver) throws SQLException;

    // ---------------------------------------------------
    // Association of function, connpool & driver

    /**
     * 	Get a String[] of associated function aliases for the connPool alias.
     * 	@param connPool -- specified connection pool for which we retrieve all the function configuration. 
     * 	@throws SQLException
     */
    public String [] getAssocFunctionAliases(IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     * 	Returns the associated connpool aliases for the driver.
     * 	@return IData 
     */
    public IData getAssocConnPoolAliases(IJDBCDriverConfig driver) throws SQLException;

    /**
     *  Returns true if this connection pool has associated functions.
     *  @return boolean
     *  @throws SQLException
     */
    public boolean hasFunctionAssociated(IJDBCConnPoolConfig connPool) throws SQLException;

    /**
     *  Returns true if this driver has associated connection pools.
     *  @return boolean
     *  @throws SQLException
     */
    public boolean hasConnPoolAssociated(IJDBCDriverConfig driver) throws SQLException;

    // ---------------------------------------------------
    // Base methods for retrieving passman for functionConfig, connPoolConfig passwords
  
    /** 
     * 	Store the specified password manager instance.
     * 	@param pman -- password manager instance. 
     */
    public void setPasswordManager(PasswordManager pman);
    

    /**
     * 	Retrieve the stored password manager instance.
     * 	@return PasswordManager 
     */
    public PasswordManager getPasswordManager();

}
