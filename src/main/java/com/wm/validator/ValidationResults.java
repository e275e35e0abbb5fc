package com.wm.validator;

/**
 * ValidationResults encapsulates the results returned by $Validator.validate().
 *
 * <BR>&nbsp;&nbsp;Many are used to Strings, and expect validate() to return
 *     the input string after performing the validation. And that is 
 *     occasionally the mechanism used to return a parsed value. But 
 *     much of the time validators are used to covert a String to an 
 *     Object of some other type.  This encapsulating structure avoids having
 *     the overhead of having to carry around string in one place and deal
 *     with the fact that the return value is in a poorly bounded format, be
 *     it string or object.
 */
public class ValidationResults 
{
	/**
	 * Defaults to false, so a result whose pass flag is never set reads as failed.
	 */
	private boolean passedValidation;
	/**
	 * Null when no value was supplied, as with the one-argument constructor. It is often a String,
	 * but validators that convert input may store any other type.
	 */
	private Object resultsValue;
	/**
	 * Stays null unless the three-argument constructor or setValidationErrorType supplies a code,
	 * so callers must check for null before unboxing.
	 */
	private Integer validationErrorType;
	
	/**
	 * Does nothing; this is a method, not a constructor.
	 */
	public void ValidationResults () {
	
	}


	/**
	 * Construct a ValidationResults and indicate whether the validation process
	 * passed successfully for failed. 
	 *
	 * @param didPass <B>true</B> the validation passed
	 *				  <B>false</B> the validation failed
	 */
	public ValidationResults(boolean didPass) {
		 // Only the pass flag is set here; the results value and the error type remain null.
		 setPassedValidation(didPass);
	}

    
	/**
	 * Construct an ValidationResults and set the results of the validation.
	 * Set the return value if there were any.
	 *
	 * @param didPass		       <B>true</B> the validation passed
	 *							   <B>false</B> the validation failed
	 *
	 * @param aResults             results of the validation---an Object that
	 *                             might be a String
	 *
	 */
	public ValidationResults(boolean didPass, Object aResults) {
        setPassedValidation(didPass);
        setResultsValue(aResults);
    }


	/**
	 * Construct an ValidationResults and set the results of the validation.
	 * Set the return value if there were any, and indicate an error status
	 * if the validation failed, if the validation runners supply additional
	 * information.
	 *
	 * @param didPass		       <B>true</B> the validation passed
	 *							   <B>false</B> the validation failed
	 *
	 * @param aResults             results of the validation---an Object that
	 *                             might be a String
	 *
	 * @param anErrorType          if the validation fails, sometimes the
	 *                             validator is able to provide additional
	 *                             information as the the cause of the
	 *                             failure. The Integer type allows for some
	 *                             detail to be reported to the user.
	 */
	public ValidationResults(boolean didPass, Object aResults,
									Integer anErrorType) {
		setPassedValidation(didPass);
		setResultsValue(aResults);
		setValidationErrorType(anErrorType);
	}


	/**
	 * Set passedValidation to true if the validation was satisfied and false
	 * otherwise
	 *
	 * @param didPass The pass fail result
	 */
	public void setPassedValidation(boolean didPass){
		passedValidation = didPass;
	}
    
	/**
	 * Method that indicates whether the validation was successful.
	 *
	 * @return    true     the validation results confirm the validation is
	 *                     fine.
	 *            false    the validation results indicate the value input is
	 *                     bad.
	 */
	public boolean getPassedValidation() {
		// Reads the same field as didPass(), so the two accessors always agree.
		return passedValidation;
	}

	/**
	 * Method that indicates whether the validation was successful.
	 *
	 * @return    true     the validation results confirm the validation is
	 *                     fine.
	 *            false    the validation results indicate the value input is
	 *                     bad.
	 */
	public boolean didPass() {
		return passedValidation;
	}

	/**
	 * Set resultsValue to be the Object result of the validation function. When
	 * the validation result is used as a String, as is common, it is a String.
	 * However, some validation functions are used to covert Strings to some
	 * other Object, so it might be something else.
	 *
	 * @param aResults The result object.
	 */
	public void setResultsValue(Object aResults) {
		// The caller's object is stored as given, with no conversion.
		resultsValue = aResults;
	}

	/**
	 * Get the Object result of the validation function. When the validation
	 * result is used as a String, as is common, it is a String. However, some
	 * validation functions are used to covert Strings to some other Object, so
	 * it might be something else.
	 *
	 * @return resultsValue
	 */
	public Object getResultsValue() {
		return resultsValue;
	}
    
	/**
	 * IF the a validation fails, the validator is sometimes able to report not
	 * only that the validation failed but that some information was available
	 * about the cause of the failure, and the value of the error type is set.
	 *
	 * @param anErrorType An identifier for the specific cause of the error
	 */
	public void setValidationErrorType(Integer anErrorType){
		// Nothing ties the code to a failed result; it is stored even when passedValidation is
		// true.
		validationErrorType = anErrorType;
	}


	/**
	 * IF the a validation fails, the validator is sometimes able to report not
	 * only that the validation failed but that some information was available
	 * about the cause of the failure, and the value of the error type is set.
	 *
	 * @return anErrorType An identifier for the specific cause of the error
	 *         potentially NULL
	 */
	public Integer getValidationErrorType(){
		return validationErrorType;
	}
}
