package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Represents a namespace record.
 */
public class NSRecord extends NSField implements UniversalNamedNSNode
{
    public static final String TYPE_KEY = "record";
    public static final NSType TYPE = NSType.create(TYPE_KEY);

    public static final String NS_EXCEPTION_BUNDLE_BASE_NAME = "com.wm.lang.ns.resources.NSExceptionBundle";
    
    public static final String WATT_SERVER_NS_SYNCHRONIZED = "watt.server.ns.synchronized";
    private static final boolean debug1 = false;
    public static final boolean DEFAULT_NS_SYNCHRONIZED = true;
	public static final String DEFAULT_SERVER_CONFIG_NS_SYNCHRONIZED = "false";
    
    // Map of NSFields indexed by field name
    TreeMap fieldHash;

    // The record's subfields
    ArrayList fields;

    // Is the record closed?
    boolean closed;

    // The record's event description
	EventDescription eventDescription;

	// Is the record expand tool item selected?
	boolean expand;
	
	/**
	 * This is read once when the class loads, so a later change to the property does not affect
	 * existing code paths.
	 */
	static boolean shouldSynchronize = Config.getBooleanProperty(DEFAULT_NS_SYNCHRONIZED, WATT_SERVER_NS_SYNCHRONIZED);

    //
    // User defined field
    //==========================
    
    // Define the universalName for the node
    QName universalName;
    
    //
	// Tools fields
	//==========================
	
	// The currently selected field in the record
	NSField currentField;
    
    // Data record keys
    public static final String KEY_NSR_FIELDS = "rec_fields";
    public static final String KEY_NSR_CLOSED = "rec_closed";
    public static final String KEY_NSR_EVENT_DESCRIPTION = "eventDescription";
	public static final String KEY_NSR_EXPAND = "expand";



    //
	// Schema fields
	//==========================

	// Will store the schema data type QName
	private QName schemaTypeName;
	
	// Data record keys for Schema fields
	public static final String KEY_NSR_SCHEMA_TYPE = "schemaType";
	
	//
    // Constants
    //==========================
    
    /**
     * The character used to separate tokens in search strings.
     */
    public static final String SEARCH_DELIMITER = "/";

    public NSRecord(Namespace ns) {
        this(ns, null, DIM_SCALAR);
    }
    
    /**
     * Constructs a NSRecord with the given field name and dimensionality.
     *
     * @param ns the Namespace
     * @param fname the field name
     * @param dim the dimensionality
     */
    public NSRecord(Namespace ns, String fname, int dim) {
        super(ns, TYPE, fname, FIELD_RECORD, dim);
        fields = new ArrayList();
        closed = false;
    }

    /**
     * Constructs a NSRecord from the provided data.
     *
     * @param ns the Namespace
     * @param val the data
     */
    /* package level access */
    NSRecord(Namespace ns, IData val) {
        super(ns, val);
    }
    
    /**
     * Constructs a NSRecord from the provided data.
     *
     * @param ns the Namespace
     * @param val the data
     */
    /* package level access */
    NSRecord(Namespace ns, Values val) {
        super(ns, (IData)val);
    }

    /**
     * Constructs a NSRecord from the provided data.
     *
     * @param ns the Namespace
     * @param ntype the NSRecord NSType
     * @param fname the field name
     * @param ftype the field type
     * @param dim the dimensionality
     */
    /* package level access */
    NSRecord(Namespace ns, NSType ntype, String fname, int ftype, int dim) {
        super(ns, ntype, fname, ftype, dim);
        fields = new ArrayList();
        closed = false;
    }

    /**
     * Create an NSRecord from the provided IData.
     *
     * @param ns the Namespace
     * @param val the data
     */
    static public NSRecord createRecord(Namespace ns, IData val) {
        if (val == null) {
            return null;
        }
        
        return new NSRecord(ns, val);
    }

    /**
     * Create an NSRecord from the provided Values entry.
     *
     * @param ns the Namespace
     * @param val the data
     */
    static public NSRecord createRecord(Namespace ns, Values val) {
        if (val == null) {
            return null;
        }

        return new NSRecord(ns, val);
    }

    /**
     * Converts this NSRecord to Values.
     *
     * @return Values representation of this record
     */
    public Values getValues() {
        Values[] fieldList = null;
        
        // Add the field data
        if (fields != null) {
            fieldList = new Values[fields.size()];
            for (int i=0; i<fieldList.length; i++) {
                NSField nsField = (NSField) fields.get(i);
                if (nsField != null) {
                    fieldList[i] = nsField.getValues();
                }
            }
        }
        
        Object[][] keyValueArrays = new Object[][] {
            { KEY_NSR_FIELDS, fieldList },
            { KEY_NSR_CLOSED, closed ? "true" : null },
            { KEY_NSR_SCHEMA_TYPE, schemaTypeName != null ? schemaTypeName.getValues() : null },
            { KEY_NSR_EVENT_DESCRIPTION, eventDescription != null ? eventDescription.getValues() : null },
            { "svc_universal_name", universalName != null ? universalName.getValues() : null }
        };
       
        // Keys with null values are still part of this array, so absent state is written as null
        // entries rather than omitted.
        return super.getValues().copyFrom(new Values(keyValueArrays));
    }


