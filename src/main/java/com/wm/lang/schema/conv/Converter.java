package com.wm.lang.schema.conv;

import com.wm.data.IData;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.Util;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.conv.resources.ConverterMessageBundle;
import com.wm.lang.schema.gen.DTDCompiler;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedException;
import com.wm.util.LocalizedMessage;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Converts XML Schemas from a data source to records in a Namespace.
 */

public class Converter
{
    final static boolean debug    = false;
    final static boolean debug2   = false;
    final static boolean debug3   = false;

    final static String   NODE_PREFIX = "schema_";

    final static Builder  CONTRACTOR = Contractor.create();


    // Typed null passed where an overloaded call needs a String argument.
    final static String  nullString = null;



    public static final String NS_RECORDS = "NSRECORDS";



    /**
     * Compiles an XML schema and converts it to records in a namespace.
     * <p>
     * The returned Values object contains the fields of the compiler result
     * and of the conversion, among them:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false".</li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the top-level record.
     * @param attrPrefix A prefix used for attribute fields.
     * @param xsdArray The XML schema documents to compile.
     * @param rootElement The root element to convert when <code>roots</code> is null.
     * @param verbose Passed on to the schema compiler.
     * @param locale The locale for messages.
     * @param typesAsRecs If <code>true</code>, documents are created for types.
     * @param userDefinedURIRefPrefixes User-defined pairs of URI references and prefixes.
     * @param roots The root elements to convert; may be null.
     * @param genAllElementRefs Indicates whether documents are created for all element references.
     * @param domain The schema domain.
     * @param merge If <code>true</code>, a record whose name is already registered is merged
     *   into the existing record; else it is reported as a duplicate.
     * @return A Values object of the form described above.
     */

    public static final Values convert(Namespace ns, NSPackage pkg, String ifcName, String recordName, String attrPrefix,
                                       IData[] xsdArray, QName rootElement, boolean verbose, Locale locale,
                                       boolean typesAsRecs, IData userDefinedURIRefPrefixes, QName[] roots, boolean genAllElementRefs,
				                       String domain, boolean merge)
    throws WMDocumentException, IOException, Exception
    {

        Values           result   = XSDCompiler.compile(ns, pkg, NSName.create(ifcName,NODE_PREFIX+recordName), xsdArray, false, verbose, true, locale, domain);

        boolean          successful = result.getBoolean("isSuccessful");

        // When compilation fails, the compiled schemas are removed from the result so only the
        // status and errors reach the caller; the conversion is not attempted.
        if (!successful) {
            result.remove("schemaArray");
            return(result);
        }

        // The schema array is taken out of the compiler result before the conversion fields are
        // merged in, so callers never see it; the schemas themselves stay in use for the
        // conversion below.
        NSSchema[] schemas = (NSSchema[])result.get("schemaArray");
        result.remove("schemaArray");
        // The DTD-free XSD path passes merge through, so a record whose name is already registered
        // is merged instead of failing the whole conversion.
        Values     convResult = _internalConvert(ns, pkg, ifcName, recordName, null, attrPrefix, schemas, rootElement,
                                                 locale, false, false, merge, typesAsRecs, null, userDefinedURIRefPrefixes, roots, genAllElementRefs, domain);

        // Conversion fields overwrite compiler fields of the same name, so isSuccessful and errors
        // in the returned object reflect the conversion, not only the compilation.
        result.copyFrom(convResult);
        return(result);

    }



    /**
     * Compiles an XML schema and converts it to records in a namespace.
     * <p>
     * The returned Values object contains the fields of the compiler result
     * and of the conversion, among them:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false".</li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the top-level record.
     * @param partName The part name; not used by this conversion.
     * @param attrPrefix A prefix used for attribute fields.
     * @param xsdArray The XML schema documents to compile.
     * @param rootElement The root element to convert when <code>roots</code> is null.
     * @param verbose Passed on to the schema compiler.
     * @param locale The locale for messages.
     * @param useNCName Indicates whether NCName decoding should be used. See com.wm.util.NCName for details.
     * @param typesAsRecs If <code>true</code>, documents are created for types.
     * @param userDefinedURIRefPrefixes User-defined pairs of URI references and prefixes.
     * @param roots The root elements to convert; may be null.
     * @param genAllElementRefs Indicates whether documents are created for all element references.
     * @param schemaDomain The schema domain.
     * @return A Values object of the form described above.
     */

