package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.coder.IDataCodable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  A named feature with an enabled flag and a description.
 */
public class Feature implements IDataCodable, Serializable {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_DESCR = "descr";

    private static final long serialVersionUID = 1L;
    private boolean isEnabled;
    private String name;
    private String descr;

    /** Default constructor*/
    protected Feature() {
        // no-op
    }

    /** Constructor*/ 
    public Feature(String name, IData data) {
        setIData(name, data);
    }

    /** Constructor with initial property values 
     * @param name the name of the feature
     * @param isEnabled the status of the feature
     * @param descr the description of the feature
     */
    public Feature(String name, boolean isEnabled, String descr) {
        this.name = name;
        this.isEnabled = isEnabled;
        this.descr = descr;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" Name : " + name);
        buffer.append(" Enabled : " + isEnabled);
        buffer.append(" Descr : " + descr);

        return buffer.toString();
    }
    
    public int hashCode(){
        return name == null ? 0 : name.hashCode();
    }
    
    public boolean equals(Object obj){
        if ( obj != null && obj instanceof Feature){
            Feature comp = (Feature)obj;
            // A feature without a name, as setIData(IData) leaves one, equals only another without.
            return comp.name == null ? name == null : comp.name.equals(name);
        }
        return false;
    }

    /**
     * @return the isEnabled
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * @param isEnabled the isEnabled to set
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the descr
     */
    public String getDescr() {
        return descr;
    }

    /**
     * @param descr the descr to set
     */
    public void setDescr(String descr) {
        this.descr = descr;
    }

    /** Populates this Feature with the given name and data from IData parameter.
     */
    public void setIData(String name, IData data) {
        // Only the "enabled" and "descr" keys are read; others are ignored. Every value must be
        // non-null because toString is called on it. A missing key leaves the field as it was, so
        // a new Feature without "enabled" stays disabled.
        IDataCursor cursor = data.getCursor();        
        setName(name);
        while (cursor.next()) {
            String key = cursor.getKey();
            String value = cursor.getValue().toString();

            if (key.equals(KEY_ENABLED)) {
                // parseBoolean accepts "true" in any letter case. Any other text, such as "yes" or
                // "1", gives false.
                setEnabled(Boolean.parseBoolean(value));
            } else if (key.equals(KEY_DESCR)) {
                setDescr(value);
            }
        }
        cursor.destroy();
    }

    /** Populates this Feature with data from IData parameter.<br>
     * Note: This method is identical to the prior method except the name is taken from the cursor's key. 
     */
    public void setIData(IData data) {
        IDataCursor cursor = data.getCursor();        
        // The name is taken from the cursor's key before the loop advances it.
        setName(cursor.getKey());
        while (cursor.next()) {
            String key = cursor.getKey();
            String value = cursor.getValue().toString();

            if (key.equals(KEY_ENABLED)) {
                setEnabled(Boolean.parseBoolean(value));
            } else if (key.equals(KEY_DESCR)) {
                setDescr(value);
            }
        }
        cursor.destroy();
    }

    /**
     * @see com.wm.util.coder.IDataCodable#getIData()
     */
    public IData getIData() {
        IData data = FeatureData.create();
        IDataCursor cursor = data.getCursor();
        cursor.setKey(name);
        // enabled is stored as the text "true" or "false", which setIData parses back.
        cursor.insertAfter(KEY_ENABLED, Boolean.toString(isEnabled));
        // A null descr is left out entirely, so reading the result back leaves descr null.
        if (descr!=null){
            cursor.insertAfter(KEY_DESCR, descr);
        }
        cursor.destroy();
        return data;
    }
    
    /**
     * Round-trip check: features are converted to IData and back in memory, then saved to a fixed
     * path and loaded again. save and load are protected, so this only works from the same
     * package.
     */
    public static void main(String[] args) throws Exception{
        Map<String, Feature> l = new HashMap<String, Feature>();
        l.put("Feature1", new Feature("Feature1", true, "some descr 1"));
        l.put("Feature2", new Feature("Feature2", true, "some descr 2"));
        l.put("Feature3", new Feature("Feature3", true, "some descr 3"));
        l.put("Feature4", new Feature("Feature4", true, "some descr 4"));
        
        FeatureConfigurator featureConfigurator = new FeatureConfigurator(l);
        IData data = featureConfigurator.getIData();
        
        File f = new File("C:\\temp\\feature.cnf");
        
        featureConfigurator.save(f);
        
        FeatureConfigurator newFeatureConfigurator = new FeatureConfigurator(data);
        
        Map<String, Feature> features = newFeatureConfigurator.getFeatures();
        
        System.out.println("In Memory Features Test...");
        Iterator<Feature> featureIter = features.values().iterator();
        while(featureIter.hasNext()){
            Feature feature = featureIter.next();
            System.out.println(feature.toString());
        }
        
        FeatureConfigurator configuratorFromFile = new FeatureConfigurator();
        configuratorFromFile.load(f);
        
        features = configuratorFromFile.getFeatures();
        System.out.println("From File Features Test...");
        featureIter = features.values().iterator();
        while(featureIter.hasNext()){
            Feature feature = featureIter.next();
            System.out.println(feature.toString());
        }
    }
}