	/**
	 * Use to populate this NSRecord with the Values.  We assume that this
	 * NSRecord is getting set from a data structure produced by getValues().
	 *
	 * @param val the input data to use to set this NSRecord
	 */
	public void setValues(Values val) {
        boolean locked = false;
		super.setValues(val);

        try {
            // Get the universalName
            Values temp = val.getValues("svc_universal_name");
            if(temp != null)
                universalName = QName.create(temp);
            else
                universalName = null;
            
            // Determine if the record is closed.
            closed = val.getBoolean(KEY_NSR_CLOSED);
            
            // Set the fields
            Object fieldsValue = val.get(KEY_NSR_FIELDS);
            Values schemaType = val.getValues(KEY_NSR_SCHEMA_TYPE);
            Values ed = val.getValues(KEY_NSR_EVENT_DESCRIPTION);
            
            // A missing fields entry gives an empty list, so fields is non-null after a successful
            // load.
            if (fieldsValue instanceof Vector || fieldsValue == null) {
                // An empty Vector represents an empty NSRecord
                fields = createFields((Vector) fieldsValue);
            }
            else if (fieldsValue instanceof ArrayList) {
                fields = createFields((ArrayList) fieldsValue);
            }
            else if (fieldsValue instanceof IData[]) {
                fields = createFields((IData[]) fieldsValue);
            }
            else {
                LocalizedExceptionInfo lei = new LocalizedExceptionInfo(NS_EXCEPTION_BUNDLE_BASE_NAME, NSExceptionBundle.UNKNOWN_FIELD_TYPE, null);
                // The thrown exception is caught below and only printed. The record keeps whatever
                // state was set before the failure, and fieldHash is still cleared.
                throw new RuntimeException(lei.formatMsgOnly());
            }
            
            // schemaTypeName and eventDescription keep their earlier values when the input lacks
            // them; only universalName is reset to null.
            if (schemaType != null) {
                schemaTypeName = QName.create(schemaType);
            }
            
            if (ed != null) {
              eventDescription = EventDescription.create(ed);
            }
        }
        catch(Exception e) {
           e.printStackTrace();
        }

        fieldHash = null;
    }

    /**
     * Converts this NSRecord to IData.
     *
     * @return IData representation of this record
     */
    public IData getAsData() {
        IData val = super.getAsData();
        IDataCursor cursor = val.getCursor();

        IData[] fieldList = null;
        
        // Add the field data
        if (fields != null) {
            fieldList = new IData[fields.size()];
            for (int i=0; i<fieldList.length; i++) {
                NSField nsField = (NSField) fields.get(i);
                if (nsField != null) {
                    fieldList[i] = nsField.getAsData();
                }
            }
        }
        // Fields, closed and each optional entry are inserted after the cursor's current position.
        // They therefore follow the superclass entries in the order written here.
        cursor.insertAfter(KEY_NSR_FIELDS, fieldList);
        
        // Add the closed state
        cursor.insertAfter(KEY_NSR_CLOSED, closed ? "true" : null);
        
        // Add the Schema data type QName
        if (schemaTypeName != null) {
        	cursor.insertAfter(KEY_NSR_SCHEMA_TYPE, schemaTypeName.getValues());
        }

        // Add event description
        if (eventDescription != null) {
        	cursor.insertAfter(KEY_NSR_EVENT_DESCRIPTION, eventDescription.getValues());
        }
        
        // Add UniversalName
        if( universalName != null)
            cursor.insertAfter("svc_universal_name", universalName.getAsData());
        
        // The cursor is released before the data is returned. The other cursor in setFromData is
        // also released after its try block, including when loading fails.
        cursor.destroy();

        return val;
    }

    /**
     * Use to populate this NSRecord with the IData.  We assume that this
     * NSRecord is getting set from a data structure produced by getAsData().
     *
     * @param val the input data to use to set this NSRecord
     */
    public void setFromData(IData val) {
        super.setFromData(val);
        
        IDataCursor cursor = val.getCursor();

        try{
            // Determine if the record is closed
            if (cursor.first(KEY_NSR_CLOSED)) {
                closed = IDataUtil.getBoolean(cursor);
            }

            // Set the fields
            Object fieldsValue = IDataUtil.get(cursor, KEY_NSR_FIELDS);
            IData schemaType = (IData) IDataUtil.get(cursor, KEY_NSR_SCHEMA_TYPE);
            IData ed = (IData) IDataUtil.get(cursor, KEY_NSR_EVENT_DESCRIPTION);

            if (fieldsValue instanceof Vector || fieldsValue == null) {
                // An empty Vector represents an empty NSRecord
                fields = createFields((Vector) fieldsValue);
            }
            else if (fieldsValue instanceof ArrayList) {
                fields = createFields((ArrayList) fieldsValue);
            }
            else if (fieldsValue instanceof IData[]) {
                fields = createFields((IData[]) fieldsValue);
            }
            else {
                LocalizedExceptionInfo lei = new LocalizedExceptionInfo(NSExceptionBundle.class, NSExceptionBundle.UNKNOWN_FIELD_TYPE, null);
                throw new RuntimeException(lei.formatMsgOnly());
            }
            if (schemaType != null) {
                schemaTypeName = QName.create(schemaType);
            }
            if (ed != null) {
            	eventDescription = EventDescription.create(ed);
            }
            
            // Pull the universalName from Idata
            IData temp = (IData) IDataUtil.get(cursor, "svc_universal_name");
            if(temp != null)
                universalName = QName.create(temp);
            else
                universalName = null;

        }
        catch(Exception e) {
           e.printStackTrace();
        }

        cursor.destroy();
        fieldHash = null;
    }

    /**
     * Creates an ArrayList of NSField objects from an array of IData.
     * The NSRecord parent of each field is set to this NSRecord.
     *
     * @return an ArrayList of NSField objects
     */
    private ArrayList createFields(IData[] v) {
        if (v == null) {
            return new ArrayList();
        }

        ArrayList nv = new ArrayList(v.length);

        for (int i=0; i<v.length; i++) {
            // Entries that NSField.create cannot turn into a field are dropped, so the result may
            // be shorter than the input.
            NSField fld = NSField.create(ns, v[i]);

            if (fld != null) {
                fld.setParent(this);
                nv.add(fld);
            }
        }
        
        return nv;
    }

    /**
     * Creates an ArrayList of NSField objects from a Vector.
     * The NSRecord parent of each field is set to this NSRecord.
     *
     * @return an ArrayList of NSField objects
     */
    private ArrayList createFields(Vector v) {
        if (v == null) {
            return new ArrayList();
        }

        int vSize = v.size();
        ArrayList nv = new ArrayList(vSize);

        for (int i=0; i<vSize; i++) {
            Object o = v.get(i);
            NSField fld = null;
            // Elements that are not IData are skipped silently.
            if (o instanceof IData) {
                fld = NSField.create(ns, (IData)o);
            } 
            
            if (fld != null) {
                fld.setParent(this);
                nv.add(fld);
            }
        }
        
        return nv;
    }