    public static final Values convert(Namespace ns, NSPackage pkg, String ifcName, String recordName, 
                                       String partName, String attrPrefix,
                                       IData[] xsdArray, QName rootElement, boolean verbose, Locale locale,
                                       boolean useNCName, boolean typesAsRecs, IData userDefinedURIRefPrefixes, QName[] roots, boolean genAllElementRefs,
				       String schemaDomain)
    throws WMDocumentException, IOException, Exception
    {

        // The top-level compiled schema node is named with the "schema_" prefix in front of the
        // record name, so it does not collide with the record created under the plain record name.
        Values           result   = XSDCompiler.compile(ns, pkg, NSName.create(ifcName,NODE_PREFIX+recordName), xsdArray, false, verbose, true, locale, schemaDomain);

        boolean          successful = result.getBoolean("isSuccessful");

        if (!successful) {
            result.remove("schemaArray");
            return(result);
        }

        NSSchema[] schemas = (NSSchema[])result.get("schemaArray");
        result.remove("schemaArray");
        // Unlike the other XSD overload, merge is always false here, so a name clash is reported
        // as a duplicate record.
        Values     convResult = _internalConvert(ns, pkg, ifcName, recordName, partName, attrPrefix, schemas, rootElement,
                                                 locale, false, useNCName, false, typesAsRecs, null, userDefinedURIRefPrefixes, roots, genAllElementRefs, schemaDomain);

        result.copyFrom(convResult);
        return(result);

    }



    /**
     * Converts pre-compiled XML schemas, such as those obtained from a WSDL document,
     * starting from the root element.
     * <p>
     * The method returns a Values object with the following fields:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false".</li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the top-level record.
     * @param partName The part name.
     * @param attrPrefix A prefix used for attribute fields.
     * @param schemas The compiled schemas.
     * @param rootElement The root element to convert.
     * @param verbose Not used.
     * @param locale The locale for messages.
     * @param useNCName Indicates whether NCName decoding should be used. See com.wm.util.NCName for details.
     * @param universalNs The namespace in which the root element is looked up if it is not found otherwise.
     * @return A Values object of the form described above.
     */

    public static final Values wsdlConvert(Namespace ns, NSPackage pkg, String ifcName, String recordName,
                                           String partName, String attrPrefix, NSSchema[] schemas, QName rootElement, boolean verbose, Locale locale,
                                           boolean useNCName, String universalNs)
    throws WMDocumentException, IOException, Exception
    {
        // genFromType is false, so rootElement is looked up as an element; merge and
        // createDocsForTypes are both true for WSDL conversion.
        return(_internalConvert(ns, pkg, ifcName, recordName, partName, attrPrefix, schemas, rootElement, locale,
                                false, useNCName, true, true, universalNs, null, null, false, null));
    }



    /**
     * Converts pre-compiled XML schemas, such as those obtained from a WSDL document,
     * starting from the type named by <code>rootElement</code>.
     * <p>
     * The method returns a Values object with the following fields:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false".</li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the top-level record.
     * @param partName If non-<code>null</code>, the name of the generated field.
     * @param attrPrefix A prefix used for attribute fields.
     * @param schemas The compiled schemas.
     * @param rootElement The name of the type to convert.
     * @param verbose Not used.
     * @param locale The locale for messages.
     * @param useNCName Indicates whether NCName decoding should be used. See com.wm.util.NCName for details.
     * @param universalNs The namespace in which the root element is looked up if it is not found otherwise.
     * @return A Values object of the form described above.
     */

    public static final Values wsdlConvertFromType(Namespace ns, NSPackage pkg, String ifcName, String recordName,
                                                   String partName, String attrPrefix, NSSchema[] schemas, QName rootElement, boolean verbose, Locale locale,
                                                   boolean useNCName, String universalNs)
    throws WMDocumentException, IOException, Exception
    {
        // genFromType is true, so rootElement is resolved as a complex or simple type rather than
        // as an element.
        return(_internalConvert(ns, pkg, ifcName, recordName, partName, attrPrefix, schemas, rootElement, locale,
                                true, useNCName, true, true, universalNs, null, null, false, null));
    }



    /**
     * Converts an XML DTD into records in a namespace, using the default locale.
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the root record to create.
     * @param attrPrefix A prefix used for attribute fields.
     * @param dtdString The DTD to convert.
     * @param rootElement The root element to use in the conversion.
     * @return A Values object containing the following fields:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false". </li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     */

