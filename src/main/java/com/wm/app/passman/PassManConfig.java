package com.wm.app.passman;

import com.wm.app.passman.util.PassmanBasicData;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the password manager configuration as nested maps: data store, master password, and
 * encryptor info, each created on first access so getters never see a missing section.
 */
public class PassManConfig
{
    private static final String CLASS_KEY = "Class";
    private static final String PARAMS_KEY = "Params";
    
    //the "hash" under which to store Class name and Params for the DataStore
    private static final String DATASTORE_KEY = "DataStore";
    
    //the "hash" under which to store Class name and Params for the MasterPassword
    private static final String MPW_KEY = "MasterPassword";
    
    //the "hash" under which to store Encryptor information
    private static final String ENC_INFO_KEY = "EncryptorInfo";
        /**
         * The list under this key keeps insertion order, which is the order encryptors are later
         * created and added.
         */
        private static final String ENC_LIST_FACT_KEY = "EncryptorList"; //the FACTORY key to get the arraylist of all encryptor hashes; the individual hashes 
        //have a Class and Params
        private static final String DEF_ENC_CODE_FACT_KEY = "DefaultCode"; //the FACTORY key to get an encryptorcode for the default encryptor
        private static final String SANITY_ENC_CODE_FACT_KEY = "SanityCode"; //the FACTORY key to get an encryptorcode for the sanity encryptor

    //the map of configuration info
    private Map _map = null;

    /**
     * Starts empty; every getter returns null until the matching setter has stored a value.
     */
    public PassManConfig()
    {
        _map = new HashMap();
    }

    /**
    * @return the CLASS name of the datastore (dsm) component or null
    */
    public String getDataStoreClass()
    {
        // Never throws on an empty config, because getDataStoreMap creates the section; the result
        // is null until setDataStore has run.
        return (String) getDataStoreMap().get(CLASS_KEY);
    }

    /**
    * @return the PARAMS map of name=>value to pass to the dsm's setters or null
    */
    public Map getDataStoreParams()
    {
        return (Map) getDataStoreMap().get(PARAMS_KEY);
    }

    public void setDataStore(String inClassName, Map inParams)
    {
        // A null or empty class name is ignored, so an earlier registration stays in place; a
        // valid name replaces both class and params together, even when inParams is null.
        if (inClassName != null && inClassName.length() > 0)
        {
            Map dsMap = getDataStoreMap();
            dsMap.put(CLASS_KEY, inClassName);
            dsMap.put(PARAMS_KEY, inParams);
        }
    }

    /**
    * @return the CLASS name of the master password (mpwm) component or null
    */
    public String getMasterPasswordClass()
    {
        return (String) getMasterPasswordMap().get(CLASS_KEY);
    }

    /**
    * @return the PARAMS map of name=>value to pass to the mpwm's setters or null
    */
    public Map getMasterPasswordParams()
    {
        return (Map) getMasterPasswordMap().get(PARAMS_KEY);
    }

    /**
     * Same rule as setDataStore: a null or empty class name leaves the previous value untouched.
     */
    public void setMasterPassword(String inClassName, Map inParams)
    {
        if (inClassName != null && inClassName.length() > 0)
        {
            Map mpwMap = getMasterPasswordMap();
            mpwMap.put(CLASS_KEY, inClassName);
            mpwMap.put(PARAMS_KEY, inParams);
        }
    }

    /**
    * @return the code for the default encryptor or null
    */
    public String getDefaultEncryptorCode()
    {
        return (String) getEncryptorInfoMap().get(DEF_ENC_CODE_FACT_KEY);
    }

    /**
     * Null or empty codes are ignored, so the default code can be replaced but never cleared.
     */
    public void setDefaultEncryptorCode(String inCode)
    {
        if (inCode != null && inCode.length() > 0)
        {
            Map encMap = getEncryptorInfoMap();
            encMap.put(DEF_ENC_CODE_FACT_KEY, inCode);
        }
    }

    /**
    * @return the code for the sanity checker encryptor or null
    */
    public String getSanityEncryptorCode()
    {
        return (String) getEncryptorInfoMap().get(SANITY_ENC_CODE_FACT_KEY);
    }

    public void setSanityEncryptorCode(String inCode)
    {
        if (inCode != null && inCode.length() > 0)
        {
            Map encMap = getEncryptorInfoMap();
            encMap.put(SANITY_ENC_CODE_FACT_KEY, inCode);
        }
    }

