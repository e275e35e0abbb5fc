package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.JavaWrapperType;
import com.wm.util.LocalizedMessage;
import com.wm.util.coder.IDataCodable;
import com.wm.util.pluggable.WmIDataList;

/**
 * Performs schema validation of data.
 */
public class ValuesValidator extends Validator {

	/**
	 * Schema record that the top-level data is checked against.
	 */
	NSRecord		rootRecord;

	/**
	 * Codes returned by findType. TYPE_STRING, TYPE_VALUES and TYPE_UNKNOWN are compared directly
	 * with NSField.getType(), so they share its numbering: 1 string, 2 record, 3 unknown.
	 * TYPE_NULL marks a null value.
	 */
	static final int TYPE_UNKNOWN	= 3;
	static final int TYPE_NULL		= -1;
	static final int TYPE_STRING	= 1;
	static final int TYPE_VALUES	= 2;

	/**
	 * Codes returned by findDim. They are compared directly with NSField.getDimensions().
	 */
	static final int DIM_SCALAR		= 0;
	static final int DIM_ARRAY		= 1;
	static final int DIM_TABLE		= 2;

	private static final String CODE_MISSING_OBJECT = "VV-001";
	private static final String CODE_ORPHAN_OBJECT = "VV-002";
	private static final String CODE_DIMENSION_MISMATCH = "VV-003";
	private static final String CODE_TYPE_MISMATCH = "VV-004";
	private static final String CODE_TAG_IS_ABSENT = "VV-005";
	private static final String CODE_VALUE_IS_NULL = "VV-006";
	private static final String CODE_NIL_SHOULD_NOT_EXIST = "VV-007";
	
	private static final String MESSAGE_MISSING_OBJECT = "Missing Object";
	private static final String MESSAGE_ORPHAN_OBJECT = "Undefined Object found";
	private static final String MESSAGE_DIMENSION_MISMATCH = "Dimension mismatch";
	private static final String MESSAGE_TYPE_MISMATCH = "Type mismatch";
	private static final String MESSAGE_TAG_IS_ABSENT = "Field is absent, field must exist";
	private static final String MESSAGE_VALUE_IS_NULL = "Value cannot be null, allow null value=false";

	private static final String MESSAGE_ARRAY_EXPECTED = ", List expected";
	private static final String MESSAGE_SCALAR_EXPECTED = ", Single item expected";
	private static final String MESSAGE_TABLE_EXPECTED = ", Table expected";
	private static final String MESSAGE_STRING_EXPECTED = ", String expected";
	private static final String MESSAGE_VALUES_EXPECTED = ", Record expected";
	private static final String MESSAGE_OBJECT_EXPECTED = ", Object expected";
	
	/**
	 * The prefix for XML attributes in the data tree being validated.
	 */
	private String				attrPrefix = "@";

	String nilAttribute;
	String typeAttribute;
	String schemaLocationAttribute;
	String noNamespaceSchemaLocationAttribute;
	
	/**
	 * When this system property is "true", an absent mandatory field is not reported, nor a missing
	 * repeat of a duplicated field name.
	 */
	private static final String SKIP_MANDATORY = "watt.core.validation.skipMandatoryFields";
	boolean skipMandatoryFields;
	
	/**
	 * Literals accepted for xsi:nil. They are checked only on nillable records.
	 */
	private static final String[] XSINIL_VALID_VALUES = {"true", "1", "false", "0"};

	private static final String OUT_STAR_BODY = "*body";
	
	public ValuesValidator(IData rtObject, NSRecord rootRecord) {
		_workspace = new ValuesWorkspace(rtObject);
		this.rootRecord = rootRecord;
		skipMandatoryFields = Boolean.parseBoolean(System.getProperty(SKIP_MANDATORY, "false"));
	}

	@Override
	public IData validate() {

		// figure out the prefix that this data carries:
		String[] keys = ValuesEmulator.getKeys(((ValuesWorkspace) _workspace).top);
		if(keys != null)
		{
			// The last key ending in "version" wins; for example "@version" gives the prefix "@".
			for (int i = 0; i < keys.length; i++) {
				// a key ending in 'version' carries the attribute prefix
				if(keys[i].endsWith("version"))
				{
					attrPrefix = keys[i].substring(0, keys[i].lastIndexOf("version"));
				}
			}
			if(attrPrefix == null)
				attrPrefix = "@";
		}
		// These names are used by validateOpenness, so they must be set before validation starts.
		// For the prefix "@", nilAttribute is "@xsi:nil".
		String ignoreAttributePrefix = attrPrefix + "xsi:";
		nilAttribute = ignoreAttributePrefix + "nil";
		typeAttribute = ignoreAttributePrefix + "type";
		schemaLocationAttribute = ignoreAttributePrefix + "schemaLocation";
		noNamespaceSchemaLocationAttribute = ignoreAttributePrefix + "noNamespaceSchemaLocation";

		// Start the validation.
		validate(((ValuesWorkspace) _workspace).top, rootRecord, "");
		
		// Create the result object and return
		return createResult(_workspace.valid,_workspace.getErrors(),null);
	} 