    public static final Values convert(Namespace ns,
                                        NSPackage pkg,
                                        String ifcName,
                                        String recordName,
                                        String attrPrefix,
                                        String dtdString,
                                        QName   rootElement)
    throws IOException, WMDocumentException, Exception
    {
        return(convert(ns, pkg, ifcName, recordName, attrPrefix, dtdString, rootElement, Locale.getDefault()));
    }



    /**
     * Converts an XML DTD into records in a namespace.
     * @param ns A namespace.
     * @param pkg The package in which to store the records.
     * @param ifcName The interface name of the records.
     * @param recordName The name of the root record to create.
     * @param attrPrefix A prefix used for attribute fields.
     * @param dtdString The DTD to convert.
     * @param rootElement The root element to use in the conversion.
     * @param locale The locale for messages.
     * @return A Values object containing the following fields:
     * <ul>
     * <li><code>isSuccessful</code>. If the conversion has succeeded, this field will contain the string "true"; else, it will contain "false". </li>
     * <li><code>errors</code> of type com.wm.data.IData[]. This field only occurs if isSuccessful contains "false".</li>
     * </ul>
     */

    public static final Values convert(Namespace ns,
                                        NSPackage pkg,
                                        String ifcName,
                                        String recordName,
                                        String attrPrefix,
                                        String dtdString,
                                        QName   rootElement,
                                        Locale locale)
    throws IOException, WMDocumentException, Exception
    {
        // nullString is typed so the call resolves to the DTDCompiler overload that takes a
        // String; the DTD text is passed separately.
        Values           result   = DTDCompiler.compile(ns, pkg, NSName.create(ifcName,NODE_PREFIX+recordName), nullString, dtdString, false, true, locale);

        boolean          successful = result.getBoolean("isSuccessful");

        if (!successful) {
            result.remove("schemaArray");
            return(result);
        }

        NSSchema[] schemas  = (NSSchema[])result.get("schemaArray");
        result.remove("schemaArray");

        // DTD conversion never merges, never decodes NCNames and never creates documents for
        // types.
        Values     convResult = _internalConvert(ns, pkg, ifcName, recordName, nullString, attrPrefix, schemas,  rootElement, locale, false, false, false, false, null, null, null, false, null);

        result.copyFrom(convResult);
        return(result);
    }






    /**
     * Compared by reference against entries of a type hierarchy, so this relies on QName.create
     * returning the same instance for the same namespace and local name.
     */
    final static QName SOAP_ARRAY      = QName.create  ("http://schemas.xmlsoap.org/soap/encoding/", "Array");
    final static QName SOAP_ARRAY_TYPE = QName.create  ("http://schemas.xmlsoap.org/soap/encoding/", "arrayType");





