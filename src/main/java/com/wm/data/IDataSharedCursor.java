package com.wm.data;

import com.wm.txn.ITransaction;
import com.wm.txn.ITransactionResource;
import com.wm.txn.TransactionException;

/**
 * IDataSharedCursor a Shared Data Cursor that allows multi-threaded access
 * and cursor movement of the underlying IData object in a locked
 * fashion. This Transactional cursor can be used to lock the
 * underlying IData object data and also to prevent the
 * IData object from going out of scope and lose the IData object data
 * when being accessed concurrently. IData locks can be nested allowing the
 * same thread to acquire multiple locks without a deadlock but requiring
 * one <tt>destroy()</tt> to release an existing lock irrespective
 * of the number of times the lock was acquired.
 *
 * @see com.wm.txn.ITransaction
 */
public interface IDataSharedCursor extends ITransactionResource
{
	/**
	 * Resets the cursor to the start of the IData object.
	 */
	public void home()
		throws DataException;

	/**
	* Gets the name of the current entry in the IData object.
	* @return The key.
	*/
	public String getKey()
		throws DataException;

	/**
	* Gets the current value entry in the IData object at
	* the current location.
	* @return The value.
	*/
	public Object getValue()
		throws DataException;

	/**
	* Gets the current value entry in the IData object at
	* the current location.
	* @return The value reference.
	*/
	public Object getValueReference()
		throws DataException;

	/**
	* Sets the key of the current entry.
	* <P>
	* @param key The new key to be.
	*/
	public void setKey(String key)
		throws DataException;

	/**
	* Sets the value of the current entry.
	* <P>
	* @param value The value for the entry.
	*/
	public void setValue(Object value)
		throws DataException;

	/**
	* Deletes an element from the IData object.
	* For example, assume the IData object consists of:
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* </TABLE>
	* </UL>
	* <PRE>
	cursor.last("Y");\<BR>
	cursor.delete();
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* </TABLE>
	* </UL>
	* <P>
	* Assume our cursor, before the delete command, was pointing
	* to the XY pair. The call to delete should be delete(). After
	* this call, the cursor (according to the rules of hasMoreData)
	* will be pointing at the IBM pair. It would have moved on
	* an &quot;additional element&quot; to Microsoft and then deleted
	* the Microsoft element. This is because the cursor always moves one when
	* delete is called.
	* <p>
	* Note that calling next() after this would move the cursor past the end
	* of the IData object
	*
	* @return True if you successfully deleted the current element, otherwise
	* false.
	*/
	public boolean delete()
		throws DataException;

	/**
	* Inserts an element to the IData object before the current 
	* position. After this call, the current location will move
	* to point to the newly inserted entry.
	* Using the same example as above, let's insert the following:
	* <PRE>
	cursor.last();
	cursor.insertBefore("B",new Double(107.63));
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;B&nbsp;</TD>
	* <TD align="left">&nbsp;107.63&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* </TABLE>
	* </UL>
	* <P>
	* When you consider the insertBefore command, the new element that
	* was added to the object, we added the new key and value
	* ahead of the key and value on which we were pointing.
	* Also note that <tt>hasMoreData()</tt> would return
	* <tt>true</tt> after this operation but the cursor would be
	* pointing at the newly inserted element.
	*
	* @param key The key that you want added.
	* @param value The value for this pair.
	*/
	public void insertBefore(String key, Object value)
		throws DataException;

	/**
	* Inserts an element to the IData object after the current 
	* position. After this call, location will move
	* to point to the newly inserted entry, which is not necessarily
	* the same place.
	* Using the same example as above, let's insert the following:
	* <PRE>
	cursor.first();
	cursor.insertAfter("B",new Double(107.63));
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;B&nbsp;</TD>
	* <TD align="left">&nbsp;107.63&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* </TABLE>
	* </UL>
	* <P>
	* When you consider the insertAfter command, the new element that
	* was added to the object, we added the new key and value
	* after the key and value on which we were pointing.
	* <P>
	* Also, note that <tt>hasMoreData()</tt> would return
	* <tt>true</tt> after this operation because the cursor is
	* pointing at the newly inserted element.
	*
	* @param key The key that you want added.
	* @param value The value for this pair.
	*/
	public void insertAfter(String key, Object value)
		throws DataException;

