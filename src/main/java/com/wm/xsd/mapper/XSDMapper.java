/*
 * Turns document type records and their fields into XML Schema components. It collects schemas,
 * global types, global declarations, imports, namespaces and warnings in a MapperContext that map
 * creates afresh on every call and wraps in the returned result. map builds one named complex type
 * per input record and passes its fields to mapFields, which sends each string or object field to
 * mapField and each nested or referenced record to mapDocType; mapDocType calls mapFields again
 * for any complex type it creates, so the recursion follows the record tree. The setters must run
 * before map, because the SOAP RPC and literal flags turn anonymous local types into named global
 * ones and, for RPC, replace maxOccurs with SOAP-encoded array types. The context's stack of
 * current schemas is pushed before and popped after each nested mapFields call, and handleQNameTag
 * and the two import helpers decide where each declaration lives and which schema imports which
 * namespace.
 */
package com.wm.xsd.mapper;

import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.datatypev2.WmString;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.util.LocalizedException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.QNameComposer;
import com.wm.util.Strings;
import com.wm.util.TypeName;
import com.wm.xsd.component.XSAttribute;
import com.wm.xsd.component.XSAttributeReference;
import com.wm.xsd.component.XSComplexContent;
import com.wm.xsd.component.XSComplexType;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSConstants;
import com.wm.xsd.component.XSContentType;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSElementReference;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSParticle;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.component.XSSequence;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.component.XSTag;
import com.wm.xsd.component.XSTypeDefinition;
import com.wm.xsd.component.XSTypeReference;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;
import com.wm.xsd.mapper.resources.MapperExceptionBundle;
import com.wm.xsd.util.BuiltInSimpleTypes;

import java.util.HashSet;

/**
 * Configuration lives in the flags below and survives across map calls, while every mapping result
 * lives in _context, which map replaces; all private methods read and write that one context and
 * its schema stack.
 */
class XSDMapper implements IXSDMapper, MapperConstants {

    /**
     * System property read in mapFields each time an open record is mapped outside RPC style; when
     * its value parses as true, the xsd:any particle and the any-attribute are left out.
     */
    public static final String SYS_OMIT_XSDANY =
            "watt.core.schema.createSchema.omitXSDAny"; //$NON-NLS-1$
    private String _attrPrefix = "@"; //$NON-NLS-1$
    /**
     * RPC style names every type globally and maps arrays to SOAP-encoded array types instead of
     * maxOccurs. It also allows tables of more than one dimension, accepts a prefixed field name
     * without a namespace, and emits no wildcard for open records.
     */
    private boolean _useSoapRPCStyle = false;
    /**
     * When true, mapField and mapDocType also emit a schema-level element for qualifying top-level
     * fields, besides the local declaration or reference placed in the sequence.
     */
    private boolean _useGlobalDeclForToplevlField =
            false;
    /**
     * When true, imports made by addImport and addImportToTargetSchema carry a schema location
     * built from the namespace's prefix plus ".xsd", or "no-tns.xsd" for the null namespace.
     */
    private boolean _useSchemaLocation = false;
    /**
     * When false, map strips the complex types it created for the input records once all mapping
     * is done.
     */
    private boolean _useWrapperComplexTypesForInputDocumentTypes = true;
    private boolean _reportRecursionWarning = true;
    private MapperContext _context;
    /**
     * String form of the URI passed to map, or null; it is the fallback namespace for generated
     * type names, and when non-null it lets string and object fields with a schema type name get
     * named simple types even outside the SOAP styles.
     */
    private String _aURIString = null;
    /**
     * Literal style shares the global type naming of the RPC paths, but it keeps maxOccurs arrays,
     * rejects tables, requires a namespace for prefixed names and adds wildcards to open records.
     */
    private boolean _useSoapLiteralStyle = false;
    /**
     * Chooses TypeName.create over TypeName.create2 where the code checks it: top-level names in
     * RPC style and field-derived names in either SOAP style; every other naming call uses
     * create2, which also consults the duplicates table.
     */
    private boolean _isGenerateTypeNameWithPrefix = true;

    /**
     * The setters only store flags; each is read during the next map call, so they take effect
     * only if set before map runs.
     */
    public void setAttributePrefix(String attrPrefix) {
        this._attrPrefix = attrPrefix;
    }

    public void setUseSoapLiteralStyle(boolean lit) {
        this._useSoapLiteralStyle = lit;
    }

    public void setUseSoapRPCStyle(boolean use) {
        this._useSoapRPCStyle = use;
    }

    public void setUseSchemaLocation(boolean use) {
        this._useSchemaLocation = use;
    }

    public void setUseGlobalDeclForTopLevelField(boolean use) {
        this._useGlobalDeclForToplevlField = use;
    }

    public void setUseWrapperComplexTypesForInputDocumentTypes(boolean use) {
        this._useWrapperComplexTypesForInputDocumentTypes = use;
    }

    public void setReportRecursionWarning(boolean use) {
        this._reportRecursionWarning = use;
    }

    public void setGenerateTypeNameWithPrefix(boolean isGenerateTypeNameWithPrefix) {
        this._isGenerateTypeNameWithPrefix = isGenerateTypeNameWithPrefix;
    }

