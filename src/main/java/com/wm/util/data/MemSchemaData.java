package com.wm.util.data;

import com.wm.data.DataException;
import com.wm.data.DataSharedCursorEmulator;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.util.BasisRuntimeException;

import java.io.Serializable;

/**
 * The class <code>MemSchemaData</code> represents data as a fixed "schema map"
 * of key/value rows.
 */
public abstract class MemSchemaData implements com.wm.data.IData, Serializable {
	//
	//--------------------------------------------------------------
	//	INSTANCE VARIABLES
	//--------------------------------------------------------------
	//
	private Object[][] data;
	private int nextID;
	//
	//
	//--------------------------------------------------------------
	//	INSTANCE CONSTRUCTORS
	//--------------------------------------------------------------
	//

	/**
	 * <code>MemSchemaData</code> constructor.
	 * @param data Object[][2] of [String][Object] rows.
	 */
	protected MemSchemaData(Object data[][]) {
		// Rows are checked once here; later reads assume every row has two cells and a non-null
		// key.
		if(data==null) {
			throw new BasisRuntimeException("BAC.0009.0031"
				,new String[]{"data:null"});
		}
		this.nextID  = 0;
		// The array is held, not copied, so changes by the caller show through this object and the
		// reverse.
		this.data    = data;
		for(int i=0;i<data.length;i++) {
			// Each row must be exactly key and value; a shorter or longer row is rejected.
			if(data[i].length!=2) {
				throw new BasisRuntimeException("BAC.0009.0031"
					,new String[]{"rows<2"});
			}
			if(data[i][0]==null) {
				throw new BasisRuntimeException("BAC.0009.0031"
					,new String[]{"keys:null"});
			}
		}
	}

	//
	//--------------------------------------------------------------
	//	CLASS METHODS
	//--------------------------------------------------------------
	//

	/**
	 * Concatenates the rows of two data arrays into a new array.
	 */
	public static Object[][] merge(Object[][] d1,Object[][] d2) {
		int d1l=d1.length;
		int d2l=d2.length;
		// The result always has two cells per row even if a source row is longer; a null array or
		// a short row throws.
		int   tl=d1l+d2l;
		Object[][] d3=new Object[tl][2];
		for(int i=0;i<d1l;i++) {
			d3[i][0]=d1[i][0];
			d3[i][1]=d1[i][1];
		}
		for(int i=0;i<d2l;i++) {
			d3[i+d1l][0]=d2[i][0];
			d3[i+d1l][1]=d2[i][1];
		}
		return d3;
	}
	
	/**
	 * <code>getLastIndex</code> returns the unpositioned cursor index.
	 * @return int
	 */
	protected static int getLastIndex() {
		return -1;
	}

	/**
	 * <code>createData</code> allocates an empty data array.
	 * @return Object[][]
	 */
	protected static Object[][] createData(int length) {
		return new Object[length][2];
	}

	/**
	 * <code>indexOf</code> finds the row of a key.
	 * @return int
	 */
	private   static final int indexOf     (Object[][] data,String key ) {
		for(int i=0;i<data.length;i++) {
			// Keys are compared by identity after interning, so equal strings match whatever their
			// origin; a null key or a non-String key in column 0 throws.
			if(((String)data[i][0]).intern()==key.intern()) {
				return i;
			}
		}
		return -1;
	}

	//
	//--------------------------------------------------------------
	//	INSTANCE METHODS - getters
	//--------------------------------------------------------------
	//

	/**
	 * <code>nextID</code>
	 * @return int
	 */
	public final int nextID() {
		// Returns the current counter and then increments it, so the first call yields 0.
		return nextID++;
	}

	/**
	 * <code>get</code>
	 * @return Object
	 */
	public final Object get(int id) {
		// The id is a row position; an id outside 0..length-1 throws
		// ArrayIndexOutOfBoundsException.
		return data[id][1];
	}
	
	//
	//--------------------------------------------------------------
	//	INSTANCE METHODS - setters
	//--------------------------------------------------------------
	//

	public final void set(int id,Object val) {
		data[id][1]=val;
	}

	//
	//--------------------------------------------------------------
	//	INSTANCE METHODS - toString
	//--------------------------------------------------------------
	//