	/**
	* Inserts an empty IData object before the specified cursor
	* location. After the insert, the cursor is set to point to the inserted
	* element and the IData object representing the new sub-IData object
	* is returned. This sub-IData object should always be empty.
	* Let's use the same technique we used above but let's insert an IData
	* object.
	* <PRE>
	cursor.last();
	cursor.insertDataBefore("B");
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;B&nbsp;</TD>
	* <TD align="left">&nbsp;IData&nbsp;(&nbsp;empty&nbsp;)</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* </TABLE>
	* </UL>
	* <P>
	* The cursor includes two methods that insert IData objects
	* as elements of a document. InsertDataAfter() will also insert
	* and IData object into the current IData document and return a new, 
	* empty IData object following the current cursor position.
	* The new IData object may be populated by calling putters on the returned IData object.
	* Again, using the example:
	* <PRE>
	cursor.last();
	cursor.insertDataAfter("B");
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;B&nbsp;</TD>
	* <TD align="left">&nbsp;IData&nbsp;(&nbsp;empty&nbsp;)</TD>
	* </TABLE>
	* </UL>
	* <P>
	* This is a very powerful means of adding structure to an
	* document. You can build large elaborate structures with only a few statements
	* using the two methods above. I would advise that you use caution building
	* IData objects with hash tables or other complex structures because as
	* soon as you serialize the format you lose the structure of the underlying
	* Java Object.
	* <P>
	* NOTE: Deep inserts as follows:
	* <PRE>
	cursor.first();
	cursor.insertDataAfter("/B/C/D...");
	* </PRE>
	* Will work as long as all intermediate IData objects are present.
	*
	* @param key The name of the IData object to insert (before or after).
	* @return The newly inserted IData object.
	*/
	public IData insertDataBefore(String key)
		throws DataException;

	/**
	* Inserts an empty IData object after the specified cursor
	* location. After the insert, the cursor is set to point to the inserted
	* element and the IData object representing the new sub-IData object
	* is returned. This sub-IData object should always be empty.
	* Let's use the same technique we used above but let's insert an IData
	* object.
	* <PRE>
	cursor.last();
	cursor.insertDataAfter("B");
	* </PRE>
	* <UL>
	* <TABLE border="2" cellpadding="4" cellspacing="0">
	* <TR>
	* <TH align="center">&nbsp;Key&nbsp;</TH>
	* <TH align="center">&nbsp;Value&nbsp;</TH>
	* <TR>
	* <TD align="left">&nbsp;X&nbsp;</TD>
	* <TD align="left">&nbsp;Apple&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Y&nbsp;</TD>
	* <TD align="left">&nbsp;Microsoft&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;Z&nbsp;</TD>
	* <TD align="left">&nbsp;IBM&nbsp;</TD>
	* <TR>
	* <TD align="left">&nbsp;B&nbsp;</TD>
	* <TD align="left">&nbsp;IData&nbsp;(&nbsp;empty&nbsp;)</TD>
	* </TABLE>
	* </UL>
	* <P>
	* The cursor includes two methods that insert IData objects
	* as elements of a document. This method will also insert
	* and IData object into the current IData document and return a new, 
	* empty IData object. After it the current cursor position.
	* The new IData object may be populated by calling putters on the returned 
	* IData object.
	*
	* @param key The name of the IData object to insert (before or after).
	* @return The insterted IData object.
	*/
	public IData insertDataAfter(String key)
		throws DataException;

	/**
	* Moves the cursor to the next element in the IData document.
	*
	* @return True if successful.
	*/
	public boolean next()
		throws DataException;

	/**
	* Moves the cursor to the previous element in the IData document.
	*
	* @return True if successful.
	*/
	public boolean previous()
		throws DataException;

	/**
	* Moves the cursor to the first element in the IData document.
	* <P>
	* @return True if successful.
	*/
	public boolean first()
		throws DataException;

	/**
	* Moves the cursor to the last element in the IData document.
	*
	* @return True if successful.
	*/
	public boolean last()
		throws DataException;

	/**
	* Determine if the cursor is on a valid element in the IData document.
	*
	* @return True if successful.
	*/
	public boolean hasMoreData()
		throws DataException;

	/**
	* Destroys the cursor. This method should be
	* called before the cursor is released.
	*/
	public void destroy();

	/**
	* Returns a copy of this shared cursor at the current location.
	* This simplifies the transition between the cursor interfaces.
	*
	* @return The cloned IDataSharedCursor.
	*/
	public IDataSharedCursor getCursorClone()
		throws DataException;

	/**
	* Moves the cursor to the first element in the IData document.
	* <P>
	* @param key Name of key to find first matching position
	* @return True if successful.
	*/
	public boolean first(String key)
		throws DataException;
		
	/**
	* Moves the cursor to the last element in the IData document.
	*
	* @param key Name of key to find the last matching position
	* @return True if successful.
	*/
	public boolean last(String key)
		throws DataException;
		
	/**
	* Moves the cursor to the next element in the IData document.
	* <P>
	* @param key Name of key to find the next matching position
	* @return True if successful.
	*/
	public boolean next(String key)
		throws DataException;
		
	/**
	* Moves the cursor to the previous element in the IData document.
	* <P>
	* @param key Name of key to find the previous matching position
	* @return True if successful.
	*/
	public boolean previous(String key)
		throws DataException;

	/**
	 * Returns whether transactional support is available 
	 * for this particular shared cursor.
	 *
	 * @return true if transactional support is available, otherwise false.
	 */
	public boolean isTXNSupported();

	/**
	 * Returns a new transactional context for this shared cursor.
	 *
	 * @return the new ITransaction
	 * @exception TransactionException thrown if transactions are not supported. 
	 */
	public ITransaction startTXN() throws TransactionException;
}
