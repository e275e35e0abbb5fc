package com.wm.util;

import com.wm.app.repov4.IRepoDirectory;
import com.wm.app.repov4.IRepoServer;
import com.wm.app.repov4.IRepository;
import com.wm.app.repov4.ISecurityCredentials;
import com.wm.app.repov4.RepoClient;
import com.wm.app.repov4.RepositoryException;
import com.wm.data.IData;
import com.wm.driver.data.fs.FSData;
import com.wm.driver.data.fs.FSException;
import com.wm.passman.PasswordManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Base for repository setup. Subclasses supply the message hooks and must call setClientFactory
 * before any connection method is used.
 */
public abstract class RepositoryManager
{
    public static final String ROOT_CTX = "SYSTEM/SERVER/";

    private static RepositoryManager _repoMgr = null;

    /**
     *  Default constructor 
     */
    public RepositoryManager()
    {
        // Each construction replaces the instance returned by getCurrent, so the last one
        // constructed wins.
        _repoMgr = this;
    }
    
    /**
     * Returns the most recently constructed RepositoryManager, or null if none was created.
     * @return the current repositiory manager
     */
    public static RepositoryManager getCurrent()
    {
        return _repoMgr;
    }
    
    /**
     * Creates a new connection object with the default
     *
     * @return an connection to the repository
     * @throws RepositoryException
     */
    public IRepository getRepository() throws RepositoryException
    {
        // Throws NullPointerException if setClientFactory was never called.
        return _clientFactory.create();
    }
    
    /**
     * Creates a new repsitory connection and logon with null credentials.
     *
     * @return an unauthenticated connection to the repository
     * @throws RepositoryException
     */
    public IRepository getDefaultRepoLogon() throws RepositoryException
    {
        IRepository repo = _clientFactory.create();
        // Logs on with a null name and empty anonymous credentials. The directory handle is
        // released at once, and only the committed connection is returned.
        IRepoDirectory dir = repo.logon(null, new ISecurityCredentials(){});

        dir.destroy();
        repo.commit();

        return repo;
    }
    
    /**
     * Creates a nw conecction using the local() driver and logon with null credentials.
     *
     * @return an unauthenticated connection at the local driver
     * @throws RepositoryException
     */
    public IRepository getLocalRepoLogon() throws RepositoryException
    {
        IRepository repo = _clientFactory.create();
        // Same as getDefaultRepoLogon but against the driver named "local".
        IRepoDirectory dir = repo.logon("local", new ISecurityCredentials(){});

        dir.destroy();
        repo.commit();

        return repo;
    }


    /**
     * shutsdown the engine.
     * @throws IOException
     * @throws FSException
     * @see com.wm.driver.data.fs.FSData
     */
    public void shutdown() throws IOException, FSException
    {
        // A second call does nothing because the engine reference is cleared.
        if (_FSLocalEngine != null) 
        {
            _FSLocalEngine.close();
            _FSLocalEngine = null;
        }
    }
    
    /**
     * Starts up the local data driver. Assumes that the prop list has been set up properly.
     * @param props the properties used to open the given BD instance
     * @param passwordMgr a password manager created in the calling method
     * @exception RepositoryException thrown if any problem is encountered with the props
     */
    protected IData initLocalIData( Properties props, PasswordManager passwordMgr ) throws RepositoryException
    {
        // The engine is stored before the password manager is set on it, because getLocalEngine
        // reads the stored field.
        setLocalEngine(initIData( props ));
        getLocalEngine().setPasswordManager(passwordMgr);
        
        return getLocalEngine().getData();
    }

