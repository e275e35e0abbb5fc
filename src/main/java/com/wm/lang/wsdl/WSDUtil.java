/*
 * Builds namespace record nodes for the parts of a WSDL message and gathers what each conversion
 * reports. The public genRecords overloads pick the parts, then for each part hand a non-built-in
 * type or an element to Converter, or add a simple field straight into the message record. Records
 * from each conversion are prepended to the caller's persisted-node vector, errors and warnings
 * are appended to instance vectors, and prefix/URI pairs are merged into one IData, all read back
 * through the getters afterwards. Static helpers classify an operation by which of its request and
 * response bodies name a document type.
 */
package com.wm.lang.wsdl;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.lang.schema.W3CNamespaces;
import com.wm.lang.schema.conv.Converter;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.websvc.WSBody;
import com.wm.lang.websvc.WSOperation;
import com.wm.lang.websvc.WSReqMessage;
import com.wm.lang.websvc.WSRespMessage;
import com.wm.util.NCName;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.util.Values;

import java.util.Locale;
import java.util.Vector;

public class WSDUtil {
	
	static final boolean debug = false;

	/**
	 * One entry per failed conversion: the converter's whole "errors" object, added as a single
	 * element and not flattened.
	 */
	Vector _errors = new Vector(10);

	/**
	 * One entry per conversion that returned a non-null "warnings" object.
	 */
	Vector _warnings = new Vector(10);
	
	/**
	 * Stays null until a conversion reports pairs; the first reported IData is adopted as is and
	 * later ones are merged with it.
	 */
	IData _usedURIPrefixPairs = null;
	
	NSSchema[] _schemas = null;
	
	/**
	 * Supplied by the caller and changed in place; every generated record goes in at index 0.
	 */
	Vector _nodesPersisted = null;
	
	public WSDUtil(NSSchema[] schemas, Vector nodes) {
		_schemas = schemas;
		_nodesPersisted = nodes;
	}

	/**
	 * Converts the schema element named by root into records under ifcName:recordName, then folds
	 * the converter's result into the collectors.
	 */
	private boolean genRecords(
		Namespace ns,
		NSPackage pkg,
		String ifcName,
		String recordName,
		String partName,
		String attrPrefix,
		QName root,
		boolean verbose,
		Locale locale,
		boolean useNCName,
		String universalNs)
		throws Exception {
			// The caller's flag is overridden, so Converter is always passed false.
			useNCName = false;	// always use QNames
		boolean isSuccessful = false;
		Values result =
			Converter.wsdlConvert(
				ns,
				pkg,
				ifcName,
				recordName,
				partName,
				attrPrefix,
				_schemas,
				root,
				verbose,
				locale,
				useNCName,
				universalNs);
		isSuccessful = result.getBoolean("isSuccessful");

		if (!isSuccessful) {
			_errors.addElement(result.get("errors"));
		}

		// generated records are inserted at the front of '_nodesPersisted'
		NSRecord[] records = (NSRecord[]) result.get("NSRECORDS");
		if (records != null) {
		for (int ind = 0; ind < records.length; ind++) {
			// Inserting each at index 0 reverses the batch: records [A, B] end up as B, A, ahead
			// of anything already in the vector.
			_nodesPersisted.insertElementAt(records[ind], 0);
		}
		}

		if (result.containsKey("warnings")) {

			Object wrn = result.get("warnings");
			if (wrn != null) {
				_warnings.addElement(wrn);
			}
		}
		
		if(result.containsKey("usedPrefixURIPairs")){
			IData srcPairs=(IData)result.get("usedPrefixURIPairs");
			if(_usedURIPrefixPairs!=null){
				// Merges the newly reported pairs with the set already gathered from earlier
				// parts.
				IDataUtil.merge(srcPairs,_usedURIPrefixPairs);
			}else
				_usedURIPrefixPairs=srcPairs;
		}
			

		return isSuccessful;
	}

