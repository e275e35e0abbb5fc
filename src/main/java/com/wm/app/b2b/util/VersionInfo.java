package com.wm.app.b2b.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Generates message that some features are not supported by connection being used.
 */
 public class VersionInfo {

	private Hashtable devInfo;
    private Hashtable serverInfo;
    
    private int devVersion;
    private int serverVersion;

    /**
     * Feature lists are stored starting from this index.
     */
    int startIndex = 0; 
    
    /**
     * The bundle loads at class initialization. A missing bundle or key makes the class fail to
     * load.
     */
    final static ResourceBundle bundle = ResourceBundle.getBundle("com.wm.app.b2b.util.resources.B2BClientResourceBundle");
    
    final static String DEV_TITLE = bundle.getString("OlderServer") + "\n\n";
    final static String SVR_TITLE =  bundle.getString("NewerServer")+ "\n\n";
        
   /**
    * The index is a version number, and each entry lists what a developer of that version offers
    * that an older server lacks. Entries with no features are "".
    */
   final static String[] DEV_FEATURE_LIST = {
        "",
        "  - " + bundle.getString("CreateTransformers") + "\n"+
        "  - " + bundle.getString("StepIntoFlowoperations") + "\n"+
        "  - " + bundle.getString("TraceIntoFlowoperations") + "\n"+
        "  - " + bundle.getString("SetBreakpoints") + "\n"+
        "  - " + bundle.getString("DisableFlowoperations") + "\n"+
        "  - " + bundle.getString("ChangePasswords") + "\n"+
        "  - " + bundle.getString("CreateSchemas") + "\n"+
        "  - " + bundle.getString("ManagePackages") + "\n"+
        "  - " + bundle.getString("SaveandRestorePipelinevalues") + "\n"+
        "  - " + bundle.getString("SetService-specificAuditLevels") + "\n"+
        "  - " + bundle.getString("ViewtheCallStack") + "\n",
        "  - " + bundle.getString("ReferenceContentTypesinSchemas") + "\n",
        "  - " + bundle.getString("SaveLayoutofFlowDiagrams") + "\n",
        "",
        "",
        "",
        "  - " + bundle.getString("Locking") + "\n"+
        "  - " + bundle.getString("webservices") + "\n"+
        "  - " + bundle.getString("wsdl") + "\n"+
        "  - " + bundle.getString("SchemaDetails") + "\n" +
        "  - " + bundle.getString("ViewPropertyConstraints") + "\n",
        "",
        "",
        "",        
        "  - " + bundle.getString("ServiceRetry") + "\n" +          
        "  - " + bundle.getString("AdapterServiceSignature") + "\n"
    };
        
    /**
     * This is indexed by server version and lists what a server of that version offers beyond an
     * older developer.
     */
    final static String[] SERVER_FEATURE_LIST = {
        "",
        "",
        "  - " + bundle.getString("ReferenceContentTypesinSchemas") + "\n",
        "  - " + bundle.getString("UseFlowDiagramView") + "\n",
        "  - " + bundle.getString("ManageServiceandRecordDependencies") + "\n" +
        "  - " + bundle.getString("ReceiveNotificationofServerShutdown") + "\n" +
        "  - " + bundle.getString("DisableTransformersandMapConditions") + "\n" +
        "  - " + bundle.getString("SetBreakpointsonTransformers") + "\n" +
        "  - " + bundle.getString("ViewPipelineorRecordasHTML") + "\n" +      
        "  - " + bundle.getString("ModifyPipelineDuringTraceorStep") + "\n" +
        "  - " + bundle.getString("SetEventsinEventManager") + "\n",
        "",
        "",
        "  - " + bundle.getString("Locking") + "\n"+
        "  - " + bundle.getString("webservices") + "\n"+
        "  - " + bundle.getString("wsdl") + "\n"+
        "  - " + bundle.getString("MultipleServers") + "\n" +
        "  - " + bundle.getString("SchemaDetails") + "\n" +
        "  - " +  bundle.getString("ViewPropertyConstraints") + "\n" + "\n" +
        bundle.getString("LockWarning") + "\n",
        "",
        "",
        "",
        "  - " + bundle.getString("ServiceRetry") + "\n" +          
        "  - " + bundle.getString("AdapterServiceSignature") + "\n"
    };
    
    /**
     * The key is the developer version as a string. The values are the older server versions that
     * developer accepts.
     */
    final static HashMap serverVersionsDeveloperIsCompatibleWith;
    static {
        serverVersionsDeveloperIsCompatibleWith = new HashMap();
        serverVersionsDeveloperIsCompatibleWith.put("10", new int[] { 10 });
        serverVersionsDeveloperIsCompatibleWith.put("11", new int[] { 10, 11 });
        serverVersionsDeveloperIsCompatibleWith.put("12", new int[] { 12 });

    }

    /**
     * The key is the server version as a string. The values are the older developer versions that
     * server accepts.
     */
    final static HashMap developerVersionsServerIsCompatibleWith;
    static {
        developerVersionsServerIsCompatibleWith = new HashMap();
        developerVersionsServerIsCompatibleWith.put("10", new int[] { 10 });
        developerVersionsServerIsCompatibleWith.put("11", new int[] { 10, 11 });
        developerVersionsServerIsCompatibleWith.put("12", new int[] { 12 });
    }

    /**
     * Constructs object from given the developer version and server version.
     * Developer version can be later or earlier than server version. 
     * 
     * @param dev - version of developer component
     * @param server - version of server component
     */
    public VersionInfo(int dev, int server) {
        devInfo = new Hashtable();
        serverInfo = new Hashtable();
        setDevVersion(dev);
        setServerVersion(server);
        // The versions must be set first, because storeFeatureList reads them to decide how many
        // entries to copy.
        storeFeatureList();
    }
    
    /**
     * Returns the message for unsupported features of the older version.
     * 
     * @return message for older version       
     */
    public String getFeatureInfo() {
        int i = 0;
        String msg = "";
        if (getDevVersion() > getServerVersion()){
            
        	// If developer & server are compatible then, look for older server
        	if (isCompatible(getDevVersion(), getServerVersion())) {
        		
         		// This gathers the entries for each version above the server's, up to the
         		// developer's. For dev 11 and server 10, only index 11 is read.
         		for(i = (getServerVersion() + 1); i <= getDevVersion(); i++) {        		   
          		   Object featureInfo = getDevInfo().get(String.valueOf(i));
                    msg = msg + featureInfo!=null?(String)featureInfo:"" ; 
                }
                // The title is prepended only when at least one feature text was found, and only
                // once.
                if(msg!= null && msg.length() > 0 && msg.indexOf(DEV_TITLE) < 0) {
                    msg = DEV_TITLE + msg;
                }
                
        	} else {
        		 msg = getVersionsIncompatibleMsg();
        	}        	                       
            
        } else {
        	// If developer & server are compatible then, look for newer server
        	if (isCompatible(getDevVersion(), getServerVersion())) {
        		// This gathers the entries for each version above the developer's, up to the
        		// server's.
        		for(i = (getDevVersion() + 1); i <= getServerVersion(); i++) {
                   Object featureInfo = getServerInfo().get(String.valueOf(i));
                   msg = msg + featureInfo!=null?(String)featureInfo:"" ;                       
                }
                
                  if(msg!= null && msg.length() > 0 && msg.indexOf(SVR_TITLE) < 0) {
                    msg = SVR_TITLE + msg;
                }
                
            }  else {
            	 msg = getVersionsIncompatibleMsg();
            }
        	                          
        }
                
        return msg;     
        
    }
    
    /**
     * Returns the message that the developer and server versions are incompatible.
     * 
     * @return message for incompatible versions
     */
    public String getVersionsIncompatibleMsg() {
        // The same text is returned whichever side is newer.
        return bundle.getString("BackwardsCompatiblityNotSupported");
    }

    /**
     * Returns whether or not the developer and server versions passed to the 
     * constructor were compatible or not, based on the version numbers.
     * 
     * @return true if developer and server versions are compatible, false otherwise       
     */
    public boolean versionsCompatible() {
    	    	
    	return isCompatible(getDevVersion(), getServerVersion());
	}

    /**
     * Returns whether or not the two versions passed in are compatible
     * 
     * @param devVersion    The developer product version
     * @param serverVersion The server product version
     * 	
     * @return true if developer and server versions are compatible, false otherwise
     */
	private boolean isCompatible(int devVersion, int serverVersion) {
				
		boolean isCompatible = false;
		// Equal versions are always compatible, whether or not they appear in the tables.
		if (devVersion == serverVersion) {
			isCompatible = true;
		} else if (devVersion > serverVersion) {
			// When the developer is newer, only its table entry decides. A version missing from
			// the table is incompatible.
			int compatibleVersions[] = getCompatibleServerVersions(devVersion);
			if (compatibleVersions != null) {
				for (int i = 0; i < compatibleVersions.length; i++) {
					int compatibleServerVersion = compatibleVersions[i];
					if (compatibleServerVersion == serverVersion) {
						isCompatible = true;
						break;
					}
				}
			} 
		} else if (serverVersion > devVersion) {
			// When the server is newer, only its table entry decides. A version missing from the
			// table is incompatible.
			int compatibleVersions[] = getCompatibleDevVersions(serverVersion);
			if (compatibleVersions != null) {
				for (int i = 0; i < compatibleVersions.length; i++) {
					int compatibleDevVersion = compatibleVersions[i];
					if (compatibleDevVersion == devVersion) {
						isCompatible = true;
						break;
					}
				}
			}
		}
		
		return isCompatible;
	}

	/**
	 * Returns an array of compatible Developer versions for a given server version
     * 
	 * @param serverVersion The server version for which all compatible developer versions 
     * are required
     * 
     * @return array of compatible developer versions
     */
	private int[] getCompatibleDevVersions(int serverVersion) {
		// Lookups use Integer.toString, so the table keys must be plain decimal strings.
		return (int[]) developerVersionsServerIsCompatibleWith.get(Integer.toString(serverVersion));
	}		

	/**
	 * Returns an array of compatible Server versions for a given Developer version
     * 
	 * @param developerVersion The developer version for which all compatible Server versions 
     * are required
     * 
     * @return array of compatible server versions
     */
	private int[] getCompatibleServerVersions(int developerVersion) {		
		return (int[]) serverVersionsDeveloperIsCompatibleWith.get(Integer.toString(developerVersion));
	}	
	
    /**
     * Stores the feature list.
     */
    private void storeFeatureList(){
        int i = 0;
        int allFeaturesUpTo = 0;
        // versions beyond the feature lists are clamped to the last entry
        int devVersion = getDevVersion();
        int devFeaturesLength = DEV_FEATURE_LIST.length-1;
        // Both lists have 12 entries (indices 0 to 11). A version of 15 therefore stores indices 0
        // to 11, and later versions have no entry, so lookups for them return null.
        allFeaturesUpTo= devVersion > devFeaturesLength ? devFeaturesLength : devVersion;
        for(i = startIndex; i <= allFeaturesUpTo; i++) {
            getDevInfo().put(String.valueOf(i),DEV_FEATURE_LIST[i]);
        }
        
        int serverVersion = getServerVersion();
        int serverFeaturesLength = SERVER_FEATURE_LIST.length-1;
        // The same clamping applies to the server list. A negative version stores no entries.
        allFeaturesUpTo= serverVersion > serverFeaturesLength ? serverFeaturesLength : serverVersion;        
        for(i = startIndex; i <= allFeaturesUpTo; i++) {
               getServerInfo().put(String.valueOf(i),SERVER_FEATURE_LIST[i]);            

        }
    }
    
    /**
     * Returns map of developer features
     * @return Hashtable - map of developer features.
     */
    private Hashtable getDevInfo() {
        return devInfo;
    }
    
    /**
     * Returns map of server features
     * @return Hashtable - map of server features.
     */
    private Hashtable getServerInfo() {
        return serverInfo;
    }
    
    /**
     * Gets developer version.
     * @return int - developer version 
     */
    public int getDevVersion() {
        return devVersion;
    }
    
    /**
     * Stores developer version
     * @param devVersion - developer version
     */
    private void setDevVersion(int devVersion) {
        this.devVersion = devVersion;
    }
    
    /**
     * Gets server version.
     * @return int server version
     */
    public int getServerVersion() {
        return serverVersion;
    }
    
    /**
     * Stores server version.
     * @param serverVersion - server version.
     */
    private void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }
} // end of VersionInfo class