    /**
     * Maps the given records and returns a MapResult over the new context. The context's list of
     * input document type names gets one entry per array slot, in order, including null for a null
     * slot and the existing name for a record already mapped, so callers can match each input to
     * its type by position.
     */
    public IResult map(NSRecord[] documentTypes, Name aURI)
            throws XSDMapperException {

        // A fresh context per call means type names, duplicate tracking and the NSName-to-type
        // table start empty, so names from an earlier call are not taken into account.
        this._context = MapperContext.create();
        this._aURIString = (aURI != null) ? aURI.toString() : null;

        XSComplexType cType = null;
        XSContentType contType = null;
        QName typeName = null;
        NSName nsName = null;
        String nodeName = null;
        boolean isClosed = false;
        String tns = null;
        int type = 0;

        for (int i = 0; i < documentTypes.length; i++) {
            // a null document type still reserves its slot in the type name list
            if (documentTypes[i] != null) {
                // One recursive-document warning is added for each recursive record in the array,
                // whether or not that record was mapped before.
                if (this._reportRecursionWarning
                        && documentTypes[i].isRecursive()) {
                    this._context.addWarning(new LocalizedMessage(
                            MapperExceptionBundle.class,
                            MapperExceptionBundle.WARNING_RECURSIVE_DOC, null));
                }

                isClosed = documentTypes[i].isClosed();
                type = documentTypes[i].getType();

                // For a record reference the type is named after the referenced record, so a
                // reference and the record itself resolve to the same type.
                switch (type) {

                case NSField.FIELD_RECORDREF :
                    nsName = ((NSRecordRef) documentTypes[i]).getTargetName();
                    break;

                default :
                    nsName = documentTypes[i].getNSName();
                }

                // A record whose NSName already has a scalar complex type, such as the same
                // document type listed twice, reuses that type name and gets no new type.
                if (nsName != null) {
                    typeName = this._context.getComplexTypeQName(nsName, NSField.DIM_SCALAR);

                    if (this._context.getComplexTypeQName(nsName, NSField.DIM_SCALAR) != null) {
                        this._context.addTypeNameForInputDocumentType(typeName);

                        continue;
                    }

                    nodeName = nsName.getNodeName().toString();
                } else {
                    // A record without an NSName is named after its field name and is never
                    // entered in the NSName table, so each such record gets its own type.
                    nodeName = documentTypes[i].getName();
                }

                // RPC top-level names follow the prefix flag; literal style and plain mapping both
                // use create2 with the duplicates table.
                if (this._useSoapRPCStyle) {
                    if (this._isGenerateTypeNameWithPrefix) {
                        typeName = TypeName.create(this._aURIString, nodeName,
                                this._context._typeNames);
                    } else {
                        typeName = TypeName.create2(this._aURIString, nodeName,
                                this._context._typeNames,
                                this._context._duplicatesResolved);
                    }
                } else {
                    typeName = TypeName.create2(this._aURIString, nodeName,
                            this._context._typeNames,
                            this._context._duplicatesResolved);
                }

                // The type is registered, created and added to its schema before its fields are
                // mapped, so lookups made during nested mapping already see it.
                this._context.addTypeNameForInputDocumentType(typeName);
                cType = XSComponentFactory.createComplexType(typeName);

                // Binds the type's namespace to the prefix "tns" in the context.
                this._context.addNamespace(typeName.getNamespaceName(),
                        "tns", null); //$NON-NLS-1$
                this._context.addGlobleTypesToSchema(typeName, cType);

                // Registering the NSName mapping before mapFields lets a field that refers back to
                // this same record find the type in mapDocType and emit only a reference, which
                // stops recursive records from recursing endlessly.
                if (nsName != null) {
                    this._context.addComplexTypeQName(nsName, typeName, NSField.DIM_SCALAR);
                }

                // The schema of the type's namespace is current while its fields are mapped, so
                // addImport places imports there; it is popped before the content is attached.
                tns = typeName.getNamespace();
                this._context._currentSchema
                        .push(this._context.getSchema(tns));

                // isTopLevel is true only here, so only fields directly under an input record can
                // get the extra global element declarations.
                contType = mapFields(documentTypes[i].getFields(), nodeName,
                        typeName, isClosed, true, NSField.DIM_SCALAR);
                this._context._currentSchema.pop();
                cType.setContentType(contType);
            } else {
                // A null slot only reserves its position in the type name list.
                this._context.addTypeNameForInputDocumentType(null);
            }
        }

        // remove any unused schema if defined
        this._context.removeBogusSchemata();

        // remove unused complex types wrapperComplexTypesForInputDocumentTypes
        if (!this._useWrapperComplexTypesForInputDocumentTypes) {
            this._context.removeWrapperComplexTypesForInputDocumentTypes();
        }

        return new MapResult(this._context);
    }

