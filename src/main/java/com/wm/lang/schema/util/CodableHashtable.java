/*
 * Hashtable whose values can be written out and rebuilt in two formats, Values and IData. Only the
 * values are saved, each tagged with its Java class name inside a list stored under the table key;
 * keys are not saved. On restore, the table is cleared first. Each entry's class is then loaded
 * and instantiated through a no-argument constructor, passed to customize, and filled from its
 * saved record. It is stored again only by its own addTo, so objects must implement Entry to
 * reappear.
 */
package com.wm.lang.schema.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable capable of being serialized through the ValuesCodable interface.
 */
public class CodableHashtable
    extends Hashtable
    implements ValuesCodable, com.wm.util.Showable, IDataPortable
{
	/**
	 * Key under which every format stores the list of element records; KEY_JAVA_CLASS is written
	 * inside each record.
	 */
	public static final String KEY_TABLE		 		= "table";
	/** @exclude */
	public static final String KEY_JAVA_CLASS		 	= "classname";


	public CodableHashtable()
	{
		super();
	}


	/**
	 * @param initialCapacity int
	 */
	public CodableHashtable(int initialCapacity)
	{
		super(initialCapacity);
	}


	/**
	 * @param initialCapacity int
	 * @param loadFactor float
	 */
	public CodableHashtable(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}

	
	/**
	 * Restores from IData at once; a null argument leaves the table empty.
	 */
	public CodableHashtable(IData vals)
	{
		this();
		if( vals != null )
			setFromData( vals );
	}
	
	
	public Values getValues() {
		Vector vector = new Vector();
		Enumeration enm = elements();
		
		while( enm.hasMoreElements() ) {
			Object x = enm.nextElement();
			// Elements that are not ValuesCodable are left out of the output silently.
			if( x instanceof ValuesCodable ) {
				Values thisvalue = ((ValuesCodable)x).getValues();
				// The class name goes into the element's own Values so setValues can recreate it.
				thisvalue.put( KEY_JAVA_CLASS, x.getClass().getName() );
				vector.addElement( thisvalue );
			}
		}
		
		Object[][] contents = { {KEY_TABLE, vector} };
		return new Values(contents );
	}
	
	public void setValues(Values values) {
		clear();
		
		Object x = values.get( KEY_TABLE );
		if( x != null && x instanceof Vector )
		{
			Vector v = (Vector) x;
			int size = v.size();
			for( int i = 0; i < size; i++ )
			{
				x = v.elementAt(i);
				if( x != null && x instanceof Values )
				{
					Values vals = (Values) x;
					String name = vals.getString( KEY_JAVA_CLASS );
					if( name != null )
					{
						try {
							Class cls = Class.forName( name );
							// Load, instantiation or restore failures are caught below and that
							// element is skipped, so one bad record does not stop the rest.
							x = cls.newInstance();
							customize( x );
							
							if( x instanceof ValuesCodable )
								((ValuesCodable)x).setValues( vals );
								
							// The object picks its own key here; one that is not an Entry is built
							// but never stored.
							if( x instanceof Entry )
								((Entry)x).addTo(this);
						} catch( Exception x2 ) {
						}
					}
				}
			}
		}
	}
	
	
	public IData getAsData() {
		Vector vector = new Vector();
		Enumeration enm = elements();
		
		while( enm.hasMoreElements() ) {
			Object x = enm.nextElement();
			if( x instanceof IDataPortable ) {
				IData vals = ((IDataPortable)x).getAsData();
				IDataCursor c = vals.getCursor();
				IDataUtil.put( c, KEY_JAVA_CLASS, x.getClass().getName() );
				c.destroy();
				vector.addElement( vals );
			}
		}
		
		Object[][] contents = { {KEY_TABLE, vector} };
		return IDataFactory.create(contents );
	}
	
	
	public void setFromData(IData vals) {
		clear();
		
		IDataCursor c = vals.getCursor();
		Object x = IDataUtil.get(c, KEY_TABLE);
		c.destroy();
		
		if( x != null && x instanceof Vector )
		{
			Vector v = (Vector) x;
			int size = v.size();
			for( int i = 0; i < size; i++ )
			{
				x = v.elementAt(i);
				if( x != null && x instanceof IData )
				{
					IData input = (IData) x;
					c = input.getCursor();
					String name = (String) IDataUtil.get( c, KEY_JAVA_CLASS );
					c.destroy();
					
					if( name != null )
					{
						try {
							Class cls = Class.forName( name );
							x = cls.newInstance();
							customize( x );
							
							// IDataPortable takes precedence; an object that is only ValuesCodable
							// gets the IData wrapped as Values.
							if( x instanceof IDataPortable ) {
								((IDataPortable)x).setFromData( input );
							} else if( x instanceof ValuesCodable ) {
								((ValuesCodable)x).setValues( Values.use(input) );
							}	
							
							if( x instanceof Entry )
								((Entry)x).addTo(this);
						} catch( Exception x2 ) {
						}
					}
				}
			}
		}
	}

    /**
     * Returns null for an empty table; otherwise every element must be Showable or the cast throws
     * ClassCastException. Views go into a Values array under the table key, not a Vector.
     */
    public synchronized Values getView() 
    {
        int size = size();
        Values vValues = null;
    
        if( size < 1 )
        {
            return null;
        }
        Values vCurrent;
        Values[] sValuesArray = new Values[ size ];
        java.util.Enumeration e = elements();
    
        int i = 0;
        while( e.hasMoreElements() )
        {
            vCurrent = ((com.wm.util.Showable)(e.nextElement())).getView();
            sValuesArray[ i ] = vCurrent;
            i++;
        }
    
        Object[][] vtValues = { { CodableHashtable.KEY_TABLE, sValuesArray } };
        vValues = new Values ( vtValues );
        return vValues;
    }
    
    public static Values[] retrieveValuesArray(Values vInput)
    {
        if ( vInput == null ) 
        {
            return null;
        }
            
        // Pairs with getView, which stores a Values array under this key; null input gives null.
        return vInput.getValuesArray( CodableHashtable.KEY_TABLE );
    }

    /** @exclude */
    public static IData[] retrieveIDataArray(IData dInput)
    {
        if ( dInput == null ) 
        {
            return null;
        }
        
        IDataCursor dCursor = dInput.getCursor();
        IData[] result = (IData[])IDataUtil.get( dCursor, CodableHashtable.KEY_TABLE );
        dCursor.destroy();
        return result;
    }
	

	/**
	 * Hook for subclasses to customize the created instance of an object.
	 */
	public void customize(Object obj) {
	}
}