    /**
     * Duplicates are not checked; adding the same class twice yields two list entries, but lookups
     * by name only ever find the first one.
     */
    public void addEncryptor(String inClassName, Map inParams)
    {
        if (inClassName != null && inClassName.length() > 0)
        {
            ArrayList encList = getEncryptorList();
            Map newMap = new HashMap();
            newMap.put(CLASS_KEY, inClassName);
            newMap.put(PARAMS_KEY, inParams);
            encList.add(newMap);
        }
    }

    /**
     * Returns an empty array, never null, when no encryptor has been added.
     */
    public String[] listEncryptorClassNames()
    {
        //list encryptor class names in the order they were added
        ArrayList returnList = new ArrayList();
        ArrayList encList = getEncryptorList();
        for (int ndx = 0; ndx < encList.size(); ndx ++)
        {
            Map nextEnc = (Map) encList.get(ndx);
            String nextClass = (String) nextEnc.get(CLASS_KEY);
            returnList.add(nextClass);
        }
        return (String[])returnList.toArray(new String[0]);
    }

    /**
     * The empty map is returned only for an unknown or empty name; a registered class whose params
     * were null yields null here, so callers must handle both.
     */
    public Map getEncryptorParams(String inClassName)
    {
        //return the creation parms as a hash of name=>value, or an empty map if the class is not registered
        Map returnMap = new HashMap();

        if (inClassName != null && inClassName.length() > 0)
        {
            ArrayList encList = getEncryptorList();
            Map encMap = lookupEncryptorMap(encList, inClassName);
            if (encMap != null)
            {
                returnMap = (Map) encMap.get(PARAMS_KEY);
            }
        }
        return returnMap;
    }

    /**
     * Linear scan that stops at the first match, so with duplicate class names later entries are
     * shadowed.
     */
    private Map lookupEncryptorMap(ArrayList inList, String inClassName)
    {
        //return the map in the encryptor list with the given class name, or null
        Map returnMap = null;
        if (inClassName != null && inClassName.length() > 0)
        {
            for (int ndx = 0; ndx < inList.size(); ndx ++)
            {
                Map nextMap = (Map) inList.get(ndx);
                String nextClass = (String) nextMap.get(CLASS_KEY);
                if (inClassName.equals(nextClass))
                {
                    returnMap = nextMap;
                    break;
                }
            }
        }
        return returnMap;
    }

    /**
     * Lazily creates and stores the section, which means that reading (including dump) also
     * mutates _map.
     */
    private Map getDataStoreMap()
    {
        Map returnMap = (Map) _map.get(DATASTORE_KEY);
        if (returnMap == null)
        {
            returnMap = new HashMap();
            _map.put(DATASTORE_KEY, returnMap);
        }
        return returnMap;
    }

    private Map getMasterPasswordMap()
    {
        Map returnMap = (Map) _map.get(MPW_KEY);
        if (returnMap == null)
        {
            returnMap = new HashMap();
            _map.put(MPW_KEY, returnMap);
        }
        return returnMap;
    }

    private Map getEncryptorInfoMap()
    {
        Map returnMap = (Map) _map.get(ENC_INFO_KEY);
        if (returnMap == null)
        {
            returnMap = new HashMap();
            _map.put(ENC_INFO_KEY, returnMap);
        }
        return returnMap;
    }

    /**
     * The encryptor list lives inside the encryptor info map rather than at the top level, next to
     * the default and sanity codes.
     */
    private ArrayList getEncryptorList()
    {
        Map encMap = getEncryptorInfoMap();
        ArrayList returnList = (ArrayList) encMap.get(ENC_LIST_FACT_KEY);
        if (returnList == null)
        {
            returnList = new ArrayList();
            encMap.put(ENC_LIST_FACT_KEY, returnList);
        }
        return returnList;
    }

    /**
     * Text dump. Each nesting level doubles the prefix, so ".." becomes "...." for class and
     * params, and params entries get "......".
     */
    public void dump(StringBuffer inBuff)
    {
        String prefix = "..";

        if (inBuff != null)
        {
            inBuff.append("PassMan configuration parameters:\n");
            dumpInfoMap("data store", prefix, getDataStoreMap(), inBuff);
            dumpInfoMap("master password", prefix, getMasterPasswordMap(), inBuff);
                
            inBuff.append("Encryptor Info:\n");
            inBuff.append(prefix + "Default code: " + getDefaultEncryptorCode() + "\n");
            inBuff.append(prefix + "Sanity code: " + getSanityEncryptorCode() + "\n");

            String[] allEncClasses = listEncryptorClassNames();
            ArrayList encList = getEncryptorList();
            // Iterating names and then looking each up means a duplicated class name prints the
            // first entry's params twice.
            for (int ndx = 0; ndx < allEncClasses.length; ndx ++)
            {
                Map encMap = lookupEncryptorMap(encList, allEncClasses[ndx]);
                dumpInfoMap("encryptor #" + ndx, prefix, encMap, inBuff);
            }
        }
    }

