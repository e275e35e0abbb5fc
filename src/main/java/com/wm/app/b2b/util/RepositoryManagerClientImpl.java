package com.wm.app.b2b.util;

import com.wm.app.repov4.FileRepoServer;
import com.wm.app.repov4.RepoClient;
import com.wm.app.repov4.RepositoryException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.RepositoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The repository manager of a client: reads the local repository's settings from
 * repository4.cnf, opens (or makes, or recovers) the local file data store they name, and serves
 * repository sessions on it. Constructing one makes it RepositoryManager.getCurrent().
 */
public class RepositoryManagerClientImpl extends RepositoryManager
{
    /** System property giving the path of the settings file, in place of config/repository4.cnf. */
    public static final String CONFIG_PROPERTY = "watt.repository4.cnf";
    public static final String CONFIG_FILE = "config" + File.separator + "repository4.cnf";

    public RepositoryManagerClientImpl() throws RepositoryException
    {
        super();
        // The system property, when set, replaces the default path, which is relative to the
        // working directory.
        File cnf = new File(System.getProperty(CONFIG_PROPERTY, CONFIG_FILE));
        Properties props = new Properties();
        // The stream is closed whether or not loading succeeds.
        try (InputStream in = new FileInputStream(cnf)) {
            props.load(in);
        } catch (IOException e) {
            // Any read failure, not only a missing file, ends here, and the IOException is not
            // passed on.
            throw new RepositoryException("Repository config file repository4.cnf not found: " + cnf);
        }
        IData data = initLocalIData(props, null);
        IDataCursor c = data.getCursor();
        // The data store's directory is the "root" entry of the settings initLocalIData returns.
        c.first("root");
        String root = (String) c.getValue();
        c.destroy();
        // The local server is set first, because the client factory is built on getLocalServer.
        setLocalServer(new FileRepoServer(new File(root)));
        setClientFactory(new RepoClient(getLocalServer()));
    }

    /**
     * These callbacks only report to standard error; they neither throw nor change the data store.
     */
    protected void recreateFail(Properties props, Exception e)
    {
        System.err.println("Repository: could not recreate the data store: " + e.getMessage());
    }

    protected void openExceptionMsg(Exception e)
    {
        System.err.println("Repository: could not open the data store: " + e.getMessage());
    }

    protected void renameMsg(String s)
    {
        System.err.println("Repository: damaged data store moved aside as " + s);
    }

    protected void renameExceptionMsg(Exception e)
    {
        System.err.println("Repository: could not move the damaged data store aside: " + e.getMessage());
    }
}
