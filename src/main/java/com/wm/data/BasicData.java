package com.wm.data;

import com.wm.data.resources.BasicDataBundle;
import com.wm.util.List;
import com.wm.util.coder.IDataCodable;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * The BasicData class is a base implementation for a simple key/value pairs data store
 * implementing IData.
 */
public class BasicData implements IData, Serializable
{
    
    static ResourceBundle bundle;
    
    /**
     * Resource strings for the BasicData and related classes are contained
     * in <code>BasicDataBundle.properties</code>
     * <p>The (locale dependent) text can be set by localizing the property
     * files linked to this base properties file.
     */    
    static { 
        bundle   = ResourceBundle.getBundle( "com.wm.data.resources.BasicDataBundle" );
    }

	/**
	 * Fixed so that serialized forms stay compatible; transient cursor pools are not serialized.
	 */
	static final long serialVersionUID = 932528005360284573L;
	final int version = 1;
	/**
	 * The head of linked list
	 */
    DataElement first;
    
    /**
     * The end of linked ist
     */
    DataElement last;

    /**
     * The number of elements
     */
    int size;
    
    /**
     * A stack of cursor for reuse -- that is they are cleared as they are freed
     * and put back on the stack.
     */
    transient List oldCursors;

    /**
     * A stack of cursor for reuse. Note these are OLD relics of an old design.
     * Dispite their name, they area still in use.
     */
    transient List oldHashCursors;
    
    
    
    /**
     *  Constructor: create an empty IData object
     */
    public BasicData()
    {
        // The pools are transient, so after deserialization they are null; the getCursor methods
        // check for that.
        oldCursors = new List();
        oldHashCursors = new List();
    }

    /** 
     * Recursion preventer.  If set, we are in toString()
     */
    private transient boolean recurse_flag = false;

    /**
     * Create a cursor for this data. The cursor must be release by calling
     * cursor.destroy()
     * @return a new cursor on this data.
     */
    public IDataCursor getCursor() {
        // Public cursors come from the old cursor pool, not from the DataCursor pool.
        return getOldCursor(null);
    }

    /**
     * This is a version private to the basic data package that can be accessed
     * without the oblique use of a null cast.
     * @return a new cursor on this data. 
     */
    private IDataCursor getNewCursor()
    {
        return getCursor(null);
    }
    
    private IDataCursor getOldCursor()
    {
        return getOldCursor(null);
    }
    
    /**
     * Create a hash cursor for this data.  This works like any other cursor, but
     * also has key based 'get' ability.  Watch out! this cursor is an old relic designed
     * for an old interface.
     * @return a new IDataHashCursor that has several old methods. 
     */
    public IDataHashCursor getHashCursor()
    {
        return HashCursor.create(getOldCursor());
    }

    /**
     * Create a index cursor for this data.  This is a full squared cursor to with the ability
     * to position by element index.
     * @return a new IDataIndexCursor 
     */
    public IDataIndexCursor getIndexCursor()
    {
        return IndexCursor.create(getCursor());
    }

    /**
     * Create a tree cursor for this data.  The tree cursor allows access to leaf values
     * in IData trees.
     * @return a new IDataTreeCursor
     */
    public IDataTreeCursor getTreeCursor()
    {
        return TreeCursor.create(getCursor());
    }
    
    /**
     * Create a shared cursor that emulates shared access over a new cursor.
     * @return a new IDataSharedCursor
     */
    public IDataSharedCursor getSharedCursor()
    {
        return DataSharedCursorEmulator.create(getNewCursor());
    }

    /**
     * Create a new cursor of this data. After the last cursor made by this call
     * is destroyed, then any call to getCursor will return that cursor after
     * resetting it.
     * @return a new cursor on this data. 
     */
    private synchronized DataCursor getCursor(DataElement item)
    {
        DataCursor ret = null;
        // Reuses the most recently destroyed cursor first.
        if (oldCursors != null && oldCursors.size() > 0)
        {
            // note this is FILO - intentionally
            ret = (DataCursor)oldCursors.removeLastElement(); 
        }
            
        if (ret == null)
            ret = new DataCursor(item, this);
        
        // reset the state to start of new data
        ret.init(item,this);
    
        return ret;
    }

    private synchronized OldDataCursor getOldCursor(DataElement item)
    {
        OldDataCursor ret = null;
        if (oldHashCursors != null && oldHashCursors.size() > 0)
        {
            ret = (OldDataCursor)oldHashCursors.removeLastElement(); 
        }
            
        if (ret == null)
            ret = new OldDataCursor(item, this);
        
         // reset the state to start of new data
        ret.init(item,this);
    
        return ret;
    }
    
    //---------------- Common static methods for internal use
    /**
     * Creates a dataset
     * @return The new Dataset
     */
    public static IData create()
    {
        IData basicData = new BasicData();
        return basicData;
    }
    
    /**
     * Copy the contents of a data object
     * @return The new Dataset
     */
    public IData copy()
    {
        BasicData copy = new BasicData();
        
        // copy elements into new list
        DataElement e1, e2;
        e2 = this.first;
        while(e2 != null)
        {
            e1 = new DataElement(copy,e2.key,e2.value);
            // The copy shares value objects with this data; only the element chain is new.
            e1.addToEnd(); // fast (already at end of list)
            e2 = e2.next;
        }
        
        return copy;
    }
    
    public String toString()
    {

        // Guards against a cycle where this data contains itself, which would otherwise recurse
        // without end.
        if (recurse_flag) {
            final String recursedMsg = BasicData.bundle.getString( BasicDataBundle.BASIC_DATA_OBJECT_RECURSED
            );                    
    		return " >>> " + recursedMsg + " <<< "; // can't recurse toStrings
	}
        // The flag is per instance and is not cleared if an exception escapes, leaving later calls
        // to print the recursion marker.
        recurse_flag = true;

        DataElement de = first;
        StringBuffer sb = new StringBuffer();
        sb.append(">>>");
        
        final String labelMsg = BasicData.bundle.getString( BasicDataBundle.BASIC_DATA_TO_STRING_LABEL
            );        
        sb.append(labelMsg);
        sb.append(":");
        while(de != null) {
            
            sb.append( de.key );
            sb.append( "=" );
            Object val = de.value;
            
            if( val instanceof Object[] ) {
            
                Object[] v = (Object[]) val;
                StringBuffer ab = new StringBuffer();
                
                for( int j = 0; j < v.length; j++ ) {
                        // Array values print as indexed items, for example "[0]a,[1]b".
                        ab.append( "["+j+"]" + idataObject(v[j] ) + ( j < v.length - 1 ? "," : "" ) );
                }
                
                val = ab.toString();
            }
            
            sb.append( idataObject(val) );
            
            // increment and check for comma if not done
            if( (de = de.next) == null ) break;
            sb.append( "," );
        }
        sb.append( "<<<" );

        recurse_flag = false;
        
        return sb.toString();					
    }
     
    /**
         @return Printable version of a Value encased in an IData Object
    */
    private Object idataObject( Object value )
    {
        // IData values print as they are; codable and portable wrappers print their inner IData.
        if( value instanceof IData ) {}		
        else if( value instanceof IDataCodable	) {
            value = ( (IDataCodable) value).getIData();
        }
        else if( value instanceof IDataPortable	) {
            value = ( (IDataPortable) value).getAsData();
        }
        return value;
    }

}
