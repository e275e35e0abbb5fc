package com.wm.lang.schema.xsd;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.LocalizedMessage;
import com.wm.util.Showable;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

 public class CompilerWorkspace
{

	// ---------------------------------------------------------------------
	// Class data	
	// ---------------------------------------------------------------------

	static final String				NULL_TARGETNS		= "$$NULL";

	private static final boolean	debug				= false;

	// ---------------------------------------------------------------------
	// Package-default and public data
	// ---------------------------------------------------------------------

	/** QName for whose resolution this schema is being compiled */
	NSName							b2bQName;

	/** Workspace namespace (from which all schemas in this workspace come) */
	public Namespace				ns;

	// ---------------------------------------------------------------------
	// Package-default data
	// ---------------------------------------------------------------------	

	/** package name that will encapsulate this schema when actually inlined */
	NSPackage						pkg;

	/** create transient schemas (i.e. schemas that are not written to disk) */
	boolean							createTransientSchemas;

	/** package should be verbose (debug) */
	boolean							verbose;

	/** return schemas that are created (as IData in pipeline) if true */
	boolean							returnSchemas;

	/** locale for error output */
	Locale							locale;

	HashSet							elementsToBeDefined;

	// key: a targetNS; value: the Schema whose targetNS is the key 
	Hashtable						uriSchemaPairs		= new Hashtable(11);

	// ---------------------------------------------------------------------
	// Private data
	// ---------------------------------------------------------------------		

	private Vector					_errors				= new Vector(10);

	private Vector					_warnings			= new Vector(10);

	// ---------------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------------

	/**
	 *  Constructor
	 */
	CompilerWorkspace()
	{
	} // CompilerWorkspace
	// ---------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------	

	public void addError(final String identifier, final String errorCode, final String errorMessage)
	{
		final Values error = new Values(4);

		error.put("identifier", identifier);
		error.put("errorCode", errorCode);
		error.put("errorMessage", errorMessage);
		_errors.addElement(error);
	}

	public void addError(final String identifier, final String source, final String errorCode, final String errorMessage)
	{
		final Values error = new Values(4);

		error.put("identifier", identifier);
		error.put("source", source);
		error.put("errorCode", errorCode);
		error.put("errorMessage", errorMessage);
		_errors.addElement(error);
	}

	public void addError(final String identifier, final String errorCode, final LocalizedMessage errorMessage)
	{
		final Values error = new Values(4);

		error.put("identifier", identifier);
		error.put("errorCode", errorCode);
		// The message is localized when it is recorded, using the locale set at that moment;
		// changing locale afterwards does not alter stored errors.
		error.put("errorMessage", errorMessage.getLocalizedMessage(this.locale));
		_errors.addElement(error);
	}

	public void addError(final String identifier, final String source, final String errorCode, final LocalizedMessage errorMessage)
	{
		final Values error = new Values(4);

		error.put("identifier", identifier);
		error.put("source", source);
		error.put("errorCode", errorCode);
		error.put("errorMessage", errorMessage.getLocalizedMessage(this.locale));
		_errors.addElement(error);
	}

	Values[] getErrors()
	{
		final int size = _errors.size();
		if (size > 0)
		{
			final Values[] errorArray = new Values[size];
			_errors.copyInto(errorArray);
			return errorArray;
		}
		// Returns null, not an empty array, when no error was recorded, so callers must check for
		// null.
		return null;

	}

	void addWarning(final String identifier, final String warningCode, final String warningMessage)
	{
		final Values warning = new Values(4);

		warning.put("identifier", identifier);
		warning.put("warningCode", warningCode);
		warning.put("warningMessage", warningMessage);
		_warnings.addElement(warning);
	}

	public void addWarning(final String identifier, final String source, final String warningCode, final String warningMessage)
	{
		final Values warning = new Values(4);

		warning.put("identifier", identifier);
		warning.put("source", source);
		warning.put("warningCode", warningCode);
		warning.put("warningMessage", warningMessage);
		_warnings.addElement(warning);
	}

	void addWarning(final String identifier, final String warningCode, final LocalizedMessage warningMessage)
	{
		final Values warning = new Values(4);

		warning.put("identifier", identifier);
		warning.put("warningCode", warningCode);
		// Localized when recorded, like the error overloads, with the current locale.
		warning.put("warningMessage", warningMessage.getLocalizedMessage(this.locale));
		_warnings.addElement(warning);
	}