    /**
     * Shared worker for all public conversions. Sets up a per-call Context, builds records under a
     * top record, registers them in the namespace and, on any failure, deletes the compiled
     * schemas from the namespace. The result always carries isSuccessful, set in the finally block
     * from the collected errors.
     */
    private final static  Values _internalConvert(Namespace ns,
                                                  NSPackage  pkg,
                                                  String     ifcName,
                                                  String     recordName,
                                                  String     partName,
                                                  String     attrPrefix,
                                                  NSSchema[] schemas,
                                                  QName      rootElement,
                                                  Locale     locale,
                                                  boolean    genFromType,
                                                  boolean    useNCName,
                                                  boolean    merge, 
                                                  boolean    createDocsForTypes, 
                                                  String     universalNs,
                                                  IData      userDefinedURIReferencePrefixPairs,
                                                  QName[]    roots,
                                                  boolean    genAllEltRefs,
						  String     schemaDomain)
    throws Exception
    {
        Values   result  = new Values();             // what we return

        Context  context = new ContextImpl();        // information for this transaction


        try {

            context.setInterfaceName(ifcName);
            context.setRecordName(recordName);
            context.setNamespace(ns);
            context.setNSPackage(pkg);
            context.setAttributePrefix(attrPrefix);
            context.setLocale(locale);
            context.setSchemas(schemas);
            context.setUseNCNameDecoder(useNCName);
            context.setCreateDocsForTypes(createDocsForTypes);
            context.setUserDefinedURIReferencePrefixPairs(userDefinedURIReferencePrefixPairs);
            context.setCreateAllElementRefsAsDocs(genAllEltRefs);
	    context.setSchemaDomain(schemaDomain);

            // The top record is open for extension (not closed) and nillable; it is registered in
            // the context first so formalize registers it with the generated records.
            NSRecord         top      = new NSRecord(ns);

            top.setNSName(NSName.create(ifcName, recordName));
            top.setPackage(pkg);
            context.addNamespaceRecord(top);
            top.setClosed(false);
            top.setNillable(true);

            // Only the part name is decoded here; field names derived from the schema are left to
            // the context's NCName setting.
            if (useNCName && partName != null)
                partName = NCName.decode(partName);


            WmElement   element = null;

            HashSet   repeatingQNames = new HashSet();

            // Type derivations must be known before any record is created, since substitution
            // groups and extended-type generation read them.
            context.buildTypeDerivationMap();


            if (genFromType) {
                element = context.retrieveElement(rootElement);

                // Fallback lookup keeps the local name but swaps in universalNs, for roots whose
                // namespace did not resolve.
                if (element == null && universalNs != null) {
                    element = context.retrieveElement(QName.create(universalNs,rootElement.getNCName()));
                }
                _internalConvertFromType(context, repeatingQNames, top, element, 
                                         ns, pkg, ifcName, recordName, partName, attrPrefix, schemas, rootElement, locale,
                                         genFromType, useNCName, merge, createDocsForTypes, universalNs,
                                         userDefinedURIReferencePrefixPairs, roots);
            } else {
                // With no explicit roots, the single rootElement becomes the only root; a null
                // rootElement here would fail on toDisplayString or getNCName.
                if (roots == null) {
                    roots = new QName[] { rootElement };
                }
                for (int i = 0; i < roots.length; i ++) {
                    rootElement = roots[i];
                    element = context.retrieveElement(rootElement);
                    if (element == null && universalNs != null) {
                        element = context.retrieveElement(QName.create(universalNs,rootElement.getNCName()));
                    }
                    // A missing root is recorded as an error but the loop continues, so every
                    // missing root is reported in one pass.
                    if (element == null) {
                        context.addError("CONV-004", new LocalizedMessage(ConverterMessageBundle.class,
                                                                          ConverterMessageBundle.MESSAGE_MISSING_ROOT_ELEMENT,
                                                                          "", rootElement.toDisplayString()));
                    } else {
                        // Repeating names are gathered across all roots into one shared set before
                        // records are built, so later roots see names collected from earlier ones.
                        element.collectRepeatingQNames(context, new HashSet(), repeatingQNames, schemas, new HashSet());

                        if (context.isSuccessful()) {
                            NSField nsf = null;
                            context.setRepeatingQNames(repeatingQNames);

                            // Abstract elements get no field of their own; only their non-abstract
                            // substitutes are added.
                            if (!element.isAbstract()) {
                                nsf = element.createRecord(CONTRACTOR, context);

                                Util.setXmlNamespace(nsf, element.getQName().getNamespaceName());
                                top.addField(nsf);
                            }
                            if (context.subsGroupsEnabled()) {
                                Set<WmElement> substitutableElements = context.getElementsSubstitutableFor(element.getQName());
                                if (substitutableElements != null && !substitutableElements.isEmpty()) {
                                    // When substitutes exist, the head element's field becomes
                                    // optional because any member of the group may appear in its
                                    // place.
                                    if (nsf != null) {
                                        nsf.setOptional(true);
                                        nsf.setSubstitutionGroupName(context.computeSubstitutionGroupName(element));
                                    }
                                    for (WmElement substitutableElement : substitutableElements) {
                                        if (substitutableElement.isAbstract()) continue;
                                        // Each substitute gets its own optional field tagged with
                                        // its substitution group name; abstract substitutes are
                                        // skipped.
                                        nsf = substitutableElement.createRecord(CONTRACTOR, context);
                                        nsf.setOptional(true);
                                        nsf.setSubstitutionGroupName(context.computeSubstitutionGroupName(substitutableElement));
                                        Util.setXmlNamespace(nsf, substitutableElement.getQName().getNamespaceName());
                                        top.addField(nsf);
			                        }
			                    }
			                }
                            if(context.createDocsForTypes())
                              if(context.genAllTypes())
                                genAll(context, ns, schemas);
                              else
                                genExtended(context, ns, schemas);
                        }
                    }
                }
            }


            // Records are registered only when building succeeded; if registration fails the
            // compiled schemas are also removed so no partial state is left.
            if (context.isSuccessful()) {

                result.put("prefixURIReferencePairs", context.getPrefixURIReferencePairs());
                result.put("usedPrefixURIPairs",      context.getUsedPrefixURIPairs());
                // The record array is put in the result before formalize runs, so it is present
                // even if formalize then reports errors.
                result.put(NS_RECORDS,                context.namespaceRecords());

                formalize(ns, context.namespaceRecords(), context, merge);

                if (!context.isSuccessful())
                    delete(ns, schemas);

            } else {
                delete(ns, schemas);
            }

        } catch (LocalizedException ex) {
            // A LocalizedException is recorded as an error and rethrown; the finally block still
            // fills isSuccessful and errors in the result, though that result is not returned to
            // the caller.
            context.addError(ConverterMessageBundle.CONTENT_TYPE_RECURSION, ex.getLocalizedMessage());
            delete(ns, schemas);
            throw ex;
        } catch (Exception ex) {
            delete(ns, schemas);
            throw ex;
        } finally {

            IData[] errors = context.getErrors();

            // getErrors returns null when no error was added, which is the only case reported as
            // successful.
            if (errors != null ) {
                result.put("isSuccessful", "false");
                result.put("errors", errors);
            } else {
               result.put("isSuccessful", "true");
            }
        }


        return(result);
    }