	/**
	 * <code>toString</code>
	 * @return String
	 */
	public String toString() {
		StringBuffer sb    =new StringBuffer();
		sb.append(">>>MemSchemaData:");
		for(int i=0;i<data.length;i++) {
			if(i>0) {
				sb.append(",");
			}
			sb.append(data[i][0]);
			sb.append("=");
			sb.append(data[i][1]);
		}
		sb.append("<<<");
		return sb.toString();
	}

	////////////////////////////////////////////////////////////////
	//	IData Methods
	////////////////////////////////////////////////////////////////

	protected final Object get(String key) {
		int index=indexOf(data,key);
		return (index>-1?data[index][1]:null);
	}

	/**
	 * An unknown key is silently ignored because rows can never be added.
	 */
	protected final void set(String key,Object val) {
		int index=indexOf(data,key);
		if(index>-1) {
			data[index][1]=val;
		}
	}

	/**
	 * <code>getCursor</code>
	 * @return com.wm.data.IDataCursor
	 */
	public final IDataCursor getCursor() {
		return new DCursor();
	}

	/**
	 * <code>getSharedCursor</code>
	 * @return com.wm.data.IDataSharedCursor
	 */
	public final IDataSharedCursor getSharedCursor() {
		return DataSharedCursorEmulator.create(getCursor());
	}

	/**
	 * <code>getIndexCursor</code> is not supported and always throws.
	 * @return com.wm.data.IDataIndexCursor
	 */
	public IDataIndexCursor getIndexCursor() {
		throw new BasisRuntimeException("BAC.0001.0033",new String[]{"IDataIndexCursor"});
	}

	/**
	 * <code>getTreeCursor</code> is not supported and always throws.
	 * @return com.wm.data.IDataTreeCursor
	 */
	public IDataTreeCursor getTreeCursor() {
		throw new BasisRuntimeException("BAC.0001.0033",new String[]{"IDataTreeCursor"});
	}

	/**
	 * <code>getHashCursor</code> is not supported and always throws.
	 * @return com.wm.data.IDataHashCursor
	 */
	public IDataHashCursor getHashCursor() {
		throw new BasisRuntimeException("BAC.0001.0033",new String[]{"IDataHashCursor"});
	}

	//
	//--------------------------------------------------------------
	//	Internal Class(es)
	//--------------------------------------------------------------
	//

	/**
	 * Cursor over the fixed rows; keys can only be matched, not added or deleted.
	 */
	final class DCursor implements IDataCursor {
		int index;

		/**
		 * <code>keyMatch</code>
		 * @return boolean
		 */
		private boolean keyMatch(String key) {
			return keyScan(key,0,1);
		}

		/**
		 * <code>keyScan</code>
		 * @return boolean
		 */
		private boolean keyScan(String key,int incr) {
			return keyScan(key,index,incr);
		}

		/**
		 * <code>keyScan</code>
		 * @return boolean
		 */
		private boolean keyScan(String key,int start,int incr) {
			if(key==null) {
				throw new BasisRuntimeException("BAC.0009.0031"
					,new String[]{"key:null"});
			}
			// A key equal to the current row's key succeeds without moving, whatever the start or
			// direction.
			if(key.equals(getKey())) {
				return true;
			}
			// A forward scan from an unpositioned cursor starts at row 0; an unpositioned cursor
			// cannot scan backward.
			if(start<0&&incr>0) {
				start=0;
			}
			// The i>=0 bound ends backward scans at row 0; the search includes the start row
			// itself.
			for(int i=start;i<data.length&&i>=0;i+=incr) {
				if(data[i][0].equals(key)) { 
					index=i;
					return true;
				}
			}
			return false;
		}

		/**
		 * <code>positioned</code>
		 * @return boolean
		 */
		private boolean positioned() {
			return (index>=0&&index<data.length);
		}

		/**
		 * <code>DCursor</code>
		 */
		DCursor() {
			// A new cursor starts before the first row, so getKey and getValue return null until
			// it moves.
			index=getLastIndex();
		}

		////////////////////////////////////////////////////////////////
		//	XXXCursor
		////////////////////////////////////////////////////////////////

		public void setErrorMode(int mode) {
			// ignore
		}

		public DataException getLastError() {
			return null;
		}

		public boolean hasMoreErrors() {
			return false;
		}