	/**
	 * This method checks a single object against a single
	 * record. It validates each field of the record against
	 * the matching key in the object and, for closed records,
	 * checks that the object holds no undefined keys.
	 * @param values		data values node
	 * @param record		structure at current location in schema
	 * @param baseLocationPath - XMLPath for current location in data, minus
	 * 					the current field/record being validated.
	 **/
	private void validate(IData values, NSRecord record,
			String baseLocationPath) {

		// Once the workspace reports completed, no further checks are made.
		if (_workspace.completed)
			return;
		NSField children[] = record.getFieldNodes();

		// Built only for closed records. It collects every field name seen so that
		// validateOpenness can report keys the record does not define.
		HashSet names = null;
		boolean closed = record.isClosed();

		if (closed) {
			if (children.length > 0) {
				names = new HashSet(children.length);

			} else {
				names = new HashSet(1);
			}
		}

		IDataCursor cursor = values.getCursor();
		// check xsi:nil attribute if it is present
		String nilAttrValue = (String)IDataUtil.get(cursor, attrPrefix+"xsi:nil");
		// On a non-nillable record, any xsi:nil is an error, even "false".
		if (!record.isNillable() && nilAttrValue != null) {
			_workspace.addError(baseLocationPath, "xsi:nil", CODE_NIL_SHOULD_NOT_EXIST,
							new LocalizedMessage(ValidationMessageBundle.class, 
									ValidationMessageBundle.MESSAGE_NIL_SHOULD_NOT_EXIST, 
											null, 
											new Object[]{ record.getName() }
							));
		} 
		
		if(nilAttrValue!=null)
			checkNilAttrValue(record, baseLocationPath, nilAttrValue);

		// Only a nillable record counts as nil, and only with "true" or "1".
		boolean isNilAttr = record.isNillable() && ("true".equals(nilAttrValue)||"1".equals(nilAttrValue));
		if(!isNilAttr)
		{
			// a present *body with a null value also marks the record as nil
			isNilAttr = record.isNillable() && cursor.first("*body") && IDataUtil.getString(cursor, "*body")==null;
		}
		// Field order matters, because repeated field names are matched to keys by their position.
		for (int index = 0; index < children.length && !_workspace.completed; index++) {

			Object obj;
			boolean missDupField = false;
			NSField child = children[index];
			String nodeName = child.getName();

			boolean mandatoryField = !child.isOptional();
			boolean tagPresent = cursor.first(nodeName);
			
			if (tagPresent) {
				// A nil record may hold only attribute fields. Any other present field is
				// reported, except a *body whose value is null.
				if(isNilAttr && !nodeName.startsWith(attrPrefix)){
					if(!nodeName.equals("*body") || cursor.getValue()!=null)
					{
						_workspace.addError(baseLocationPath, child.getName(), CODE_ORPHAN_OBJECT,
										new LocalizedMessage(ValidationMessageBundle.class, 
												ValidationMessageBundle.MESSAGE_NO_CHAR_OR_CHILD, 
														null, 
														new Object[]{ record.getName()}
												));
						// The continue below skips the names.add at the end of the loop, so the
						// name is added here.
						if (closed) {
							names.add(nodeName);
						}
						continue;
					}
				}
				// The n-th field named X is matched to the n-th key X in the data. For fields a,
				// b, a, the second "a" has count 2, takes two next("a") calls from home, and gets
				// the path suffix "(2)".
				cursor.home();
				int count = 0;
				for (int idx = 0; idx <= index; idx++) {
					if (children[idx].getName().equals(nodeName)) {
						count++;
					}
				}
				String countString;
				if (count > 1) {
					countString = "(" + Integer.toString(count) + ")";
				} else {
					countString = "";
				}

				
				// now, move the cursor to the 'count' item with name 'nodeName'

				while (count > 0) {
					if (cursor.next(nodeName)) {
						count--;
					} else {
						// There are fewer keys than same-named fields. Only a mandatory field is
						// reported here, unless skipMandatoryFields is set.
						if (mandatoryField && !skipMandatoryFields) {
							_workspace.addError(baseLocationPath, 
											child.getName(), 
													CODE_TAG_IS_ABSENT,
													new LocalizedMessage(ValidationMessageBundle.class, 
															ValidationMessageBundle.MESSAGE_TAG_IS_ABSENT, 
																	null
															));
						}
						missDupField = true;
						break;

					}
				}

				if (missDupField) {
					continue;
				}

				// List, codable and portable wrappers are replaced by their data form so that
				// findType can see records.
				if (cursor.getValue() instanceof WmIDataList) {
					obj = ((WmIDataList) cursor.getValue()).getItems();
				} else if (cursor.getValue() instanceof IDataCodable) {
					obj = ((IDataCodable) cursor.getValue()).getIData();
				} else if (cursor.getValue() instanceof IDataPortable) {
					obj = ((IDataPortable) cursor.getValue()).getAsData();
				} else {
					obj = cursor.getValue();
				}

				int objectType = findType(obj);
				int objectDim = findDim(obj);

				// A null value skips the record handling below. The field-level validate reports
				// it unless the field is nillable.
				if(objectType != TYPE_NULL){
					// Field types 2 and 4 are record fields. A record object recurses, with the
					// path extended by "/name(count)".
					if((child.getType()==NSField.FIELD_RECORD||child.getType()==NSField.FIELD_RECORDREF) && objectType == TYPE_VALUES && objectDim==DIM_SCALAR)
					{
						validate((IData)obj, (NSRecord)child, baseLocationPath + "/" + nodeName + countString);
					}
					else if((child.getType()==NSField.FIELD_RECORD||child.getType()==NSField.FIELD_RECORDREF) && objectType == TYPE_VALUES && objectDim==DIM_ARRAY)
					{
						validate((IData[])obj, (NSRecord)child, baseLocationPath + "/" + nodeName + countString);
					}
					else if(child.getType()==NSField.FIELD_STRING && objectType == TYPE_VALUES && objectDim==DIM_SCALAR)
					{
						IDataCursor childCursor = ((IData)obj).getCursor();
						String nilValue = (String)IDataUtil.get(childCursor, attrPrefix+"xsi:nil");
						if(child.isNillable() && ("true".equals(nilValue)||"1".equals(nilValue))){
							checkDataExists(childCursor, baseLocationPath, child);
							if (closed) {
								names.add(nodeName);
							}
							continue;
						}
					}
					else if(child.getType()==NSField.FIELD_STRING && 
							child.getDimensions() == NSField.DIM_ARRAY &&
							(objectType == TYPE_VALUES && objectDim==DIM_ARRAY))
					{
						validateIDataArrStringArr(obj, child, baseLocationPath+"/"+nodeName+countString, countString );
						continue; // continue as we have already validated this field.
					}
					
				}
				// This is also reached after recursing into a record, so record fields still get
				// the dimension check.
				validate(obj, objectType, objectDim, child, baseLocationPath, countString);
			} else //node in data absent
			{
				// Mandatory attribute fields are always reported when absent. Element fields are
				// not reported when the record is nil.
				if (mandatoryField && !skipMandatoryFields) {
					if(nodeName.startsWith(attrPrefix)){
						_workspace.addError(
								baseLocationPath, 
								child.getName(), 
								CODE_TAG_IS_ABSENT,
								new LocalizedMessage(ValidationMessageBundle.class, 
										ValidationMessageBundle.MESSAGE_TAG_IS_ABSENT, 
												null
										));
					} else if(!isNilAttr)
					{
						_workspace.addError(
								baseLocationPath, 
								child.getName(), 
								CODE_TAG_IS_ABSENT,
								new LocalizedMessage(ValidationMessageBundle.class, 
										ValidationMessageBundle.MESSAGE_TAG_IS_ABSENT, 
												null
										)
						);
					}
				}
			}

			if (closed) {
				names.add(nodeName);
			}
						
		}

		// The cursor is released before validateOpenness opens its own.
		cursor.destroy();
		if (closed && !_workspace.completed) {
			validateOpenness(values,names,baseLocationPath);
		}		
	}
	
