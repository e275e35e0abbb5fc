package com.wm.data;

import java.util.Stack;

/**
 * An emulator for the IDataCursor interface. This class allows us to provide
 * an old-style IDataCursor interface for an implementation of IDataSharedCursor
 * or other new cursor-style interface where the only difference is the error
 * handling facility. This interface essentially turns off the error handling
 * and removes the DataException from all methods calls.
 */
public final class DataCursorEmulator implements IDataCursor {

	/**
	 * All calls go through this shared cursor; its DataExceptions are caught and stored instead of
	 * thrown.
	 */
	private IDataSharedCursor cursor;
	private Stack             errors;
	private int               errMode;
	
	
	/**
	 * Creates a new non-shared cursor emulator with the given IDataSharedCursor
	 * as the backing cursor. This data should not be used through the original
	 * reference after it is used to contruct an emulator.
	 * @param c the shared cursor to emulate
	 * @return the new emulator. 
	 */
	public static DataCursorEmulator create( IDataSharedCursor c ) {
		return new DataCursorEmulator( c );
	}

    private DataCursorEmulator( IDataSharedCursor cursor ) {
		this.cursor  = cursor;
		this.errors  = new Stack();
		// Mode 1 keeps only the latest error; any other mode stacks all of them.
		this.errMode = ERROR_MODE_LAST;
	}
    
    public IDataSharedCursor getCursor() {
        return this.cursor;
    }

    public void setCursor( IDataSharedCursor cursor ) {
        this.cursor =  cursor;
    }

	private void pushError( DataException e ) {
		// in mode 1 only the most recent error is kept
		if ( errMode == ERROR_MODE_LAST ) {
			while ( !errors.empty() ) errors.pop();
		}
		errors.push(e);
	}

	public void setErrorMode( int m ) {
		errMode = m;
	}

	public DataException getLastError() {
		// Errors are popped newest first, and each one is returned only once.
		if ( !errors.empty() )
			return (DataException)errors.pop();
		return null;
	}

    public boolean hasMoreErrors() {
		return !errors.empty();
	}

    public void home() {
		try {
			cursor.home();
		} catch( DataException e ) {
			pushError( e );
		}
	}

    public String getKey() {
		try {
			return cursor.getKey();
		} catch( DataException e ) {
			pushError( e );
		}
		return null;
	}
    
    public Object getValue() {
		try {
			return cursor.getValue();
		} catch( DataException e ) {
			pushError( e );
		}
		return null;
	}
    
    public void setKey( String key ) {
		try {
			cursor.setKey( key );
		} catch( DataException e ) {
			pushError( e );
		}
	}
    
    public void setValue( Object value ) {
		try {
			cursor.setValue( value );
		} catch( DataException e ) {
			pushError( e );
		}
	}
    
    public boolean delete() {
		try {
			return cursor.delete();
		} catch( DataException e ) {
			pushError( e );
			// When delete fails, the cursor tries to move on so that a delete-and-continue loop
			// can still advance.
			return next();
		}
	}
    
    public void insertBefore( String key, Object value ) {
		try {
			cursor.insertBefore( key, value );
		} catch( DataException e ) {
			pushError( e );
		}
	}
    
    public void insertAfter( String key, Object value ) {
		try {
			cursor.insertAfter( key, value );
		} catch( DataException e ) {
			pushError( e );
		}
	}
    
	public IData insertDataBefore( String key ) {
		try {
			return cursor.insertDataBefore( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return null;
	}

    public IData insertDataAfter( String key ) {
		try {
			return cursor.insertDataAfter( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return null;
	}

    public boolean next() {
		try {
			return cursor.next();
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean next( String key ) {
		try {
			return cursor.next( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean previous() {
		try {
			return cursor.previous();
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean previous( String key ) {
		try {
			return cursor.previous( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean first() {
		try {
			return cursor.first();
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean first( String key ) {
		try {
			return cursor.first( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean last() {
		try {
			return cursor.last();
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean last( String key ) {
		try {
			return cursor.last( key );
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}

    public boolean hasMoreData() {
		try {
			return cursor.hasMoreData();
		} catch( DataException e ) {
			pushError( e );
		}
		return false;
	}
    
    public void destroy() {
		// Not wrapped, so an unchecked failure here reaches the caller.
		cursor.destroy();
	}
    
	public IDataCursor getCursorClone() {
		try {
			// The clone starts with its own empty error stack in mode 1, not this emulator's mode.
			return new DataCursorEmulator( cursor.getCursorClone() );
		} catch( DataException e ) {
			pushError( e );
		}
		return null;
	}

	public String toString() {
		return cursor.toString();
	}

}
