package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FeatureConfigurator - Manages retrieving and setting Feature objects.
 */
public class FeatureConfigurator {
	
	/** list of features being managed*/
    private Map<String, Feature> features = new HashMap<String, Feature>();

    /**
     * Default Constructor
     */
    protected FeatureConfigurator() {
    	// no-op
	}
    
    /**
     * Constructor which will set and load the features from the file passed in.
     * @param f File object which contains features to load
     * @throws IOException on error in reading file
     */
    public FeatureConfigurator( File f ) throws IOException {
    	load(f);
	}
	
    /**
     * Constructor which will setup this class with passed Map of features
     * @param features Map containing features to set
     */
	public FeatureConfigurator(Map<String,Feature> features){
	    // The given map is kept as is, not copied, so later changes by the caller show up here.
	    this.features = features;	    
	}
	
	/**
     * Constructor which will set the features currently managed by this class.
	 * NOTE: BECAREFUL calling this method.  It will remove all Features and replace them
	 * with passed in data.
     * @param features IData containing features to set
     */
	public FeatureConfigurator(IData features){	    	    
	    setFeatures(features);
	}
	
	/**
     * Sets the features currently managed by this class.
	 * NOTE: BECAREFUL calling this method.  It will remove all Features and replace them
	 * with passed in data.
     * @param features IData containing features to set
     */
	public void setFeatures(IData features){
	    // Every value in the input must be an IData, otherwise the cast throws. Each key becomes
	    // the feature's name.
	    this.features = new HashMap<String, Feature>();
	    
	    IDataCursor cursor = features.getCursor();
	    while(cursor.next()){
	        String name = cursor.getKey();
	        IData featureData = (IData)cursor.getValue();
	        Feature f = new Feature(name, featureData);
	        this.features.put(f.getName(), f);
	    }
	    cursor.destroy();
	}
	
	   /**
     * Merges the passed in features into 'this'
     * @param passedFeatures Map containing features to merge with 'this'
     * @param override Whether to override any features currently defined by 'this'.  If set
     * to true then current features will overridden with what is passed.
     */
    public void mergeFeatures(Map<String,Feature> passedFeatures, boolean override){
        // Existing entries are replaced only when override is true. The passed Feature objects are
        // shared, not copied.
        Iterator<String> iter = passedFeatures.keySet().iterator();
        
        while(iter.hasNext()){
            String featureName = iter.next();
            
            if ( this.features.containsKey(featureName)){
                if (override){
                    this.features.put(featureName, passedFeatures.get(featureName));
                }
            } else {
                this.features.put(featureName, passedFeatures.get(featureName));
            }
        }
    }
	
		
    /**
     * Returns the features known by this object as an IData object.
     * @return IData object representing the currently registered features.
     */
    public IData getIData(){
        return getIData(features);
    }
    
    /**
     * Convience method that take a passed Map of property objects and returns the IData 
     * for all the properties.
     * @param features Map containing features to get
     * @return IDAta object with all the features
     */
    public static IData getIData(Map<String, Feature> features){
        // The result is keyed by each Feature's own name, not by the map key it is stored under.
        Values values = new Values();
        // loop through each feature, adding it's IData to the list
        Iterator<Feature> featureIter = features.values().iterator();
        while(featureIter.hasNext()){
            Feature feature = featureIter.next();
            values.put(feature.getName(), feature.getIData());
        }
        
        return values;
    }
    
    /**
     * Returns all the features being managed by this class.
     * @return Map object containg features.
     */
    public Map<String, Feature> getFeatures() {
        return features;
    }
    
    /**
     * Returns 'true' if the feature requested is enabled.  If the requested
     * feature does not exist will return false.
     * @param featureName Name of the feature to check for enablement.
     * @return 'true' if feature name passed is enabled, 'false' otherwise.
     */
    public boolean isFeatureEnabled( String featureName ){
        // An unknown name reports the feature as disabled.
        if(features.containsKey(featureName)){
            return features.get(featureName).isEnabled();
        } else {
            return false;
        }
    }
    
    /**
     * Loads the features from the passed in file.  This method
     * does NON merge with what is currently in memory.  New objs loaded
     * from file will completely overwrite existing properties.
     * @param f File object to load
     * @throws IOException on error loading file
     */
    protected void load (File f) throws IOException{
    	// Object ids are enabled for reading but disabled in save. The loaded data fully replaces
    	// the current map through setFeatures.
    	XMLCoder coder = new XMLCoder( true );
        coder.setUseOIDs(true);
        Values data = coder.readFromFile( f );
        
        setFeatures(data);
    }
    
    protected void save (File f) throws IOException{
    	XMLCoder coder = new XMLCoder( true );
        coder.setUseOIDs(false);
        
        Values featureDefs = new Values();
        // Entries mapped to null are skipped. Unlike getIData, the file is keyed by the map key.
        Iterator <String> e = features.keySet().iterator();
        while(e.hasNext()){
            String key = e.next();
            
            if ( features.get(key) != null ){
                featureDefs.put(key, features.get(key).getIData());
            }
        }
        
        coder.writeToFile( f, featureDefs );   
    }


	
}