    /**
     * Starts up the local data driver. Assumes that the prop list has been set up properly.
     * @param props the properties used to open the given BD instance
     * @exception RepositoryException thrown if any problem is encountered with the props
     */
    protected FSData initIData( Properties props ) throws RepositoryException
    {
        FSData fsdata = null;
        // This parse runs before the try below. A non-numeric "debuglevel" therefore throws
        // NumberFormatException instead of a RepositoryException.
        int debuglevel = new Integer(props.getProperty( "debuglevel", "0").trim()).intValue();
        Exception openException = null;
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
        boolean exists = true;
        
        try {
            // If the check fails, exists stays true and the open path is tried.
            try { 
                exists = FSData.checkDataDevices(props); 
            } catch (FSException fse) {/* ignored*/}

            if ( ! exists ) { // Create a new set of data files.
                try {
                    fsdata = FSData.create(props);
                } catch (IOException e ) {
					// Partly created data files are removed before the creation failure is
					// rethrown.
					deleteFSData(props);
                    throw (e);
                } catch (FSException fse) {
					deleteFSData(props);
                    throw (fse);
                }
            }else{ // data files exist - open them
                try {
                    fsdata = FSData.open(props);
                    
                } catch (FSException fse) {
                    openException = fse;
                } catch (IOException ioe) {
                    openException = ioe;
                }
                
                // Unreadable data files are renamed to "damaged" plus a yyyyMMddHHmmssSSS
                // timestamp and then recreated empty.
                if ( openException != null ) {
                    openExceptionMsg(openException);
                    String renamed = "damaged"+sdf.format(now);
                    
                    try {
                        FSData.rename(props, renamed);
                        renameMsg(renamed);
                    } catch (FSException fse) {
                        renameExceptionMsg(fse);
                        // If the rename fails, no new files are created.
                        throw(fse);
                    }

                    try {
                        fsdata = FSData.create(props);

                    } catch (IOException e ) {
                        // The subclass hook runs before the creation failure propagates.
                        recreateFail(props, e);
                        throw (e);
                    } catch (FSException fse) {
                        recreateFail(props, fse);
                        throw (fse);
                    }
                }
            }
            
            // A debuglevel above 9 raises the engine log level to 6.
            if ( debuglevel > 9 ) {
                    fsdata.setLogLevel( 6 );
            }

            return fsdata;
	} catch (IOException ioe) {
            throw new RepositoryException( new String(
                ioe.getClass().getName()+":" + ioe.getMessage()));
        } catch (FSException fse) {
            throw new RepositoryException( new String(
                fse.getClass().getName()+":" + fse.getMessage()));
        } catch (Exception e) {
            throw new RepositoryException( new String(
                e.getClass().getName()+":" + e.getMessage()));
        }
    }
    
    // hook to delete the data if its initial creation has failed
    protected void deleteFSData( Properties props ) {
        // Delete failures are swallowed so that the creation failure is the one rethrown.
        try {
            FSData.delete(props);	
	} catch (FSException fse) {}
    }
    
    // hooks for subclasses
    protected abstract void recreateFail( Properties props, Exception e );
    protected abstract void openExceptionMsg( Exception e );
    protected abstract void renameMsg( String s);
    protected abstract void renameExceptionMsg( Exception e );

     
    private RepoClient _clientFactory = null;

    /**
     * @return the RepoCLient factory used by this class
     * @throws RepositoryException
     */
    public RepoClient getFactory() throws RepositoryException
    {
        // Returns null until setClientFactory has been called.
        return getClientFactory();
    }
    
    protected RepoClient getClientFactory()
    {
        return _clientFactory;
    }
    
    protected void setClientFactory( RepoClient cFactory )
    {
        _clientFactory = cFactory;
    }
      
      
    private FSData _FSLocalEngine = null;
    protected FSData getLocalEngine()
    {
        return _FSLocalEngine;
    }
    
    protected void setLocalEngine( FSData aFile )
    {
        _FSLocalEngine = aFile;
    }
    
    private IRepoServer _localServer = null;
    protected IRepoServer getLocalServer()
    {
        return _localServer;
    }
    
    protected void setLocalServer( IRepoServer aServer )
    {
        _localServer = aServer;
    }
}