    /**
     * Builds the single field for a type-based root. A complex type is checked first, then a
     * simple type; if neither resolves, no field is added and no error is raised.
     */
    private final static void   _internalConvertFromType( Context   context,
                                                          HashSet   repeatingQNames,
                                                          NSRecord  top,
                                                          WmElement  element,
                                                          Namespace ns,
                                                          NSPackage pkg,
                                                          String ifcName,
                                                          String recordName,
                                                          String partName,
							  String attrPrefix,
                                                          NSSchema[] schemas,
                                                          QName      rootElement,
                                                          Locale     locale,
                                                          boolean    genFromType,
                                                          boolean    useNCName,
                                                          boolean    merge, 
                                                          boolean    createDocsForTypes, 
                                                          String     universalNs,
                                                          IData      userDefinedURIReferencePrefixPairs,
                                                          QName[]    roots)
    throws Exception
    {
         WmComplexType  complexType = retrieveComplexType(ns, rootElement, schemas, context);

         if (complexType != null)  {

              complexType.setSchemas(schemas);
              boolean    useSoapArray = false;
              HashSet    typeHierarchy = complexType.getTypeHeirarchy();


              // Without a recorded hierarchy, a type is treated as a SOAP array only if it
              // declares the arrayType attribute directly.
              if (typeHierarchy == null) {

                     useSoapArray = complexType.getAttribute(SOAP_ARRAY_TYPE) != null;

              } else {

                     Object[]  hierarchy = typeHierarchy.toArray();

                     // Any base type in the hierarchy equal to the SOAP Array type marks the type
                     // as a SOAP array; the order of the scan does not change the outcome.
                     for (int i = hierarchy.length - 1; i > -1; i--)  {
                          QName   baseType = (QName)hierarchy[i];
 
                          if (baseType == SOAP_ARRAY)
                              useSoapArray = true;
                     }
               }

               NSField  nsf = null;

               WmElement wme = null;

               String    fieldName = null;
 
               if (useSoapArray) {

                     ContentType  ct = null;

                         Enumeration  en = complexType.elements();

                          // For a SOAP array only the first child element is used as the item; an
                          // array type with no child elements leaves nsf null and no field is
                          // added.
                          if (en.hasMoreElements()) {
                               wme = (WmElement)en.nextElement();

                               fieldName = wme.getName();
                               if (partName != null)
				                       fieldName = partName;

                               ct = wme.getType();

                               // 1: simple content type
                               if (ct.getType() == ContentType.SIMPLE) {
                                      // Array dimensions come from the element's default value,
                                      // for example a default describing a two-dimensional array
                                      // yields a field with dimension 2.
                                      int dim = Util.getDimensions  (wme.getDefaultValue());
				      nsf = new NSField(ns, NSRecord.TYPE, fieldName, BuilderImpl.xsdTypeToFieldType(wme.getQName()), dim);
                                      nsf.setContentType(ct); 
                                      Util.setDimensions(nsf, wme.getDefaultValue());
                                } else {                                                         
                                      WmComplexType  cct = (WmComplexType)ct;

                                      cct.getInternalType();
                                      // mark the element type as a SOAP array
                                      cct.setInternalType(10);

                                      wme.collectRepeatingQNames(context,  new HashSet(), repeatingQNames, schemas, new HashSet());
				      context.setRepeatingQNames(repeatingQNames);
                                      nsf = wme.createRecord(CONTRACTOR, context);
                                      Util.setDimensions(nsf, wme.getDefaultValue());
                                      Util.setSchemaTypeName(nsf, cct.getQName());
                                }

				Util.setXmlNamespace(nsf, rootElement.getNamespaceName());
				// The SOAP encoding flag is set only when the field actually has dimensions; a
				// dimension of 0 leaves it as it was.
				if (nsf.getDimensions() != NSField.DIM_SCALAR) nsf.setSoapArrayEncodingUsed(true);
                         }

               } else {

                    // A complex type with simple content becomes a plain scalar field, not a
                    // record.
                    SimpleType simple = complexType.getSimpleType();

                    if (simple != null) {
                        fieldName = complexType.getName(); 
                        if (partName != null)
				              fieldName = partName;
                        nsf = new NSField(ns, NSRecord.TYPE, fieldName, BuilderImpl.xsdTypeToFieldType(complexType.getQName()), NSField.DIM_SCALAR);
                        nsf.setContentType(simple);
                    } else {
                        complexType.collectRepeatingQNames(context,  repeatingQNames, schemas);
			            context.setRepeatingQNames(repeatingQNames);
                        nsf = complexType.createRecord(CONTRACTOR, context);
			            Util.setSchemaTypeName(nsf, complexType.getQName());
                    }
	            nsf.setSoapArrayEncodingUsed(false);	
               }
	       // The part name, when given, overrides any field name the record builder chose.
	       if (nsf != null && partName != null)  nsf.setName(partName);
               if (nsf != null) top.addField(nsf);

            } else {

                SimpleType simpleType = retrieveSimpleType(ns, rootElement, schemas, context);

                if (simpleType != null) {
                    String     fieldName;
                    if (partName != null)
                        fieldName = partName;
                    else
		        fieldName = simpleType.getName(); 
                    NSField nsf = new NSField(ns, NSRecord.TYPE, fieldName, BuilderImpl.xsdTypeToFieldType(simpleType.getQName()), NSField.DIM_SCALAR);
                    nsf.setContentType(simpleType);
                    top.addField(nsf);
                 }
             }
             if(context.createDocsForTypes())
	       if(context.genAllTypes())
                 genAll(context, ns, schemas);
               else
                 genExtended(context, ns, schemas);
    }