    /**
     * Creates an ArrayList of NSField objects from an ArrayList.
     * The NSRecord parent of each field is set to this NSRecord.
     *
     * @return an ArrayList of NSField objects
     */
    private ArrayList createFields(ArrayList v) {
        if (v == null) {
            return new ArrayList();
        }
        
        int vSize = v.size();
        ArrayList nv = new ArrayList(vSize);
        
        for (int i=0; i<vSize; i++) {
            Object o = v.get(i);
            NSField fld = null;
            if (o instanceof IData) {
                fld = NSField.create(ns, (IData)o);
            }
            
            if (fld != null) {
                fld.setParent(this);
                nv.add(fld);
            }
        }
        return nv;
    }

    /**
     * Creates a TreeMap of NSField objects from the fields ArrayList.
     * This method is synchronized to prevent synchronization problems.
     */
    private synchronized void createFieldHash() {
        if (fields == null) {
            fieldHash = new TreeMap();
        }
        else {
            int fSize = fields.size();
            TreeMap myFieldHash = new TreeMap();

             // This loop is reversed so a duplicate name field later in an
            // NSRecord will not replace a field earlier in the same record.
            for (int i=fSize-1; i >= 0; i--) {
                NSField fld = (NSField) fields.get(i);
                myFieldHash.put(fld.getName(), fld);
            }

            fieldHash = myFieldHash;
        }
    }

    /**
     * Does nothing.
     *
     * @return null, since NSRecord does not have String options
     */
    public String[] getStringOptions() {
        return null;
    }

    /**
     * Returns the options for this NSRecord.
     */
    public IData[] getValueOptions() {
        if (options instanceof IData[]) {
            return (IData[]) options;
        }

        return null;
    }

    /**
     * Returns an array of the NSFields that are subfields of this record.
     *
     * @return Array of NSFields is there are subfields, null otherwise
     */
    public NSField[] getFieldNodes() {
        // fields is both the guarded list and the lock. Callers that replace fields, such as
        // setValues and setFromData, swap in a new monitor without holding the old one.
        if (shouldSynchronize) {
            synchronized (fields) {
                return getFields();
            }
        }
        return getFields();        
    }

    /**
     * Returns an array of the NSFields that are subfields of this record.
     *
     * @return Array of NSFields is there are subfields, null otherwise
     */
    public NSField[] getFields() {
        if (fields == null) {
            return null;
        }

        NSField[] fld = new NSField[fields.size()];
        fields.toArray(fld);

        return fld;
    }

	/**
	 * Returns the number of NSFields this NSRecord currently has.
	 *
	 * @return the number of NSFields
	 */
	public int getFieldCount() {
	    if (shouldSynchronize) {
	        synchronized (fields) {
	            return getFieldCountUnsychronized();	            
	        }
	    }
	    return getFieldCountUnsychronized();	    
	}
	
	/**
	 * Returns the number of NSFields this NSRecord currently has.
	 *
	 * @return the number of NSFields
	 */
	private int getFieldCountUnsychronized() {
	    return (fields == null) ? 0 : fields.size();
	}

    /**
     * Gets the field with the specified name.
     *
     * @param name the field name
     * @return the node
     */
    public NSField getFieldByName(String name) {
        // With synchronization enabled, lookup is a linear scan under the fields lock rather than
        // the lazily built map. Building the map takes this record's monitor through
        // createFieldHash, which would nest two locks.
        if(shouldSynchronize){
            synchronized (fields) {
          	  return getFieldByNameUnsynchronized(name);
            }            
        }
        // Without synchronization, the TreeMap index is built on first use and discarded by every
        // mutation that sets fieldHash to null.
        return getFieldByNameHash(name);
    }

    // Use this method instead getFieldByName when you know that a synchronization block has already been obtained when use getFieldByName
	// Will cause a deadlock, the synchronization must be with fields, which is the sync mutex
	// getFieldByNameHash may cause deadlock because it will treemap initialization ( recursion will cause synchronization issues )
	// -> you can use it also when holding this nsrecord mutex
	private NSField getFieldByNameUnsynchronized(String name) { 
	    if (fields == null) {
	        return null;
	    }
	    
	    NSField nsf;
	    String nm;

	    int iSize = fields.size();
	    for (int i=0; i<iSize; i++) {
	        nsf = (NSField) fields.get(i);
	        nm = nsf.getName();
	        if (nm != null && nm.equals(name)) {
	            return nsf;
	        }
	    }
	    return null;
	}
    
   private NSField getFieldByNameHash(String name) { 
      if (fieldHash == null) {
          // createFieldHash iterates fields without a null check per element. A null entry would
          // fail there, although the createFields methods never add one.
          createFieldHash();
      }
      return (NSField) fieldHash.get(name);
    }
    
    /**
     * Gets the NSFields that match the specified name.
     *
     * @param name the field name
     * @return Array of NSFields in this NSRecord with the specified name,
     *         null otherwise
     */
    public NSField[] getFieldsByName(String name) {
        ArrayList v;
        
        if (shouldSynchronize) {
	        synchronized (fields) {
	            v = getFieldsByNameUnsynchronized(name);
	        }
        } else {
            v = getFieldsByNameUnsynchronized(name);
        }
        
        if (v != null && v.size() > 0) {
            NSField[] fld = new NSField[v.size()];
            v.toArray(fld);
            
            return fld;
        }

        return null;
    }

    private ArrayList getFieldsByNameUnsynchronized(String name) {
        if ( fields == null || fields.size() == 0) {
            return null;
        }
        ArrayList v = new ArrayList(fields.size());

        NSField nsf;
        String nm;

        int iSize = fields.size();
        for (int i=0; i<iSize; i++) {
            nsf = (NSField) fields.get(i);
            nm = nsf.getName();

            if (nm != null && nm.equals(name)) {
                v.add(nsf);
            }
        }
        
        return v;
    }

    /**
     * Returns true if this record is closed.
     *
     * @return boolean true if this record is closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns the currently selected field in this record.
     *
     * @return the currently selected field in this record
     */
    public NSField getSelectedField() {
        return currentField;
    }

    /**
     * Sets the options for this NSRecord.
     */
    public void setValueOptions(IData[] val) {
        options = val;
    }

    /**
     * Adds an NSField for the specified FIelData name and type.
     *
     * @param fname the field name
     * @param type the field type
     * @param dim the dimensionality
     * @return the NSField if successful, null otherwise
     */
    public NSField addField(String fname, int type, int dim) {
        return addField(fname, type, dim, null);
    }

