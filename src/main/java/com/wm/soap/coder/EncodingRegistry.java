package com.wm.soap.coder;

import com.wm.soap.coder.resources.SoapCoderExceptionBundle;
import com.wm.soap.encoding.IntegerCoder;
import com.wm.soap.encoding.StringCoder;
import com.wm.util.JournalLogger;
import com.wm.util.QName;

import java.util.Hashtable;

/**
 * One registry per encoding style, made of three tables: Java class to coder, schema QName to
 * coder, and Java class to schema QName. A Java class maps to one schema type, but several classes
 * may share a schema type.
 */
public class EncodingRegistry {
	Hashtable _javaCoders;
	Hashtable _schemaCoders;

	// A hash of Java class -> schema name
	Hashtable _javaType2SchemaTypes;

	public EncodingRegistry() {
		_javaCoders = new Hashtable(11);
		_schemaCoders = new Hashtable(11);
		_javaType2SchemaTypes = new Hashtable(11);
	}

	/**
	 * Retrieves the type coder specified for the schema type from the
	 * schema coder table.
	 *
	 * @param schemaType   the XML-based schema type map entry
	 * @return    the coder, or null if not found
	 */
	public ITypeCoder getTypeCoder(QName schemaType) {
		return (ITypeCoder) _schemaCoders.get(schemaType);
	}

	/**
	 * Retrieves the type coder specified for the Java class type from the
	 * Java coder table.
	 *
	 * @param javaType       the Java class type
	 * @return    the coder, or null
	 */
	public ITypeCoder getTypeCoder(Class javaType) {
		return (ITypeCoder) _javaCoders.get(javaType);
	}

	/**
	 * Retrieves the schema type name for the Java class type
	 *
	 * @param javaType       the Java class type
	 * @return               the QName for the schema type, or null if not found
	 */
	public QName getSchemaType(Class javaType) {
		return (QName) _javaType2SchemaTypes.get(javaType);
	}

	void register(Class javaType, QName schemaType, ITypeCoder typeCoder)
		throws SoapCoderException
	{
		//
		// If there is no current registration for that Java class type
		//specified by 'javaType' in that encoding style, it registers 
		//the specified coder for that class in a Java coder table and
		// remembers the schema type for the class; otherwise it throws.
		//
		if (!_javaCoders.containsKey(javaType)) {
			// The two puts keep _javaCoders and _javaType2SchemaTypes holding the same set of
			// keys; unregister(Class) relies on this.
			_javaCoders.put(javaType, typeCoder);
			_javaType2SchemaTypes.put(javaType, schemaType);
		} else {
			// Duplicates are rejected outright, so to replace a Java coder it must first be
			// unregistered.
			throw new SoapCoderException(SoapCoderExceptionBundle.class,
															SoapCoderExceptionBundle.DUPLICATE_JAVATYPE_CODER,
															"",
															javaType.toString());
		}
	}
  void register(QName schemaType, ITypeCoder typeCoder)
  	throws SoapCoderException
  {
		//
		// Associates the schema type and coder.
		//
		ITypeCoder coder = (ITypeCoder)_schemaCoders.get(schemaType);
		if (coder != null) {
			// Attempted multiple registration of a schema type.  
			// If the coder is the same, that's okay - just warn.
			// If the coder is not equal, it's an error - throw
			if (coder != typeCoder) {
				JournalLogger.log(12, JournalLogger.FAC_CODER, JournalLogger.VERBOSE3, schemaType.toString());
				throw new SoapCoderException(SoapCoderExceptionBundle.class,
																SoapCoderExceptionBundle.DIFFERENT_SCHEMATYPE_CODER,
																"",
																schemaType.toString());
			}
			// Registering the same coder again is only logged, and the put below rewrites the same
			// value.
			JournalLogger.log(12, JournalLogger.FAC_CODER, JournalLogger.VERBOSE3, schemaType.toString());
		}
		_schemaCoders.put(schemaType, typeCoder);
	}
	void unregister(Class javaType)
		throws SoapCoderException
	{
		//
		// Removes the mapping between the specified Java class type and
		// the registered Java type association from the server's current
		// Java coder table for the specified encoding style, together with
		// the coder of its schema type when no other Java class maps to that
		// schema type. The mechanism could also be used to
		// 'temporarily' override an existing coder. In that case the coder
		// would call this method to 'unregister' the current Java coder before
		// making the new update and calling register().
		//
		// If there is no registration for the specified Java class type,
		// it throws an exception.
		//
		if (_javaCoders.containsKey(javaType)) {
			QName schemaType = getSchemaType(javaType);
			_javaCoders.remove(javaType);
			_javaType2SchemaTypes.remove(javaType);
			// If a schema type was removed directly through unregister(QName), this remove finds
			// nothing and is harmless. A schema type shared with another Java class keeps its
			// coder until the last of those classes is unregistered.
			if (!_javaType2SchemaTypes.containsValue(schemaType))
				_schemaCoders.remove(schemaType);
		} else {
			throw new SoapCoderException(SoapCoderExceptionBundle.class,
																SoapCoderExceptionBundle.UNREGISTERED_JAVA_TYPE,
																"",
																javaType.toString());
		}
	}
	void unregister(QName schemaType)
		throws SoapCoderException
	{
		//
		// Removes the mapping between the specified schema QName and the
		// registered coder from the server's schema
		// coder table. As above, the mechanism could also be used to 'tem-
		// porarily' override an existing coder. In that case the coder would
		// call this method to 'unregister' the current coder before mak-
		// ing the new update and calling register().
		//
		// If there is no registration for the specified schema QName,
		// it throws an exception.
		//
		
		if (_schemaCoders.containsKey(schemaType)) {
			// Java mappings that point at this schema type are left in place, so getSchemaType may
			// still return it after this call.
			_schemaCoders.remove(schemaType);
		} else {
			throw new SoapCoderException(SoapCoderExceptionBundle.class,
																SoapCoderExceptionBundle.UNREGISTERED_SCHEMA_TYPE,
																"",
																schemaType.toString());
		}
	}
	public String toString() {
		return "JavaCoders: " + _javaCoders.toString() +
						"\n\nschemaCoders: " + _schemaCoders.toString() +
						"\n\njavaType2SchemaTypes: " + _javaType2SchemaTypes.toString();
	}

	/**
	 * Exercise of the rules: the first block succeeds, the duplicate Java registration throws,
	 * registering a different coder for q1 throws, and registering the same coder for q1 only
	 * logs.
	 */
	public static void main(String args[]) {
		EncodingRegistry er = new EncodingRegistry();
		QName q1 = QName.create("foo","bar");
		QName q2 = QName.create("zap","splat");
		// The result is discarded.
		QName.create("bang","boff");
		StringCoder sc = new StringCoder();
		IntegerCoder ic = new IntegerCoder();
		try {
			er.register(q1,sc);
			er.register(q2,ic);
			er.register(String.class,q1,sc);
			er.register(Integer.class,q2,ic);
		} catch (Exception e) {
				e.printStackTrace();
		}
		try {
			er.register(String.class,q1,sc);
		} catch (Exception e) {
				e.printStackTrace();
		}
		try {
			er.register(q1,ic);
		} catch (Exception e) {
				e.printStackTrace();
		}
		try {
			er.register(q1,sc);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

}