		public void home() {
			index=getLastIndex();
		}

		////////////////////////////////////////////////////////////////
		//	IDataCursor
		////////////////////////////////////////////////////////////////

		/**
		 * <code>getKey</code>
		 * @return String
		 */
		public String getKey() {
			return positioned()?data[index][0].toString():null;
		}


		/**
		 * <code>getValue</code>
		 * @return Object
		 */
		public Object getValue() {
			return positioned()?data[index][1]:null;
		}

		/**
		 * <code>setKey</code>
		 */
		public void setKey(String key) {
			if(key!=null) {
				// Writes at the current index without a position check; an unpositioned cursor
				// throws ArrayIndexOutOfBoundsException.
				data[index][0]=key;
			}
			else {
				throw new BasisRuntimeException("BAC.0009.0031"
					,new String[]{"nullKey"});
			}
		}

		/**
		 * <code>setValue</code>
		 */
		public void setValue(Object val) {
			data[index][1]=val;
		}

		/**
		 * <code>delete</code> is not supported and always throws.
		 * @return boolean
		 */
		public boolean delete() {
			throw new BasisRuntimeException("BAC.0009.0031"
				,new String[]{"delete"});
		}

		/**
		 * <code>insertBefore</code> only sets the value of an existing key.
		 */
		public void insertBefore(String key,Object val) {
			// The cursor moves first, then the key is searched from row 0; if the key is absent
			// the move stands and the value is dropped.
			previous();
			if(keyMatch(key)) {
				setValue(val);
			}
		}

		/**
		 * <code>insertAfter</code> only sets the value of an existing key.
		 */
		public void insertAfter(String key,Object val) {
			next();
			if(keyMatch(key)) {
				setValue(val);
			}
		}

		/**
		 * <code>insertDataBefore</code>
		 * @return com.wm.data.IData
		 */
		public IData insertDataBefore(String key) {
			previous();
			if(keyMatch(key)) {
				// Returns the existing value cast to IData; no new entry is created, and a
				// non-IData value throws ClassCastException.
				return (com.wm.data.IData)getValue();
			}
			return null;
		}

		/**
		 * <code>insertDataAfter</code>
		 * @return com.wm.data.IData
		 */
		public IData insertDataAfter(String key) {
			next();
			if(keyMatch(key)) {
				return (com.wm.data.IData)getValue();
			}
			return null;
		}

		/**
		 * <code>next</code>
		 * @return boolean
		 */
		public boolean next() {
			if(hasMoreData()) {
				++index;
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * <code>next</code>
		 * @return boolean
		 */
		public boolean next(String key) {
			return keyScan(key,index,1);
		}

		/**
		 * <code>previous</code>
		 * @return boolean
		 */
		public boolean previous() {
			// At row 0 or unpositioned the cursor stays put and false is returned.
			if(index>0) {
				--index;
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * <code>previous</code>
		 * @return boolean
		 */
		public boolean previous(String key) {
			return keyScan(key,index,-1);
		}

		/**
		 * <code>first</code>
		 * @return boolean
		 */
		public boolean first() {
			// On empty data the index stays -1 and false is returned.
			if(data.length>0) {
				index=0;
			}
			return (index>=0);
		}

		/**
		 * <code>first</code>
		 * @return boolean
		 */
		public boolean first(String key) {
			return keyScan(key,0,1);
		}

		/**
		 * <code>last</code>
		 * @return boolean
		 */
		public boolean last() {
			index=data.length-1;
			return (index>=0);
		}

		/**
		 * <code>last</code>
		 * @return boolean
		 */
		public boolean last(String key) {
			return keyScan(key,data.length-1,-1);
		}

		/**
		 * <code>hasMoreData</code>
		 * @return boolean
		 */
		public boolean hasMoreData() {
			// From the unpositioned index -1 this is true for any non-empty data, so the first
			// next() lands on row 0.
			return index<(data.length-1);
		}

		/**
		 * <code>destroy</code>
		 */
		public void destroy() { }
		
		/**
		 * <code>getCursorClone</code>
		 * @return com.wm.data.IDataCursor
		 */
		public IDataCursor getCursorClone() {
			DCursor c=new DCursor();
			// The clone shares the same rows and only copies the position.
			c.index=this.index;
			return c;
		}
	}
}