    /**
     * Adds an NSField for the specified FIelData name and type.
     *
     * @param fname the field name
     * @param type the field type
     * @param dim the dimensionality
     * @param nsname the namespace name of the field type
     * @return the NSField if successful, null otherwise
     */
    public NSField addField(String fname, int type, int dim, String nsname) {
        NSField fld = createField(fname, type, dim, nsname);
        return addField(fld);
    }

    /**
     * Creates an NSField for the specified field name and type.
     * NOTE: Does not add the field to this record.
     *
     * @param fname the field name
     * @param type the field type
     * @param dim the dimensionality
     * @param nsname the namespace name of the field type
     * @return the NSField if successful, null otherwise
     */
    public NSField createField(String fname, int type, int dim, String nsname) {
        return NSRecordUtil.createField(fname, type, dim, getNamespace(), nsname);
    }

    /**
     * Adds the specified NSField to the NSRecord.
     *
     * @param fld the NSField to add
     * @return the NSField added
     */
    public NSField addField(NSField fld) {
        // The lock is taken on fields before it is null-checked, so a record whose fields is null
        // fails here rather than creating the list below. The list is created in the public
        // constructor, the createFields methods and setters, but not in the data constructors when
        // the data carries no fields.
        synchronized (fields) {
            if (fld == null) {
                return null;
            }

            fld.setParent(this);

            // Create fields if needed
            if (fields == null) {
                fields = new ArrayList();
            }

            fields.add(fld);
            
            // Because we're adding a subfield, the field hash must be recreated
            fieldHash = null;
            
            return fld;
        }
    }

    /**
     * Adds the specified NSField into the NSRecord at the specified index.
     *
     * @param fld the NSField to insert
     * @param index the position for the NSField
     * @return the NSField inserted
     */
    public NSField insertFieldAt(NSField fld, int index) {
        synchronized (fields) {
            if (fld == null) {
                return null;
            }

            fld.setParent(this);

            // Create fields if needed
            if (fields == null) {
                fields = new ArrayList();
            }

            fields.add(index, fld);

            // Because we're adding a subfield, the field hash must be recreated
            fieldHash = null;
            
            // Return the field added.
            return fld;
        }
    }

    /**
     * Removes the specified NSField.
     *
     * @param fld the NSField to remove
     */
    public void removeField(NSField fld) {
        synchronized (fields) {
            if (fields == null) {
                return;
            }

            fields.remove(fld);
            
            // Because we've removed a subfield, the field hash must be recreated
            fieldHash = null;
        }
    }

    /**
     * Removes all subfields.
     */
    public void removeAllFields() {
        synchronized (fields) {
            if (fields == null) {
                return;
            }

            fields.clear();
            
            // Because we've removed all subfields, the field hash must be recreated
            fieldHash = null;
        }
    }

    /**
     * Moves the specified NSField by the given offset.
     *
     * @param fld the NSField to reorder
     * @param offset the magnitude and direction for the NSField to move
     */
    public void orderField(NSField fld, int offset) {
        synchronized (fields) {
            // Make sure we have fields
            if (fields == null) {
           	 	return;
            }
            try {
            	int idx = fields.indexOf(fld);
            	
            	if ( idx < 0 ) return; // field not found
            	
            	int newIdx = idx+offset;
            	
            	// Moving forward, the insert happens first while the original still sits at idx,
            	// so it goes in one past newIdx and the original is then removed from idx.
            	if ( newIdx > idx ) {
            		fields.add( newIdx+1, fld );
            		fields.remove( idx );
            	} else if ( newIdx < idx ) {
            		fields.add( newIdx, fld );
            		fields.remove( idx+1 );
            	}
            } catch ( Exception e )  {
            	// A move outside the list bounds is ignored
            }
        }
    }

    /**
     * Sets the closed state of the record.
     *
     * @param val true to close the record, false to open it
     */
    public void setClosed(boolean val) {
        closed = val;
    }

    /**
     * Sets the currently selected subfield of this record.
     *
     * @param currentField the NSField to select
     */
    public void setSelectedField(NSField currentField) {
        this.currentField = currentField;
    }

    /**
     * Creates an NSField from the provided sample.
     *
     * @param value the sample
     * @return the created NSField
     */
    static public NSField createFromSample(Object value) {
        return NSRecordUtil.createFromSample(null, value, null);
    }

    /**
     * Creates an NSField from the provided sample.
     *
     * @param value the sample
     * @param name the field name
     * @return the created NSField
     */
    static public NSField createFromSample(Object value, String name) {
        return NSRecordUtil.createFromSample(null, value, name);
    }

    /**
     * Creates an NSField from the provided sample.
     *
     * @param ns the Namespace
     * @param value the sample
     * @param name the field name
     * @return the created NSField
     */
    static public NSField createFromSample(Namespace ns, Object value, String name) {
        return NSRecordUtil.createFromSample(ns, value, name);
    }
    
    public void reorderField( NSField field, int order ) {
    	synchronized (fields) {
            // Make sure we have fields
            if (fields == null) {
           	 	return;
            }
            try {
            	int idx = fields.indexOf( field );
            	if ( idx > -1 ) {
	            	// The field is removed and then inserted at order, so order counts positions
	            	// in the list after the removal. Any order at or beyond the current size is
	            	// ignored.
	            	if ( idx != order && order < fields.size() ) {
	            		fields.remove(idx);
	            		fields.add( order, field );
	            	}
            	}
            } catch ( Exception e )  {
            }
        }
    }
    
    public NSField findFromPath( String path ) {
    	return NSRecordWmPathProcessor.get( this, path );
    }
    
    public void mergeRecord( NSRecord src ) {
    	NSRecordUtil.mergeRecord( src, this );
    }

    public void mergePath(String path, Namespace ns) {
        NSRecord.mergePath( this, path, ns );
    }
    
    public NSField getField(String name, int type, int dims) {
        if(shouldSynchronize){
      	  synchronized (fields) {
      	      return getFieldUnsychronized(name, type, dims);	            
      	  }
          
        }
 
        return getFieldHash(name, type, dims);
    }
    