	/**
	 * Same flow as the element variant, but root names a schema type and the call goes to
	 * wsdlConvertFromType.
	 */
	private boolean genRecordsFromType(
		Namespace ns,
		NSPackage pkg,
		String ifcName,
		String recordName,
		String partName,
		String attrPrefix,
		QName root,
		boolean verbose,
		Locale locale,
		boolean useNCName,
		String universalNs)
		throws Exception {
			useNCName = false;	// always use QNames
		boolean isSuccessful = false;
		Values result =
			Converter.wsdlConvertFromType(
				ns,
				pkg,
				ifcName,
				recordName,
				partName,
				attrPrefix,
				_schemas,
				root,
				verbose,
				locale,
				useNCName,
				universalNs);

		isSuccessful = result.getBoolean("isSuccessful");

		if (!isSuccessful) {
			_errors.addElement(result.get("errors"));
		}
		NSRecord[] records = (NSRecord[]) result.get("NSRECORDS");
		if (records != null) {
			for (int ind = 0; ind < records.length; ind++) {
				_nodesPersisted.insertElementAt(records[ind], 0);				
			}
		}

		if (result.containsKey("warnings")) {

			Object wrn = result.get("warnings");
			if (wrn != null) {
				_warnings.addElement(wrn);
			}
		}
		
		if(result.containsKey("usedPrefixURIPairs")){
			IData srcPairs=(IData)result.get("usedPrefixURIPairs");
			if(_usedURIPrefixPairs!=null){
				IDataUtil.merge(srcPairs,_usedURIPrefixPairs);
			}else
				_usedURIPrefixPairs=srcPairs;
		}

		return isSuccessful;
	}

	/**
	 * This function generates records for all the parts of the rpc message.
	 * the rpc message is given the name 'recordName' which is of the form
	 * ifcName:<recordName>.
	 */
	public String genRecords(
		String recordName,
		Message msg,
		String[] parts,
		Namespace ns,
		NSPackage pkg,
		String ifcName,
		String attrPrefix,
		boolean verbose,
		Locale locale,
		String universalName)
		throws Exception {

		boolean isRPCEncoded = msg.useSoapRpc();
		Part[] pa = msg.getParts();

		// generate doctype name out of record name.
		String nodeName = recordName.substring(recordName.indexOf(":") + 1);

		String partNames[] = null;
		QName partTypes[] = null;
		QName partElements[] = null;

		// A null or empty selection takes every part, in the message's own order.
		if (parts == null || parts.length == 0) { // all parts
			partNames = new String[pa.length];
			partTypes = new QName[pa.length];
			partElements = new QName[pa.length];

			for (int i = 0; i < pa.length; i++) {
				partNames[i] = pa[i].getName();
				partTypes[i] = pa[i].getType();
				partElements[i] = pa[i].getElement();
			}
		} else { // only the requested parts
			// parts that are not found leave empty entries
			partNames = new String[parts.length];
			partTypes = new QName[parts.length];
			partElements = new QName[parts.length];

			// A requested name missing from the message leaves null in all three arrays at that
			// index; in the worker below such an entry has neither type nor element, so it adds
			// nothing and leaves the previous part's success flag in place.
			for (int j = 0; j < parts.length; j++) {
				boolean partFound = false;
				for (int i = 0; i < pa.length; i++) {
					if (parts[j].equals(pa[i].getName())) {
						partNames[j] = pa[i].getName();
						partTypes[j] = pa[i].getType();
						partElements[j] = pa[i].getElement();

						partFound = true;
						break;
					}
				}
			}
		}

		// On success returns the text after the first colon, e.g. "ifc:Req" gives "Req"; a name
		// with no colon is kept whole because indexOf gives -1 and the substring starts at 0.
		if (genRecords(
			nodeName,
			partNames,
			partTypes,
			partElements,
			ns,
			pkg,
			ifcName,
			attrPrefix,
			verbose,
			locale,
			isRPCEncoded,
			universalName)) {
			return nodeName;
		}

		return null;
	}

