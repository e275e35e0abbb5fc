/*
 * Static helpers for schema-to-field conversion: they store type names and XML namespaces on
 * NSFields, turning the default namespace into none. They also derive field dimensions from an
 * array-type string, join text nodes, read xsi:type and recognise anyType names.
 */
package com.wm.lang.schema;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.TextNode;
import com.wm.util.Name;
import com.wm.util.QName;

public class Util
{
	private final static boolean debug = false;
		
	public Util()
	{
	}
	
	public final static void setSchemaTypeName( NSField field, QName stn )
	{
		field.setSchemaTypeName( stn );
		// If the name's namespace is the default namespace, the name just stored is replaced by
		// the same local name with no namespace. The check is by reference.
		if ( stn != null )
		{
			Name ns = stn.getNamespaceName();
			if ( ns != null && ns == W3CNamespaces.WEBM_DEFAULT_NAMESPACE )
				field.setSchemaTypeName(QName.create((Name)null,stn.getLocalName()));
		}
	}
	
	public final static void setXmlNamespace( NSField field, Name xmlns )
	{
		// The default namespace, compared by reference, is stored as null.
		if ( xmlns == W3CNamespaces.WEBM_DEFAULT_NAMESPACE )
			field.setXmlNamespace( null );
		else
			field.setXmlNamespace( xmlns );
	}

	public final static String compose(TextNode[] tNodes)
	{
		StringBuffer sb = new StringBuffer();
		// A null array gives an empty string.
		if ( tNodes != null )
			for ( int i=0;i<tNodes.length;i++ )
				sb.append(tNodes[i].getText());
		return sb.toString();
	}
	
	public final static int getDimensions(String arraytype)
	{
		// Starts at one dimension. One comma ("[,]", cnt 2) or two closing brackets ("[][]") make
		// a table; "[]", "[,,]" (cnt 3) or null stay one-dimensional.
		int dim = NSField.DIM_ARRAY;
		int cnt = 1,cntBracket = 0;
		if ( arraytype != null )
		{
			char[] ca = arraytype.toCharArray();
			for (int i=0;i<ca.length;i++)
				if ( ca[i] == ',' )
					cnt++;
				else if ( ca[i] == ']')
					cntBracket++;
			if ( cnt == 2 )
				dim = NSField.DIM_TABLE;
			else if ( cntBracket == 2)
				dim = NSField.DIM_TABLE;
		}
		return dim;
	}
	
	
	public final static void setDimensions(NSField nsf, String arraytype)
	{
		int dim = getDimensions(arraytype);
		// only fields of type 1 keep two dimensions
		if ( nsf.getType() != NSField.FIELD_STRING && dim == NSField.DIM_TABLE )
			dim = NSField.DIM_ARRAY;
		nsf.setDimensions(dim);
	}
	
	public final static String retrieveXSIType( ElementNodeBase node )
	{
		// Tries the three XML Schema instance namespaces in this order and returns the first type
		// found, or null.
		String type = node.getAttributeValue(Name.create("http://www.w3.org/2000/10/XMLSchema-instance"),
											 														Name.create("type"));
		if ( type == null )
			type = node.getAttributeValue(Name.create("http://www.w3.org/1999/XMLSchema-instance"),
		     																Name.create("type"));
		if ( type == null )
			type = node.getAttributeValue(Name.create("http://www.w3.org/2001/XMLSchema-instance"),
		     																Name.create("type"));
		return type;
	}
	
	protected final static HashSet ANY_TYPE_NAMES = createAnyTypeNames();
	
	private final static HashSet createAnyTypeNames()
	{
		HashSet names = new HashSet(2);
		names.add(QName.create("http://www.w3.org/2000/08/XMLSchema","anyType"));
		names.add(QName.create("http://www.w3.org/2000/10/XMLSchema","anyType"));
		names.add(QName.create("http://www.w3.org/2001/XMLSchema","anyType"));
		return names;
	}
	
	public final static boolean isAnyTypeName( QName name )
	{
		// Null is never an anyType name. Otherwise a name matches only when it is anyType in one
		// of the three schema namespaces listed above.
		if ( name == null )
			return false;
		else
			return ANY_TYPE_NAMES.contains(name);
	}
}