	// Use this method instead getField when you know that a synchronization block
	// has already been obtained when use getField
	// Will cause a deadlock, the synchronization must be with fields, which is the sync mutex
	// getFieldHash may cause deadlock because it will treemap initialization ( recursion will cause synchronization issues )
	// -> you can use it also when holding this nsrecord mutex
    private NSField getFieldUnsychronized(String name, int type, int dims) {
    	
        if (fields == null) {
            return null;
        }
        NSField field;
        String nm;
        int iSize = fields.size();
        for (int i=0; i<iSize; i++) {
            field = (NSField) fields.get(i);
            nm = field.getName();
            if (nm != null && nm.equals(name) && type==field.getType() && dims==field.getDimensions()) {
                return field;
            }
        }
        return null;
    }
    
    private NSField getFieldHash( String name, int type, int dims ) {
        if(fields == null)
            return null;
        NSField field=getFieldByNameHash(name);
        if(field ==null)
            return null;
        // The map keeps only the first field of each name. When that field's type or dimensions
        // differ, a linear scan looks for a later field with the same name that does match.
        if(type ==field.getType() && dims == field.getDimensions()){
            return field;
        }else{
            return getFieldUnsychronized(name, type, dims);
        }
    }
    
     /**
     * Gets the field at the specified index.
     *
     * @param i the index of the field
     * @return the field at that index, null if out of bounds
     */
    public NSField getField(int i) {
        if (fields == null || i < 0 || i >= fields.size()) {
            return null;
        }

        return (NSField) fields.get(i);
    }
    
    /**
     * Removes the user field at the specified index.
     *
     * @param i the index of the field
     */
    public void removeField(int i) {
        synchronized (fields) {
            if (fields == null) {
                return;
            }

            if (i < 0 || i >= fields.size()) {
                return;
            }

            fields.remove(i);
            fieldHash = null;
        }
    }

    public static void mergeField( NSRecord subTree, NSField node ) {
        NSRecord.mergeField( subTree, node, subTree );
    }
    
    private static void mergeField(  NSRecord subTree, NSField node, NSRecord possibleRecursiveRecord ) {
        NSRecordUtil.mergeField( node , subTree, possibleRecursiveRecord);
    }
    
    public static void deletePath( NSRecord src, String path ) {
        NSRecordWmPathProcessor.delete( src, path );
    }
    
    /**
     * The ns argument is not used; the path is created under src only.
     */
    public static void mergePath( NSRecord src, String path, Namespace ns ) {
    	NSRecordWmPathProcessor.create( src, path );
    }
    
    public static NSField findFromPath( NSRecord src, String path ) {
    	return NSRecordWmPathProcessor.get( src, path );
    }
    
    public NSField findFromPathName( String pathName ) {
    	return NSRecordWmPathProcessor.getByPathName( this, pathName );
    }

    /**

     * Returns a listing of the fields maintained in this NSRecord.

     *

     * @return listing of the fields maintained in this NSRecord.

     */

    public String toString() {

        // This prints the list directly, relying on each field's own toString.
        return "{" + super.toString() + "}" + fields ;

    }

    

    public Object clone() { 

        NSRecord clone = (NSRecord)super.clone();

        

        // Clone this record's fields

        if (fields != null) {

            if(shouldSynchronize){
        	    synchronized (fields) {
        	        clone.fields = (ArrayList) fields.clone();
        	    }
            }else{
        	    clone.fields = (ArrayList) fields.clone();        	    
            }
        }



        // Clone this record's EventDescription

        if(eventDescription != null) {

            clone.eventDescription = (EventDescription)eventDescription.clone();      

        }

        return clone;

    }

    

        

    /**

     * Clones this field as well as all of its children.

     */

    public Object deepClone() {

        return deepClone(new HashMap<NSName, NSRecord>(), false);

    }

    

    public Object deepClone(boolean cloneContentType) {

        return deepClone(new HashMap<NSName, NSRecord>(), cloneContentType);

    }

    

    /**

     * Clones a record and its children. Records already cloned are

     * kept in the stack by their NSName, so that a recursive record

     * reuses its existing clone instead of being cloned again.

     * @param stack - HashMap needed to handle recursive IS field hierarchies

     * @param cloneContentType if true, non-record children are fully cloned,

     *          otherwise they are fast cloned

     */

    protected NSRecord deepClone(HashMap<NSName, NSRecord> stack, boolean cloneContentType) {

        NSName nsname = getNSName();

        

        // If this record was already cloned, reuse that clone

        if (nsname != null && stack.containsKey(nsname)) {

            // The lookup uses nsName, not the local nsname checked above, so the cached clone is
            // fetched by the inherited field's key.
            return stack.get(nsName);

        }



        // Call shallow clone. We know that it won't get into the 

        // infinite loop because the recursive record was checked before.

        NSRecord clone = (NSRecord)this.clone();        

        if (nsname != null) {

            stack.put(nsname, clone);

        }



        // Get total children for the original field

        int count = getFieldCount();

        if (count == 0) {

            return clone;

        }



        // The shallow clone shares the original's field objects in a copied list. Clearing it lets
        // every child be replaced by its own clone, and addField reparents each child to the
        // clone.
        clone.removeAllFields();

        

        // Now deeply clone every child

        for (int i=0; i<count; i++) {

            NSField field = getField(i);

            // NOTE: If field is NSRecord, shallow clone will not work

            if (field instanceof NSRecord) {

                // Call deep clone for records

                field = ((NSRecord)field).deepClone(stack, cloneContentType);

            

            } else if (cloneContentType) {

                // Non-recursive field. Call regular clone for primitive fields

                field = (NSField)field.clone();

                

            } else {

                field = (NSField)field.fastClone();

            }

            

            // Recursive records can return the same clone more than once, so a shared clone is
            // reparented to whichever record adds it last.
            clone.addField(field);

        }

        

        return clone;

    }

    

    /**

     * Checks whether this NSRecord and another NSRecord share the same NSName instance.

     *

     * @param anotherRecord the NSRecord to compare

     * @return boolean true if the object equality holds

     */

    public boolean isIdenticalTo(NSRecord anotherRecord) {

        if (anotherRecord == null) {

            return false;

        }



        // This is an identity test on the NSName object, not equals. Two records whose NSName is
        // null are never identical.
        return getNSName() != null && getNSName() == anotherRecord.getNSName();

    }

    

