/*
 * Mutable holder for one element during decoding. It keeps the element's mode (one of the MODE_
 * constants), field metadata, type coder, array type, accessor, value and id. Its children go into
 * a lazily created IData through a single cursor that persists across adds. clear releases that
 * cursor, and getCursor hands out clones of it for reading.
 */
package com.wm.soap.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSField;
import com.wm.util.Name;

public class ProcessingState 
{
  static final int MODE_TRUE_ROOT = 0;
  static final int MODE_NULL = 1;
  static final int MODE_HREF = 2;
  static final int MODE_SCALAR = 3;
  static final int MODE_ARRAY = 4;
  static final int MODE_LIST = 5;
  /**
   * A new state starts in this mode until setMode is called.
   */
  static final int MODE_UNKNOWN = 500;
	
  boolean containsArray = false;
    
  int _mode;
  NSField _meta;
  ITypeCoder _typeCoder;
  ArrayType _arrayType;
	
  boolean _isRoot;
	
  int listCount = 0;
    
  String listEementName = null;
			
  String _accessor;
  Object _value;
  Name _id;
  IData _children;
  IDataCursor _childCursor;
  
  
  public ProcessingState()
  {
    super();
    _isRoot = false;
    _mode = MODE_UNKNOWN;
  }
	
	void setMode (int mode) { _mode = mode; }
	void setMeta (NSField meta) { _meta = meta; }
	void setTypeCoder (ITypeCoder typeCoder) { _typeCoder = typeCoder; }
	void setAccessor (String accessor) { _accessor = accessor; }
	void setValue (Object value) { _value = value; }	
	void setID (Name id) { _id = id; }
	void setArrayType (ArrayType arrayType) { _arrayType = arrayType; }
	
	
	int getMode () { return _mode; }
	NSField getMeta () { return _meta; }
	ITypeCoder getTypeCoder () { return _typeCoder; }
	String getAccessor () { return _accessor; }
	Object getValue () { return _value; }	
	Name getID () { return _id; }
	
	IData getChildren () 
	{ 
		if ( _children == null )
		{
			_children =  IDataFactory.create();
		}
		return (_children); 
	}
	
	ArrayType getArrayType () { return _arrayType; }
	

	void addChild (String accessor, Object value)
	{
		if ( _children == null )
		{
			_children =  IDataFactory.create();
		}

		if ( _childCursor == null )
		{
			_childCursor = _children.getCursor();
		}

		// The cursor persists between calls, so each insert follows the position left by the
		// previous one.
		_childCursor.insertAfter (accessor, value);
	}

	/**
	 * Wraps the value in a one-entry IData keyed by childName: addChildArray("items", "item", v)
	 * adds items → {item: v}.
	 */
	void addChildArray( String accessor, String childName, Object value )
	{
		if ( _children == null )
		{
			_children =  IDataFactory.create();
		}

		if ( _childCursor == null )
		{
			_childCursor = _children.getCursor();
		}
		
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();
		dc.insertAfter( childName, value );
		dc.destroy();
		
		_childCursor.insertAfter (accessor, data);			
	}
	
	/**
	 * Counts by walking a fresh cursor, leaving the shared cursor where it is; with no children it
	 * creates an empty IData and returns 0.
	 */
	int getNumberOfChildren()
	{
		if ( _children == null )
		{
			_children =  IDataFactory.create();
		}
	
		IDataCursor cursor = _children.getCursor();	
		int count = 0;
		
		if ( cursor.first() )
		{
			do
			{
				count++;
			}
			while ( cursor.next() ); 
		}					
		cursor.destroy();
		return count;
	}
	
	/**
	 * Releases only the shared cursor; the children and every other field are kept, and the next
	 * add or getCursor opens a new cursor.
	 */
	void clear ()
	{
		if ( _childCursor != null )
		{
			_childCursor.destroy();
			_childCursor = null;
		}
		
	
	}
	
	
	/**
	 * first() runs only when the cursor is created here. The returned clone can be moved or
	 * destroyed without disturbing the cursor that addChild appends through.
	 */
	IDataCursor getCursor () throws SoapCoderException
	{
		if ( _children == null )
		{
			_children =  IDataFactory.create();
		}

		if ( _childCursor == null )
		{
			_childCursor = _children.getCursor();
			_childCursor.first();
		}
		return (_childCursor.getCursorClone());
	}
	
	boolean isRoot()
	{
    	return _isRoot;	
    }
    
	public void setRoot( boolean isRoot )
	{
		_isRoot = isRoot;
	}

}
