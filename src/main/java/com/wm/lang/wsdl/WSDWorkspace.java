package com.wm.lang.wsdl;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.Namespace;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;

import java.util.Locale;
import java.util.Vector;

/**
 * Collects localized errors and warnings while a WSDL is processed and packages them as a pipeline
 * result.
 */
public class WSDWorkspace
{
	// Enter "true" for debug data
	private final static boolean debug = false;

	public NSName b2bQName;

	public Namespace ns;
	public NSPackage pkg;
	
	public Locale locale;

	public boolean _wsi;

	// each error holds errorCode, errorMessage, identifier and source
	private Vector _errors;
	
	// each warning holds warningCode, warningMessage, identifier and source
	private Vector _warnings;
	
	private boolean _useCode = true;

	public WSDWorkspace()	{
		_errors = new Vector(10);
		_warnings = new Vector(10);
	}

	public void addError(String identifier, String errorCode, LocalizedMessage errorMessage)	{
		// Create an error Values object
		Values error = new Values();

		// add 3 parts to it
		error.put("identifier", identifier);

		// With error codes turned off, only identifier, optional source and message are stored.
		if (_useCode)
			error.put("errorCode", errorCode);

		// The message is localized when added, so changing locale later does not affect entries
		// already stored.
		error.put("errorMessage", errorMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the error Vector
		_errors.addElement(error);
	}
	
	public void addError(String identifier, String source, String errorCode, LocalizedMessage errorMessage)	{
		// Create an error Values object
		Values error = new Values();

		// add 4 parts to it
		error.put("identifier", identifier);
		error.put("source", source);

		if (_useCode)
			error.put("errorCode", errorCode);

		error.put("errorMessage", errorMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the error Vector
		_errors.addElement(error);
	}

	/**
	 * This variant stores only the message, with no identifier or code, regardless of _useCode.
	 */
	public void addError(LocalizedMessage errorMessage)	{
		// Create an error Values object
		Values error = new Values();
		error.put("errorMessage", errorMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the error Vector
		_errors.addElement(error);
	}

	/**
	 * Returns null rather than an empty array when there are no errors; callers must check for
	 * null.
	 */
	public Values[] getErrors()	{
		// how big do we have to make this array?
		int size = _errors.size();

		if (size > 0) {
			// create a new array of this size
			Values[] vArray = new Values[size];

			// copy the contents of the errors vector into the array
			_errors.copyInto(vArray);
			return vArray;
		}

		return null;
	}
	
	public void addWarning(String identifier, String warningCode, LocalizedMessage warningMessage)	{
		// Create an warning Values object
		Values warning = new Values(4);

		// add 3 parts to it
		warning.put("identifier", identifier);

		if (_useCode)
			warning.put("warningCode", warningCode);

		warning.put("warningMessage", warningMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the warning Vector
		_warnings.addElement(warning);
	}

	public void addWarning(String identifier, String source, String warningCode, LocalizedMessage warningMessage)	{
		// Create an warning Values object
		Values warning = new Values(4);

		// add 4 parts to it
		warning.put("identifier", identifier);
		warning.put("source", source);

		if (_useCode)
			warning.put("warningCode", warningCode);

		warning.put("warningMessage", warningMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the warning Vector
		_warnings.addElement(warning);
	}

	public void addWarning(String warningCode, LocalizedMessage warningMessage)	{
		// Create an warning Values object
		Values warning = new Values(4);

		if (_useCode)
			warning.put("warningCode", warningCode);

		warning.put("warningMessage", warningMessage.getLocalizedMessage(locale));

		// add the newly created Values object to the end of the warning Vector
		_warnings.addElement(warning);
	}

	/**
	 * The text is stored as given, without localization or a code.
	 */
	public void addWarning(String warningMessage)	{
		// Create an warning Values object
		Values warning = new Values(4);

		warning.put("warningMessage", warningMessage);

		// add the newly created Values object to the end of the warning Vector
		_warnings.addElement(warning);
	}

	/**
	 * Likewise null when there are no warnings.
	 */
	public Values[] getWarnings()	{
		// how big do we have to make this array?
		int size = _warnings.size();

		if (size > 0) {
			// create a new array of this size
			Values[] vArray = new Values[size];

			// copy the contents of the warnings vector into the array
			_warnings.copyInto(vArray);
			return vArray;
		}

		return null;
	}

	public boolean isWSI()	{
		return _wsi;
	}

	public void setWSI(boolean wsi)	{
		_wsi = wsi;
	}

	public void seUseErrorCode(boolean useCode)	{
		_useCode = useCode;
	}

	public IData packageResults() {
		IData result = IDataFactory.create();
		IDataCursor idc = result.getCursor();
		// Success means no errors were added; warnings do not affect it. The flag is stored as the
		// string "true" or "false".
		IDataUtil.put(idc, "isSuccessful", new Boolean(_errors.size() <= 0).toString());
		// Absent warnings or errors are stored as null values under their keys.
		IDataUtil.put(idc, "warnings", getWarnings());
		IDataUtil.put(idc, "errors", getErrors());
		idc.destroy();
		return result;
	}

	/**
	 * @return locale
	 */
	public Locale getLocale() {
		return locale;
	}

}