    public void setSchemaTypeName( QName qName ) {

        schemaTypeName = qName;

    }

    

    public QName getSchemaTypeName() {

        return schemaTypeName;

    }

    

    /**

     * Find all nodes that match given test string.  The match is determined by

     * the properties: isCase which specifies if the test should be case

     * senstive; and, isWholeWord which specifies if the test string must be

     * a whole word, or if it is enough if it contained anywhere in the node's

     * name.

     *

     * @param test      The test string.

     * @param isCase    Boolean to determine if tests are case sensitive.

     * @param isWholeWord   Boolean to determine if test string can be

     *                      contained anywhere in the node name, or if it

     *                      must be a whole word.

     * @param includeStart  if true, the initial field is included in the search.

     * @return A list of the nodes that meet the criteria.  The list is

     *      null if no matches were found.

     */

    public NSField[] findAll(String test, boolean isCase, boolean isWholeWord, boolean includeStart) {

        ArrayList nodes = new ArrayList();

        NSField found = null;



        found = find(test, null, isCase, isWholeWord, includeStart);

        while (found != null) {

            nodes.add(found);

            // Each match becomes the start of the next search. A match that is also an ancestor of
            // further matches is followed by its descendants, and the loop ends when find returns
            // null.
            found = find(test, found, isCase, isWholeWord, includeStart);

        }



        if (nodes.size() == 0) {

            return null;

        }



        NSField[] nodeList = new NSField[nodes.size()];

        return (NSField[]) nodes.toArray(nodeList);

    }

    

    /**

     * <p>

     * Returns the next NSField that matches the given test,

     * beginning at the given start NSField.

     * </p>

     *

     * <p>

     * The test string can take two forms. One, simply by giving the

     * name of the NSField. The following would search for all NSFields

     * with the name "Foo":

     * </p>

     *

     * <p><code>Foo</code></p>

     *

     * <p>

     * Two, the test string can take the form of a "path", in which case

     * it searches for the NSField that have the given path. The following would

     * search for all NSField that have the name "Foo" and whose parent

     * is a NSRecord named "Foober":

     * </p>

     *

     * <p><code>Foober/Foo</code></p>

     *

     * <p>

     * Note that the path does not take into account what directory the

     * NSRecord "Foober" may be in; only as many parents as the path has

     * tokens are checked.

     * </p>

     *

     * @param test          the search test string.

     * @param start         the field to start at in the NSRecord, if null,

     *          use this field.

     * @param isCase        if true, the test is case sensitive.

     * @param isWholeWord   if true, the test string matches will have to

     *          be exact. Otherwise any test string portion must be contained in

     *          the target word.

     * @param includeStart  if true, the initial field is included in the search.

     * @return the next NSField object that matches the test, null if

     *      none found.

     */

    public NSField find(String test, NSField start, boolean isCase, boolean isWholeWord, boolean includeStart) {

        if (test == null) {

            return null;

        }



        // If we are to do a case-insensitive search, we first

        // convert the test string to upper-case.

        if (!isCase) {

            // The test is uppercased once here; test() uppercases only the compared name, so both
            // sides are in upper case when isCase is false.
            test = test.toUpperCase();

        }



        // Only the last token is matched against field names. The earlier tokens are checked
        // against successive parent names by checkPath. For example, "Foober/Foo" finds fields
        // named Foo and then requires the parent's name to match Foober.
        String[] tokens = getTokens(test);

        // A test made only of delimiters other than "/" itself, such as "//", yields zero tokens,
        // and this index then fails.
        test = tokens[tokens.length-1];

        

        if (start == null) {

            start = this;

        }



        if (includeStart && test(start.getName(), test, isCase, isWholeWord)) {

            // If the initial field matesh the test, then "find" should

            // return it if there is only one token, or if the start field

            // matches the complete path.

            if (tokens.length == 1) {

                return start;

            }



            if (checkPath(start, tokens, isCase, isWholeWord)) {

                return start;

            }

        }



        NSField fndField;

        do {

            // Continue looking for fields that have the same name

            // as the test string...

            fndField = find(test, start, isCase, isWholeWord);



            // Did we find match the test string?

            if (fndField == null) {

                return null;

            }



            // If we search string consisted only of a name, then return

            // it because we know it matches.

            if (tokens.length == 1) {

                return fndField;

            }



            // Otherwise, set up a loop to see:

            //    1. that each token matches the path of successive parents;

            //    2. there are no parents left to check.

            start = fndField;



        } while (!checkPath(fndField, tokens, isCase, isWholeWord));

        

        return fndField;

    }

    

    boolean checkPath(NSField fndField, String[] tokens, boolean isCase, boolean isWholeWord) {

        for (int i=tokens.length-2; i>=0; i--) {

            // If the path has more tokens than the field has ancestors, rec becomes null and
            // the path does not match.
            NSRecord rec = fndField.getParentRecord();

            if (rec == null) {

                return false;

            }



            // If the paths do not match, then start looking

            // for additional "start" fields...

            String testName = rec.getName();

            // An unnamed record directly under a reference takes the reference's name, so path
            // segments can name a reference.
            if (testName == null && rec.getParentRecord() instanceof NSRecordRef) {

                testName = rec.getParentRecord().getName();

            }

                

            if (!test(testName, tokens[i], isCase, isWholeWord)) {

                return false;

            }



            fndField = rec;

        }

        

        return true;

    }

    

    /**

     * Returns the tokens found by tokenizing the given tests string

     * based on the SEARCH_DELIMITER character. Note that if the

     * test string simply equals the SEARCH_DELIMITER character,

     * an array of length one is returned as is.

     */

    String[] getTokens(String test) {

        if (test.equals(SEARCH_DELIMITER)) {

            String[] tokens = new String[1];

            tokens[0] = test;

            return tokens;

        }



        StringTokenizer tknzr = new StringTokenizer(test, SEARCH_DELIMITER);

        String[] tokens = new String[tknzr.countTokens()];



        int index = 0;

        while (tknzr.hasMoreTokens()) {

            tokens[index++] = tknzr.nextToken();

        }



        return tokens;

    }

    

    /**

     * For a description of this method, see:

     *

     * @see #find(String, NSField, boolean, boolean, boolean)

     */