    /**
     * Creates records for types that extend already generated types. Repeats until a pass adds
     * nothing, because each newly created record can expose further extensions. Types whose build
     * did not yield a record field are remembered for the pass and not retried in it.
     */
    private static void genExtended(Context context, Namespace ns, NSSchema[] schemas)
    {
        java.util.HashSet  added  = null;
        java.util.HashSet  failed = null;

        do {
	  // Iterates a snapshot, since creating records adds to the context's generated types during
	  // the loop.
	  java.util.HashSet alreadyGen = (java.util.HashSet)context.getGeneratedTypes().clone();

          Iterator agqn = alreadyGen.iterator();

	  added  = new java.util.HashSet();
          failed = new java.util.HashSet();

          while (agqn.hasNext()) {
  	    QName type = (QName)agqn.next();

            java.util.HashSet extended = context.getExtended(type);

            if (extended == null) continue /* dont even get into following loop */;

            Iterator exi = extended.iterator();

            while (exi.hasNext()) {

              QName    extype      = (QName)exi.next();

              if (alreadyGen.contains(extype)) continue;
              if (added.contains(extype)) continue;
              if (failed.contains(extype)) continue;

                        
              // Assumes every extending type resolves; a null complexType would fail on getOwner.
              WmComplexType complexType = retrieveComplexType(ns, extype, schemas, context);

              WmComplexTypeRef tr = new WmComplexTypeRef(null, extype);

              WmElement dummy = new WmElement("dummy");


              tr.setSchemas(schemas);
              tr.setOwner(complexType.getOwner());
              dummy.setOwner(complexType.getOwner());
              dummy.setType(tr);


	      // The dummy element exists only to drive record creation for the referenced type; the
	      // returned field is used just to tell success from failure.
	      NSField nsf = dummy.createRecord(CONTRACTOR, context);

              // 2: record field
              if (nsf.getType() == NSField.FIELD_RECORD) {
                added.add(extype);
              } else {
                failed.add(extype);
              }
            }

          }

        } while (added.size() != 0);
    }

    

