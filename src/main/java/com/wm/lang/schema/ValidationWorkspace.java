package com.wm.lang.schema;

import com.wm.util.LocalizedMessage;
import com.wm.util.Values;

import java.util.Locale;
import java.util.Vector;

/**
 * Represents the state of a validation to be performed by a Validator.
 * <p>
 * This class also contains validation parameters, such as the number of
 * errors after which the validation is completed, and fields that indicate
 * the overall result of the validation. When the validator finds
 * an error, the error is added using the
 * {@link com.wm.lang.schema.ValidationWorkspace#addError(java.lang.String, java.lang.String, java.lang.String, java.lang.String)}
 * method of ValidationWorkspace. This method stores the errors and the ValidationWorkspace can be 
 * queried for the errors.
 * <p>
 *  Each error has the following structure:
 *	<p>	
 *	errors[*] {<br>
 * &nbsp;&nbsp;pathName=xpath string <br>
 * &nbsp;&nbsp;errorCode=error code string <br>
 * &nbsp;&nbsp;errorMessage=error message string <br>
 *  }
 * <p>
 *	When the maximum number of errors has been encountered, the
 *	isCompleted() method will return true indicating that the validator
 *	should stop processing the XML document.
 *  
 */
public class ValidationWorkspace {

 private Locale locale;
 boolean valid;
 boolean completed = false;
 /**
  * With the default of 1, the first error completes validation.
  */
 int maximumErrors = 1;
 boolean ignoreContent = false;
 boolean verbose;

 /* @exclude */
 String baseLocationPath;
 /* @exclude */
 String relativeLocationPath;

 /* @exclude */
 protected int _noofErrors;

 /* @exclude */
 protected Vector _errors = new Vector(DEFAULT_MAXIMUM_ERRORS);
 
 public static final int DEFAULT_MAXIMUM_ERRORS = 1;
 
 /* @exclude */
 public static final int ALL_ERRORS = -1;
 public static final String PATH_NAME = "pathName";
 public static final String ERROR_CODE = "errorCode";
 public static final String ERROR_MESSAGE = "errorMessage";
 /* @exclude */
 public static final String SEPARATOR_PATH = "/";
 
 /* @exclude */
 public static final int VALUES_WORKSPACE = 1;
 
 /* @exclude */
 public static final int NODE_WORKSPACE = 2;

 /* @exclude */
 protected int _workspaceType;

    /**
     * A new workspace starts valid, with no errors recorded.
     */
    ValidationWorkspace()
    {   
        _noofErrors = 0;
        valid       = true;
    }
    
    /** Adds the validation error to this ValidationWorkspace based on the structure defined in
     *	the description.
     *
     * @param errorCode an error code to indentify this error (such as WEBM-XXXX)
     * @param errorMessage details about the error
     */
    public void addError(String errorCode, String errorMessage)
    {
      Values error = new Values(4);
      // The path joins the last base and relative paths set. For example, "/doc" and "item" give
      // "/doc/item". Unset parts appear as "null".
      error.put( PATH_NAME, baseLocationPath + SEPARATOR_PATH + relativeLocationPath );
      error.put( ERROR_CODE , errorCode );
      error.put( ERROR_MESSAGE , errorMessage );
      _errors.addElement( error );
      _noofErrors    = _errors.size();      
      valid          = false;
      // Completes only when the count hits the limit exactly, so ALL_ERRORS (-1) or 0 never
      // completes. Errors added after completion are still stored.
      if ( maximumErrors != ALL_ERRORS && _noofErrors == maximumErrors )
          completed = true;
    }
     
 /** Adds the error to this ValidationWorkspace. The base location path and the relative location path will be concatenated to form the xpath.
  * Based on the structure defined in
  *	the description.
  * 
  * @param baseLocationPath the base location of the document where the error occured
  * @param relativeLocationPath the location, relative to the base, of the field where this error occured
  * @param errorCode an error code to indentify this error (such as WEBM-XXXX)
  * @param errorMessage details about the error
  */
 public void addError (String baseLocationPath,String relativeLocationPath,
                       String errorCode,String errorMessage) {
     // The paths stay on the workspace, so later two-argument calls reuse them.
     this.baseLocationPath = baseLocationPath;
     this.relativeLocationPath = relativeLocationPath;
     addError( errorCode , errorMessage );

}
    
    /** Adds the validation error to this ValidationWorkspace based on the structure defined in
     *	the description.
     *
     * @param errorCode an error code to indentify this error (such as WEBM-XXXX)
     * @param errorMessage details about the error
     */
    public void addError(String errorCode, LocalizedMessage errorMessage)
    {
       Values error = new Values(4);
       error.put( PATH_NAME, baseLocationPath + SEPARATOR_PATH + relativeLocationPath  );
       error.put( ERROR_CODE , errorCode );
       // Localized with the workspace locale, which is whatever setLocale last stored.
       error.put( ERROR_MESSAGE , errorMessage.getLocalizedMessage( getLocale() ) );
       _errors.addElement( error );
       _noofErrors = _errors.size() ;
       valid = false;
       if ( maximumErrors != ALL_ERRORS && _noofErrors == maximumErrors )
           completed = true;
    }
    
    
    /** Adds the error to this ValidationWorkspace. The base location path and the relative location path will be concatenated to form the xpath.
     * Based on the structure defined in
     *	the description.
     * 
     * @param baseLocationPath the base location of the document where the error occured
     * @param relativeLocationPath the location, relative to the base, of the field where this error occured
     * @param errorCode an error code to indentify this error (such as WEBM-XXXX)
     * @param errorMessage details about the error
     */
   public void addError (String baseLocationPath,String relativeLocationPath,
                          String errorCode,LocalizedMessage errorMessage) {
        this.baseLocationPath = baseLocationPath;
        this.relativeLocationPath = relativeLocationPath;
        addError( errorCode , errorMessage );

   }
    

   /* @exclude For use by the Validator only. Returns an array of IData documents with each IData containing a single error.
	 */
    Object getErrors()
    {
        // Returns null rather than an empty array when no error was recorded. Otherwise it returns
        // a fresh array of the stored errors.
        if ( _noofErrors > 0 )
		{
			Values[] vArray = new Values[ _noofErrors ];
			_errors.copyInto( vArray );
            return vArray;
		}
		else
			return null;
    }


/**
 * Returns true or false indicating whether this ValidationWorkspace has reached it's maximum error limit.
 */
	public boolean isCompleted () {
		// Becomes true once the error limit is reached and never resets here.
		return completed;
	}
	
	/* @exclude */
    public int getWorkspaceType()
    {
        // Returns 0 unless assigned elsewhere. VALUES_WORKSPACE and NODE_WORKSPACE are the named
        // kinds.
        return _workspaceType;
    }
    
    Locale getLocale()
    {
      return locale;
    }
    
    void setLocale( Locale locale )
    {
        this.locale = locale;
    }
}