	/**
	 * Builds a closed scalar record named after the field, holding one optional *body field that
	 * is a scalar clone of the string field. Each array element is validated against it.
	 * baseLocationPath already carries the name and count.
	 */
	private void validateIDataArrStringArr(Object object, NSField child, String baseLocationPath, String countString) {
		IData[] docs = (IData[])object;
		NSRecord record = new NSRecord(child.getNamespace());
		record.setNillable(child.isNillable());
		record.setName(child.getName());
		record.setDimensions(DIM_SCALAR);
		record.setClosed(true);
		// create the *body node
		NSField body = (NSField)child.clone();
		body.setName("*body");
		body.setDimensions(DIM_SCALAR);
		body.setOptional(true);
		record.addField(body);
		validate(docs, record, baseLocationPath );
	}
	
	/**
	 * Only nillable records are checked here; non-nillable ones have already been reported with
	 * VV-007.
	 */
	private void checkNilAttrValue(NSRecord record, String baseLocationPath, String nilAttrValue) {
		
		if(record.isNillable()){
			// xsi:nil must hold one of the valid boolean literals
			boolean validValue = false;
			for (int i = 0; i < XSINIL_VALID_VALUES.length; i++) {
				if(XSINIL_VALID_VALUES[i].equals(nilAttrValue))
				{
					validValue = true;
					break;
				}
			}
			if(!validValue)
			{
				_workspace.addError(baseLocationPath, "xsi:nil", "NV-020",
						new LocalizedMessage(ValidationMessageBundle.class, 
								ValidationMessageBundle.MESSAGE_INVALID_NIL_VALUE, 
										null, 
										new Object[]{ record.getName() }
								));
			}
		}
	}
	