    /**
     * Creates records for every complex type in every schema of the context that has not been
     * generated yet; one pass is enough since each type is visited directly.
     */
    private static void genAll(Context context, Namespace ns, NSSchema[] schemas)
    {
	      Name.create("anyType");
              for (int i = 0; i < context.getSchemas().length; i++) {
                   Schema  s = context.getSchemas()[i];

                   Enumeration e = s.types();

                   while (e.hasMoreElements()) {

                       ContentType  ct = (ContentType)e.nextElement();
                       // complex types only
                       if (ct.getType() != ContentType.COMPLEX) continue;

                       WmComplexType wmct = (WmComplexType)ct;
                       QName          us = wmct.getQName();
                       if (context.getGeneratedTypes().contains(us)) continue;
  
                       WmComplexTypeRef tr = new WmComplexTypeRef(null, us);
                       WmElement dummy = new WmElement("dummy");

                       tr.setSchemas(schemas);
                       tr.setOwner(wmct.getOwner());
                       dummy.setOwner(wmct.getOwner());
                       dummy.setType(tr);

                       dummy.createRecord(CONTRACTOR, context);
                  }
             }
    }

    

    private final static WmComplexType   retrieveComplexType(Namespace  ns, 
                                                             QName     rootElement, 
                                                             NSSchema[] schemaArray,
                                                             Context    context)
    {
        String       xmlns   = rootElement.getNamespace();
        WmComplexType conplexType = null;
        NSSchema   schema  = null;
        Name nsn = rootElement.getNamespaceName();

	// The default namespace is compared by reference and treated as having no namespace, so lookup
	// falls to the passed schemas without a target namespace.
	if (nsn == XSDCompiler.WEBM_DEFAULT_NAMESPACE)
	    xmlns = null;

        if (xmlns != null) {
            NSName       qnames[];

	    // A namespaced type is looked up through the schema registry in the context's domain,
	    // taking the first registered schema that defines it.
	    qnames = SchemaRegistry.resolve(xmlns, context.getSchemaDomain());

	    if (qnames != null) {
	
		for (int index = 0; index < qnames.length; index++) {
		
		    NSNode node = ns.getNode(qnames[index]);
		
		    if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
			schema = (NSSchema)node;
			conplexType = (WmComplexType)schema.getComplexType(rootElement.getNCName());
			
			if (conplexType != null)
			    break;
		    }
		}
	    }

        } else if (schemaArray != null) {


            for (int i = 0; i < schemaArray.length; i++) {
                 if (schemaArray[i].getTargetNamespace() == null) {
   	             conplexType = (WmComplexType)schemaArray[i].getComplexType(rootElement.getNCName());
                     if (conplexType != null) {
                         schema = schemaArray[i];
                         break; 
                     }
                 }
            }
        }
        // The prefix pairs of the schema that supplied the type become the context's pairs, so
        // later field naming uses that schema's prefixes.
        if (conplexType != null) context.setURIReferencePrefixPairs(schema.getURIReferencePrefixPairs());
        return(conplexType);
    }
    


    private final static SimpleType  retrieveSimpleType(Namespace  ns, 
                                                        QName      typeName, 
                                                        NSSchema[] schemaArray,
                                                        Context    context)
    {
        String       xmlns   = typeName.getNamespace();
        SimpleType   simpleType = null;
        NSSchema     schema  = null;
        Name nsn = typeName.getNamespaceName();

	if (nsn == XSDCompiler.WEBM_DEFAULT_NAMESPACE)
	    xmlns = null;

        if (xmlns != null) {
            NSName       qnames[];

	    qnames = SchemaRegistry.resolve(xmlns, context.getSchemaDomain());

	    if (qnames != null) {
	
		for (int index = 0; index < qnames.length; index++) {
		
		    NSNode node = ns.getNode(qnames[index]);
		
		    if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
			schema = (NSSchema)node;
			simpleType = schema.getSimpleType(typeName.getNCName());
			
			if (simpleType != null) {
                            // The found type is replaced by a reference bound to the schema node
                            // it came from, not returned as the schema's own instance.
                            simpleType = DatatypeFactory.createReference(ns, simpleType.getQName(), qnames[index]);
			    break;
                        }
		    }
		}
	    }

        } else if (schemaArray != null) {


            for (int i = 0; i < schemaArray.length; i++) {
                 if (schemaArray[i].getTargetNamespace() == null) {
   	             simpleType = schemaArray[i].getSimpleType(typeName.getNCName());
                     if (simpleType != null) {
                         schema = schemaArray[i];
                         break; 
                     }
                 }
            }
        }
        if (simpleType != null) context.setURIReferencePrefixPairs(schema.getURIReferencePrefixPairs());
        return(simpleType);
    }
    


    /**
     * Registers the generated records. Without merge, the first name clash stops the loop and
     * every record registered before it is deleted, so a clash leaves none of this call's new
     * records behind. With merge, a clash is merged into the existing record and does not stop the
     * loop. Other failures are recorded per record and the loop continues.
     */
    private final static void   formalize(Namespace ns, NSRecord[] recordArray, Context context, boolean merge)
   {
       ArrayList  list    = new ArrayList();
       boolean    cleanup = false;

       for (int i = 0; i < recordArray.length; i++) {
             try {

                  boolean successful = ns.registerRecord(recordArray[i]);

                  if (successful)  {

                      list.add(recordArray[i]);

                  } else if (merge) {

                      successful = mergeRecords(ns, recordArray[i], context);

                  } else {

                      // cleanup stays true once set, and records merged or failing for other
                      // reasons are not in the list, so only newly registered records are deleted.
                      cleanup = true;
                  }

                  if (!successful)
                      context.addError("CONV-002", 
                                       new LocalizedMessage(ConverterMessageBundle.class,
                                                            ConverterMessageBundle.MESSAGE_DUPLICATE_RECORD,
                                                           "", recordArray[i].getNSName().toString()));

                  if (cleanup) break;

             } catch (NSException nse) {
                   context.addError("CONV-003", 
                                   (new LocalizedMessage(ConverterMessageBundle.class,
                                                        ConverterMessageBundle.MESSAGE_ANGRY_SERVER,
                                                        "", nse.getLocalizedMessage(context.getLocale()))));

             } catch (Throwable t) {
                   context.addError("CONV-003", 
                                    (new LocalizedMessage(ConverterMessageBundle.class,
                                                          ConverterMessageBundle.MESSAGE_ANGRY_SERVER,
                                                          "", t.getLocalizedMessage())));
             }
        }

        // Remove the records registered before the duplicate was found.

        if (cleanup) {

            Iterator     iter = list.iterator();

            while (iter.hasNext()) {

                NSRecord  rec = (NSRecord)iter.next();

                try {
                     ns.deleteNode(rec);

                } catch (NSException nse) {

                     context.addError("CONV-003", 
                                     (new LocalizedMessage(ConverterMessageBundle.class,
                                                           ConverterMessageBundle.MESSAGE_ANGRY_SERVER,
                                                           "", nse.getLocalizedMessage(context.getLocale()))));
                }
            }
        }
    }



    private final static  boolean   mergeRecords(Namespace ns, NSRecord record, Context context)
    {       
	// Assumes a node exists under the name, since registration just failed on it; a non-record
	// node with that name counts as a failed merge.
	NSNode node = ns.getNode(record.getNSName());

	if (!node.getNodeTypeObj().equals(NSRecord.TYPE))
	    return(false);

        NSRecord  existingRecord = (NSRecord)node;
       
        existingRecord.mergeRecord(record);

        // The merged record replaces the stored node in place.
        ns.putNode(existingRecord, true);
        return(true);
    }


    

    private final static void   put(Namespace ns, NSSchema[] schemaArray)
    {
        for (int i = 0; i < schemaArray.length; i++)  {
             try {
                 ns.makeNode(schemaArray[i]);
             } catch ( NSException nse) {
            
             }
        }
    }


    

    /**
     * Removes compiled schemas from the namespace; per-node failures are ignored so every schema
     * is attempted, and a null array does nothing.
     */
    private final static void   delete(Namespace ns, NSSchema[] schemaArray)
    {
       if (schemaArray == null)
           return;

        for (int i = 0; i < schemaArray.length; i++)  {
             try {
                 ns.deleteNode(schemaArray[i]);
             } catch ( NSException nse) {
               
             }
        }
    }
}
