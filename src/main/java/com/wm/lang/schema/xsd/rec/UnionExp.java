package com.wm.lang.schema.xsd.rec;

import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

import java.util.StringTokenizer;

/**
 * UnionExp is responsible for translating (compiling) a union expression.
 * All members of a union are referenced as DatatypeRefs, and a WmUnion is
 * created from these refs.
 */
public class UnionExp extends Expression
{
	/**
	 * memberTypes is split on single spaces only, so tabs or newlines between names stay inside a
	 * token and reach computeQName unsplit.
	 */
	private static final String SEP = " ";

	private static final QName ANY_SIMPLE_TYPE
		= QName.create("http://www.w3.org/2001/XMLSchema", "anySimpleType");

	private static final QName ANY_UNION
		= QName.create("http://www.w3.org/2001/XMLSchema", "anyUnion");

	/**
	 * Translates the union's memberTypes and any nested children into a WmUnion.
	 * If no member types are found, the union is built from the ur-type definition.
	 */
	public void translate(ElementNode ee, XSDWorkspace ws, Space s, String base)
		throws WMDocumentException
	{
		// 1. Create new Space.
		// 2. Compile this union.
		// 3. Pull out all the member refs from the new Space.
		// 4. Create a new Datatype[] which contains all the member refs.
		// 5. Instantiate a new WmUnion w/the Datatype[].
		// 6. Put the new WmUnion in the Space (s) passed into this method.
		String types = ee.getAttributeValue(null, MEMBER_TYPES);
	
		WmUnion wmu = null;
		Space union_space = new Space();

		if (types != null)
		{
			StringTokenizer st = new StringTokenizer(types, SEP);
			for (int i= 0; st.hasMoreTokens(); i++)
			{
				String tmp = st.nextToken();
				QName memberQ = computeQName(tmp, ee, ws, base);
				check(memberQ, 1, ee, ws, base);

				Datatype union_member = new DatatypeRef(memberQ);
				union_space.put(union_member);
			}
		}

		// Nested children are compiled into the same union_space after the memberTypes refs, so
		// attribute members come first in the union's order and nested ones follow.
		super.translate(ee, ws, union_space, base);

		Object[] union_members = union_space.getTypes();

		// A null or empty result means neither memberTypes nor nested children supplied a member.
		if (union_members != null && union_members.length > 0)
		{
			Datatype[] wmtypes = new Datatype[union_members.length];
			System.arraycopy(union_members, 0, wmtypes, 0, union_members.length);
			wmu = new WmUnion(wmtypes);
		}
		
		// Without members the union falls back to a single ur-type member, so the WmUnion put into
		// s never has an empty member array.
		if (wmu == null)
		{
			Datatype[] types_local = new Datatype[1];
			types_local[0] = (Datatype) createURTypeDefinition(ee);
			wmu = new WmUnion(types_local);
		}

		s.put(wmu);

		// Both names are appended to the caller's space after the union itself is put, recording
		// that a union derives from anySimpleType.
		s.typeHeirarchy.add(ANY_SIMPLE_TYPE);
		s.typeHeirarchy.add(ANY_UNION);
	}
}