    /**
     * Builds the content model for one record's fields in two passes. The first pass, skipped in
     * the SOAP styles, sorts fields into a *body, prefixed attributes and ordinary particles and
     * rejects bad combinations; the second maps each field, appending element particles to the
     * sequence while mapField adds attributes straight to the content type. The result is simple
     * content when a typed *body stands alone, otherwise complex content with a sequence, plus
     * wildcards for open records. parentTypeName is the QName whose schema receives the imports
     * these fields cause.
     */
    private XSContentType mapFields(NSField[] fields, String recName,
            QName parentTypeName, boolean isClosed, boolean isTopLevel,
            int parentDim) throws XSDMapperException {

        XSContentType cType = null;
        QName tagQName = null;
        QName typeQName = null;
        XSElementParticle ep = null;
        ContentType fType = null;
        XSSequence xsq = null;
        Name uri = null;
        String fieldName = null;
        String prefix = null;
        NSName nsName = null;
        NSRecord tempRec = null;
        NSRecordRef tempRecRef = null;
        XSSimpleType st = null;
        int colonIndex = -1;
        boolean recIsClosed = false;
        boolean isFormQualified = false;
        boolean isGlobal = false;
        // Keyed by the full field name, so "@a" and "@b" are distinct, while a second "@a" in the
        // same record throws DUP_ATTR.
        HashSet attrNames = new HashSet(2);

        boolean hasStarBody = false;
        boolean hasSimpleContent = false;
        boolean hasParticleFields = false;

        if (!this._useSoapRPCStyle && !this._useSoapLiteralStyle)
            for (int i = 0; i < fields.length; i++) {
                fieldName = fields[i].getName();

                //*body
                if (fieldName.equals("*body")) //$NON-NLS-1$
                {
                    // A second *body in one record throws DUP_STAR_BODY naming the record.
                    if (hasStarBody)
                        throw new XSDMapperException(
                                MapperExceptionBundle.class,
                                MapperExceptionBundle.DUP_STAR_BODY, null,
                                recName);

                    hasStarBody = true;

                    if (fields[i].getContentType() != null) {
                        SimpleType contType = (SimpleType) fields[i]
                                .getContentType();
                        QName contTypeQName = contType.getQName();

                        // A *body typed with an unnamed simple type, or with any type other than
                        // the URSIMPLETYPE constant, makes simple content; an untyped *body or one
                        // typed with that constant leaves complex content, which mapField later
                        // marks mixed.
                        if (contTypeQName == null
                                || (contTypeQName != null && contTypeQName != URSIMPLETYPE)) {
                            hasSimpleContent = true;
                            st = XSComponentFactory.createSimpleType(contType);
                        }
                    }
                }
                // @field
                else if (fieldName.startsWith(this._attrPrefix)) {
                    // Attributes cannot repeat, so any array dimension throws TWO_DIM_ATTR.
                    if (fields[i].getDimensions() > 0)
                        throw new XSDMapperException(
                                MapperExceptionBundle.class,
                                MapperExceptionBundle.TWO_DIM_ATTR, null,
                                fieldName);

                    if (attrNames.contains(fieldName))
                        throw new XSDMapperException(
                                MapperExceptionBundle.class,
                                MapperExceptionBundle.DUP_ATTR, null, recName);

                    attrNames.add(fieldName);
                } else {
                    // Any field that is neither a *body nor prefixed becomes a child element,
                    // which rules out simple content.
                    hasParticleFields = true;
                }
            }
        else {
            // always create sequence
            hasParticleFields = true;
        }

        // Simple content cannot hold child elements; for example, a typed *body plus a field
        // "name" throws INVALID_CONTENT_MODEL.
        if (hasSimpleContent && hasParticleFields)
            throw new XSDMapperException(MapperExceptionBundle.class,
                    MapperExceptionBundle.INVALID_CONTENT_MODEL, null, recName);

        // st is non-null here, because hasSimpleContent is only set together with st.
        if (hasSimpleContent && !hasParticleFields) {
            st.setFromSimpleContent(true);
            cType = XSComponentFactory.createSimpleContent(st);
        }

        // Since hasSimpleContent implies hasStarBody, this condition equals !hasSimpleContent, so
        // exactly one of the two content models is built and xsq stays null for simple content.
        if (!hasStarBody || (hasStarBody && !hasSimpleContent)) {
            xsq = XSComponentFactory.createSequence();
            cType = XSComponentFactory.createComplexContent(xsq);
        }

        for (int j = 0; j < fields.length; j++) {
            fieldName = fields[j].getName();

            uri = fields[j].getXmlNamespace();

            // A prefix is the text before the first colon, e.g. "ns1" from "ns1:item"; a name that
            // starts with a colon has none.
            colonIndex = fieldName.indexOf(':');

            if ((colonIndex != -1) && (colonIndex != 0)) {
                prefix = fieldName.substring(0, colonIndex);
            }

            // Outside RPC style a prefixed field must carry an XML namespace, otherwise
            // PREFIX_WO_NAMESPACE is thrown.
            if ((uri == null) && (prefix != null)
                    && !this._useSoapRPCStyle) {
                throw new XSDMapperException(MapperExceptionBundle.class,
                        MapperExceptionBundle.PREFIX_WO_NAMESPACE, null,
                        fieldName);
            }

            // Binds the prefix to the field's namespace in the context, then clears it before the
            // next field.
            if ((uri != null) && (prefix != null)) {
                this._context.addNamespace(uri, prefix, fieldName);
                prefix = null;
            }

            boolean isNillable = fields[j].isNillable();
            boolean isOptional = fields[j].isOptional();
            QName encodingTypeName = null;

            int dim = fields[j].getDimensions();
            int nodeType = fields[j].getType();
            isFormQualified = fields[j].isFormQualified();
            isGlobal = fields[j].isGlobal();

            // The tag QName is needed only in the SOAP styles, where generated type names are
            // taken from its local name.
            if (this._useSoapRPCStyle || this._useSoapLiteralStyle) {
                try {
                    tagQName = QNameComposer.compose(fields[j].getName(),
                            (uri != null) ? uri.toString() : null,
                            this._useSoapRPCStyle || this._useSoapLiteralStyle);
                } catch (LocalizedException e) {
                    throw new XSDMapperException(e);
                }
            }

            // Field types other than the four below get no mapping call.
            switch (nodeType) {

            case NSField.FIELD_STRING:
                fType = fields[j].getContentType();

                encodingTypeName = fields[j].getSchemaTypeName();

                // A schema type name with a namespace is used as is; one without a namespace is
                // looked up in the context's simple type table and, if absent, created in the
                // field's namespace or the map URI. With no schema type name, the SOAP styles name
                // the type after the field's local name.
                if (this._useSoapRPCStyle || this._useSoapLiteralStyle || this._aURIString != null) {
                    // in case that the schema type is set,
                    if (encodingTypeName != null) {
                        if (encodingTypeName.getNamespace() != null) {
                            typeQName = encodingTypeName;
                        } else if (encodingTypeName.getNamespace() == null) {
                            typeQName = this._context
                                    .getSimpleTypeQName(encodingTypeName);

                            if (typeQName == null) {
                                typeQName = TypeName.create2(
                                        (uri != null) ? uri.toString()
                                                : this._aURIString,
                                        encodingTypeName.getNCName(),
                                        this._context._typeNames,
                                        this._context._duplicatesResolved);
                            }
                        }
                    }
                    // in case that the schema type is not set,
                    else if (this._useSoapRPCStyle || this._useSoapLiteralStyle) {
                        if (this._isGenerateTypeNameWithPrefix) {
                            typeQName = TypeName.create(
                                    (uri != null) ? uri.toString()
                                            : this._aURIString,
                                    tagQName.getNCName(),
                                    this._context._typeNames);
                        } else {
                            typeQName = TypeName.create2(
                                    (uri != null) ? uri.toString()
                                            : this._aURIString,
                                    tagQName.getNCName(),
                                    this._context._typeNames,
                                    this._context._duplicatesResolved);
                        }
                    }
                }

                // isObject false makes a string field with no content type default to the string
                // type in getSimpleType.
                ep = mapField(cType, fieldName, typeQName, fType, uri,
                        parentTypeName, false, isTopLevel, dim,
                        isFormQualified, isGlobal, isOptional);

                break;
            case NSField.FIELD_RECORD:
                tempRec = (NSRecord) fields[j];
                nsName = tempRec.getNSName();
                recIsClosed = tempRec.isClosed();
                // Reset so that, outside the SOAP styles, an inline record has no type name and
                // mapDocType builds an anonymous complex type.
                typeQName = null;

                // In the SOAP styles an inline record gets a global type, named by its namespaced
                // schema type name if set, otherwise from the field's local name.
                if (this._useSoapRPCStyle || this._useSoapLiteralStyle) {
                    encodingTypeName = fields[j].getSchemaTypeName();
                    if (encodingTypeName != null && encodingTypeName.getNamespace() != null) {
                        typeQName = encodingTypeName;
                    } else {
                        if (this._isGenerateTypeNameWithPrefix) {
                            typeQName = TypeName.create(
                                    (uri != null) ? uri.toString() : this._aURIString,
                                    tagQName.getNCName(), this._context._typeNames);
                        } else {
                            typeQName = TypeName.create2(
                                    (uri != null) ? uri.toString() : this._aURIString,
                                    tagQName.getNCName(), this._context._typeNames,
                                    this._context._duplicatesResolved);
                        }
                    }
                }

                ep = mapDocType(tempRec, fieldName, typeQName, nsName, uri,
                        dim, parentTypeName, recIsClosed, false, isTopLevel,
                        isFormQualified, isGlobal);

                break;

            case NSField.FIELD_OBJECT:
                fType = fields[j].getContentType();

                if (this._useSoapRPCStyle || this._useSoapLiteralStyle || this._aURIString != null) {
                    if (encodingTypeName != null) {
                        if (encodingTypeName.getNamespace() == null) {
                            typeQName = this._context
                                    .getSimpleTypeQName(encodingTypeName);

                            if (typeQName == null) {
                                typeQName = TypeName.create2(
                                        (uri != null) ? uri.toString()
                                                : this._aURIString,
                                        encodingTypeName.getNCName(),
                                        this._context._typeNames,
                                        this._context._duplicatesResolved);
                            }
                        }
                    } else if (this._useSoapRPCStyle || this._useSoapLiteralStyle) {
                        if (this._isGenerateTypeNameWithPrefix) {
                        typeQName = TypeName.create(
                                (uri != null) ? uri.toString() : this._aURIString,
                                tagQName.getNCName(), this._context._typeNames);
                        } else {
                            typeQName = TypeName.create2(
                                    (uri != null) ? uri.toString() : this._aURIString,
                                    tagQName.getNCName(), this._context._typeNames,
                                    this._context._duplicatesResolved);
                        }
                    }
                }
                // In the SOAP styles an object field with no content type gets one from its Java
                // wrapper type, which is used as an index into objecttypes.
                if (fType == null
                        && (this._useSoapRPCStyle || this._useSoapLiteralStyle)) {
                    String wrappertype = objecttypes[fields[j]
                            .getJavaWrapperType()];

                    // Wrapper type 10 adds one dimension, so a scalar field maps as a
                    // one-dimensional array and an array field as a table.
                    if (fields[j].getJavaWrapperType() == 10) {
                        dim = dim + 1;
                    }

                    // Wrapper type 3 selects the entry "string", built as a string datatype whose
                    // minLength and maxLength facets are both 1, so each value is exactly one
                    // character long.
                    if (fields[j].getJavaWrapperType() == 3) {
                        try {

                            fType = Datatype.create(wrappertype);

                            Constraint[] constraints = new Constraint[2];
                            constraints[0] = Constraint
                                    .create(Datatype2Keys.FACET_MIN_LENGTH,
                                            new String[] {"1" }, true); //$NON-NLS-1$
                            constraints[1] = Constraint.create(Datatype2Keys.FACET_MAX_LENGTH,
                                    new String[] {"1" }, true); //$NON-NLS-1$

                            ((WmString) fType).setConstraints(constraints);

                        } catch (NSException nse) {
                            nse.printStackTrace();
                        }
                    } else if (!wrappertype.equals("anyType")) //$NON-NLS-1$
                    {
                        // Other entries become a reference to the XML Schema built-in type of that
                        // name; "anyType" leaves fType null, so getSimpleType falls back to the
                        // any type for elements or the any simple type for attributes.
                        fType = DatatypeFactory.createReference(
                                fields[j].getNamespace(), QName.create( //$NON-NLS-1$
                                "http://www.w3.org/2001/XMLSchema", wrappertype),
                                fields[j].getNSName());
                    }
                }

                // isObject true selects the any-type fallbacks in getSimpleType.
                ep = mapField(cType, fieldName, typeQName, fType, uri,
                        parentTypeName, true, isTopLevel, dim,
                        isFormQualified, isGlobal, isOptional);

                break;

            case NSField.FIELD_RECORDREF:
                tempRecRef = (NSRecordRef) fields[j];
                recIsClosed = tempRecRef.isClosed();

                NSRecord target = ((NSRecordRef) fields[j]).getNSRecord();

                // A reference whose target record cannot be found throws CANNOT_GET_RECORD naming
                // the target.
                if (!tempRecRef.targetExists()) {
                    String targetname = ((NSRecordRef) fields[j])
                            .getTargetName().toString();

                    throw new XSDMapperException(MapperExceptionBundle.class,
                            MapperExceptionBundle.CANNOT_GET_RECORD, null,
                            targetname);
                }

                nsName = target.getNSName();

                // A target record already mapped, whether at top level or earlier in the tree,
                // reuses its type name.
                typeQName = this._context.getComplexTypeQName(nsName, NSField.DIM_SCALAR);

                if (typeQName == null) {
                    String targetName = nsName.getNodeName().toString();

                    // Outside the SOAP styles a new type is named after the target record's node
                    // name, in the field's namespace or the map URI.
                    if (!this._useSoapRPCStyle && !this._useSoapLiteralStyle) {
                        typeQName = TypeName.create2(
                                (uri != null) ? uri.toString() : this._aURIString,
                                targetName, this._context._typeNames,
                                this._context._duplicatesResolved);
                    } else {
                        encodingTypeName = fields[j].getSchemaTypeName();
                        if (encodingTypeName != null && encodingTypeName.getNamespace() != null) {
                            typeQName = encodingTypeName;
                        } else {
                            if (this._isGenerateTypeNameWithPrefix) {
                                typeQName = TypeName.create(
                                        (uri != null) ? uri.toString() : this._aURIString,
                                        targetName,
                                        this._context._typeNames);
                            } else {
                                typeQName = TypeName.create2(
                                        (uri != null) ? uri.toString() : this._aURIString,
                                        targetName,
                                        this._context._typeNames,
                                        this._context._duplicatesResolved);
                            }
                        }
                    }
                }

                ep = mapDocType(tempRecRef, fieldName, typeQName, nsName, uri,
                        dim, parentTypeName, recIsClosed, true, isTopLevel,
                        isFormQualified, isGlobal);

                break;
            }

            // mapField returns null for attributes and a *body, and mapDocType returns null for a
            // skipped envelope, so nillable and minOccurs are set only on real element particles;
            // an optional field gets minOccurs 0.
            if (ep != null) {
                XSElement e = ep.getElementDeclaration();
                e.setNillable(isNillable);
                if (isOptional) {
                    ep.setMinOccurs(0);
                }

                // xsq is null under simple content, and then the particle is not appended.
                if (xsq != null) {
                    xsq.addParticle(ep);
                }
            }
        }

        // Outside RPC style an open record gets an optional, unbounded xsd:any in its sequence and
        // an any-attribute, unless the omit property is true; RPC style adds no wildcard and only
        // warns for nested records.
        if (!isClosed) {
            if (this._useSoapRPCStyle) {
                if (!isTopLevel)
                // add warning to context for user notification.
                {
                    this._context.addWarning(new LocalizedMessage(
                            MapperExceptionBundle.class,
                            MapperExceptionBundle.RPC_RECORD_NO_OPEN, null,
                            recName));
                }
            } else {
                // Boolean's string constructor gives true only for "true", ignoring case, so any
                // other value keeps the wildcards.
                boolean omitXSDANY = new Boolean(System.getProperty(
                        SYS_OMIT_XSDANY, "false")).booleanValue(); //$NON-NLS-1$

                if (!omitXSDANY) {
                    if (xsq != null) {
                        XSElement anyelement = XSComponentFactory
                                .createAny(XSComponentFactory.createWildcard());
                        XSElementParticle anyEp = XSComponentFactory
                                .createElementParticle(anyelement);
                        anyEp.setMinOccurs(0);
                        anyEp.setMaxOccurs(XSParticle.UNBOUNDED);
                        xsq.addParticle(anyEp);
                    }

                    // The any-attribute goes on the content type whether it is simple or complex
                    // content.
                    XSAttribute anyAttr = XSComponentFactory
                            .createAnyAttribute(XSComponentFactory
                                    .createWildcard());
                    cType.addAttributeDeclaration(anyAttr);
                }
            }
        }

        return cType;
    }