	/**
	 * Every non-attribute key adds its own error, so a nil element holding two children gives two
	 * errors.
	 */
	private void checkDataExists(IDataCursor childCursor, String baseLocationPath, NSField child) {
		
		childCursor.home();
		while(childCursor.next())
		{
			String key = childCursor.getKey();
			if(key.startsWith(attrPrefix))
				continue;
			_workspace.addError(baseLocationPath, child.getName(), CODE_ORPHAN_OBJECT,
					new LocalizedMessage(ValidationMessageBundle.class, 
											ValidationMessageBundle.MESSAGE_NO_CHAR_OR_CHILD, 
																null, 
																new Object[]{ child.getName()}
													));
		}
	}

	/**
	 * Validates each non-null element of an array of
	 * values against the given record.
	 * @param values			data values array
	 * @param record			structure at current location in schema
	 * @param baseLocationPath - XMLPath for current location in data, minus
	 * 					the current field/record being validated.
	 **/
	private void validate( IData[] values, NSRecord record, String baseLocationPath) {
		// Null elements are skipped without an error. Element paths look like "/a/b[0]".
		if (_workspace.completed)
			return;
		for (int index = 0; index < values.length && !_workspace.completed; index++) {
			if (values[index] != null)
			{
				validate(values[index], record, baseLocationPath + "[" + index + "]");
			}
		}
	}