    NSField find(String test, NSField start, boolean isCase, boolean isWholeWord) {

        // Create a HashMap if we think there might be references.

        HashMap recurs = null;

        if (isRecursive()) {

            recurs = new HashMap();

        }



        while (true) {

            // Get the next field since we assume that we know the starting

            // field, in which case we wouldn't have called this method.

            // If there is no next field, then we are done.

            start = getNextField(start, recurs);

            if (start == null) {

                return null;

            }



            String compare = start.getName();



            // If the name matches the test string, then break out

            // of the loop in order to return the field.

            if (test(compare, test, isCase, isWholeWord)) {

                break;

            }

        }



        return start;

    }

    

    /**

     * This method gets the next field in the NSRecord,

     * given the current field. The method maintains a HashMap

     * to determine if a reference has been followed yet, so that

     * a particular reference is only followed once. If the current

     * field is a reference, then the new associated record is looked

     * at. If there are no more fields in that record, then we continue

     * as we would if we were not following a reference.

     *

     * The following is an outline of the logic for this method:

     *

     *   Is the current field a reference? and;

     *     is the reference in the HashMap? and,

     *     are we using a HashMap?

     *

     *   If so, then pop up a level in the NSRecord and get the

     *   next field. Continue until we get a field.

     *

     *   Placed the reference in the HashMap by its targetName name.

     *

     *   Is the current field a NSRecord?  -and-

     *     if so, does it have any children?

     *

     *   If so, return the first child of the NSRecord.

     *

     *   If none of those are true, then pop up a level in the NSRecord

     *   and return the next field.

     *

     * This method does not deal with the details of name matching.

     *

     * @see #find(String, NSField, boolean, boolean, boolean)

     */

    private NSField getNextField(NSField current, HashMap recurs) {

        // If the current field is a NSRecordRef and we are using

        // a HashMap to keep track of the references followed and the

        // reference is in the HashMap, then do not add the reference

        // fields to the stack since this would lead to recursion.

        if (current instanceof NSRecordRef && recurs != null) {

            // References are tracked by target full name only while a branch is being descended.
            // getNextRecurs removes the entry when the walk climbs back out, so the same target
            // may be entered again from a different branch.
            String refName = ((NSRecordRef) current).getTargetName().getFullName();



            // If this reference has already been followed, then

            // pop up a level in the current record and return that field.

            if (recurs.containsKey(refName) ) {

                return getNextRecurs(current, recurs);

            }



            // Otherwise, put the reference in the HashMap to indicate

            // that we have followed it, and then continue to decide

            // which field to return.

            recurs.put(refName, current.getPath());

        }



        // If the current NSField is a NSRecord and it contains

        // subfields, then return the first subfield.

        if (current instanceof NSRecord) {

            NSRecord currentRec = (NSRecord) current;



            // getField(0) returns null for an empty or field-less record, and the walk then moves
            // on to the next sibling.
            NSField next = currentRec.getField(0);



            if (next != null) {

                return next;

            }

        }



        // Otherwise, pop up a level in the NSRecord and get the next field.

        return getNextRecurs(current, recurs);

    }



    /**

     * This method pops up a level in the NSRecord and returns the next

     * field. If there are no more fields in that NSRecord, then the

     * method pops up another level.

     *

     * This method handles special logic for NSRecordRefs.

     *

     * @see #find(String, NSField, boolean, boolean, boolean)

     */

    private NSField getNextRecurs(NSField current, HashMap recurs) {

        // Get the parent NSRecord; if there is none, then there

        // are no more fields.

        NSRecord parent = current.getParentRecord();

        if (parent == null) {

            return null;

        }



        // If the parent NSRecord is a NSRecordRef and we are

        // using a HashMap of followed references, then we remove

        // this NSRecordRef from the HashMap.

        if (parent instanceof NSRecordRef) {

            if (recurs != null) {

                String refName = ((NSRecordRef) parent).getTargetName().getFullName();

                recurs.remove(refName);                

            }

            

            return getNextRecurs(parent, recurs);

        }



        // Otherwise, return the next field in the parent NSRecord.

        int count = parent.indexOfField(current) + 1;



        NSField next = parent.getField(count);

        if (next != null) {

            return next;

        }



        // If there are no more fields in the parent NSRecord, then

        // we pop up another level and retrieve the next field in that

        // NSRecord.

        return getNextRecurs(parent, recurs);

    }

    

    /**

     * Tests the specified string against the given test string.

     * The first parameter to this method is a String (not an

     * NSRecord or ModelNode) so that the caller can have

     * exercised the case sensitivity flag.

     *

     * @param compare   the string to compare to.

     * @param test      the string to test with.

     * @param isCase    if true, the test will be case sensitive.

     * @param isWholeWord   if true, the strings must be equal,

     *          otherwise just test's contents. must be contained

     *          within compare's.

     */

    boolean test(String compare, String test, boolean isCase, boolean isWholeWord) {

        if (compare == null) {

            return false;

        }



        if (!isCase) {

            compare = compare.toUpperCase();

        }



        if (!isWholeWord) {

            // When isWholeWord is false, a substring match is enough. An empty test string
            // therefore matches every named field.
            if (compare.indexOf(test) >= 0) {

                return true;

            }

            

            return false;

        }



        if (test.equals(compare)) {

            return true;

        }

        

        return false;

    }



    /**

     * Returns the index of the specified NSField.

     *

     * @param field the NSField to match

     * @return the index (starting at zero), -1 if not found.

     */

    public int indexOfField(NSField field) {

        // Unlike getField, this does not guard against a null fields list.
        return fields.indexOf(field);

    }



    /**

     * Determines if this NSRecord contains any recursive structures.

     *

     * Returns false if there are no NSRecordRefs in this NSRecord

     * whose target's paths are parents of the current path.

     *

     * @return true if this NSRecord is recursive, false if not.

     */