    /**
     * Builds the element particle for a nested or referenced record. A reference reuses the global
     * complex type registered for the target's NSName or creates and maps one; an inline record
     * becomes an anonymous complex type outside the SOAP styles and a named global type inside
     * them. Arrays then get maxOccurs unbounded, or in RPC style a SOAP array type, and
     * handleQNameTag decides whether the element is local or global. It returns null only for the
     * skipped envelope case.
     */
    private XSElementParticle mapDocType(NSRecord docType, String fieldName,
            QName typeName, NSName nsName, Name uri, int dim,
            QName parentTypeName, boolean isClosed, boolean isRef,
            boolean isTopLevel, boolean isFormQualified, boolean isGlobal)
            throws XSDMapperException {

        QName tagQName = null;
        QName arrayQName = null;
        QName gTypeQName;

        int maxOccur = 1;

        XSTypeDefinition typeDef = null;
        XSComplexType complexType = null;
        XSContentType contType = null;
        XSTag element = null;

        XSElementParticle ep = null;

        //get the tagQName
        try {
            String uriStr = (uri != null) ? uri.toString() : null;

            // Failures while composing the tag are rethrown carrying only their localized message.
            tagQName = QNameComposer.compose(fieldName, uriStr,
                    this._useSoapRPCStyle || this._useSoapLiteralStyle);
        } catch (LocalizedException e) {
            throw new XSDMapperException(e.getLocalizedMessage());
        }

        if (isRef) {
            // A reference field named "_env" that points to the publish envelope record, inside a
            // publishable record, is left out of the schema.
            if ("_env".equals(docType.getName()) //$NON-NLS-1$
                    && NSName.create("pub.publish", "envelope").equals(((NSRecordRef) docType) //$NON-NLS-1$ //$NON-NLS-2$
                            .getTargetName())) {
                NSField parent = docType.getParentRecord();

                if ((parent != null) && (parent instanceof NSRecord)
                        && ((NSRecord) parent).isPublishable()) {
                    // skip generation
                    return null;
                }
            }

            // When the target already has a type, complexType stays null, so its fields are not
            // mapped again; this ends recursion through self-referencing records.
            gTypeQName = this._context.getComplexTypeQName(nsName, NSField.DIM_SCALAR);

            if (gTypeQName == null) {
                complexType = XSComponentFactory.createComplexType(typeName);
                this._context.addGlobleTypesToSchema(typeName, complexType);
                // Registered before its fields are mapped below, so a reference back to this
                // record inside them finds the type.
                this._context.addComplexTypeQName(nsName, typeName, NSField.DIM_SCALAR);
                typeDef = XSComponentFactory.createTypeREF(typeName);

                addImportToTargetSchema(parentTypeName, typeName);
            } else {
                typeDef = XSComponentFactory.createTypeREF(gTypeQName);

                addImportToTargetSchema(parentTypeName, gTypeQName);
                typeName = gTypeQName;
            }
        } else {
            // Outside the SOAP styles an inline record's complex type is anonymous and nested
            // directly as the element's type.
            if (!this._useSoapRPCStyle && !this._useSoapLiteralStyle) {
                complexType = XSComponentFactory.createComplexType(null);
                typeDef = complexType;
            } else {
                // SOAP inline types are keyed by their own QName rather than an NSName; a name
                // already present gets only a reference, and its fields are not mapped again.
                QName gTypeName = this._context.getComplexTypeQName(typeName, NSField.DIM_SCALAR);

                if (gTypeName == null) {
                    complexType = XSComponentFactory
                            .createComplexType(typeName);

                    this._context.addGlobleTypesToSchema(typeName, complexType);
                    this._context.addComplexTypeQName(typeName, typeName, NSField.DIM_SCALAR);
                }

                typeDef = XSComponentFactory.createTypeREF(typeName);

                addImportToTargetSchema(parentTypeName, typeName);
            }
        }

        // complexType is non-null only when a new type was created above, so fields are mapped
        // once per created type.
        if (complexType != null) {
            // push target schema here.
            String tns = (isRef) ? typeName.getNamespace()
                    : tagQName.getNamespace();
            // Referenced types live in their own namespace's schema; anonymous types live in the
            // schema of the element that holds them.
            this._context._currentSchema.push(this._context.getSchema(tns));

            // Imports caused by the nested fields go to the type's schema, otherwise to the
            // element's namespace if it has one, otherwise to the caller's parent.
            QName computedParent = parentTypeName;

            if (typeName != null) {
                computedParent = typeName;
            } else if (tagQName.getNamespaceName() != null) {
                computedParent = tagQName;
            }

            contType = mapFields(docType.getFields(), fieldName, computedParent,
                    isClosed, false, dim);
            complexType.setContentType(contType);
            this._context._currentSchema.pop();
        }

        // Outside RPC style a one-dimensional array becomes maxOccurs unbounded; in RPC style
        // maxOccurs stays 1 and the array type carries the dimension.
        if (dim == NSField.DIM_ARRAY && !this._useSoapRPCStyle) {
            maxOccur = XSParticle.UNBOUNDED;
        }

        // Tables, with more than one dimension, map only in RPC style.
        if (dim > 1 && !this._useSoapRPCStyle) {
            throw new XSDMapperException(MapperExceptionBundle.class,
                    MapperExceptionBundle.CANNOT_CONVERT_TABLE_TO_XSD, null,
                    fieldName);
        }

        // An existing array type is found by the record's NSName and dimension, then by the type
        // name and dimension; otherwise one is built, so dimension 1 over "Item" gives
        // "ArrayOfItem" and dimension 2 gives "TableOfItem".
        if (dim >= 1 && this._useSoapRPCStyle) {
            QName soapTypeQName = null;

            if (nsName != null) {
                soapTypeQName = this._context.getComplexTypeQName(nsName, dim);
            }

            if (soapTypeQName == null) {
                soapTypeQName = this._context.getComplexTypeQName(typeName, dim);
            }

            if (soapTypeQName != null) {
                typeDef = XSComponentFactory.createTypeREF(soapTypeQName);

                addImportToTargetSchema(parentTypeName, soapTypeQName);
            } else {
                typeDef = getSoapArrayComplexType(dim, typeName, false);

                arrayQName = typeDef.getQName();
                this._context.addComplexTypeQName(typeName, arrayQName, dim);
                addImportToTargetSchema(parentTypeName, arrayQName);
            }
        }

        // A top-level field also gets a global element in the SOAP styles, or outside them when
        // its tag has no namespace.
        if (this._useGlobalDeclForToplevlField && isTopLevel
                && (this._useSoapRPCStyle || this._useSoapLiteralStyle || tagQName
                        .getNamespaceName() == null)) {
            XSElement elem = XSComponentFactory.createElementDECl(
                    XSConstants.SCOPE_COMPLEXTYPE, tagQName);
            elem.setTypeDefinition(typeDef);
            this._context.addGlobleElementToSchema(tagQName, elem);
        }

        element = handleQNameTag(typeDef, tagQName, parentTypeName, false,
                isFormQualified, isGlobal);

        ep = XSComponentFactory.createElementParticle((XSElement) element);
        ep.setMaxOccurs(maxOccur);

        return ep;
    }