	/**
	 * This method checks an object against a field. It
	 * checks that the value is not null unless allowed,
	 * that its dimension and type match the field, and
	 * then validates the string content of the value.
	 * @param value		the object being validated
	 * @param objectType	the type of the value
	 * @param objectDim	the dimmension of the object, 0 if scalar,1 if array,2 if array of array
	 * @param child			the field being validated against
	 * @param baseLocationPath - XMLPath for current location in data, minus
	 * 					the current field/record being validated.
	 **/
	private void validate(Object value, int objectType, int objectDim, NSField child, String baseLocationPath, String countString) {

		if (_workspace.completed)
			return;

		boolean nill = child.isNillable();

		// A null value is an error only for a non-nillable field, and nothing else is checked.
		if (objectType == TYPE_NULL) {
			if (!child.isNillable()) {
				_workspace.addError(
						baseLocationPath, 
						child.getName() + countString, 
						CODE_VALUE_IS_NULL,
						new LocalizedMessage(ValidationMessageBundle.class, 
									ValidationMessageBundle.MESSAGE_VALUE_IS_NULL, 
											null
									));
			}
			return;
		}
		int type = child.getType();

		int dimension = child.getDimensions();
		int wrapperType = child.getJavaWrapperType();

		// If field is of type unknown, with 0 dimension, and wrapperType is undefined
		// then we accept any value in data as valid.
		if (type == TYPE_UNKNOWN && dimension == DIM_SCALAR && wrapperType == 0) {
			return;
		} else if (type == TYPE_UNKNOWN && dimension == DIM_ARRAY && wrapperType == 0 && objectDim >= 1) {
			return;
		}

		// check dimension and type
		if (dimension != objectDim) {

			if (dimension == DIM_SCALAR) {
				_workspace.addError(
						baseLocationPath, 
						child.getName() + countString, 
						CODE_DIMENSION_MISMATCH, 
						new LocalizedMessage(ValidationMessageBundle.class, 
								ValidationMessageBundle.MESSAGE_SCALAR_EXPECTED, 
										null));
			} else if (dimension == DIM_ARRAY) {
				_workspace.addError(
						baseLocationPath, 
						child.getName() + countString, 
						CODE_DIMENSION_MISMATCH, 
						new LocalizedMessage(ValidationMessageBundle.class, 
								ValidationMessageBundle.MESSAGE_ARRAY_EXPECTED, 
										null)
					
			);
			} else if (dimension == DIM_TABLE) {
				_workspace.addError(
						baseLocationPath, 
						child.getName() + countString, 
						CODE_DIMENSION_MISMATCH, 
						new LocalizedMessage(ValidationMessageBundle.class, 
								ValidationMessageBundle.MESSAGE_TABLE_EXPECTED, 
										null)
				);
			}
		}

		if (_workspace.completed)
			return;
		// Record-list fields (type 4) are compared as TYPE_VALUES.
		if (type == NSField.FIELD_RECORDREF) {
			type = TYPE_VALUES;
		}

		if (objectType != type) {

			if (type == TYPE_VALUES || type == NSField.FIELD_RECORDREF) {
				_workspace.addError(baseLocationPath, 
									child.getName() + countString, 
									CODE_TYPE_MISMATCH, 
									new LocalizedMessage(ValidationMessageBundle.class, 
											ValidationMessageBundle.MESSAGE_VALUES_EXPECTED, 
													null)
							);
			} else if (type == TYPE_STRING) {
				_workspace.addError(
						baseLocationPath, 
						child.getName() + countString,
					CODE_TYPE_MISMATCH, 
					new LocalizedMessage(ValidationMessageBundle.class, 
							ValidationMessageBundle.MESSAGE_STRING_EXPECTED, 
									null)
				);

			} else if (type == TYPE_UNKNOWN) {
				// getClasses() is indexed by wrapperType, and 0 means no wrapper. For arrays, the
				// class of the first non-null element is compared.
				Class[] classes = JavaWrapperType.getClasses();

				Class clazz = getObjectClass(value);
				if (wrapperType != 0 && clazz != classes[wrapperType]) {

					_workspace.addError(
						baseLocationPath, 
						child.getName() + countString, 
						CODE_TYPE_MISMATCH, 
						new LocalizedMessage(ValidationMessageBundle.class, 
								ValidationMessageBundle.MESSAGE_WRAPPER_TYPE_EXPECTED, 
										"", 
										new Object[]{ child.getJavaWrapperTypeString(), clazz.getName() })
										
					);
				}
			}
		} else {

			// Same wrapper check when the object and field types agree.
			if (type == TYPE_UNKNOWN) {
				Class[] classes = JavaWrapperType.getClasses();
				Class clazz = getObjectClass(value);
				if (wrapperType != 0 && clazz != classes[wrapperType]) {
					_workspace.addError(
							baseLocationPath, 
							child.getName() + countString, 
							CODE_TYPE_MISMATCH, 
							new LocalizedMessage(ValidationMessageBundle.class, 
									ValidationMessageBundle.MESSAGE_WRAPPER_TYPE_EXPECTED, 
											"", 
											new Object[]{ child.getJavaWrapperTypeString(), clazz.getName() })
					);
				}
			}

		}

		// validate the string content (restrictions)
		if (_workspace.completed)
			return;
		// Restrictions apply only to string data and only when ignoreContent is off.
		if (objectType == TYPE_STRING && !_workspace.ignoreContent) {

			requestContentValidation(value, objectDim, child, baseLocationPath);
		}
	}