    public boolean isRecursive() {

        // Get a temporary copy of the parent NSRecord

        NSRecord parentRef = parent;

        // The parent link is cut for the duration of the walk so the traversal cannot climb above
        // this record, and it is restored on both return paths; an exception in between would
        // leave parent null.
        parent = null;

 

        HashMap hs = new HashMap();

        NSName thisName = getNSName();

        if (thisName != null) {

            // The root record is seeded with its own path so a reference back to this record is
            // seen as recursion. For example, a root with path "a" and a reference at "a/b/c"
            // targeting it returns true because "a/b/c" starts with "a".
            hs.put(thisName.getFullName(), getPath());

        }



        NSField start = this;

        while (true) {

            // Get the next NSRecordRef; if there isn't one,

            // then we know that there are no recursive

            // paths in this NSRecord.

            NSRecordRef next = getNextRecordRef(start);

            if (next == null) {

                parent = parentRef;

                return false;

            }



            // Get the full path of the reference and the 

            // full name of its target.

            String path = next.getPath();

            String nextTarget = next.getTargetName().getFullName();

            

            // If the HashMap contains the target's full name,

            // then we need to compare paths in order to determine

            // if the NSRecordRef is in a parent.

            if (hs.containsKey(nextTarget)) {

                String path1 = (String)hs.get(nextTarget);



                // If the current NSRecordRef's path starts with

                // the path associated with the target, then

                // we know that the NSRecordRef must be in the

                // path of the target.

                if (path != null && path.startsWith(path1)) {

                    parent = parentRef;

                    return true;

                }

            }



            // The entry for a target is overwritten with the latest reference's path, so later
            // checks compare against the most recently seen reference to that target.
            hs.put(nextTarget, path);

            start = next;

        }

    }

    

    /**

     * <p>Returns the next NSRecordRef that occurs after

     * the current field. If there is none, this method return null.</p>

     */

    NSRecordRef getNextRecordRef(NSField current) {

        // If the current field is a NSRecord, then get

        // the first subfield.

        if (current instanceof NSRecord) {

            NSRecord currentRec = (NSRecord) current;



            NSField next = currentRec.getField(0);

            if (next == null) {

                // A record with no children continues with the fields after it.
                return getNextRecordRefRecurs(currentRec);

            }



            if (next instanceof NSRecordRef) {

                return (NSRecordRef) next;

            }



            return getNextRecordRef(next);

        }



        // If the current field is null, then we have

        // no more NSRecordRefs.

        if (current == null) {

            return null;

        }



        // Otherwise pop up a level in the NSRecord to see

        // if there is another field.

        return getNextRecordRefRecurs(current);

    }



    /**

     * <p>Pops up a level in the parent record to return the

     * next field; if there is none, then we pop up another level.</p>

     *

     * @see #getNextRecordRef(NSField)

     */

    NSRecordRef getNextRecordRefRecurs(NSField current) {

        // Get the current field's parent NSRecord.

        NSRecord parent = current.getParentRecord();

        if (parent == null) {

            // If null, then the field doesn't live in

            // a NSRecord.

            return null;

        }



        // If this parent NSRecord is a NSRecordRef,

        // then pop up another level

        if (parent instanceof NSRecordRef) {

            return getNextRecordRefRecurs(parent);

        }



        // Start with the field following this one...

        int count = parent.indexOfField(current) + 1;

        // count is not advanced when a record is found, because that branch returns.
        for (NSField next = parent.getField(count); next != null; next = parent.getField(count)) {

            if (next instanceof NSRecordRef) {

                return (NSRecordRef) next;

            }



            // The first nested record is searched depth-first. That search climbs back out through
            // getNextRecordRefRecurs on its own, so this loop does not continue after it.
            if (next instanceof NSRecord) {

                return getNextRecordRef(next);

            }



            count++;

        }



        return getNextRecordRefRecurs(parent);

    }
    
	//
    // Publishable fields methods
    //====================================

    public boolean isPublishable() {
    	return eventDescription != null ? true : false;
    }

    
    public EventDescription getEventDescription() {
    	return eventDescription;
    }
        
    public boolean isClientValidation() {
    	// This fails on a record that is not publishable, since eventDescription is then null.
    	return eventDescription.isClientValidation();
    }
    
	//
	// Methods controlling the tool attributes
	//======================================

    public void setExpanded (boolean val) {
    	expand = val;
    }

    public boolean isExpanded () {
    	return expand;
    }

	//
    // Universal Name code
    //======================

    public boolean register(){
        // An event type is registered only for publishable records. The universal-name
        // registration runs and decides the result in every case.
        if(isPublishable()) {
        	EventTypeRegistry.current().register(this);
        }    
        return registerUUID();
    }
    
    public boolean registerUUID() {
        try {
            // Any failure from the registry is reported as false instead of being thrown.
            return UIDRegistry.register(getUniversalName(), getNSName());
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean unregister() {
        if( isPublishable() ) {
        	EventTypeRegistry.current().unregister(this);
        }    
        return unregisterUUID();
    }
    
    public boolean unregisterUUID() {
        boolean result = true;
        QName uid = getUniversalName();
        
        if(uid != null){
            NSName other = UIDRegistry.find(uid);
            if(other != null){
                // The registry entry is removed only when it belongs to this record. Otherwise the
                // conflict is logged and false is returned. A null or unregistered name gives
                // true.
                if(other.equals(getNSName()))
                    result = UIDRegistry.unregister(uid);
                else {                      
                    // This will happen if the local name does not equal the universal name.
                    JournalLogger.logError(4, 
                                           JournalLogger.FAC_NS, 
                                           new Object[] {uid.toString(), other.toString(), getNSName().toString()});
                    result = false;
                }
            }
        }
        return result;
    }
        
    public QName getUniversalName() {
        return universalName;
    }
    
    public void setUniversalName(QName val) {
        universalName = val;
    }
    
    public boolean validateUniversalName() {
        boolean valid = true;
        QName universalName = getUniversalName();
        if (universalName != null) {
        
            // Can't have duplicate UUID's
            if (UIDRegistry.find(universalName) != null) {
                valid = false;
    
            } else {
    
                // Can't have duplicate UUID with entry in Namespace
                if(universalName.getNamespace() != null) {
                    // A universal name whose namespace is set is also mapped to a namespace name,
                    // and it must not collide with an existing node.
                    NSName name = NSName.create(universalName.getNamespace(), universalName.getNCName());                
                    if (getNamespace().nodeExists(name)) {
                        valid = false;
                    }
                }
            }
        }       
        return valid;
    }
}
