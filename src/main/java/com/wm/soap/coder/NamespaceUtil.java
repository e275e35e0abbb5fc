/*
 * Collects prefix-to-namespace-URI pairs into a new IData from an NSField and, recursively, from
 * every field of the records it contains or references. A prefix is the text before the first
 * colon of a field name, with a leading "@" removed. It is recorded only when that field has an
 * XML namespace. Record references are followed once per target full name, which stops cycles.
 * Finally, the top field's own namespace is put again, either under the prefix last bound to that
 * URI or under "ser-root".
 */
package com.wm.soap.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.HashMap;
import java.util.Map;

/**
 *  Utility class for processing namespaces
 */
public class NamespaceUtil 
{
	public static final String ATTR_PRIFIX = "@";
	public static final String COLON = ":";
    
	/**
	 * Returns an <code> IData</code> object containing name-value pairs in which
	 * names are namespace prefixes and values are namespace uris
	 *
	 * @param field the <code>NSField</code> to extract namespace declarations
	 * @return The <code>IData</code> object containing all namespace declarations in the <code>NSField</code>	
	*/
	public static IData getNsDecls( NSField field )
	{		
		String prefix = null;
		Name xmlns = null;
		Map alreadyVisitedFields = new HashMap();
		// Later entries overwrite earlier ones, so the prefix kept for a URI is the last one seen
		// during the walk.
		Map reverseNsDecls = new HashMap();//key will be URI and value is the prefix-- this is to check whether the given URI is already declared or not
		
		IData nsDecls = IDataFactory.create();
		IDataCursor cursor = nsDecls.getCursor();				
		if ( field != null )
		{		
			String fieldName = field.getName();
			if ( fieldName != null)
			{
				// A name without a colon yields no prefix, so its namespace is only used by the
				// root step at the end.
				int colonPos = fieldName.indexOf( COLON );
				
				if ( colonPos != -1 )
				{
					prefix = fieldName.substring( 0, colonPos );
					if ( prefix.startsWith( ATTR_PRIFIX ) )
					{
						prefix = prefix.substring( 1 );						
					}
				}
				//Top-level record namespace checking
				 xmlns = field.getXmlNamespace();
				// If the field carries no namespace, a record falls back to the namespace of its
				// universal name.
				if ( xmlns == null && field instanceof NSRecord )
				{
					QName qxmlns = ((NSRecord)field).getUniversalName();
					
					if( qxmlns != null )
					{
						xmlns = qxmlns.getNamespaceName();
					}
				}
				
				if ( prefix != null && xmlns != null)					
				{
					IDataUtil.put( cursor, prefix, xmlns.toString() );
					reverseNsDecls.put(xmlns.toString(), prefix);
				}
			}
			// A reference passes its target's full name, so the recursion can skip a document type
			// it has already visited. A plain record passes null and is always walked.
			if ( field instanceof NSRecordRef )
			{
				NSName targetName = ((NSRecordRef)field).getTargetName();
				String currDocTypeName = targetName == null ? null : targetName.getFullName();
				getNsDeclsRecursively( ((NSRecordRef)field).getNSRecord(), nsDecls, cursor, alreadyVisitedFields, currDocTypeName, reverseNsDecls );
			}
			else if (field instanceof NSRecord)
			{
				getNsDeclsRecursively( (NSRecord)field, nsDecls, cursor, alreadyVisitedFields, null, reverseNsDecls );					
			}
			// Example: a root field "Order" in urn:a with no prefix bound to urn:a anywhere gets
			// "ser-root" → urn:a. A root field "tns:Order" in urn:a has "tns" → urn:a put again.
			if( xmlns != null )
			{
				if(reverseNsDecls.containsKey(xmlns.toString()))
					IDataUtil.put(cursor,(String)reverseNsDecls.get(xmlns.toString()),xmlns.toString());
				else
				{
					IDataUtil.put(cursor,"ser-root",xmlns.toString());
					reverseNsDecls.put(xmlns.toString(),"ser-root");
				}
			}
		}
		
		// Only the cursor is released; the returned IData keeps every entry written through it.
		cursor.destroy();		
		return nsDecls;		
	}
		
	/**
	 * Walks every field of the record, adding prefixes and recursing into nested records and
	 * references. A null record, such as an unresolved reference, ends that branch.
	 */
	private static void getNsDeclsRecursively( NSRecord record, IData nsDecls, IDataCursor cursor, Map alreadyVisitedFields, String currDocTypeName, Map reverseNsDecls)
	{
		if ( record == null )
		{
			return;
		}

		// Only named reference targets are tracked; inline records pass null and are not, so only
		// references can cut a cycle.
		if ( currDocTypeName != null )
		{
			if ( alreadyVisitedFields.containsKey( currDocTypeName ) )
			{
				return;
			}
			alreadyVisitedFields.put ( currDocTypeName, currDocTypeName );
		}
	
		int noOfFields = record.getFieldCount();
		for ( int index = 0; index < noOfFields; index++ )
		{
			NSField field = record.getField( index );
			if ( field != null )
			{
				String fieldName = field.getName();
				if ( fieldName != null )
				{
					String prefix = null;
					int colonPos = fieldName.indexOf( COLON );
					
					if ( colonPos != -1 )
					{
						prefix = fieldName.substring( 0, colonPos );
						if ( prefix.startsWith( ATTR_PRIFIX ) )
						{
							prefix = prefix.substring( 1 );
						}
					}

					Name xmlns = field.getXmlNamespace();
					if ( prefix != null && xmlns != null )
					{
						IDataUtil.put( cursor, prefix, xmlns.toString() );
						reverseNsDecls.put(xmlns.toString(), prefix);
					}
				}
			
				if ( field instanceof NSRecordRef )
				{					
					NSName targetName = ((NSRecordRef)field).getTargetName();
					String docTypeName = targetName == null ? null : targetName.getFullName();
					getNsDeclsRecursively( ((NSRecordRef)field).getNSRecord(), nsDecls, cursor, alreadyVisitedFields , docTypeName, reverseNsDecls );
				}
				else if (field instanceof NSRecord)
				{
					getNsDeclsRecursively( (NSRecord)field, nsDecls, cursor, alreadyVisitedFields, null, reverseNsDecls );
				}
			}
		}
	}		
}