	public boolean genRecords(
		String recordName,
		String[] partNames,
		QName[] partTypes,
		QName[] partElements,
		Namespace ns,
		NSPackage pkg,
		String ifcName,
		String attrPrefix,
		boolean verbose,
		Locale locale,
		boolean isRPC)
		throws Exception {
			// Delegates with no universal namespace.
			return this.genRecords(recordName,partNames,partTypes,partElements,ns,pkg,ifcName,attrPrefix,verbose,locale,isRPC,null);
		}

	public boolean genRecords(
		String recordName,
		String[] partNames,
		QName[] partTypes,
		QName[] partElements,
		Namespace ns,
		NSPackage pkg,
		String ifcName,
		String attrPrefix,
		boolean verbose,
		Locale locale,
		boolean isRPCEncoded,
		String universalNamespace)
		throws Exception {

		NSRecord msgRecord = null;
		NSField field = null;
		BuiltIns builtIns = BuiltIns.current();
		boolean isSuccessful = false;
		// E.g. ifcName "a.b" and recordName "Req" give the path "a.b:Req".
		String pathName = Strings.cat(ifcName, ":", recordName);
		NSName nsName = NSName.create(pathName);

		// is record exist, we've already done this, don't duplicate.
		if (ns.nodeExists(nsName)) {
			// An existing record is left untouched, and none of the collectors change.
			return true;
		}

		String universalNamespaceForRecord=universalNamespace;
		for (int i = 0; i < partNames.length; i++) {

			String name = partNames[i];
			QName typeName = partTypes[i];
			QName elementName = partElements[i];

			if (typeName!=null) {
				// Built-in and any-type parts become simple fields; every other type is converted
				// through the type path.
				if (!builtIns.containsKey(typeName) && !Expression.ANY_TYPE_NAMES.contains(typeName)) {
					// a name from WEBM_DEFAULT_NAMESPACE is turned into one without namespace
					com.wm.util.Name typeNamespace=typeName.getNamespaceName();
					// The namespace is compared by reference, not by equals.
					if  ( typeNamespace==W3CNamespaces.WEBM_DEFAULT_NAMESPACE){
					typeName=QName.create(null,typeName.getLocalName());
					}
					isSuccessful =
						genRecordsFromType(
							ns,
							pkg,
							ifcName,
							recordName,
							name,
							attrPrefix,
							typeName,
							verbose,
							locale,
							isRPCEncoded,
							universalNamespace);
				} else {
					// built-in and anyType parts become simple fields.
					// We only massage the part names for RPC calls.
					if (isRPCEncoded) {
						// Decoding is applied only to RPC-encoded part names before they become
						// field names.
						name = NCName.decode(name);
					}

					isSuccessful =
						getSimpleRecords(ns, nsName, name, pkg, typeName);
				}
			} else if (elementName!=null) {
				com.wm.util.Name elementNamespace=elementName.getNamespaceName();
				if  ( elementNamespace==W3CNamespaces.WEBM_DEFAULT_NAMESPACE){
				elementName=QName.create(null,elementName.getLocalName());
				}
				isSuccessful =
					genRecords(
						ns,
						pkg,
						ifcName,
						recordName,
						name,
						attrPrefix,
						elementName,
						verbose,
						locale,
						isRPCEncoded,
						universalNamespace);
			}
			
			// only the first part is given the universal namespace
			universalNamespace=null;
			
			// isSuccessful holds only the last processed part's result, so a failure followed by a
			// success still returns true; the loop never stops early on a failure.
			if (isSuccessful) {
				// After each successful part, every field of the record, including fields from
				// earlier parts, is set nillable and optional again.
				NSNode node = ns.getNode(nsName);

				// the record may still not exist in the namespace
				if (node != null) {
					NSRecord genRecord = (NSRecord) node;

					msgRecord = genRecord;
					NSField[] fields = genRecord.getFieldNodes();

					// make the fields in the record nillible
					for (int j = 0; j < fields.length; j++) {
						fields[j].setNillable(true);
						fields[j].setOptional(true);
					}
				}
			}

		}
		return isSuccessful;
	}