    /**
     * Maps a string or object field to an element particle, or to an attribute added directly to
     * cType, and returns the particle or null. getSimpleType supplies the type; a *body only marks
     * complex content mixed, RPC arrays swap in a SOAP array type, and handleQNameTag builds the
     * declaration or reference.
     */
    private XSElementParticle mapField(XSContentType cType, String fieldName,
            QName typeName, ContentType fType, Name uri, QName parentTypeName,
            boolean isObject, boolean isTopLevel, int dim,
            boolean isFormQualified, boolean isGlobal, boolean isOptional)
            throws XSDMapperException {

        XSTypeDefinition type = null;
        XSElementParticle ep = null;
        QName arrayQName = null;
        XSTag component = null;
        int maxOccur = 1;

        try {
            String uriStr = (uri != null) ? uri.toString() : null;

            boolean webSvcUsage = false;

            if (this._useSoapRPCStyle || this._useSoapLiteralStyle) {
                webSvcUsage = true;
            }

            // Supplies the tag QName and whether the field is an element, an attribute or a *body;
            // webSvcUsage passes whether a SOAP style is on.
            Field_QName_Tag fqt = new Field_QName_Tag(webSvcUsage, fieldName,
                    uriStr);

            if (dim == NSField.DIM_ARRAY && !this._useSoapRPCStyle) {
                maxOccur = XSParticle.UNBOUNDED;
            }

            // The type is resolved before the *body check, so a *body's type can still register
            // global types and imports.
            type = getSimpleType(fType, fqt, typeName, parentTypeName, isObject);

            // a *body field only makes the enclosing complex content mixed
            if (fqt.isStarBody()) {
                // Under simple content the *body's type was already built by mapFields, so nothing
                // changes here.
                if (cType.isComplexContent()) {
                    ((XSComplexContent) cType).setMixed(true);
                }

                return null;
            }

            // RPC arrays of simple types are cached per simple type QName and dimension, so a
            // second array field of the same type and dimension reuses the first one's array type.
            if (dim >= 1 && this._useSoapRPCStyle) {
                QName stQName = type.getQName();
                arrayQName = this._context.getSimpleTypeArrayQName(stQName, dim);

                if (arrayQName == null) {
                    type = getSoapArrayComplexType(dim, stQName, true);

                    arrayQName = type.getQName();
                } else {
                    type = XSComponentFactory.createTypeREF(arrayQName);
                }

                addImportToTargetSchema(parentTypeName, arrayQName);
            }

            // Tables of simple values map only in RPC style.
            if (dim > 1 && !this._useSoapRPCStyle) {
                throw new XSDMapperException(MapperExceptionBundle.class,
                        MapperExceptionBundle.CANNOT_CONVERT_TABLE_TO_XSD,
                        null, fieldName);
            }

            // In this path only an unqualified element gets the extra global declaration.
            if (this._useGlobalDeclForToplevlField && isTopLevel) {
                QName qNameTag = fqt.getQNameTag();

                if ((qNameTag.getNamespaceName() == null) && fqt.isElement()) {
                    XSElement elem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_COMPLEXTYPE, qNameTag);
                    elem.setTypeDefinition(type);
                    this._context.addGlobleElementToSchema(qNameTag, elem);
                }
            }

            component = handleQNameTag(type, fqt.getQNameTag(), parentTypeName,
                    fqt.isAttrubute(), isFormQualified, isGlobal);

            if (fqt.isElement()) {
                ep = XSComponentFactory.createElementParticle((XSElement) component);
                ep.setMaxOccurs(maxOccur);
            }

            // Attributes are required unless the field is optional, and they are added to cType
            // instead of being returned.
            if (fqt.isAttrubute())
            {
                if (!isOptional)
                {
                    ((XSAttribute) component).setRequired(true);
                }
                cType.addAttributeDeclaration((XSAttribute) component);
            }
        } catch (XSDMapperException ex)
        {
            throw ex;
        }
        return ep;
    }

    /**
     * Chooses the schema type for a string or object field. With no content type it references the
     * any type, the any simple type or string; a built-in type is referenced by its mapped QName;
     * a local type is inlined anonymously outside the SOAP styles and made global under
     * nominatedTypeName inside them; a type reference is resolved to its target and made global. A
     * union type also has its dependencies emitted.
     */
    private XSTypeDefinition getSimpleType(ContentType fType,
            Field_QName_Tag fqt, QName nominatedTypeName, QName parentTypeName,
            boolean isObject) throws XSDMapperException {

        XSTypeDefinition typeDef = null;
        QName stQName = null;
        SimpleType st = null;
        XSSimpleType globalType = null;

        // An object field that is neither an element nor an attribute, such as a *body, gets null.
        if (fType == null) {
            if (isObject) {
                if (fqt.isAttrubute()) {
                    typeDef = XSComponentFactory
                            .createTypeREF(REC_ANY_SIMPLETYPE);
                } else if (fqt.isElement()) {
                    typeDef = XSComponentFactory
                            .createTypeREF(REC_ANY_TYPE);
                }

            } else {
                typeDef = XSComponentFactory.createTypeREF(REC_STRING);
            }
        } else {
            st = (SimpleType) fType;
            stQName = st.getQName();

            // Built-in types are referenced and never redefined.
            if ((stQName != null) && BuiltInSimpleTypes.isBuiltIn(stQName)) {
                stQName = BuiltInSimpleTypes.map(stQName);
                typeDef = XSComponentFactory.createTypeREF(stQName);
            } else {
                if (!st.isProxy()) {
                    // Outside the SOAP styles a local type is nested anonymously; inside them it
                    // becomes a global type named nominatedTypeName, and the field's parent schema
                    // imports its namespace.
                    if (!this._useSoapRPCStyle && !this._useSoapLiteralStyle) {
                        typeDef = XSComponentFactory.createSimpleType(null, st);
                    } else {
                        globalType = XSComponentFactory.createSimpleType(
                                nominatedTypeName, st);

                        this._context.addGlobleTypesToSchema(nominatedTypeName,
                                globalType);

                        typeDef = XSComponentFactory
                                .createTypeREF(nominatedTypeName);

                        addImportToTargetSchema(parentTypeName,
                                nominatedTypeName);
                    }
                } else {
                    // Two datatype generations are handled: "dtVersion2" references use the
                    // datatypev2 DatatypeRef, all others the DatatypeRef of the older datatype
                    // package.
                    String version = st.getVersion();

                    if (version
                            .equals("dtVersion2")) { //$NON-NLS-1$
                        st = ((DatatypeRef) st).getTargetType();
                    } else {
                        st = ((com.wm.lang.schema.datatype.DatatypeRef) st)
                                .getTargetType();
                    }

                    // A reference with no target throws TARGET_TYPE_NOT_FOUND with the reference's
                    // display name.
                    if (st == null) {
                        throw new XSDMapperException(
                                MapperExceptionBundle.class,
                                MapperExceptionBundle.TARGET_TYPE_NOT_FOUND,
                                null, stQName.toDisplayString());
                    }

                    // An unqualified reference name is replaced by the nominated name, and the
                    // pairing is stored so getSimpleTypeQName finds it for later fields with the
                    // same schema type name.
                    if ((stQName.getNamespaceName() == null)
                            && (nominatedTypeName != null)) {
                        this._context.putSimpleTypeQName(stQName,
                                nominatedTypeName);
                        stQName = nominatedTypeName;
                    }

                    globalType = XSComponentFactory.createSimpleType(stQName,
                            st);
                    this._context.addGlobleTypesToSchema(stQName, globalType);
                    typeDef = XSComponentFactory.createTypeREF(stQName);

                    addImportToTargetSchema(parentTypeName, stQName);
                }

                // For a reference, st is now the target, so the check applies to the resolved
                // type.
                if (st.isUnionType()) {
                    mapDependencies(st, parentTypeName);
                }
            }
        }

        return typeDef;
    }

    /**
     * Emits global simple types for what a union depends on. A union's member types are each
     * mapped with the union's own QName as the import parent; other nodes are walked through their
     * simple-type edges, mapping terminal ones and recursing into the rest.
     */
    private void mapDependencies(SimpleType st, QName parentTypeName)
            throws XSDMapperException {

        XSNonTerminal node = (XSNonTerminal) st;

        if (!(node instanceof WmUnion)) {
            XSNode[] edges = node.edges();

            // get children
            for (int i = 0; i < edges.length; i++) {
                if (edges[i] instanceof SimpleType) {
                    if (edges[i].isTerminal()) {
                        mapDependency((SimpleType) edges[i], parentTypeName);
                    } else {
                        mapDependencies((SimpleType) edges[i], parentTypeName);
                    }
                }
            }
        } else {
            Datatype[] mt = ((WmUnion) node).getMemberTypes();

            for (int nom = 0; nom < mt.length; nom++) {
                // Member imports go to the schema of the union's own namespace.
                mapDependency(mt[nom], st.getQName());
            }
        }
    }

    /**
     * Makes a global simple type from a type reference, named by the reference's QName, and has
     * the parent's schema import its namespace. Built-in types and non-reference types are
     * skipped; a reference with no target throws.
     */
    private void mapDependency(SimpleType st, QName parentTypeName)
            throws XSDMapperException {

        String version = st.getVersion();
        QName targetQName = st.getQName();
        XSSimpleType globalSimpleType = null;
        SimpleType target = null;

        if (BuiltInSimpleTypes.isBuiltIn(targetQName)) {
            return;
        }

        if (version.equals("dtVersion2")) { //$NON-NLS-1$
            if (!(st instanceof DatatypeRef)) {
                return;
            }

            target = ((DatatypeRef) st).getTargetType();
        } else {
            if (!(st instanceof com.wm.lang.schema.datatype.DatatypeRef)) {
                return;
            }

            target = ((com.wm.lang.schema.datatype.DatatypeRef) st)
                    .getTargetType();
        }

        if (target == null)
            throw new XSDMapperException(MapperExceptionBundle.class,
                    MapperExceptionBundle.TARGET_TYPE_NOT_FOUND, null,
                    targetQName.toDisplayString());

        globalSimpleType = XSComponentFactory
                .createSimpleType(targetQName, target);
        this._context.addGlobleTypesToSchema(targetQName, globalSimpleType);

        addImportToTargetSchema(parentTypeName, targetQName);
    }

    /**
     * Builds or reuses a SOAP-encoded array type over typeName, named "ArrayOf" or, for more than
     * one dimension, "TableOf" plus the element type's local name. The name is recorded in the
     * simple or complex array table first, and the type body is created only when its schema lacks
     * it; the returned reference is the same either way.
     */
    private XSTypeReference getSoapArrayComplexType(int dim, QName typeName,
            boolean isSimple) {

        String localName = Strings.cat(
                (dim > 1) ? "TableOf" //$NON-NLS-1$
                        : "ArrayOf", //$NON-NLS-1$
                typeName.getNCName());

        Name nsName = typeName.getNamespaceName();

        // built-in XML Schema types get their array type in the web method namespace
        String ns = this._aURIString;

        if (!this._context.isFromW3CSchemaNS(nsName)) {
            ns = typeName.getNamespace();
        }

        QName soapTypeName = TypeName.create2(ns, localName,
                this._context._typeNames, this._context._duplicatesResolved);

        // Recording happens before the existence check, so the table holds the name even when the
        // schema already had the definition.
        if (isSimple) {
            this._context.setSimpleTypeArrayQName(typeName, soapTypeName, dim);
        } else {
            this._context.addComplexTypeQName(typeName, soapTypeName, dim);
        }

        XSSchema schema = this._context.getSchema(ns);
        XSTypeReference typeRef = null;

        typeRef = XSComponentFactory.createTypeREF(soapTypeName);

        // already defined in the schema
        if (schema.containsTypeDefinition(soapTypeName)) {
            return typeRef;
        }

        // The new type derives from the SOAP array base type, holds an empty sequence, and carries
        // the arrayType attribute whose value names the element type and rank.
        XSComplexType cType = XSComponentFactory.createComplexType(soapTypeName);

        this._context.addGlobleTypesToSchema(soapTypeName, cType);
        cType.setBaseTypeName(MapperConstants.SOAP_ARRAY);
        cType.setIsSoapArrayType(true);

        XSSequence xsq = XSComponentFactory.createSequence();
        XSContentType contentType = XSComponentFactory.createComplexContent(xsq);

        cType.setContentType(contentType);

        XSAttributeReference attr = XSComponentFactory
                .createAttributeREF(MapperConstants.SOAP_ARRAY_TYPE);

        QName arryTypeValue = getSoapAttrDefaultValue(dim, typeName);
        attr.setArrayTypeValue(arryTypeValue);

        // The schema holding the array type imports the SOAP encoding namespace.
        XSImport importc = XSComponentFactory.createImport(Name
                .create("http://schemas.xmlsoap.org/soap/encoding/")); //$NON-NLS-1$
        schema.addImport(importc);

        contentType.addAttributeDeclaration(attr);

        return typeRef;
    }

    /**
     * Builds the arrayType attribute value: typeName's local name followed by brackets holding dim
     * minus one commas, in typeName's namespace. dim 1 gives "[]" and dim 2 gives "[,]", so
     * "string" at dim 2 becomes "string[,]"; every caller passes a dim of at least 1.
     */
    private QName getSoapAttrDefaultValue(int dim, QName typeName) {
        String ns = typeName.getNamespace();
        String localName = typeName.getNCName();

        int len = dim + 1;
        char[] src = new char[len];
        src[0] = '[';

        // Fills the positions between the brackets; for dim 1 it runs zero times.
        for (int i = 1; i < src.length - 1; i++) {
            src[i] = ',';
        }

        src[src.length - 1] = ']';

        String bracket = new String(src);

        localName = Strings.cat(localName, bracket);

        return QName.create(ns, localName);
    }

    /**
     * Creates the declaration for a field's tag. For an unqualified tag, attributes and elements
     * are local, except a global element that is not form-qualified, which becomes a schema-level
     * element plus a reference. For a namespaced tag, the namespace is imported into the current
     * schema; attributes are always global with a reference, and elements are too unless
     * form-qualified and not global. Each global declaration makes the tag's schema import the
     * type's namespace and the parent's schema import the tag's namespace.
     */
    private XSTag handleQNameTag(XSTypeDefinition type, QName qNameTag,
            QName parentTypeName, boolean isAttr, boolean isFormQualified,
            boolean isGlobal) {

        if (qNameTag.getNamespaceName() == null) {
            if (isAttr) {
                XSAttribute attr = XSComponentFactory.createAttributeDECL(
                        XSConstants.SCOPE_COMPLEXTYPE, qNameTag);
                attr.setTypeDefinition(type);

                return attr;
            } else {
                // An element that is both form-qualified and global falls through to the plain
                // local declaration in the last branch.
                if (isFormQualified && !isGlobal) {
                    XSElement elem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_COMPLEXTYPE, qNameTag);
                    elem.setTypeDefinition(type);
                    elem.setFormQualified(isFormQualified);

                    return elem;
                } else if (!isFormQualified && isGlobal) {
                    XSElement globalElem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_SCHEMA, qNameTag);
                    globalElem.setTypeDefinition(type);
                    this._context.addGlobleElementToSchema(qNameTag, globalElem);
                    addImportToTargetSchema(qNameTag, type.getQName());

                    XSElementReference globalElemRef = XSComponentFactory
                            .createElementREF(qNameTag);
                    addImportToTargetSchema(parentTypeName, qNameTag);

                    return globalElemRef;
                } else {
                    XSElement elem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_COMPLEXTYPE, qNameTag);
                    elem.setTypeDefinition(type);

                    return elem;
                }
            }
        } else {
            Name namespace = qNameTag.getNamespaceName();
            addImport(namespace);

            if (isAttr) {
                XSAttribute globalAttr = XSComponentFactory.createAttributeDECL(
                        XSConstants.SCOPE_SCHEMA, qNameTag);
                globalAttr.setTypeDefinition(type);

                this._context.addGlobleAttrToSchema(qNameTag, globalAttr);

                addImportToTargetSchema(qNameTag, type.getQName());

                XSAttributeReference attrRef = XSComponentFactory
                        .createAttributeREF(qNameTag);
                addImportToTargetSchema(parentTypeName, qNameTag);

                return attrRef;
            } else {
                // Here a form-qualified global element takes the global branch, unlike the
                // unqualified case.
                if (isFormQualified && !isGlobal) {
                    XSElement elem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_COMPLEXTYPE, qNameTag);
                    elem.setTypeDefinition(type);
                    elem.setFormQualified(isFormQualified);

                    return elem;
                } else {
                    XSElement globalElem = XSComponentFactory.createElementDECl(
                            XSConstants.SCOPE_SCHEMA, qNameTag);
                    globalElem.setTypeDefinition(type);

                    this._context.addGlobleElementToSchema(qNameTag, globalElem);

                    addImportToTargetSchema(qNameTag, type.getQName());

                    XSElementReference globalElemRef = XSComponentFactory
                            .createElementREF(qNameTag);
                    addImportToTargetSchema(parentTypeName, qNameTag);

                    return globalElemRef;
                }
            }
        }
    }

    /**
     * Records e in the context and returns a result over the context as it stands.
     */
    private IResult addError(XSDMapperException e) {
        this._context.addError(e);

        return new MapResult(this._context);
    }

    /**
     * Adds an import of namespace to the current schema when it differs, compared by reference,
     * from that schema's namespace.
     */
    private void addImport(Name namespace) {
        if (this._context.getCurrentSchemaNS() != namespace) {
            XSImport impor = XSComponentFactory.createImport(namespace);

            if (this._useSchemaLocation) {
                // The null namespace has no prefix, so its file name is fixed; any other namespace
                // without a prefix is first given the default prefix.
                String fileName = "no-tns.xsd"; //$NON-NLS-1$

                if (namespace != null) {
                    if (!this._context._namespaces.contains(namespace)) {
                        this._context._namespaces.put(namespace,
                                MapperContext.DEFAULT_PREFIX);
                    }

                    Name prefix = this._context._namespaces.getPrefix(namespace);
                    fileName = Strings.cat(prefix.toString(), ".xsd");//$NON-NLS-1$;
                }

                impor.setSchemaLocation(fileName);
            }
            this._context.addImportToCurrentSchema(impor);
        }
    }

    /**
     * Makes the schema of qNameTag's namespace import typeQName's namespace. Null arguments, types
     * from the XML Schema namespace, and a namespace that is the same object as the tag's are
     * skipped.
     */
    private void addImportToTargetSchema(QName qNameTag, QName typeQName) {
        if ((typeQName == null) || (qNameTag == null)) {
            return;
        }

        Name namespace = typeQName.getNamespaceName();

        if (this._context.isFromW3CSchemaNS(namespace)) {
            return;
        }

        if (namespace != qNameTag.getNamespaceName()) {
            XSSchema schema = this._context.getSchema(qNameTag.getNamespace());

            XSImport impor = XSComponentFactory.createImport(namespace);

            if (this._useSchemaLocation) {
                String fileName = "no-tns.xsd"; //$NON-NLS-1$

                if (namespace != null) {
                    if (!this._context._namespaces.contains(namespace)) {
                        this._context._namespaces.put(namespace,
                                MapperContext.DEFAULT_PREFIX);
                    }

                    Name prefix = this._context._namespaces.getPrefix(namespace);
                    fileName = Strings.cat(prefix.toString(), ".xsd");//$NON-NLS-1$;
                }

                impor.setSchemaLocation(fileName);
            }
            schema.addImport(impor);
        }
    }

    /**
     * Indexed by a field's Java wrapper type; each entry is the local name of an XML Schema
     * built-in type, and index 0, "anyType", leaves an object field without a content type.
     */
    private static final String[] objecttypes = {"anyType", //$NON-NLS-1$
                "boolean", //$NON-NLS-1$
                "byte", "string", "double", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "float", //$NON-NLS-1$
                "int", //$NON-NLS-1$
                "long", "short", "dateTime", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "byte", "decimal", //$NON-NLS-1$ //$NON-NLS-2$
                "integer" }; //$NON-NLS-1$
}
