/*
 * Builds SimpleType datatypes from either the legacy com.wm.lang.schema.datatype classes or the
 * datatypev2 classes. The factories that take a namespace Name pick the legacy classes when the
 * URI is one of the three XMLSchema constants, and version 2 for any other non-null URI. The IData
 * factories pick by the dataTypeVersion entry instead. deriveFrom picks by the runtime class of
 * the given type, and the two proxy accessors pick by getVersion. A null namespace or an
 * unrecognised version yields null rather than an exception.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.datatypev2.WmList;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.util.Name;
import com.wm.util.QName;

public class DatatypeFactory implements Keys {
    
    /**
     * XMLSchema namespace URIs whose schemas get legacy datatype objects.
     */
    static final Name APRIL = Name.create("http://www.w3.org/1999/XMLSchema");
    static final Name OCTOBER = Name.create("http://www.w3.org/2000/10/XMLSchema");
    static final Name SEPTEMBER = Name.create("http://www.w3.org/2000/08/XMLSchema");

    public static SimpleType create(Name nsuri, String primitiveTypeName)
    throws NSException{
	if (nsuri != null) {
	    // Matched by identity (==), not equals, so only the very Name instances held in these
	    // constants select the legacy classes.
	    if (nsuri == APRIL ||
		nsuri == OCTOBER ||
		nsuri == SEPTEMBER) {
		return com.wm.lang.schema.datatype.Datatype.create(primitiveTypeName);
	    } else {
		return Datatype.create(primitiveTypeName);
	    }
	}
	// A null namespace produces no type, so callers receive null.
	return null;
    }

    public static SimpleType createReference(Name nsuri, QName typeName) {
	if (nsuri != null) {
	    if (nsuri == APRIL ||
		nsuri == OCTOBER ||
		nsuri == SEPTEMBER) {
		return new com.wm.lang.schema.datatype.DatatypeRef(typeName);
	    } else {
		return new DatatypeRef(typeName);
	    }
	}
	return null;
    }

    /**
     * Always builds a version 2 reference, whatever namespace the referenced type belongs to.
     */
    public static SimpleType createReference(Namespace ns, QName targetName, 
					     NSName targetOwnerNSName) {
	// DT version 2 only
	return DatatypeRef.create(ns, targetName, targetOwnerNSName);

    }

    public static SimpleType createList(Name nsuri, QName itemTypeName) {
	if (nsuri != null) {
	    if (nsuri == APRIL ||
		nsuri == OCTOBER ||
		nsuri == SEPTEMBER) {
		return new com.wm.lang.schema.datatype.WmList(itemTypeName);
	    } else {
		return new WmList(itemTypeName);
	    }
	}
	return null;
    }

    public static SimpleType createUnion(Name nsuri, QName[] memberTypes) {
	if (nsuri != null) {
	    if (nsuri == APRIL ||
		nsuri == OCTOBER ||
		nsuri == SEPTEMBER) {
		return new com.wm.lang.schema.datatype.WmUnion(memberTypes);
	    } else {
		return new WmUnion(memberTypes);
	    }
	}
	return null;
    }

    public static SimpleType create(Namespace ns, IData val)
    throws NSException {

	// The cursor is closed before dispatch, because only the version marker is read here; the
	// whole IData goes to the chosen factory.
	IDataCursor ic = val.getCursor();
	String uriString = IDataUtil.getString(ic, KEY_DT_VER);
	ic.destroy();
	
	try {
	    // A missing dataTypeVersion entry means legacy data and "dtVersion2" means version 2; any
	    // other value, including "dtVersion1", falls through to return null.
	    if (uriString == null) {
		return com.wm.lang.schema.datatype.Datatype.create(ns, val);
	    } else if (uriString.equals(DT_VER_2)) {
		return Datatype.create(ns, val);
	    }
	} catch (NSException e) {
	    // Rethrown as a fresh NSException that carries only the text of the original.
	    throw new NSException(e.toString());
	}
	    
	return null;
    }

    public static SimpleType create(IData val)
    throws NSException {

	IDataCursor ic = val.getCursor();
	String uriString = IDataUtil.getString(ic, KEY_DT_VER);
	ic.destroy();
	
	try {
	    if (uriString == null) {
		return com.wm.lang.schema.datatype.Datatype.create(val);
	    } else if (uriString.equals(DT_VER_2)) {
		return Datatype.create(val);
	    }
	} catch (NSException e) {
	    throw new NSException(e.toString());
	}
	    
	return null;
    }

    public static SimpleType create(Namespace ns, QName targetName) {
	return Datatype.create(ns, targetName);
    }

    public static SimpleType create(Namespace ns, QName targetName, String baseType) {
	return Datatype.create(ns, targetName, baseType);
    }

    public static final SimpleType deriveFrom(SimpleType datatype)
    throws NSException{
	// Only datatypev2 instances derive through version 2; every other SimpleType is passed to the
	// legacy deriveFrom.
	if (datatype instanceof Datatype) {
	    return Datatype.deriveFrom(datatype);
	} else {
	    return com.wm.lang.schema.datatype.Datatype.deriveFrom(datatype);
	}
    }   

    public static final NSName getTargetOwnerNSName(SimpleType dt)
        throws NSException {
	    
	// Only proxies (references) have a target, so a concrete type yields null.
	if (!dt.isProxy())
	    return null;

	// The version string decides which DatatypeRef class the proxy is cast to.
	if (dt.getVersion().equals(DT_VER_2)) {
	    com.wm.lang.schema.datatypev2.DatatypeRef ref = (com.wm.lang.schema.datatypev2.DatatypeRef)dt;
	    return ref.getTargetOwnerNSName();
	} else {
	    com.wm.lang.schema.datatype.DatatypeRef ref = (com.wm.lang.schema.datatype.DatatypeRef)dt;
	    return ref.getTargetOwnerNSName();
	}

    }

    public static final QName getTargetName(SimpleType dt)
        throws NSException {
	    
	if (!dt.isProxy())
	    return null;

	if (dt.getVersion().equals(DT_VER_2)) {
	    com.wm.lang.schema.datatypev2.DatatypeRef ref = (com.wm.lang.schema.datatypev2.DatatypeRef)dt;
	    return ref.getTargetName();
	} else {
	    com.wm.lang.schema.datatype.DatatypeRef ref = (com.wm.lang.schema.datatype.DatatypeRef)dt;
	    return ref.getTargetName();
	}

    }
    
}
