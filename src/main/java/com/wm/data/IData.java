package com.wm.data;

/**
 * The IData interface implements the basics of an IData object.
 * An IData implementation applies over a variety of data
 * storage devices. An implementation of an IData object will manage a
 * guaranteed set of warranties of <tt>name</tt>:<tt>value</tt> pairs.
 * <p>
 * To access or manipulate the IData object one must make use of the following
 * IData cursors:
 * <ul>
 * <li>IDataCursor
 * <li>IDataTreeCursor
 * <li>IDataHashCursor
 * </ul>
 * Cursors are created by using the following methods:
 * <ul>
 * <li>IData.getCursor() - Returns an IDataCursor for this IData object.
 * <li>IData.getTreeCursor() - Returns an IDataTreeCursor for this IData object.
 * <li>IData.getHashCursor() - Returns an IDataHashCursor for this IData object.
 * </ul>
 */
public interface IData
{
	/**
	 * Returns an IDataCursor for this IData object.  Multiple cursor objects may be returned.
	 * However, cursor objects are <b><i>not</i></b> synchronized.
	 * <P>
	 * The lifetime of a cursor is up to the caller.
	 *
	 * @return The newly created IDataCursor for this IData object.
	 */
	IDataCursor getCursor();
	
	/**
	 * Returns an IDataSharedCursor for this IData object.  Multiple shared cursor objects
	 * may be returned.  However, cursor objects are <b><i>not</i></b> synchronized.
	 * <P>
	 * The lifetime of a cursor is up to the caller.
	 *
	 * @return The newly created IDataSharedCursor for this IData object.
	 */
	IDataSharedCursor getSharedCursor();

	/**
	 * Returns an IDataIndexCursor for this IData object.  Multiple cursor objects may be returned.
	 * However, cursor objects are <b><i>not</i></b> synchronized.
	 * <P>
	 * The lifetime of a cursor is up to the caller.
	 *
	 * @return The newly created IDataIndexCursor for this IData object.
	 */
	IDataIndexCursor getIndexCursor();

	/**
	 * Returns an IDataTreeCursor for this IData object.  Multiple cursor objects may be returned.
	 * However, cursor objects are <b><i>not</i></b> synchronized.
	 * <P>
	 * The lifetime of a cursor is up to the caller.
	 *
	 * @return The newly created IDataTreeCursor for this IData object.
	 */
	IDataTreeCursor getTreeCursor();

	/**
	 * Returns an IDataHashCursor for this IData object.  Multiple cursor objects may be returned.
	 * However, cursor objects are <b><i>not</i></b> synchronized.
	 * <P>
	 * The lifetime of a cursor is up to the caller.
	 *
	 * @return The newly created IDataHashCursor for this IData object.
	 */
	IDataHashCursor getHashCursor();
}
