package com.wm.data;

/**
 * A wrapper class for IDataCursor which provides default functionality.
 * 
 *
 *
 */

public class DataCursorWrapper implements IDataCursor {

	/** 
	 * The cursor which this wrapper is wrapping around.
	 */
	IDataCursor cursor;

	/** 
	 * Constructor to initialize the IDataCursor which this wrapper is to wrap around.
	 * 
	 * @param	cursor	the IDataCursor that this class wraps around.
	 */
	protected DataCursorWrapper(IDataCursor cursor) {
		// The reference is kept as given, not copied. Every method except home() forwards to it,
		// so a null cursor makes those calls throw NullPointerException.
		this.cursor = cursor;
	}

	/**
	 * Retrieve the wrapped IDataCursor member.
	 *
	 * @return	the IDataCursor that this class wraps around.
	 */
	public IDataCursor getCursor() {
		return cursor;
	}

	/**
	 * Set the wrapped IDataCursor member.
	 *
	 * @param	cursor	the IDataCursor that this class wraps around.
	 */
	public void setCursor(IDataCursor cursor) {
		// Later calls go to the new cursor. The old one is not destroyed here, so the caller keeps
		// responsibility for it.
		this.cursor = cursor;
	}

	/** 
	 * See IDataCursor.home()
	 * This wrapper implementation does nothing.
	 */
	public void home(){
	}

	/** 
	 * See IDataCursor.getKey()
	 */
	public String getKey(){
		return cursor.getKey();
	}

	/** 
	 * See IDataCursor.getValue()
	 */
	public Object getValue(){
		return cursor.getValue();
	}

	/** 
	 * See IDataCursor.setKey()
	 */
	public void setKey(String key){
		cursor.setKey(key);
	}

	/** 
	 * See IDataCursor.setValue().
	 */
	public void setValue(Object value){
		cursor.setValue(value);
	}

	/** 
	 * See IDataCursor.delete()
	 */
	public boolean delete(){
		return cursor.delete();
	}

	/** 
	 * See IDataCursor.insertBefore()
	 */
	public void insertBefore(String key,
				 Object value){
		cursor.insertBefore(key, value);
	}

	/** 
	 * See IDataCursor.insertAfter()
	 */
	public void insertAfter(String key,
				Object value){
		cursor.insertAfter(key, value);
	}

	/** 
	 * See IDataCursor.insertDataBefore().
	 */
	public IData insertDataBefore(String key){
		return cursor.insertDataBefore(key);
	}

	/** 
	 * See IDataCursor.insertDataAfter().
	 */
	public IData insertDataAfter(String key){
		return cursor.insertDataAfter(key);
	}

	/** 
	 * See IDataCursor.next()
	 */
	public boolean next(){
		return cursor.next();
	}

	/** 
	 * See IDataCursor.previous()
	 */
	public boolean previous(){
		return cursor.previous();
	}

	/** 
	 * See IDataCursor.first().
	 */
	public boolean first(){
		return cursor.first();
	}

	/** 
	 * See IDataCursor.last().
	 */
	public boolean last(){
		return cursor.last();
	}
	
	/** 
	 * See IDataCursor.hasMoreData().
	 */
	public boolean hasMoreData(){
		return cursor.hasMoreData();
	}

	/** 
	 * See IDataCursor.destroy().
	 */
	public void destroy(){
		// Only the wrapped cursor is destroyed. The reference stays set, so calls made after this
		// reach a destroyed cursor.
		cursor.destroy();
	}

	/** 
	 * See IDataCursor.getCursorClone().
	 */
	public IDataCursor getCursorClone() {
		// The clone comes straight from the wrapped cursor and is not put back in a wrapper. Any
		// behaviour a subclass adds does not carry over to it.
		return cursor.getCursorClone();
	}

	/** 
	 * See IDataCursor.setErrorMode().
	 */
	public void setErrorMode(int mode) {
		cursor.setErrorMode(mode);
	}

	/** 
	 * See IDataCursor.getLastError().
	 */
	public DataException getLastError() {
		return cursor.getLastError();
	}

	/** 
	 * See IDataCursor.hasMoreErrors().
	 */
	public boolean hasMoreErrors() {
		return cursor.hasMoreErrors();
	}

	/** 
	 * See IDataCursor.next(key).
	 */
	public boolean next(String key){
		return cursor.next(key);
	}

	/** 
	 * See IDataCursor.previous(key).
	 */
	public boolean previous(String key){
		return cursor.previous(key);
	}

	/** 
	 * See IDataCursor.first(key).
	 */
	public boolean first(String key){
		return cursor.first(key);
	}

	/** 
	 * See IDataCursor.last(key).
	 */
	public boolean last(String key){
		return cursor.last(key);
	}
}
