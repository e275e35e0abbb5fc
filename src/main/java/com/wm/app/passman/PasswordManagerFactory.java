/*
 * Builds configured PassMan instances: class names from a PassManConfig are loaded reflectively,
 * each component is created with its no-argument constructor, given the logger, then configured by
 * calling a public String setter for each name=>value parameter. The data store and master
 * password are built first, then the PassMan around them, then encryptors are added and the
 * default and sanity ones chosen, and completeSetup runs last. Named managers are cached in a
 * static map, so later create calls with the same name return the first instance.
 */
package com.wm.app.passman;

import com.wm.app.log.JournalLogHandler;
import com.wm.app.log.JournalLogManager;
import com.wm.app.passman.encryption.EncryptorImpl;
import com.wm.app.passman.util.BasicLogger;
import com.wm.app.passman.util.JavaLogger;
import com.wm.passman.PasswordManagerException;
import com.wm.passman.datastore.DataStore;
import com.wm.passman.encryption.Encryptor;
import com.wm.passman.masterpw.MasterPassword;
import com.wm.passman.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PasswordManagerFactory
{
    protected static final String MSG_BUNDLE_NAME = "com.wm.app.passman.resources.PassManMsgBundle";
    /**
     * Created lazily by the named create; holds one PassMan per name for as long as this class is
     * loaded.
     */
    private static Map _managers;
    public static final int MAJOR_MSG_CODE = 1;
    private static final String DEFAULT_DS_CLASS_NAME = "com.wm.app.passman.datastore.DefaultDataStore";
    private static final String DEFAULT_MPW_CLASS_NAME = "com.wm.app.passman.masterpw.DefaultMasterPassword";
    private static final String DEFAULT_ENC_CLASS_NAME = "com.wm.app.passman.encryption.DefaultEncryptor";

    private PasswordManagerFactory()
    {
    }


    public static final PassMan create(String inName, PassManConfig inConfig, JournalLogManager inLogMgr, JournalLogHandler inLogHandler)
    	throws PasswordManagerException
    {
        PassMan returnObj = null;

        if (_managers == null)
        {
            _managers = new HashMap();
        }

        // On a cache hit, the config and log objects passed in this call are ignored entirely.
        if (_managers.containsKey(inName))
        {
            returnObj = (PassMan) _managers.get(inName);
        }
        else
        {
            // If creation throws, nothing is stored, so a later call with the same name tries
            // again.
            returnObj = createPassMan(inConfig, inLogMgr, inLogHandler);
            _managers.put(inName, returnObj);
        }

        return returnObj;

    }

    public static final PassMan create(PassManConfig inConfig, JournalLogManager inLogMgr, JournalLogHandler inLogHandler)
    	throws PasswordManagerException
    {
    	return create("default", inConfig, inLogMgr, inLogHandler);
    }

    /**
     * Skips both the config and the cache: every call builds a fresh PassMan with an EncryptorImpl
     * as sanity encryptor and adds no other encryptors.
     */
    public static final PassMan create(DataStore inDataStore, MasterPassword inMaster, Logger inLogger)
    	throws PasswordManagerException
    {
    	PassMan returnMgr = new PassMan(inDataStore, inMaster, inLogger);
    	returnMgr.setSanityEncryptor(new EncryptorImpl());
    	returnMgr.completeSetup();
    	return returnMgr;
    }

    private static final PassMan createPassMan(PassManConfig inConfig, JournalLogManager inLogMgr, JournalLogHandler inLogHandler)
    	throws PasswordManagerException
    {
        // The JavaLogger is used only when the log manager or handler is missing; the filter level
        // set here applies to that logger alone, not to the BasicLogger that may replace it.
        Logger logger = new JavaLogger();
        logger.setFilterLevel(2);
        if (inLogMgr != null && inLogHandler != null)
        {
            logger = new BasicLogger(inLogMgr, inLogHandler);
        }
        DataStore dsm = initDataStore(inConfig, logger);
        logger.log(MAJOR_MSG_CODE, 0, 6, "created a dsm", new Object[]{dsm});

        MasterPassword mpwm = initMpw(inConfig, logger);
        logger.log(MAJOR_MSG_CODE, 1, 6, "created an mpwm", new Object[]{mpwm});

        PassMan returnMgr = new PassMan(dsm, mpwm, logger);
        logger.log(MAJOR_MSG_CODE, 2, 6, "created a passman", new Object[]{returnMgr});

        setEncryptors(returnMgr, inConfig, logger);

        // Must run after setEncryptors so that setup sees the added encryptors and the chosen
        // default and sanity ones.
        returnMgr.completeSetup();

        return returnMgr;
    }

    private static final DataStore initDataStore(PassManConfig inConfig, Logger inLogger)
    	throws PasswordManagerException
    {
        //initialize and return the data store
        String dsClassName = inConfig.getDataStoreClass();
        // PassManConfig stores only non-empty class names, so null here means no data store was
        // configured.
        if (dsClassName == null)
        {
            dsClassName = DEFAULT_DS_CLASS_NAME;
        }
        inLogger.log(MAJOR_MSG_CODE, 4, 6, "ds class(" + dsClassName + ")", new String[]{dsClassName});

        Class dsClass = null;
        try
        {
            // Any failure to load or instantiate, including a class without a public no-arg
            // constructor, is wrapped in PasswordManagerException.
            dsClass = Class.forName(dsClassName);
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        DataStore returnDS = null;
        try
        {
            // A class that does not implement DataStore fails the cast inside this try and is
            // wrapped as well.
            returnDS = (DataStore) dsClass.newInstance();
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        // Set before the parameters so that setters already have a logger.
        returnDS.setLogger(inLogger);
        
        Map paramsData = inConfig.getDataStoreParams();
        if (paramsData != null)
        {
            Iterator it = paramsData.keySet().iterator();
            while (it.hasNext())
            {
                String nextName = (String) it.next();
                // Parameter values must be Strings; any other type fails this cast outside the try
                // blocks, unwrapped.
                String nextValue = (String) paramsData.get(nextName);
                inLogger.log(MAJOR_MSG_CODE, 5, 6, "dsm param(" + nextName + ")=>(" + nextValue + ")", 
                	new String[]{nextName, nextValue});
                setOneParam(returnDS, nextName, nextValue, inLogger);
            }
        }
        return returnDS;
    }

    /**
     * Example: name "fileName" with value "x" leads to a call of public setFileName(String) with
     * "x". An empty name fails in substring, since a first letter is required.
     */
    private static final void setOneParam(Object inObj, String inParamName, String inParamValue, Logger inLogger)    	
    	throws PasswordManagerException
    {
        //build a setter method name ("setXXX") and see if it exists
        String firstLet = inParamName.substring(0, 1);
        String upper = firstLet.toUpperCase() + inParamName.substring(1);
        String setMethName = "set" + upper;
        Class[] paramClass = new Class[]{String.class};
        Object[] paramVals = new Object[1];
        paramVals[0] = inParamValue;

        Method setMeth = null;
        try
        {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String.
            setMeth = inObj.getClass().getMethod(setMethName, paramClass);
        }
        catch (NoSuchMethodException e)
        {
            // A missing setter is only logged and the parameter is skipped; creation still
            // succeeds.
            inLogger.log(MSG_BUNDLE_NAME, MAJOR_MSG_CODE, 11, 3, 
            	"can't find setter method: " + setMethName, new String[]{setMethName});
            setMeth = null;
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        if (setMeth != null)
        {
            //invoke the setter if we got a method
            try
            {
                // Exceptions thrown inside the setter come back wrapped in an
                // InvocationTargetException, which is then wrapped again here.
                setMeth.invoke(inObj, paramVals);
            }
            catch (Exception e)
            {
                throw new PasswordManagerException(e);
            }
        }
    }

    private static final MasterPassword initMpw(PassManConfig inConfig, Logger inLogger)
    	throws PasswordManagerException
    {
        //initialize and return the master password
        String mpwClassName = inConfig.getMasterPasswordClass();
        // Same defaulting as for the data store: a null class name selects the built-in master
        // password class.
        if (mpwClassName == null)
        {
            mpwClassName = DEFAULT_MPW_CLASS_NAME;
        }
        inLogger.log(MAJOR_MSG_CODE, 6, 6, "mpwm class(" + mpwClassName + ")", new String[]{mpwClassName});

        Class mpwClass = null;
        try
        {
            mpwClass = Class.forName(mpwClassName);
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        MasterPassword returnMpw = null;
        try
        {
            returnMpw = (MasterPassword) mpwClass.newInstance();
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        // Logger is attached before any parameter setter runs, as with the data store.
        returnMpw.setLogger(inLogger);

        Map paramsData = inConfig.getMasterPasswordParams();
        if (paramsData != null)
        {
            Iterator it = paramsData.keySet().iterator();
            while (it.hasNext())
            {
                String nextName = (String) it.next();
                String nextValue = (String) paramsData.get(nextName);
                inLogger.log(MAJOR_MSG_CODE, 7, 6, "mpwm param(" + nextName + ")=>(" + nextValue + ")", 
                	new String[]{nextName, nextValue});
                setOneParam(returnMpw, nextName, nextValue, inLogger);
            }
        }
        return returnMpw;
    }

    private static final void setEncryptors(PassMan inMgr, PassManConfig inConfig, Logger inLogger)
    	throws PasswordManagerException
    {
        //initialize and set the list of encryptors for the passman manager
        String[] encNameList = inConfig.listEncryptorClassNames();
        // With no encryptors configured, this whole block is skipped, so default and sanity codes
        // are never applied even when set.
        if (encNameList != null && encNameList.length > 0)
        {
            for (int ndx = 0; ndx < encNameList.length; ndx ++)
            {
                String nextClassName = encNameList[ndx];
                // Looks up the first entry with this class name, so a class added twice gets the
                // first entry's params both times; null params make createEncryptor skip
                // configuration.
                Map nextParams = inConfig.getEncryptorParams(nextClassName);

                Encryptor newEnc = createEncryptor(nextParams, nextClassName, inLogger);

                // createEncryptor throws rather than returning null, so every listed encryptor is
                // added.
                if (newEnc != null)
                {
                    inLogger.log(MAJOR_MSG_CODE, 10, 6, "adding encryptor", new Object[]{newEnc});
                    inMgr.addEncryptor(newEnc);
                }
            }
            //set the default/sanity encryptors for the manager
            String defEncCode = inConfig.getDefaultEncryptorCode();
            if (defEncCode != null)
            {
                // Codes are resolved against the encryptors the manager now holds; a code that
                // matches none leaves the manager's current default unchanged.
                Encryptor defEnc = inMgr.getEncryptor(defEncCode);
                if (defEnc != null)
                {
                    inMgr.setDefaultEncryptor(defEnc);
                }
            }
            String sanityEncCode = inConfig.getSanityEncryptorCode();
            if (sanityEncCode != null)
            {
                // Same lookup for the sanity encryptor; an unmatched code is ignored without
                // logging.
                Encryptor sanityEnc = inMgr.getEncryptor(sanityEncCode);
                if (sanityEnc != null)
                {
                    inMgr.setSanityEncryptor(sanityEnc);
                }
            }
        }
    }

    /**
     * Same load, instantiate, set logger, then set parameters sequence as the other components;
     * the order of parameter setters follows the iteration order of the given map.
     */
    private static final Encryptor createEncryptor(Map inData, String inClassName, Logger inLogger)
    	throws PasswordManagerException
    {
        Class encClass = null;
        try
        {
            encClass = Class.forName(inClassName);
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }

        Encryptor returnEnc = null;
        try
        {
            // A class that does not implement Encryptor fails this cast and is wrapped like a load
            // failure.
            returnEnc = (Encryptor) encClass.newInstance();
        }
        catch (Exception e)
        {
            throw new PasswordManagerException(e);
        }
        returnEnc.setLogger(inLogger);

        if (inData != null)
        {
            Iterator it = inData.keySet().iterator();
            while (it.hasNext())
            {
                String nextName = (String) it.next();
                String nextValue = (String) inData.get(nextName);
                inLogger.log(MAJOR_MSG_CODE, 9, 6, "encm param(" + nextName + ")=>(" + nextValue + ")", 
                	new String[]{nextName, nextValue});
                setOneParam(returnEnc, nextName, nextValue, inLogger);
            }
        }

        return returnEnc;
    }
}