	/**
	 * Adds one scalar field for the part to the record at nsName, creating, registering and
	 * persisting that record if it does not yet exist.
	 */
	boolean getSimpleRecords(
		Namespace ns,
		NSName nsName,
		String fieldName,
		NSPackage pkg,
		QName typeName) {
		NSRecord nsr = null;
		NSField nsf;
		// Any-type parts become object fields with no content type; others become string fields
		// constrained by the simple type built from typeName.
		if (Expression.ANY_TYPE_NAMES.contains(typeName)) { 
			nsf = new NSField(ns, NSRecord.TYPE, fieldName, NSField.FIELD_OBJECT, NSField.DIM_SCALAR);
		} else {
		nsf = new NSField(ns, NSRecord.TYPE, fieldName, NSField.FIELD_STRING, NSField.DIM_SCALAR);
		SimpleType st = SimpleTypeUtil.create(ns, typeName);

		if (st == null) {
			// No simple type could be built, so the namespace is left unchanged.
			return false;
		}
		nsf.setContentType(st);
		}

		// An existing record only gains the field; it is not inserted into the persisted vector
		// again.
		if (ns.nodeExists(nsName)) {
			nsr = (NSRecord) ns.getNode(nsName);
			nsr.addField(nsf);
			return true;
		}

		nsr = new NSRecord(ns, null, NSField.DIM_SCALAR);
		nsr.setPackage(pkg);
		nsr.setNSName(nsName);
		nsr.addField(nsf);

		try {
			boolean isRegistered = ns.registerRecord(nsr);
			// The record is prepended even when registerRecord returns false, and that false is
			// returned.
			_nodesPersisted.insertElementAt(nsr, 0);			
			return isRegistered;
		}
		catch (Exception e) {
			// If registration throws, the record is not added to the persisted vector.
			return false;
	}
	}
	
	/**
	 * Returns the live vector, so later conversions keep adding to what the caller holds.
	 */
	public Vector getErrors() {
		return _errors;
	}

	public Vector getWarnings() {
		return _warnings;
	}
	
	/**
	 * Null when no conversion has reported any pairs.
	 */
	public IData getUsedURIPrefixPairs(){
		return _usedURIPrefixPairs;
	}
	
	/**
	 * True only when the request body names a document type and the response body does not.
	 */
	public static boolean isOneWayMEP(WSOperation operation) {
		
		return (determineMEPType (operation) == -1);
		
	}
	public static boolean isResponseOnlyMEP(WSOperation operation) {
		
		return (determineMEPType (operation) == 1);
		
	}
	
	// -1: request only, 1: response only, 0: both or neither
	public static int determineMEPType (WSOperation operation){
			// Starts at 0, subtracts 1 for a non-blank request document type and adds 1 for a
			// non-blank response one; both present or both absent give 0, and so does a null
			// operation.
			int type = 0;
			WSReqMessage reqmsg = null;
			String outputrecordname = null;
			String inputrecordname = null;
			if(operation != null){
				reqmsg = operation.getWSRequest();
				if(reqmsg != null) {
					WSBody reqbody = reqmsg.getWSBody();
					if(reqbody != null) {
						inputrecordname = reqbody.getDocType();
					}
					if(inputrecordname != null && !inputrecordname.trim().equals(""))
						type--;
				}
					
					
				WSRespMessage respmsg = operation.getWSResponse();
				if(respmsg != null) {	
					WSBody respbody = respmsg.getWSBody();
					if(respbody != null) {
						outputrecordname = respbody.getDocType();
					}
				}
				// Blank names such as "  " trim to empty and are not counted.
				if(outputrecordname != null && !outputrecordname.trim().equals(""))
					type ++;
			} 
			
			return type;
	}
	
	
}