	/**
	 * This method is responsible for validating the scalar
	 * content of an object. it determines whether the
	 * object is an array or a scalar, and calls
	 * validateContent(String, NSField, String, String) appropriately.
	 * @param object		the object being validated (String,String[] or String[][])
	 * @param objectDim	the dimmension of the object, 0 if scalar,1 if array,2 if array of array
	 * @param field			the field being validated against
	 * @param baseLocationPath - XMLPath for current location in data, minus
	 * 					the current field/record being validated.
	 **/
	private void requestContentValidation(Object object, int objectDim, NSField field, String baseLocationPath) {

		// The casts follow objectDim from findDim, so they match the object's actual shape, not
		// the field's.
		if (objectDim == DIM_SCALAR) {
			validateContent((String) object, field, baseLocationPath, field.getName());

		} else if (objectDim == DIM_ARRAY) {
			String[] values = (String[]) object;
			String parentLocationPath = field.getName(); 
			for (int index = 0; index < values.length && !_workspace.completed; index++) {
				validateContent(values[index], field, baseLocationPath, parentLocationPath + "[" + index + "]");
			}
		} else if (objectDim == DIM_TABLE) {
			String[][] values = (String[][]) object;
			String parentLocationPath = field.getName();
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < values[i].length; j++) {
					validateContent(values[i][j], field, baseLocationPath, parentLocationPath + "[" + i + "][" + j + "]");
				}
			}
		}

	}

	/**
	 * This method is responsible for calling the scalar
	 * content validation method for the given field using
	 * the given value.
	 */
	private void validateContent(String data, NSField field, String baseLocationPath, String relativeLocationPath) {
		
		if(data==null){
			if(field.isNillable())
				return;
			_workspace.addError(baseLocationPath, relativeLocationPath, CODE_VALUE_IS_NULL, 
					new LocalizedMessage(ValidationMessageBundle.class, 
							ValidationMessageBundle.MESSAGE_VALUE_IS_NULL, 
									null
							)
				);
		}
		// The location is stored before field.validateContent so that errors it raises carry this
		// path.
		_workspace.baseLocationPath = baseLocationPath;
		_workspace.relativeLocationPath = relativeLocationPath;
		
		field.validateContent(data, _workspace);
	}

	/**
	 * This method is invoked if the data is associative scalar
	 * and the associated record is closed. All data is
	 * checked against the record to see if every data node is
	 * defined in the record.
	 * @param values		data values associative scalar
	 * @param closedSet	set of all keys for data associative scalar
	 * @param baseLocationPath - XMLPath for current location in data, minus
	 * 					the current field/record being validated.
	 **/
	private void validateOpenness(IData values, HashSet closedSet, String baseLocationPath) {

		// Keys outside closedSet are orphans, except xsi:nil, xsi:type, the two schema location
		// attributes, and namespace declarations (prefix+"xmlns" or prefix+"xmlns:...").
		IDataCursor cursor = values.getCursor();
		while (cursor.next() && !_workspace.completed) {
			String key = cursor.getKey();
			if (!closedSet.contains(key)) {
				if(!key.equals(nilAttribute) && !key.equals(typeAttribute) && !key.equals(schemaLocationAttribute) && 
						!key.equals(noNamespaceSchemaLocationAttribute) && !key.equals(attrPrefix+"xmlns") && !key.startsWith(attrPrefix+"xmlns:"))
				{
					_workspace.addError(baseLocationPath,key, CODE_ORPHAN_OBJECT,
							new LocalizedMessage(ValidationMessageBundle.class, 
									ValidationMessageBundle.MESSAGE_ORPHAN_OBJECT, 
											null
									));
				}
			}
		}
		cursor.destroy();

		return;
	}

	/**
	 * Anything other than String or IData forms, for example Integer or byte[], is TYPE_UNKNOWN.
	 */
	private static int findType(Object value) {
		if (value == null) {
			return TYPE_NULL;
		}

		if (value instanceof String || value instanceof String[] || value instanceof String[][]) {
			return TYPE_STRING;
		}

		if (value instanceof IData || value instanceof IData[]) {
			return TYPE_VALUES;
		}

		return TYPE_UNKNOWN;
	}

	private static int findDim(Object obj) {
		// A String[][] is also an Object[], so the table test must come first. A byte[] is not an
		// Object[], so it counts as scalar.
		if (obj instanceof Object[][]) {
			return DIM_TABLE;
		} else if (obj instanceof Object[]) {
			return DIM_ARRAY;
		} else {
			return DIM_SCALAR;
		}
	}

	// returns the class of the value; for object arrays, the class of the first
	// non-null element, or the component type if there is none
	private static Class getObjectClass(Object value) {
		Class clazz = value.getClass();
		// A byte[] cannot be cast to Object[], so it is returned as is.
		if (clazz == byte[].class) {
			return clazz;
		} else if (clazz.isArray()) {
			Object[] array = (Object[]) value;
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null) {
					return getObjectClass(array[i]);
				}
			}
			// For an empty or all-null array this is the component type, for example Integer for
			// Integer[].
			return clazz.getComponentType();
		} else {
			return clazz;
		}
	}
}