    /**
     * For a null map, only a single "no ... registered" line is written; a null params map prints
     * as "params: NULL".
     */
    private void dumpInfoMap(String inTitle, String inPrefix, Map inMap, StringBuffer inBuff)
    {
        //write out the map of class => params
        if (inMap == null)
        {
            inBuff.append(inPrefix + "no " + inTitle + " information registered\n");
        }
        else
        {
            inBuff.append(inPrefix + inTitle + ":\n");
            String newPrefix = inPrefix + inPrefix;
            inBuff.append(newPrefix + "class: " + inMap.get(CLASS_KEY) + "\n");
            Map params = (Map) inMap.get(PARAMS_KEY);
            if (params == null)
            {
                inBuff.append(newPrefix + "params: NULL\n");
            }
            else
            {
                inBuff.append(newPrefix + "params:\n");
                Iterator it = params.keySet().iterator();
                while (it.hasNext())
                {
                    String nextKey = (String) it.next();
                    inBuff.append(newPrefix + inPrefix + nextKey + "=>" + params.get(nextKey) + "\n");
                }
            }
        }
    }

    /**
     * Adds dataStore, masterPassword and encryptorInfo entries to the cursor in that order; a null
     * inData does nothing.
     */
    public void dump(IData inData)
    {
        if (inData != null)
        {
            IDataCursor csr = inData.getCursor();

            IData dsData = dumpInfoMap("dataStore", getDataStoreMap());
            csr.insertAfter("dataStore", dsData);

            IData mpwData = dumpInfoMap("masterPassword", getMasterPasswordMap());
            csr.insertAfter("masterPassword", mpwData);

            IData encData = dumpEncryptorInfo();
            csr.insertAfter("encryptorInfo", encData);

            csr.destroy();
        }
    }

    /**
     * Keys are prefixed with the label, e.g. "dataStore" gives "dataStoreClass" and
     * "dataStoreParams". The null markers are the literal string "null " with a trailing space.
     */
    private IData dumpInfoMap(String inLabel, Map inMap)
    {
        //convert the map of class => params into an idata; return the idata
        IData returnData = PassmanBasicData.create();
        IDataCursor topCsr = returnData.getCursor();

        if (inMap == null)
        {
            topCsr.insertAfter(inLabel, "null ");
        }
        else
        {
            topCsr.insertAfter(inLabel + CLASS_KEY, inMap.get(CLASS_KEY));
            IData paramData = PassmanBasicData.create();
            IDataCursor paramCsr = paramData.getCursor();
            Map params = (Map) inMap.get(PARAMS_KEY);
            if (params == null)
            {
                paramCsr.insertAfter(inLabel + PARAMS_KEY, "null ");
            }
            else
            {
                Iterator it = params.keySet().iterator();
                while (it.hasNext())
                {
                    String nextKey = (String) it.next();
                    paramCsr.insertAfter(nextKey, params.get(nextKey));
                }
            }
            paramCsr.destroy();
            topCsr.insertAfter(inLabel + PARAMS_KEY, paramData);
        }
        topCsr.destroy();

        return returnData;
    }

    /**
     * Missing codes appear as "unknown". Encryptor entries are emitted in registration order as an
     * IData array.
     */
    private IData dumpEncryptorInfo()
    {
        IData returnData = PassmanBasicData.create();
        IDataCursor csr = returnData.getCursor();

        String defCode = getDefaultEncryptorCode();
        csr.insertAfter("defaultEncryptor", defCode == null ? "unknown" : defCode);

        String sanityCode = getSanityEncryptorCode();
        csr.insertAfter("sanityEncryptor", sanityCode == null ? "unknown" : sanityCode);

        String[] allEncClasses = listEncryptorClassNames();
        ArrayList encList = getEncryptorList();
        ArrayList encDataList = new ArrayList();
        for (int ndx = 0; ndx < allEncClasses.length; ndx ++)
        {
            IData encData = dumpInfoMap("encryptor", lookupEncryptorMap(encList, allEncClasses[ndx]));
            encDataList.add(encData);
        }
        csr.insertAfter("encryptorList", encDataList.toArray(new IData[0]));

        csr.destroy();

        return returnData;
    }
}