	public void addWarning(final String identifier, final String source, final String warningCode, final LocalizedMessage warningMessage)
	{
		final Values warning = new Values(4);

		warning.put("identifier", identifier);
		warning.put("source", source);
		warning.put("warningCode", warningCode);
		warning.put("warningMessage", warningMessage.getLocalizedMessage(this.locale));
		_warnings.addElement(warning);
	}

	Values[] getWarnings()
	{
		final int size = _warnings.size();
		if (size > 0)
		{
			final Values[] warningArray = new Values[size];
			_warnings.copyInto(warningArray);
			return warningArray;
		}
		// Returns null when there are no warnings, which is also the value stored under "warnings"
		// in packageResults.
		return null;

	}

	Values packageResults()
	{
		final Values result = new Values(4);

		// A run counts as successful only when no error was recorded; warnings never affect this
		// flag.
		result.put("isSuccessful", new Boolean(_errors.size() <= 0).toString());
		result.put("warnings", getWarnings());
		result.put("errors", getErrors());

		// schemaArray is added only on request, and building it caches the array for later calls.
		if (returnSchemas)
		{
			result.put("schemaArray", createSchemaArray());
		}

		return result;

	} // packageResults

	/**
	 * Remove (targetNS, schema) pairs from the table if the schema is empty
	 */
	void cleanupURISchemaPairs()
	{
		int size = uriSchemaPairs.size();
		if (size < 1)
			return;

		final Enumeration enumeration = uriSchemaPairs.keys();
		// Keys are collected first and removed afterwards, so the table is not modified while its
		// key enumeration is still being walked.
		final Vector tobeRemoved = new Vector();

		while (enumeration.hasMoreElements())
		{
			final String targetNS = (String) enumeration.nextElement();
			final Schema schema = (Schema) uriSchemaPairs.get(targetNS);

			// Assumes every value in uriSchemaPairs is a non-null Schema; any other value type
			// fails the cast.
			if (schema.isEmpty())
			{
				tobeRemoved.addElement(targetNS);
			}

		}

		size = tobeRemoved.size();
		for (int i = 0; i < size; i++)
		{
			uriSchemaPairs.remove(tobeRemoved.elementAt(i));

		}
	} // cleanupURISchemaPairs

	/**
	 * Returns a Values object that shows this schema on the screen (e.g. 
	 * plaintext or Swing GUI)
	 */
	private Values[] createSchemaView()
	{
		final Enumeration enumeration = uriSchemaPairs.elements();
		final int size = uriSchemaPairs.size();
		// An empty table yields null rather than an empty array.
		if (size < 1)
			return null;

		final Values[] valuesArray = new Values[size];
		Schema schema;
		int i = 0;

		while (enumeration.hasMoreElements())
		{
			schema = (Schema) enumeration.nextElement();
			// Each stored schema must also implement Showable, or this cast throws
			// ClassCastException.
			valuesArray[i] = ((Showable) schema).getView();
			i++;
		}

		return valuesArray;
	} // createSchemaView

	Schema[]	_schemaArray	= null;

	/**
	 * Returns the schemas of this workspace; the array is built once and
	 * then reused.
	 */
	public Schema[] createSchemaArray()
	{
		// The array is cached on first call, so schemas added to or removed from uriSchemaPairs
		// afterwards are not reflected; call cleanupURISchemaPairs before the first call if empty
		// schemas should be left out.
		if (_schemaArray != null)
		{
			return _schemaArray;
		}

		// The prefix table is built before the empty check, so an empty workspace still calls
		// createURIReferencePrefixPairs but returns null and caches nothing.
		IData uriReferencePrefixPairs = createURIReferencePrefixPairs();

		Enumeration enumeration = uriSchemaPairs.elements();
		int size = uriSchemaPairs.size();
		if (size < 1)
			return null;

		NSSchema[] schemaArray = new NSSchema[size];
		int i = 0;

		while (enumeration.hasMoreElements())
		{
			schemaArray[i] = (NSSchema) enumeration.nextElement();
			// Every schema gets the same prefix table instance; in this class that table is null.
			schemaArray[i++].setURIReferencePrefixPairs(uriReferencePrefixPairs);
		}

		_schemaArray = schemaArray;
		return _schemaArray;

	} // createSchemaArray

	/**
	 * Create a NON-DEFAULT uri-referencePrefix pair table (i.e. a table for
	 * prefixing referencing schemas whose target namespace is uri)
	 */
	protected IData createURIReferencePrefixPairs()
	{
		// Always null here; subclasses may override to supply a table.
		return null;
	}

	/**
	 * Returns the Locale object.
	 * @return Locale
	 */
	public Locale getLocale()
	{
		return locale;
	}

}
